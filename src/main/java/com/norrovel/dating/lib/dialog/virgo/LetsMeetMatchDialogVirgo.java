/*
 * Shows a mutual-like announcement with both users' avatars and a caption built from the matched
 * user's name, then offers two actions. Tapping send message notifies MeetDialogClickListener,
 * opens the "Chat" page with the profile in a Bundle, and cancels. Tapping OK notifies the
 * listener and cancels. Taps that ViewUtils.isFastClick flags as repeats are ignored.
 */
package com.norrovel.dating.lib.dialog.virgo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class LetsMeetMatchDialogVirgo extends Dialog implements View.OnClickListener {

    private Button bt_ok;
    private Button bt_send_message;
    private SimpleDraweeView sdv_my_header;
    private SimpleDraweeView sdv_match_header;
    public UserProfileItemBean userProfileItemBean;

    private MeetDialogClickListener mMeetDialogClickListener;
    private TextView tv_content;

    private Context mContext;

    private boolean isFromUserProfile;

    public LetsMeetMatchDialogVirgo(Context context, UserProfileItemBean itemBean) {
        this(context, itemBean, false);
    }

    public LetsMeetMatchDialogVirgo(Context context, UserProfileItemBean itemBean, boolean isFromUserProfile) {
        super(context, R.style.MasonAppTheme_Dialog);
        // The layout must be set before initView, because the findViewById calls there only find
        // views in the current content. Subclasses can override setContentView() to supply another
        // layout with the same ids.
        setContentView();
        // initView reads this bean, so the assignment must stay before initView and itemBean must
        // not be null.
        this.userProfileItemBean = itemBean;
        mContext = context;
        this.isFromUserProfile = isFromUserProfile;
        initView();
    }

    private void initView() {
        sdv_my_header = (SimpleDraweeView) findViewById(R.id.sdv_my_header);
        sdv_match_header = (SimpleDraweeView) findViewById(R.id.sdv_match_header);
        bt_send_message = (Button) findViewById(R.id.bt_send_message);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_ok.setOnClickListener(this);
        bt_send_message.setOnClickListener(this);
        // The username fills the format specifier in the localized template through String.format.
        tv_content.setText(String.format(ViewUtils.getString(R.string.you_and_xxx_liked_each_other), userProfileItemBean.getUsername()));
        PhotoLoader.setMyAvatar(sdv_my_header,true);
        // The gender is passed with the picture, so the loader can pick a placeholder when the
        // picture is absent.
        PhotoLoader.setUserAvatar(sdv_match_header, userProfileItemBean.getGender(), userProfileItemBean.getPicture(),true);
    }


    protected void setContentView() {
        setContentView(R.layout.dialog_its_match_virgo);
    }

    @Override
    public void show() {
        super.show();
    }

    protected void showDialog() {

    }

    protected void dismissDialog() {

    }

    @Override
    public void onClick(View v) {
        // Returns before any action, so a double tap cannot open the chat page twice or call the
        // listener twice.
        if (ViewUtils.isFastClick()){
            return;
        }
        if (v.getId() == bt_send_message.getId()){
            // The listener is called before the page opens and before cancel(), so it sees the
            // dialog still showing.
            if(mMeetDialogClickListener != null){
                mMeetDialogClickListener.onSendMsg();
            }
            Bundle bundle = new Bundle();
            // The profile is passed under the key "messageUserProfile" along with a true
            // "messageRateUs" flag for whatever page is registered as "Chat".
            bundle.putSerializable("messageUserProfile", userProfileItemBean);
            bundle.putBoolean("messageRateUs", true);
            ActivityUtils.getInstance().openPage(getContext(), "Chat", bundle);
            cancel();
        }else if(v.getId() == bt_ok.getId()){
            if(mMeetDialogClickListener != null){
                mMeetDialogClickListener.onOk();
            }
            cancel();
        }
    }

    public void setMeetClickListener(MeetDialogClickListener listener) {
        this.mMeetDialogClickListener = listener;
    }

    /**
     * Both callbacks are optional; without a listener the buttons still navigate and close.
     */
    public interface MeetDialogClickListener {
        void onOk();

        void onSendMsg();
    }





}
