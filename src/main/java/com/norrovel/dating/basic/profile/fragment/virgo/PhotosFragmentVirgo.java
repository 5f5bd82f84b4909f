/*
 * Shows the signed-in user's public and private photo albums as two three-column grids, with count
 * headers, an empty-state tip and a badge for pending private-album requests. All photo data comes
 * from the cached user returned by App.getUser_2(), and updatePhotoList rebuilds both lists and
 * headers from it. viewCreated first fills the lists, then creates the adapters over them; later
 * refreshes are driven by EventBus events and recreate the adapters. Taps either open an upload
 * dialog, after an album-size limit check, or open AddPhotoActivityVirgo with a photo type.
 * EventBus registration spans onAttach to onDestroy.
 */
package com.norrovel.dating.basic.profile.fragment.virgo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.virgo.AddPhotoActivityVirgo;
import com.norrovel.dating.basic.profile.adapter.virgo.MyProfilePhotoAdapterVirgo;
import com.norrovel.dating.basic.profile.widget.DividerGridItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotosFragmentVirgo extends BaseFragment {
    /**
     * Set from the "user_profile" argument in onAttach or through setUserProfileBean; the grids
     * are built from the cached user in updatePhotoList, not from this field.
     */
    protected UserProfileBean userProfileBean;

    @BindViewById
    private ImageView imgAccess;

    @BindViewById(id = "rv_public_photos")
    private NoScrollRecyclerView mPublicRecyclerView;

    @BindViewById(id = "rv_private_Photos")
    private NoScrollRecyclerView mPrivateRecyclerView;

    @BindViewById
    private TextView tvBadge;
    @BindViewById
    private TextView tvEmptyPhotos;

    @BindViewById(id = "img_add_public_photo")
    private ImageView mImageViewAddPublicPhoto;
    @BindViewById(id = "img_add_private_photo")
    private ImageView mImageViewAddPrivatePhoto;
    @BindViewById(id = "tv_public_photo_count")
    private TextView mPublicPhotoCount;
    @BindViewById(id = "tv_private_photo_count")
    private TextView mPrivatePhotoCount;
    @BindViewById(id = "tv_public_view_all")
    private TextView mPublicPhotoViewAll;
    @BindViewById(id = "tv_private_view_all")
    private TextView mPrivatePhotoViewAll;
    @BindViewById(id = "ll_add_public_photo")
    private LinearLayout mLinearLayoutAddPublicPhoto;
    @BindViewById(id = "ll_add_private_photo")
    private LinearLayout mLinearLayoutAddPrivatePhoto;

    /**
     * Public grid data: live pictures first, then deleted ones flagged with setDeleted(true). The
     * same list object is handed to every public adapter, and updatePhotoList clears and refills
     * it in place.
     */
    private LinkedList<PictureBean> pictureBeanList = new LinkedList<>();
    /**
     * Private grid data, refilled in place from the private pictures only; it never holds deleted
     * entries.
     */
    private LinkedList<PictureBean> privatePictureBeanList = new LinkedList<>();

    /**
     * Badge thresholds used by showRedPointNum: a positive count below ten narrows the badge to
     * 14dp, and a count above ninety-nine shows the max-label string instead of digits.
     */
    public static final int RED_POINT_NUM_TEN = 10;
    public static final int RED_POINT_NUM_NINETY_NINE = 99;
    public static final int PHOTO_COUNT_VIEW_ALL = 5;

    /**
     * Both adapters are null until the init methods run; while they are null, updatePhotoList
     * leaves the grids alone, and afterwards it replaces them on every refresh.
     */
    private MyProfilePhotoAdapterVirgo photoAdapter;
    private MyProfilePhotoAdapterVirgo privatePhotoAdapter;

    /**
     * The profile is stored as a Serializable under "user_profile" and read back in onAttach.
     */
    public static PhotosFragmentVirgo newInstance(UserProfileBean userProfileBean) {
        PhotosFragmentVirgo fragment = new PhotosFragmentVirgo();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDestroy, so events reach this fragment from attach
        // to destroy.
        EventUtils.registerEventBus(this);
        if (getArguments() != null) {
            userProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sdm_my_profile_photo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        // Order matters: updatePhotoList fills the lists and headers while both adapters are still
        // null, so it skips rebuilding them; the init methods then create the adapters over the
        // already-filled lists.
        initPhotoList();
        refreshRedPoint();
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        // A null argument is ignored, so the profile already held is kept.
        if (userProfileBean == null) {
            return;
        }

        this.userProfileBean = userProfileBean;
    }


    public void refreshRedPoint() {
        // The badge shows the cached notice count of requests for the private album.
        showRedPointNum(App.getInstance().cache_noticeBean.getRequested_private_album_count());

    }

    /**
     * Builds the public empty-state text: a grey generic tip when there are no new photo requests,
     * otherwise a request message with the number emphasised.
     */
    public void showPublicPhotoRequest(){
        int newRequestPublicPhotos = App.getInstance().cache_noticeBean.getNew_request_my_photo_num();

        String tip = ViewUtils.getString(R.string.tips_empty_public_photos);
        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#8d9498")), 0,
                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (newRequestPublicPhotos>0){
            String tip2 = null;
            // A singular string is used for exactly one request and a plural one for any higher
            // count.
            if (newRequestPublicPhotos==1){
                tip2 = ViewUtils.getString(R.string.tips_empty_photos_one_request, ""+newRequestPublicPhotos);
            }else {
               tip2 = ViewUtils.getString(R.string.tips_empty_photos_have_request, ""+newRequestPublicPhotos);
            }
            builder = new SpannableStringBuilder(tip2);
            // The spans cover as many leading characters as the number has digits. For example, 12
            // requests makes the first two characters red, medium-weight and 18dp, which relies on
            // the formatted string starting with the number.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3B30")), 0,
                    (""+newRequestPublicPhotos).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The medium font family is used on Lollipop and later, and plain sans-serif before
            // that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSpan(new TypefaceSpan("sans-serif-medium"), 0,
                        (""+newRequestPublicPhotos).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new TypefaceSpan("sans-serif"), 0,
                        (""+newRequestPublicPhotos).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(18)), 0,
                    (""+newRequestPublicPhotos).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvEmptyPhotos.setVisibility(View.VISIBLE);
        tvEmptyPhotos.setText(builder);
    }


    private void initPhotoList() {
        updatePhotoList();
        initPublicPhotoList();
        initPrivatePhotoList();
    }

    private void updatePhotoList() {

        // With no cached user or profile the method returns before touching lists or views, so the
        // grids keep their previous contents.
        UserBean userBean = App.getUser_2();
        if (userBean == null || userBean.getComplete_profile_info() == null) {
            return;
        }

        // Clearing before refilling keeps repeated refreshes from duplicating entries.
        if (this.pictureBeanList != null && this.pictureBeanList.size() > 0) {
            this.pictureBeanList.clear();
        }

        if (this.privatePictureBeanList != null && this.privatePictureBeanList.size() > 0) {
            this.privatePictureBeanList.clear();
        }

        UserProfileBean userProfileBean = userBean.getComplete_profile_info();
        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            this.pictureBeanList.addAll(userProfileBean.getPictures());
        }
        if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
            // Deleted pictures are appended after the live ones, so the public header counts both.
            // For example, 4 live and 2 deleted pictures show a count of 6.
            for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                pictureBean.setDeleted(true);
            }
            this.pictureBeanList.addAll(userProfileBean.getDeleted_pictures());
        }
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            this.privatePictureBeanList.addAll(userProfileBean.getPrivate_pictures());
        }

        // The list size is formatted into the header. Bold runs from the start to five characters
        // short of the raw, unformatted resource length.
        String mPublicPhotoCountStr = String.format(ViewUtils.getString(R.string.public_photo_count_mm), this.pictureBeanList.size() );
        SpannableStringBuilder mPublicPhotoCountBuilder = new SpannableStringBuilder(mPublicPhotoCountStr);
        mPublicPhotoCountBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, ViewUtils.getString(R.string.public_photo_count_mm).length()-5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPublicPhotoCount.setText(mPublicPhotoCountBuilder);

        String mPrivatePhotoCountStr = String.format(ViewUtils.getString(R.string.private_photo_count_mm), this.privatePictureBeanList.size() );
        SpannableStringBuilder mPrivatePhotoCountBuilder = new SpannableStringBuilder(mPrivatePhotoCountStr);
        mPrivatePhotoCountBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, ViewUtils.getString(R.string.private_photo_count_mm).length()-5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrivatePhotoCount.setText(mPrivatePhotoCountBuilder);

        // Only the public side switches between the grid and the add-photo row here; an empty
        // public album also shows the request tip.
        if (this.pictureBeanList.size() > 0) {
            mLinearLayoutAddPublicPhoto.setVisibility(View.GONE);
            mPublicRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutAddPublicPhoto.setVisibility(View.VISIBLE);
            mPublicRecyclerView.setVisibility(View.GONE);
            showPublicPhotoRequest();
        }

        // This block is skipped on the first call from initPhotoList and runs on later refreshes.
        // It builds a new adapter over the refilled list with the same click wiring as
        // initPublicPhotoList and reattaches it.
        if (photoAdapter != null) {
            photoAdapter = new MyProfilePhotoAdapterVirgo(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList, new MyProfilePhotoAdapterVirgo.OnItemClickListener() {
                @Override
                public void onClick(boolean isAddPicture) {
                    if (isAddPicture) {
                        // The add tile opens the upload dialog, and any other photo tap opens the
                        // public album screen.
                        addPublicPhoto();
                    } else {
                        startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                    }
                }

                @Override
                public void onDeniedClick() {
                    // Taps on denied photos also open the public album screen.
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                }
            });
            mPublicRecyclerView.setAdapter(photoAdapter);
        }

        if (privatePhotoAdapter != null) {
            // This is the private counterpart; taps on denied private photos do nothing.
            privatePhotoAdapter = new MyProfilePhotoAdapterVirgo(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_private), privatePictureBeanList, new MyProfilePhotoAdapterVirgo.OnItemClickListener() {
                @Override
                public void onClick(boolean isAddPicture) {
                    if (isAddPicture) {
                        addPrivatePhoto();
                    } else {
                        startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_private));
                    }
                }

                @Override
                public void onDeniedClick() {
                }
            });
            mPrivateRecyclerView.setAdapter(privatePhotoAdapter);
        }
    }

    private void initPrivatePhotoList() {
        // A three-column vertical grid with scrolling turned off through setEnableScroll(false).
        NoScrollGridLayoutManager layoutManager = new NoScrollGridLayoutManager(mContext, 3);
        layoutManager.setEnableScroll(false);
        // vertical
        layoutManager.setOrientation(NoScrollGridLayoutManager.VERTICAL);
        privatePhotoAdapter = new MyProfilePhotoAdapterVirgo(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_private), privatePictureBeanList, new MyProfilePhotoAdapterVirgo.OnItemClickListener() {
            @Override
            public void onClick(boolean isAddPicture) {
                if (isAddPicture) {
                    addPrivatePhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_private));
                }
            }

            @Override
            public void onDeniedClick() {
            }
        });
        // Decorations are added only in the init methods, once per view creation, because
        // updatePhotoList swaps adapters without touching the recycler's decorations.
        final DividerGridItemDecoration mDividerGridItemDecoration = new DividerGridItemDecoration(R.drawable.shape_photo_item_decoration_taurus);
        mPrivateRecyclerView.addItemDecoration(mDividerGridItemDecoration);
        mPrivateRecyclerView.setLayoutManager(layoutManager);
        mPrivateRecyclerView.setAdapter(privatePhotoAdapter);
    }

    private void initPublicPhotoList() {
        NoScrollGridLayoutManager layoutManager = new NoScrollGridLayoutManager(mContext, 3);
        layoutManager.setEnableScroll(false);
        // vertical
        layoutManager.setOrientation(NoScrollGridLayoutManager.VERTICAL);
        photoAdapter = new MyProfilePhotoAdapterVirgo(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList, new MyProfilePhotoAdapterVirgo.OnItemClickListener() {
            @Override
            public void onClick(boolean isAddPicture) {
                if (isAddPicture) {
                    addPublicPhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                }
            }

            @Override
            public void onDeniedClick() {
                startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
            }
        });
        final DividerGridItemDecoration mDividerGridItemDecoration = new DividerGridItemDecoration(R.drawable.shape_photo_item_decoration_virgo);
        mPublicRecyclerView.addItemDecoration(mDividerGridItemDecoration);
        mPublicRecyclerView.setLayoutManager(layoutManager);
        mPublicRecyclerView.setAdapter(photoAdapter);
    }


    /**
     * The photo_type extra tells AddPhotoActivityVirgo which album to show. Adapter callbacks pass
     * the R.integer layout values, while the header taps in onClickEvent pass literal 0 or 1.
     */
    private void startAddPhotoActivity(int AddPhotoType) {
        Bundle bundle = new Bundle();
        bundle.putInt("photo_type", AddPhotoType);
        ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivityVirgo.class, bundle);
    }

    private void addPublicPhoto() {
        UserBean userBean = App.getUser_2();
        // The limit check counts only live pictures, not deleted ones, so it can differ from the
        // displayed count. It assumes the cached user and profile are non-null; a null picture
        // list counts as empty.
        int publicCount = userBean.getComplete_profile_info().getPictures() == null ? 0 : userBean.getComplete_profile_info().getPictures().size();
        // The cap comes from R.integer.public_album_num, while the selector is separately told a
        // maximum of 26.
        if (publicCount >= ViewUtils.getInteger(R.integer.public_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
            return;
        }
        Bundle bundle = new Bundle();
        // The call-from code depends only on whether the public album is empty: 2 for the first
        // photo, 1 otherwise.
        if (publicCount == 0) {
            bundle.putInt("ImageSelectorCallFrom", 2);
        } else {
            bundle.putInt("ImageSelectorCallFrom", 1);
        }
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", publicCount);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        bundle.putString("EXTRA_FROM", "MyProfilePhotoFragment");
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        // The public upload passes two extra true flags that the private upload does not.
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle, true ,true);
    }

    private void addPrivatePhoto() {
        UserBean userBean = App.getUser_2();
        // A null private list counts as zero. Like the public path, this assumes the cached user
        // and profile are non-null.
        int privateCount = userBean.getComplete_profile_info().getPrivate_pictures() != null
                ? userBean.getComplete_profile_info().getPrivate_pictures().size() : 0;
        if (privateCount >= ViewUtils.getInteger(R.integer.private_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 11);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", privateCount);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        // The source tag here is this class's simple name, whereas the public path passes the
        // fixed "MyProfilePhotoFragment".
        bundle.putString("EXTRA_FROM", getClass().getSimpleName());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    /**
     * 显示未读消息个数
     *
     * @param count 要显示的消息个数
     */
    private void showRedPointNum(int count) {
        boolean isShowCount = count > 0;
        // The badge is cached as tvBadge's tag and created on first use, so later calls reuse and
        // restyle the same instance.
        BadgeView badge = (BadgeView) tvBadge.getTag();
        if (badge == null) {
            badge = createBadge(mContext, tvBadge);
        }
        badge.setBadgePosition(BadgeView.POSITION_CENTER);
        // Only one-digit counts narrow the badge to 14dp; other counts keep whatever width was set
        // before, 15dp from createBadge if none. For example, 5 gives 14dp and "5", 42 keeps the
        // prior width and shows "42", and 150 shows the max label.
        if (count < RED_POINT_NUM_TEN && count > 0) {
            badge.setWidth(ScreenUtils.dip2px(mContext, 14));
        }
        if (count <= RED_POINT_NUM_NINETY_NINE) {
            badge.setText(String.valueOf(count));
        } else {
            badge.setText(R.string.message_number_max);
        }
        // Zero or negative counts still set the text but hide the badge.
        if (isShowCount) {
            badge.show();
        } else {
            badge.hide();
        }

    }

    private BadgeView createBadge(Context mContext, View view) {
        // The badge is a 15dp square with margins of px/2 and 0 and 8dip centred text. It is
        // stored as the view's tag so showRedPointNum can find it again.
        BadgeView badge = new BadgeView(mContext, view);
        view.setTag(badge);// 将其设置为view的tag，方便之后获取
        badge.setBadgePosition(BadgeView.POSITION_CENTER);
        int px = ScreenUtils.dip2px(mContext, 15);
        badge.setHeight(px);
        badge.setWidth(px);
        badge.setBadgeMargin(px / 2, 0);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badge.setGravity(Gravity.CENTER);
        badge.setText("");
        return badge;
    }

    //点击事件
    @OnClickEvent(ids = {"tv_public_photo_count", "tv_public_view_all", "tv_private_photo_count", "tv_private_view_all", "img_add_public_photo", "img_add_private_photo", "rl_access", "tv_private_view_all"})
    public void onClickEvent(View v) {
        // Rapid repeated taps are dropped before any navigation happens.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_public_photo_count || id == R.id.tv_public_view_all) {
            // The count headers and view-all links open the album screen, with 0 for public and 1
            // for private.
            startAddPhotoActivity(0);
        } else if (id == R.id.tv_private_photo_count || id == R.id.tv_private_view_all) {
            startAddPhotoActivity(1);
        } else if (id == R.id.rl_access) {
            // Access management is opened by the page name "ManageAccess" rather than by an
            // activity class.
            ActivityUtils.getInstance().openPage(mContext, "ManageAccess");
        } else if (id == R.id.img_add_public_photo) {
            addPublicPhoto();
        } else if (id == R.id.img_add_private_photo) {
            addPrivatePhoto();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent photoUpdateEvent) {
        // Photo edits and successful uploads both reload the grids from the cached user.
        updatePhotoList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent photoUploadSuccessEvent) {
        updatePhotoList();
    }


    /**
     * Without a thread mode, EventBus delivers this on the thread that posted the event.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent requestMyProfileSucessEvent) {
        updatePhotoList();
    }

    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent refuseApproveEvent) {
        refreshRedPoint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshRedPoint();
        updatePhotoList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if (event == null) {
            return;
        }
        updatePhotoList();
        // Reordering public photos posts AvatarUpdatedEvent, which onUpdateAvatarEvent here also
        // receives, so updatePhotoList runs a second time.
        if (event.getPhotoType() == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            EventBus.getDefault().post(new AvatarUpdatedEvent(true));
        }
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        updatePhotoList();
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // An upload failure only shows a dialog; the lists are not refreshed.
        showUploadFailed();
    }

    public void showUploadFailed() {
        // The OK button's listener is empty, so pressing it just closes the dialog.
        new CustomAlertDialog(mActivity).builder().setMsg(ViewUtils.getString(com.norrovel.dating.lib.R.string.upload_photo_failed_tip)).setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in onAttach.
        EventBus.getDefault().unregister(this);
    }
}
