/*
 * Shows a small message dialog with one confirm button at a fixed offset from the top-left of the
 * screen. Views are found in the constructor, so the chained setters for content, button label,
 * outside-touch cancelling and the confirm listener work before show(). A confirm click runs the
 * listener, if one is set, and then dismisses.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ScreenUtils;

public class QualityDialog extends Dialog implements View.OnClickListener, ActivityIntentConfig {

    private Context mContext;
    private TextView tv_content;
    private Button btn_sure;
    /**
     * Optional; when it is null, confirm only dismisses.
     */
    private View.OnClickListener sureClickListener;

    /**
     * 请在构造方法中初始化View,以及做布局文件显示处理
     *
     * @param context
     */
    public QualityDialog(Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        initView();

    }

    /**
     * 布局xml处理(初始化view)
     */
    private void initView() {
        setContentView(LayoutInflater.from(this.mContext).inflate(R.layout.dialog_quality_content, null));
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        // TOP|LEFT gravity makes x and y offsets from the top-left corner. The 70dp and 55dp
        // offsets and the 250dp width are converted to pixels through ScreenUtils.dip2px.
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        params.x= ScreenUtils.dip2px(mContext,70f);
        params.y = ScreenUtils.dip2px(mContext,55f);
        params.width = ScreenUtils.dip2px(mContext,250f);
        dialogWindow.setAttributes(params);

        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

    }


    public QualityDialog setOnSureClickListener(View.OnClickListener onSureClickListener) {
        sureClickListener = onSureClickListener;
        return this;
    }

    //对Button的监听
    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it sees the dialog still showing.
        if (v.getId() == R.id.btn_sure) {
            if (sureClickListener != null) {
                sureClickListener.onClick(v);
            }
            dismiss();
        }
    }

    public QualityDialog setContent(String content){
        tv_content.setText(content);
        return this;
    }

    public QualityDialog setSureContent(String content){
        btn_sure.setText(content);
        return this;
    }

    /**
     * Controls only touches outside the window; the back key is unaffected.
     */
    public QualityDialog setCanceledEnable(boolean cancelable){
        setCanceledOnTouchOutside(cancelable);
        return this;
    }


}
