/*
 * Asks the user to rate the app, offering the app's store listing, the Feedback page with
 * isbelong_advice set, or closing. The dialog is 80% of the screen wide, and the app-name text
 * gets a trailing question mark both at setup and in setAppName. Each option dismisses the dialog,
 * except that a failure to start the store activity leaves it open.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ActivityUtils;

public class RateUsDialog extends Dialog implements View.OnClickListener, ActivityIntentConfig {

    private Context mContext;
    private FrameLayout fl_close;
    private TextView tv_app_name;
    private TextView tv_content;
    private Button btn_rate;
    private Button btn_advise;
    private TextView btnCancel;

    /**
     * 请在构造方法中初始化View,以及做布局文件显示处理
     *
     * @param context
     */
    public RateUsDialog(Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        initView();

    }

    /**
     * 布局xml处理(初始化view)
     */
    private void initView() {
        setContentView(LayoutInflater.from(this.mContext).inflate(R.layout.dialog_rate_us, null));
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        DisplayMetrics d = this.mContext.getResources().getDisplayMetrics();
        params.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(params);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);

        fl_close = (FrameLayout) findViewById(R.id.fl_close);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_rate = (Button) findViewById(R.id.btn_rate);
        btn_advise = (Button) findViewById(R.id.btn_advise);
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        // Appends "?" to the layout's text; setAppName later replaces the whole text with its own
        // name plus "?".
        tv_app_name.setText(tv_app_name.getText().toString()+"?");

        fl_close.setOnClickListener(this);
        btn_rate.setOnClickListener(this);
        btn_advise.setOnClickListener(this);

        //the cancel button may be absent from the layout
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        // When the layout has no btnCancel, findViewById returns null and that click branch is
        // never reached.
        if(btnCancel != null) 
             btnCancel.setOnClickListener(this);
    }

    //对Button的监听
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_close) {
            dismiss();
        } else if (id == R.id.btn_rate) {
            try {
                // The market URI is built from this package's name. FLAG_ACTIVITY_NEW_TASK lets
                // startActivity work from a non-Activity context.
                Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                // Comes after startActivity, so when no app handles the URI the exception is
                // swallowed and the dialog stays open.
                dismiss();
            } catch (Exception e) {

            }

        } else if (id == R.id.btn_advise) {
            // The Feedback page is opened with isbelong_advice set to true.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isbelong_advice", true);
            ActivityUtils.getInstance().openPage(mContext, "Feedback", bundle);
            dismiss();

        }else if (id == R.id.btnCancel) {
        	dismiss();
        }
    }

    public void setAppName(String appName) {
        tv_app_name.setText(appName + "?");
    }

    /**
     * The value goes into tv_content, the body text, whatever the parameter is called.
     */
    public void setContent(String appName) {
        tv_content.setText(appName);
    }

}
