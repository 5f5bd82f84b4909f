/*
 * Shows one of the current user's photo albums (public, private or luxury) as a four-column grid,
 * with a header, a photo count, an empty-state row and an operate row. The constructor inflates
 * and injects the child views, reads the mode from the photoType XML attribute, builds the view
 * and registers with EventBus. updateView reads the profile from App.getUser_2(), refills the
 * shared pictureBeanList and installs a new adapter over it. Add taps go through doAddPhotoAction
 * to a per-mode upload dialog, and bus events either rebuild the view or refresh the list or
 * badge. The owner must call cancelEdit to undo the registration made in the constructor.
 */
package com.norrovel.dating.basic.profile.widget.pisces;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.PublicPhotoRequestActivity;
import com.norrovel.dating.basic.profile.activity.pisces.AddPhotoActivityPisces;
import com.norrovel.dating.basic.profile.adapter.pisces.MyProfilePhotoAdapterPisces;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each mode-dependent method compares photoType with the photo_edit_layout_* integer resources, so
 * a value matching none of them skips every mode branch.
 */
public class PhotoEditLayoutPisces extends FrameLayout {

    @BindViewById
    private TextView photo_type_name;
    @BindViewById
    private TextView tvEmptyPhotoTitle;
    @BindViewById
    private TextView tvEmptyPhotos;
    @BindViewById
    private TextView tvPhotoCount;
    @BindViewById
    private TextView tvOperate;
    @BindViewById
    private TextView tvBadge;

    @BindViewById
    private LinearLayout lnlAdd;
    @BindViewById
    private LinearLayout lnlOperate;
    @BindViewById
    private LinearLayout dctAdd;
    @BindViewById
    private NoScrollRecyclerView rvPhotos;

    /**
     * Holds -1 until the constructor reads the photoType attribute, and stays -1 when the
     * attribute is absent.
     */
    private int photoType;
    /**
     * The same list instance is handed to each new adapter, so clearing and refilling it and then
     * calling notifyDataSetChanged updates the grid without building a new adapter.
     */
    private LinkedList<PictureBean> pictureBeanList = new LinkedList<>();
    /**
     * Stays null until updateView gets past its user null check, and is replaced on each later
     * pass that gets that far.
     */
    private MyProfilePhotoAdapterPisces photoAdapter;
    private Context mContext;

    public PhotoEditLayoutPisces(Context context) {
        this(context, null);
    }

    public PhotoEditLayoutPisces(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * The order matters: the views must be injected before initUI touches them, and photoType must
     * be read before initUI because updateView and refreshRedPoint branch on it. Registration
     * comes last.
     */
    public PhotoEditLayoutPisces(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);

        photoType = -1;
        mContext = context;
        // With a null root, the layout_ attributes on the inflated root are not applied; addView
        // then gives it this FrameLayout's default params.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_profile_photo_editpisces,null,false);
        MasonViewUtils.getInstance(context).inject(this, v);
        addView(v);

        // When built from code, attr is null and the styled attributes fall back to defaults, so
        // photoType keeps -1.
        TypedArray a = getContext().obtainStyledAttributes(attr,R.styleable.PhotoEditLayout);
        photoType = a.getInt(R.styleable.PhotoEditLayout_photoType,-1);
        a.recycle();
        initUI();
        // This registration stays in place until cancelEdit is called.
        EventBus.getDefault().register(this);
    }

    private void initUI(){
        // Turning focus off keeps the grid from taking focus when it is laid out.
        rvPhotos.setFocusable(false);
        rvPhotos.setFocusableInTouchMode(false);
        updateView();
        refreshRedPoint();
    }

