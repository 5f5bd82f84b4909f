/*
 * Turns a resource name into its id for one resource type by calling ViewUtils.getResId with a
 * type constant. None of the methods read the Context argument, and a name that isn't found gives
 * whatever ViewUtils.getResId returns.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;

public class ResourcesUtils {
    /**
     * These constants are Android resource type names, the same words used in R class names and
     * res folder names.
     */
    public static final String RES_ID = "id";
    public static final String RES_STRING = "string";
    public static final String RES_DRAWABLE = "drawable";
    public static final String RES_LAYOUT = "layout";
    public static final String RES_STYLE = "style";
    public static final String RES_COLOR = "color";
    public static final String RES_DIMEN = "dimen";
    public static final String RES_ANIM = "anim";
    public static final String RES_MENU = "menu";

    public static int getId(Context context, String name) {
        return ViewUtils.getResId(name,RES_ID);
    }

    public static int getStringId(Context context, String name) {
        return ViewUtils.getResId(name,RES_STRING);
    }

    public static int getDrableId(Context context, String name) {
        return ViewUtils.getResId(name,RES_DRAWABLE);
    }

    public static int getLayoutId(Context context, String name) {
        return ViewUtils.getResId(name,RES_LAYOUT);
    }

    public static int getStyleId(Context context, String name) {
        return ViewUtils.getResId(name,RES_STYLE);
    }

    public static int getColorId(Context context, String name) {
        return ViewUtils.getResId(name,RES_COLOR);
    }

    public static int getDimenId(Context context, String name) {
        return ViewUtils.getResId(name,RES_DIMEN);
    }

    public static int getAnimId(Context context, String name) {
        return ViewUtils.getResId(name,RES_ANIM);
    }

    public static int getMenuId(Context context, String name) {
        return ViewUtils.getResId(name,RES_MENU);
    }
}
