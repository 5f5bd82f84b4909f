/*
 * Kinds of permission request; every constant uses the no-argument constructor, so each code stays
 * -1.
 */
package com.norrovel.dating.lib.baseenum;

public enum PermissionEnum {
    PHOTO,       //拍照
    LOCATION,    //定位
    CAMERA,       //相机
    PHONE,        // 电话
    VIDEO,         //视频
    NONE;
    public int code = -1;

    PermissionEnum() {

    }

    PermissionEnum(int code) {
        this.code = code;
    }
}