    public void updateView() {


        // The header is set up before the null check below. Here a missing user or complete
        // profile info is treated as an empty album.
        UserProfileBean headerInfo = App.getUser_2() == null ? null : App.getUser_2().getComplete_profile_info();
        // In public mode the operate row shows only when the profile holds at least one public
        // picture.
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            tvOperate.setText(R.string.btn_who_request_photo);
            photo_type_name.setText(ViewUtils.getString(R.string.label_public_album));
            if(headerInfo==null||headerInfo.getPictures()==null||headerInfo.getPictures().size()==0){
                lnlOperate.setVisibility(GONE);
            }else {
                lnlOperate.setVisibility(VISIBLE);
            }
        } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            tvOperate.setText(R.string.tip_private_access);
            photo_type_name.setText(ViewUtils.getString(R.string.label_private_album));
            tvEmptyPhotoTitle.setText(R.string.tips_empty_private_photos);
            if(headerInfo==null||headerInfo.getPrivate_pictures()==null||headerInfo.getPrivate_pictures().size()==0){
                lnlOperate.setVisibility(VISIBLE);
            }else {
                lnlOperate.setVisibility(VISIBLE);
            }
        } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_luxury)) {
            // Luxury mode never shows the operate row.
            lnlOperate.setVisibility(GONE);
        }

        UserBean self = App.getUser_2();
        // The early return leaves the previous list, adapter and visibility settings unchanged.
        if (self == null || self.getComplete_profile_info() == null) {
            return;
        }

        // The list must be emptied first because it is refilled from scratch on every pass, and
        // otherwise each rebuild would add the same pictures again.
        if (pictureBeanList != null && pictureBeanList.size() > 0) {
            pictureBeanList.clear();
        }

        UserProfileBean profileBean = self.getComplete_profile_info();
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            if (profileBean.getPictures() != null && profileBean.getPictures().size() > 0) {
                pictureBeanList.addAll(profileBean.getPictures());
            }
            // Deleted public pictures are flagged and appended after the live ones, so they reach
            // the adapter but are left out of the count below.
            if (profileBean.getDeleted_pictures() != null && profileBean.getDeleted_pictures().size() > 0) {
                for (PictureBean pictureBean : profileBean.getDeleted_pictures()) {
                    pictureBean.setDeleted(true);
                    pictureBeanList.add(pictureBean);
                }
            }
        } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            if (profileBean.getPrivate_pictures() != null && profileBean.getPrivate_pictures().size() > 0) {
                pictureBeanList.addAll(profileBean.getPrivate_pictures());
            }
        } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_luxury)) {
            // Luxury photos live in the extra-pictures map under the key "9", which matches the
            // selector source 9 used in addLuxuryPhoto.
            if (profileBean.getExtra_pictures().get("9") != null &&profileBean.getExtra_pictures().get("9").size() > 0) {
                pictureBeanList.addAll(profileBean.getExtra_pictures().get("9"));
            }
        }

        //初始化Recyclerview
        NoScrollGridLayoutManager manager = new NoScrollGridLayoutManager(mContext, 4);
        // Scrolling is turned off so the grid does not scroll on its own inside its parent.
        manager.setEnableScroll(false);
        manager.setOrientation(LinearLayout.VERTICAL);
        rvPhotos.setLayoutManager(manager);
        // The click callback sends a tap on the add tile to the per-mode upload dialog, and any
        // other tile tap opens AddPhotoActivityPisces with the current photo_type.
        photoAdapter = new MyProfilePhotoAdapterPisces(mContext, photoType,pictureBeanList, new MyProfilePhotoAdapterPisces.OnItemClickListener() {
            @Override
            public void onClick(boolean isClickAdd) {
                if (isClickAdd){
                    doAddPhotoAction();
                }else {
                    Bundle extra = new Bundle();
                    extra.putInt("photo_type", photoType);
                    ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivityPisces.class, extra);
                }

            }
        });
        rvPhotos.setAdapter(photoAdapter);
        if (pictureBeanList != null && pictureBeanList.size() > 0) {
            rvPhotos.setVisibility(VISIBLE);
            lnlAdd.setVisibility(GONE);
            // Only pictures not flagged as deleted are counted. For example, 3 live and 2 deleted
            // pictures give a list of 5 but a label of "(3)".
            int size = 0;
            for (PictureBean pictureBean : pictureBeanList) {
                if (!pictureBean.isDeleted()) {
                    size++;
                }
            }
            tvPhotoCount.setText("("+size+")");
            tvPhotoCount.setVisibility(View.VISIBLE);
        } else {
            // With nothing to show, the grid and count are hidden and the add row takes their
            // place.
            rvPhotos.setVisibility(GONE);
            tvPhotoCount.setVisibility(View.GONE);
        lnlAdd.setVisibility(VISIBLE);
        }
    }

    /**
     * Public mode writes a styled hint into tvEmptyPhotos, while the other modes show a badge.
     * Private mode uses the requested-access count, and luxury or an unknown mode passes 0, which
     * hides the badge.
     */
    public void refreshRedPoint() {
        int size = 0;
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            int mSize = App.getInstance().cache_noticeBean.getNew_request_my_photo_num();
            tvEmptyPhotoTitle.setText(ViewUtils.getString(R.string.tips_empty_public));
            String text = "" + ViewUtils.getString(R.string.tips_empty_public_photos);
            // With no pending requests, the whole default hint gets one fixed color.
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan numSpan = new ForegroundColorSpan(Color.parseColor("#8d9498"));
            // 设置指定位置文字的颜色
            builder.setSpan(numSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // When requests are pending, the builder is replaced with a quantity string, and the
            // color, typeface and size spans cover as many leading characters as the count has
            // digits. For example, a count of 12 styles the first two characters.
            if (mSize > 0) {
                String mText;
                // A count of exactly 1 picks the singular resource, and any larger count picks the
                // plural one.
                if (mSize == 1) {
                    mText = ViewUtils.getString(R.string.tips_empty_public_photos_one_request, mSize + "");
                } else {
                    mText = ViewUtils.getString(R.string.tips_empty_public_photos_have_request, mSize + "");
                }
                builder = new SpannableStringBuilder(mText);
                numSpan = new ForegroundColorSpan(Color.parseColor("#FF3B30"));
                // 设置指定位置文字的颜色
                builder.setSpan(numSpan, 0, (mSize + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TypefaceSpan boldspan;
                // The medium font family is used from API 21 up, with plain sans-serif below that.
                if (Build.VERSION.SDK_INT >= 21) {
                    boldspan = new TypefaceSpan("sans-serif-medium");
                } else {
                    boldspan = new TypefaceSpan("sans-serif");
                }
                builder.setSpan(boldspan, 0, (mSize + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // AbsoluteSizeSpan takes pixels here, so 18dp is converted first.
                AbsoluteSizeSpan numSizeSpan = new AbsoluteSizeSpan(ScreenUtils.dpToPx(18));
                builder.setSpan(numSizeSpan, 0, (mSize + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvEmptyPhotos.setVisibility(VISIBLE);
            tvEmptyPhotos.setText(builder);
        } else {
            if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
                size = App.getInstance().cache_noticeBean.getRequested_private_album_count();
            }
            showRedPointNum(size);
        }
    }

    /**
     * The badge is cached in tvBadge's tag and created only on first use. Counts from 1 to 9 get a
     * fixed 14dp width, counts above 99 show the max-number string, and zero or negative counts
     * set the text but hide the badge.
     */
    private void showRedPointNum(int size) {
        boolean isShowBadge = size > 0;
        BadgeView mBadgeView = (BadgeView) tvBadge.getTag();
        if (mBadgeView == null) {
            mBadgeView = createBadge(mContext, tvBadge);
        }
        mBadgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        if (size < 10 && size > 0) {
            mBadgeView.setWidth(ScreenUtils.dip2px(mContext, 14));
        }
        if (size > 99) {
            mBadgeView.setText(R.string.message_number_max);
        } else {
            mBadgeView.setText(size + "");
        }

        if (isShowBadge) {
            mBadgeView.show();
        } else {
            mBadgeView.hide();
        }
    }

    /**
     * Storing the badge in the view's tag is what lets showRedPointNum reuse it. The margin is
     * half the height, so a height of 42px (14dp at 3x density) gives a 21px margin.
     */
    private BadgeView createBadge(Context context, View view) {
        BadgeView badge = new BadgeView(context, view);
        view.setTag(badge);
        badge.setBadgePosition(BadgeView.POSITION_CENTER);
        int padding = ScreenUtils.dip2px(context, 14);
        badge.setHeight(padding);
        int margin = padding / 2;
        badge.setBadgeMargin((margin), 0);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badge.setGravity(Gravity.CENTER);
        badge.setText("");
        return badge;
    }

    /**
     * Taps that come too fast are dropped. ll_addphoto opens the edit screen directly, while
     * lnlAdd goes through the same per-mode upload flow as the grid's add tile.
     */
    @OnClickEvent(ids = {"ll_addphoto", "lnlAdd"})
    public void onAddClick(View v){
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_addphoto) {
            Bundle extra = new Bundle();
            extra.putInt("photo_type", photoType);
            ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivityPisces.class, extra);
        } else if (id == R.id.lnlAdd) {
            doAddPhotoAction();
        }
    }
    /**
     * A photoType that matches none of the three modes does nothing.
     */
    private void doAddPhotoAction(){
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            addPublicPhoto();
        } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            addPrivatePhoto();
        } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_luxury)) {
            addLuxuryPhoto();
        }
    }

    /**
     * Public uploads are capped by public_album_num, checked against the current live picture
     * count, and the dialog also gets an upper limit of 26.
     */
    private void addPublicPhoto() {
        UserBean self = App.getUser_2();
        // A full album only shows a toast. A null picture list counts as empty, as in
        // updateView().
        int count = self.getComplete_profile_info().getPictures() == null ? 0 : self.getComplete_profile_info().getPictures().size();
        if (count >= ViewUtils.getInteger(R.integer.public_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
            return;
        }

        Bundle extras = new Bundle();
        // The selector source is 2 when the public album is empty and 1 when it already has
        // photos.
        if (count == 0) {
            extras.putInt("ImageSelectorCallFrom", 2);
        } else {
            extras.putInt("ImageSelectorCallFrom", 1);
        }
        extras.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", count);
        extras.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        extras.putBoolean("UploadPhotoWithoutDesc", true);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, extras);
    }

    /**
     * Private uploads always use selector source 11, the same value onPhotoUploadedSuccessful
     * checks for the private mode.
     */
    private void addPrivatePhoto() {

        UserBean self = App.getUser_2();
        int count = self.getComplete_profile_info().getPrivate_pictures() == null ? 0 : self.getComplete_profile_info().getPrivate_pictures().size();
        if (count >= ViewUtils.getInteger(R.integer.private_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
            return;
        }
        Bundle extras = new Bundle();
        extras.putInt("ImageSelectorCallFrom", 11);
        extras.putBoolean("UploadPhotoWithoutDesc", true);
        extras.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", count);
        extras.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, extras);
    }

    /**
     * There is no count check for luxury uploads. The dialog is asked for a single photo with a
     * returned URL, tagged with source 9 and the name of the Main page's class.
     */
    private void addLuxuryPhoto() {

        Bundle extras = new Bundle();
        extras.putInt("ImageSelectorCallFrom", 9);
        extras.putString("UploadPhotoFrom", CorePageManager.getInstance().getPageByName("Main").getSimpleName());
        extras.putBoolean("extra_can_edit_photo", true);
        extras.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        extras.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        extras.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        extras.putInt("EXTRA_MOMENTS_OUT", 1);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, extras);
    }


    /**
     * Public mode opens the photo-request screen and private mode opens the "ManageAccess" page,
     * while luxury does nothing here because its operate row is hidden.
     */
    @OnClickEvent(ids = "lnlOperate")
    public void onOperateClick(View v){
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            ActivityUtils.getInstance().switchActivity(mContext, PublicPhotoRequestActivity.class);
        } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            ActivityUtils.getInstance().openPage(mContext, "ManageAccess");
        }
    }
    /**
     * A photo change leads to a full rebuild, including the header, count and a new adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        updateView();
    }

    /**
     * The list is refreshed only when the event code matches this layout's mode: 1 for public, 11
     * for private, 9 for luxury. Unlike updateView, it refills the shared list in place and
     * notifies the current adapter, leaving the count label, empty state and deleted pictures as
     * they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        UserBean self = App.getUser_2();
        if (self == null || self.getComplete_profile_info() == null) {
            return;
        }

        UserProfileBean profileBean = self.getComplete_profile_info();
        if (event.code == 1 && photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            pictureBeanList.clear();
            pictureBeanList.addAll(profileBean.getPictures());
            photoAdapter.notifyDataSetChanged();
        } else if (event.code == 11 && photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            pictureBeanList.clear();
            pictureBeanList.addAll(profileBean.getPrivate_pictures());
            photoAdapter.notifyDataSetChanged();
        } else if (event.code == 9 && photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_luxury)) {
            pictureBeanList.clear();
            pictureBeanList.addAll(profileBean.getExtra_pictures().get("9"));
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        updateView();
    }
    /**
     * An avatar was uploaded/selected. Update the UI with the new avatar
     */
    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        // Notice updates lead to a full rebuild, though the badge and request hint are refreshed
        // only by refreshRedPoint and refreshAccessAccount.
        updateView();
    }

    /**
     * Only private mode reacts, and it updates just the badge from the cached requested-access
     * count without rebuilding the grid.
     */
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent refuseApproveEvent) {
            if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
                int size = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                showRedPointNum(size);
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event){
        // A null event is ignored, and any other event rebuilds the view.
        if(event==null){
            return;
        }else {
            updateView();
        }
    }

    /**
     * This must be called when the layout is no longer used, since the constructor's registration
     * lets EventBus keep delivering events to it until then.
     */
    public void cancelEdit() {
        EventBus.getDefault().unregister(this);
    }
}
