/*
 * A bottom-anchored, full-width gift sheet that offers four rose options and a close icon. The
 * constructor hides any open soft keyboard, inflates the layout and greys out the single-rose row
 * when a free rose is not available. Each option tap is turned into a fixed gift-type code and
 * passed to OnSendRoseListener. The dialog itself only dismisses on the close icon.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

public class SendRoseDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageView ivSendOneRose;
    private ImageView ivCancelSendRose;
    private LinearLayout lnSendOneRose;
    private LinearLayout lnSendTenRoses;
    private LinearLayout lnSendNineNineRoses;
    private LinearLayout lnSendNnnRoses;
    private TextView tvOneRoseFree;

    private OnSendRoseListener onSendRoseListener;
    private boolean isCanSendFreeRose = false;

    /**
     * The context must be an Activity, because it is cast to one to find the focused view whose
     * window token is needed to hide the keyboard.
     */
    public SendRoseDialog(Context context,boolean isCanSendFreeRose) {
        super(context, R.style.MasonAppTheme_Dialog);
        mContext = context;
        this.isCanSendFreeRose = isCanSendFreeRose;
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            View view = ((Activity) mContext).getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_send_gift_rose, null);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        // The width is written into the window attributes after setContentView so that the bottom
        // sheet spans the whole screen width.
        getWindow().getAttributes().width = ScreenUtils.getScreenWidth(context);

        ivSendOneRose = findViewById(R.id.ivSendOneRose);
        ivCancelSendRose = findViewById(R.id.ivCancelSendRose);
        lnSendOneRose = findViewById(R.id.lnSendOneRose);
        lnSendTenRoses = findViewById(R.id.lnSendTenRoses);
        lnSendNineNineRoses = findViewById(R.id.lnSendNineNineRoses);
        lnSendNnnRoses = findViewById(R.id.lnSendNnnRoses);
        tvOneRoseFree = (TextView) view.findViewById(R.id.tvOneRoseFree);

        ivCancelSendRose.setOnClickListener(this);
        lnSendOneRose.setOnClickListener(this);
        lnSendTenRoses.setOnClickListener(this);
        lnSendNineNineRoses.setOnClickListener(this);
        lnSendNnnRoses.setOnClickListener(this);

        // Without a free rose, only the icon and the text colour change; the single-rose row stays
        // clickable and still sends its code.
        if(isCanSendFreeRose){
            ivSendOneRose.setImageResource(R.drawable.one_tag_rose);
        }else{
            ivSendOneRose.setImageResource(R.drawable.one_rose_unclik);
            tvOneRoseFree.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        }
    }

    public void setOnSendRoseListener            (OnSendRoseListener onSendRoseListener) {
        this.onSendRoseListener = onSendRoseListener;
    }

    /**
     * Rapid repeat taps are dropped first; then the method returns early when no listener is set,
     * before any id is checked. Option rows send the codes 7 to 10 in layout order and leave the
     * dialog open for the listener to handle.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (ViewUtils.isFastClick()) {
            return;
        }
        if (onSendRoseListener == null) {
            return;
        }

        if (vId == R.id.lnSendOneRose) {
            onSendRoseListener.onClickSend(7);

        } else if(vId == R.id.lnSendTenRoses){
            onSendRoseListener.onClickSend(8);

        } else if(vId == R.id.lnSendNineNineRoses){
            onSendRoseListener.onClickSend(9);

        } else if(vId == R.id.lnSendNnnRoses){
            onSendRoseListener.onClickSend(10);

        } else if(vId == R.id.ivCancelSendRose){
            dismiss();

        }
    }

    public interface OnSendRoseListener {
        void onClickSend(int giftType);
    }
}
