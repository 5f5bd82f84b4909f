/*
 * Builds CustomProgressDialog instances that the user cannot cancel. Only the version without a
 * message also sets setCanceledOnTouchOutside(false); the versions with a message set only
 * setCancelable(false).
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;

import com.norrovel.dating.lib.dialog.CustomProgressDialog;

/**
 * @desc:统一的提示框
 */
public class ProgressDialogUtil {

    public static CustomProgressDialog getCustomProgressDialog(Context context){
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Looks up the string through the context, then hands it to the String version.
     */
    public static CustomProgressDialog getCustomProgressDialog(Context context,int messageId){
        return getCustomProgressDialog(context, context.getString(messageId));
    }

    public static CustomProgressDialog getCustomProgressDialog(Context context,String message){
        CustomProgressDialog dialog = new CustomProgressDialog(context, message);
        dialog.setCancelable(false);
        return dialog;
    }
}
