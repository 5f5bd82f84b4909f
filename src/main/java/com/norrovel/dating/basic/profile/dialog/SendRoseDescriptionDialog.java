/*
 * Centred confirmation dialog, 80% of the screen width, with a send button and a cancel text. The
 * layout is built in the constructor, so the dialog is ready as soon as it is created. Send calls
 * the optional RoseClickListener and then dismisses; cancel only dismisses.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

public class SendRoseDescriptionDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private Button btnSendRose;
    private TextView tvCancelRoseDialog;

    private RoseClickListener roseClickListener;

    /**
     * If no listener is set, the send button just closes the dialog.
     */
    public void setRoseClickListener(RoseClickListener roseClickListener) {
        this.roseClickListener = roseClickListener;
    }

    public interface RoseClickListener{
        void onClickSend();
    }

    public SendRoseDescriptionDialog(@NonNull Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        mContext = context;
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(mContext).inflate(com.norrovel.dating.basic.R.layout.dialog_rose_decription, null));

        //设置宽度为屏幕的0.8
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 80% of the display width in pixels: a 1080px-wide screen gives 864.
        lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels*0.8);
        dialogWindow.setAttributes(lp);

        // Replaces the theme's window background with the bg_null drawable.
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);

        btnSendRose = (Button) findViewById(com.norrovel.dating.basic.R.id.btnSendRose);
        tvCancelRoseDialog = (TextView) findViewById(com.norrovel.dating.basic.R.id.tvCancelRoseDialog);

        btnSendRose.setOnClickListener(this);
        tvCancelRoseDialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == com.norrovel.dating.basic.R.id.btnSendRose) {
            // The listener runs before dismiss, while the dialog is still showing.
            if(roseClickListener!=null) {
                roseClickListener.onClickSend();
            }
            dismiss();
        }else if(id == com.norrovel.dating.basic.R.id.tvCancelRoseDialog) {
            dismiss();
        }
    }
}
