/*
 * Builds, in the constructor, the list of rows shown in a photo dialog for a viewed user profile
 * and hands it to a vertical RecyclerView adapter. initView sizes the window and finds the
 * RecyclerView, and initData first counts the public and private pictures and then fills
 * profilePictures. It either adds real PictureBean entries or adds placeholder beans whose
 * viewType marks an invite, hidden, upgrade or private-request row. setAdapter runs last, so the
 * adapter is created with the list already filled.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.aquarius.UserProfilePhotoAdapterAquarius;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载UserProfile 中 相册被邀请后用户的照片
 */
public class ProfilePhotoAquaDialog extends Dialog {
    /**
     * These values match the viewType numbers that the add*Type methods set on their placeholder
     * beans: -1 invite, 0 hidden, 2 private request and 3 upgrade.
     */
    public static final int REQUEST_INVITE = -1;
    public static final int REQUEST_NOMAL = 1;
    public static final int REQUEST_PRIVATE = 2;
    public static final int REQUEST_UPGRADE= 3;
    public static final int REQUEST_PUBLIC = 0;
    UserProfilePhotoAdapterAquarius photoAdapter;

    private RecyclerView rl_photo;

    /**
     * 用户资料
     */
    private UserProfileBean userProfileBean;
    /**
     * This same list instance is passed to the adapter and returned by getProfilePictures.
     */
    private List<PictureBean> profilePictures = new ArrayList<>();
    private Context mContext;
    protected boolean isHiddenPhoto;
    private boolean isApproved;

    private int privatePhotoNum;
    private int publicPhotoNum;

    public ProfilePhotoAquaDialog(Context context, UserProfileBean userProfileBean, UserProfileItemBean userprofileItembean) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        this.userProfileBean = userProfileBean;
        this.userprofileItembean = userprofileItembean;
        // Order matters: rl_photo must exist and profilePictures must be filled before setAdapter
        // uses them.
        initView();
        initData();
        setAdapter();
    }

    private UserProfileItemBean userprofileItembean;

    private void setAdapter() {
        photoAdapter = new UserProfilePhotoAdapterAquarius(mContext, profilePictures, userprofileItembean, userProfileBean);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rl_photo.setLayoutManager(linearLayoutManager);
        rl_photo.setAdapter(photoAdapter);
    }


    private void initView() {


        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_userprofilephoto_aqua, null);
        setContentView(view);

        //调整dialog背景大小
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        // Width is 90% and height 80% of the screen, so a 1080x1920 display gives a 972x1536
        // dialog.
        params.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕宽度的0.9
        params.height = (int) (d.heightPixels * 0.8);
        dialogWindow.setAttributes(params);
        //       dialog 背景色透明
        dialogWindow.setBackgroundDrawableResource(com.norrovel.dating.lib.R.drawable.bg_null);

        rl_photo = (RecyclerView) this.findViewById(R.id.rl_photo);


    }


    private void initData() {

        // The counts have to be set before the branches below read them. A null or empty list
        // leaves its count at 0.
        getPhotoNum();

        // Photos are treated as hidden only when the privacy flag is exactly "1", and a hidden
        // profile gets a single placeholder row and nothing else.
        isHiddenPhoto = !TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden()) && userProfileBean.getPrivacy().getIsPhotoHidden().equals("1");
        // Approved only when the value is exactly "1". A null value means not approved.
        isApproved = "1".equals(userProfileBean.getStatus().getRequested_private_album_approved());
        if (isHiddenPhoto){//照片视为隐藏状态

            addHiddenType();
        }else {
            // With no public photos an invite row is shown in their place, otherwise every public
            // picture is added.
            if (publicPhotoNum<=0){
                addInviteType();
            }else {
                addPublicPicture();
            }
            //私照已授权
            if (isApproved){
                addPrivatePicture();
            }else {
                //免费用户 有照片 且没有私照
                if (!App.getUser_2().isGolden() && publicPhotoNum+privatePhotoNum>0 && privatePhotoNum == 0){
                    addUpgradeType();
                }else {
                    // The private-request row is added only when private photos exist but access
                    // is not approved.
                    if (privatePhotoNum>0){
                        addPrivateType();
                    }

                }
            }
        }
    }

    /**
     * 填个邀请的条目占位
     */
    private void addInviteType() {
        PictureBean pictureBean = new PictureBean();
        pictureBean.setViewType(-1);
        profilePictures.add(pictureBean);
    }

    /**
     * 填个请求私照的条目占位
     */
    private void addPrivateType() {
        PictureBean pictureBean = new PictureBean();
        pictureBean.setViewType(2);
        profilePictures.add(pictureBean);
    }

    /**
     * 填个升级的条目占位
     */
    private void addUpgradeType() {
        PictureBean pictureBean = new PictureBean();
        pictureBean.setViewType(3);
        profilePictures.add(pictureBean);
    }

    /**
     * 用户照片全部隐藏时添加一个占位条目
     */
    private void addHiddenType() {
        PictureBean pictureBean = new PictureBean();
        pictureBean.setViewType(0);
        profilePictures.add(pictureBean);
    }

    /**
     * 添加私照
     */
    private void addPrivatePicture() {
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            profilePictures.addAll(userProfileBean.getPrivate_pictures());
        }
    }

    /**
     * 添加公开照片
     */
    private void addPublicPicture() {
        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            profilePictures.addAll(userProfileBean.getPictures());
        }
    }


    public void getPhotoNum() {
        // Counts are only ever raised from 0 here and never reset, so they reflect the lists as
        // they were when this ran.
        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            publicPhotoNum = userProfileBean.getPictures().size();
        }
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            privatePhotoNum = userProfileBean.getPrivate_pictures().size();
        }
    }

    public List<PictureBean> getProfilePictures() {
        // Returns the live list instance, not a copy.
        return profilePictures;
    }

    public UserProfilePhotoAdapterAquarius getPhotoAdapter() {
        return photoAdapter;
    }
}
