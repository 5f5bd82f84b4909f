/*
 * Event describing a published moment, built either from a status bean or from separate values.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.MomentsStatusBean;

public class MomentsPublishEvent implements BaseEvent {
    /**
     * Moment type string. Neither constructor assigns it to momentType.
     */
    public static final String typeMomentStr = "moment";

    public String momentsId;
    public int photoType;
    public String imagePath;
    public String about;
    public String luxuryCategory; //礼物的要加上类型
    public String momentType;
    public int momentTag = 0; // 动态标识

    /**
     * Copies each field from the bean, including momentType. The bean must not be null, or the
     * first getter call throws.
     */
    public MomentsPublishEvent(MomentsStatusBean bean){
        this.momentsId = bean.getId();
        this.photoType = bean.getPhotoType();
        this.about =bean.getText();
        this.luxuryCategory = bean.getLuxuryCategory();
        this.momentTag = bean.getMomentTag();
        this.momentType = bean.getType();
        this.imagePath = bean.getImgPath();
    }

    /**
     * This form never sets momentType, which stays null. momentTag comes from the argument and
     * replaces the 0 default.
     */
    public MomentsPublishEvent(String momentsId ,int photoType
            ,String imagePath , String about ,String luxuryCategory, int momentTag){
        this.momentsId = momentsId;
        this.photoType = photoType;
        this.imagePath = imagePath;
        this.about = about;
        this.luxuryCategory =luxuryCategory;
        this.momentTag = momentTag;
    }
}
