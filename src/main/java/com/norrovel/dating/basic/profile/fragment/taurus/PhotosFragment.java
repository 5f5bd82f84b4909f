/*
 * Shows the photos of the user held by App.getUser_2() in three grids (public, private and
 * luxury), each with a count label, and a badge fed by the requested private album count.
 * viewCreated sizes the add tiles. It then fills three LinkedLists through updatePhotoList and
 * builds one adapter over each list. Because the adapters keep those same list instances, each
 * later refresh changes what they hold in place. Taps either open AddPhotoActivity with a photo
 * type or show an upload dialog driven by a Bundle of options. EventBus subscribers, registered in
 * onAttach and removed in onDestroy, re-run updatePhotoList or refreshRedPoint when photos, the
 * profile, notices or access requests change.
 */
package com.norrovel.dating.basic.profile.fragment.taurus;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.basic.profile.adapter.taurus.MyProfilePhotoAdapterTaurus;
import com.norrovel.dating.basic.profile.widget.DividerGridItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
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

public class PhotosFragment extends BaseFragment {


    @BindViewById(id = "tv_public_photo_count")
    private TextView mPublicPhotoCount;
    @BindViewById(id = "tv_public_view_all")
    private TextView mPublicPhotoViewAll;
    @BindViewById
    private TextView tvAddPublicPhoto;
    @BindViewById(id = "rv_public_photos")
    private NoScrollRecyclerView mPublicRecyclerView;
    @BindViewById(id = "tv_private_photo_count")
    private TextView mPrivatePhotoCount;
    @BindViewById(id = "tv_private_view_all")
    private TextView mPrivatePhotoViewAll;
    @BindViewById(id = "rv_private_Photos")
    private NoScrollRecyclerView mPrivateRecyclerView;
    @BindViewById(id = "tv_luxury_photo_count")
    private TextView mLuxuryhotoCount;
    @BindViewById(id = "tv_luxury_view_all")
    private TextView mLuxuryPhotoViewAll;
    @BindViewById
    private TextView tvAddPrivatePhoto;
    @BindViewById(id = "rv_luxury_photos")
    private NoScrollRecyclerView mLuxuryRecyclerView;
    @BindViewById
    private TextView tvAddLuxuryPhoto;

    /**
     * Filled from the "user_profile" argument in onAttach or through setUserProfileBean.
     * updatePhotoList does not read it: that method declares a local of the same name, taken from
     * App.getUser_2().
     */
    protected UserProfileBean userProfileBean;

    /**
     * Each adapter wraps exactly one of the LinkedLists declared below. They are null until the
     * init*PhotoList methods run.
     */
    private MyProfilePhotoAdapterTaurus photoAdapter;
    private MyProfilePhotoAdapterTaurus privatePhotoAdapter;
    private MyProfilePhotoAdapterTaurus luxuryPhotoAdapter;

    /**
     * The Bundle key "user_profile" must match the key onAttach reads back. The bean goes in as a
     * Serializable, so UserProfileBean has to stay serializable.
     */
    public static PhotosFragment newInstance(UserProfileBean userProfileBean) {
        PhotosFragment fragment = new PhotosFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_profile", userProfileBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here is paired with the unregister in onDestroy. Events can therefore reach
        // this fragment before its view exists or after it is gone.
        EventUtils.registerEventBus(this);
        if (getArguments() != null) {
            userProfileBean = (UserProfileBean) getArguments()
                    .getSerializable("user_profile");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mm_my_profile_photo, container, false);
    }

    /**
     * initPhotoList runs only here, after the layout is inflated, because it sets layout params on
     * the bound add tiles and configures the RecyclerViews.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initPhotoList();
        refreshRedPoint();
    }

    /**
     * A null argument is ignored, so any bean already held is kept.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        if (userProfileBean == null) {
            return;
        }
        this.userProfileBean = userProfileBean;
    }




    /**
     * Reads the count from App's cached notice bean. The cache must be set before this runs, which
     * happens in viewCreated and on notice or access events.
     */
    public void refreshRedPoint() {
        showRedPointNum(App.getInstance().cache_noticeBean.getRequested_private_album_count());
    }

    /**
     * These lists are created once and never replaced. updatePhotoList clears and refills them,
     * and the adapters read the same instances. Reassigning a list would detach it from its
     * adapter.
     */
    private LinkedList<PictureBean> pictureBeanList = new LinkedList<>();
    private LinkedList<PictureBean> luxuryPictureBeanList = new LinkedList<>();
    private LinkedList<PictureBean> privatePictureBeanList = new LinkedList<>();
    /**
     * A section's "view all" label shows only above this count: 6 photos show it, 5 hide it.
     */
    public static final int PHOTO_COUNT_VIEW_ALL = 5;

    private void initPhotoList() {

        // Fits three square tiles in a row after horizontal spacing of twice 16dp and twice 13dp
        // is subtracted. For example, with a 1080 px screen where dip2px gives 48 for 16 and 39
        // for 13, the width is (1080 - 96 - 78) / 3 = 302 px.
        int width = (ScreenUtils.getScreenWidth(App.getInstance()) -
                ScreenUtils.dip2px(16) * 2 - ScreenUtils.dip2px(13) * 2) / 3;


        // One params object, width by width, is shared by all three add tiles, so each tile is a
        // square of the same size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);

        vAddPrivatePhoto.setLayoutParams(params);
        vAddPublicPhoto.setLayoutParams(params);
        vAddLuxuryPhoto.setLayoutParams(params);

        // The lists are filled before any adapter exists. On this first pass the adapter-rebuild
        // blocks at the end of updatePhotoList see null adapters and do nothing. The three init
        // calls then create the adapters over the filled lists.
        updatePhotoList();
        initPublicPhotoList();
        initPrivatePhotoList();
        initLuxuryPhotoList();
    }

    @BindViewById
    private View vAddPrivatePhoto, vAddPublicPhoto;
    @BindViewById
    private View vAddLuxuryPhoto;

    /**
     * Rebuilds the three lists from the profile of App.getUser_2(). It then rewrites each
     * section's count label, "view all" visibility and empty-state hint, and rebinds adapters that
     * already exist.
     */
    private void updatePhotoList() {
        UserBean user = App.getUser_2();
        // Without a user or a complete profile, the lists, labels and adapters keep their previous
        // state.
        if (user == null || user.getComplete_profile_info() == null) return;

        // Clearing rather than reallocating keeps the instances the adapters hold. A list that is
        // already empty is left untouched.
        if (pictureBeanList != null && pictureBeanList.size() > 0) pictureBeanList.clear();

        if (luxuryPictureBeanList != null && luxuryPictureBeanList.size() > 0) luxuryPictureBeanList.clear();

        if (privatePictureBeanList != null && privatePictureBeanList.size() > 0) privatePictureBeanList.clear();

        UserProfileBean userProfileBean = user.getComplete_profile_info();

        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            pictureBeanList.addAll(userProfileBean.getPictures());
        }

        // Deleted pictures are flagged with setDeleted(true) and appended after the live ones, so
        // the public grid and its count include both.
        if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
            for (PictureBean bean : userProfileBean.getDeleted_pictures()) {
                bean.setDeleted(true);
            }
            pictureBeanList.addAll(userProfileBean.getDeleted_pictures());
        }

        // Luxury pictures come from the extra-pictures map under the key "9". An absent or empty
        // entry leaves the luxury list empty.
        if (userProfileBean.getExtra_pictures().get("9") != null && userProfileBean.getExtra_pictures().get("9").size() > 0) {
            luxuryPictureBeanList.addAll(userProfileBean.getExtra_pictures().get("9"));
        }

        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            privatePictureBeanList.addAll(userProfileBean.getPrivate_pictures());
        }


        // The format argument is the list size. For the public section that count includes the
        // deleted pictures added above.
        String publicPhotoCountString = String.format(ViewUtils.getString(R.string.public_photo_count_mm), pictureBeanList.size());
        SpannableStringBuilder strBuilder01 = new SpannableStringBuilder(publicPhotoCountString);
        StyleSpan sb = new StyleSpan(Typeface.BOLD);
        // The bold span runs from 0 to the raw format string's length minus 5, measured before
        // formatting. For a 20-character format string, characters 0 to 14 of the formatted text
        // are bold, whatever the count expands to.
        strBuilder01.setSpan(sb, 0, ViewUtils.getString(R.string.public_photo_count_mm).length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPublicPhotoCount.setText(strBuilder01);
        if (pictureBeanList.size() > PHOTO_COUNT_VIEW_ALL)
            mPublicPhotoViewAll.setVisibility(View.VISIBLE);
        else mPublicPhotoViewAll.setVisibility(View.GONE);


        String luxuryPhotoCountString = String.format(ViewUtils.getString(R.string.luxury_photo_count_mm), luxuryPictureBeanList.size());
        SpannableStringBuilder strBuilder02 = new SpannableStringBuilder(luxuryPhotoCountString);
        StyleSpan sb01 = new StyleSpan(Typeface.BOLD);
        strBuilder02.setSpan(sb01, 0, ViewUtils.getString(R.string.luxury_photo_count_mm).length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLuxuryhotoCount.setText(strBuilder02);
        if (luxuryPictureBeanList.size() > PHOTO_COUNT_VIEW_ALL)
            mLuxuryPhotoViewAll.setVisibility(View.VISIBLE);
        else mLuxuryPhotoViewAll.setVisibility(View.GONE);


        String privatePhotoCountString = String.format(ViewUtils.getString(R.string.private_photo_count_mm), privatePictureBeanList.size());
        SpannableStringBuilder strBuilder03 = new SpannableStringBuilder(privatePhotoCountString);
        StyleSpan sb02 = new StyleSpan(Typeface.BOLD);
        strBuilder03.setSpan(sb02, 0, ViewUtils.getString(R.string.private_photo_count_mm).length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrivatePhotoCount.setText(strBuilder03);
        if (privatePictureBeanList.size() > PHOTO_COUNT_VIEW_ALL)
            mPrivatePhotoViewAll.setVisibility(View.VISIBLE);
        else mPrivatePhotoViewAll.setVisibility(View.GONE);

        // The "add" hint shows only when the section's list is empty. The same rule repeats for
        // luxury and private.
        if (pictureBeanList.size() > 0) tvAddPublicPhoto.setVisibility(View.GONE);
        else tvAddPublicPhoto.setVisibility(View.VISIBLE);

        if (luxuryPictureBeanList.size() > 0) tvAddLuxuryPhoto.setVisibility(View.GONE);
        else tvAddLuxuryPhoto.setVisibility(View.VISIBLE);

        if (privatePictureBeanList.size() > 0) tvAddPrivatePhoto.setVisibility(View.GONE);
        else tvAddPrivatePhoto.setVisibility(View.VISIBLE);

        // Runs only once initPublicPhotoList has created an adapter. It then builds a fresh
        // adapter over the same list, with the same click handling, and sets it on the
        // RecyclerView. The luxury and private blocks below follow the same pattern.
        if (photoAdapter != null) {
            photoAdapter = new MyProfilePhotoAdapterTaurus(mContext,
                    ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList,
                    new MyProfilePhotoAdapterTaurus.OnItemClickListener() {
                        @Override
                        public void onClick(boolean isAddBtn) {
                            if (isAddBtn) {
                                addPublicPhoto();
                            } else {
                                startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                            }

                        }
                    });
            mPublicRecyclerView.setAdapter(photoAdapter);
        }

        if (luxuryPhotoAdapter != null) {
            luxuryPhotoAdapter = new MyProfilePhotoAdapterTaurus(mContext,
                    ViewUtils.getInteger(R.integer.photo_edit_layout_luxury), luxuryPictureBeanList,
                    new MyProfilePhotoAdapterTaurus.OnItemClickListener() {
                        @Override
                        public void onClick(boolean isAddBtn) {

                            if (isAddBtn) {
                                addLuxuryPhoto();
                            } else {
                                startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_luxury));
                            }

                        }
                    });
            mLuxuryRecyclerView.setAdapter(luxuryPhotoAdapter);
        }

        if (privatePhotoAdapter != null) {
            privatePhotoAdapter = new MyProfilePhotoAdapterTaurus(mContext,
                    ViewUtils.getInteger(R.integer.photo_edit_layout_private), privatePictureBeanList,
                    new MyProfilePhotoAdapterTaurus.OnItemClickListener() {
                        @Override
                        public void onClick(boolean isAddBtn) {

                            if (isAddBtn) {
                                addPrivatePhoto();
                            } else {
                                startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_private));
                            }

                        }
                    });
            mPrivateRecyclerView.setAdapter(privatePhotoAdapter);
        }
    }

    /**
     * Sets up a three-column vertical grid with scrolling turned off. Tapping the add item opens
     * the upload dialog, and tapping any other item opens AddPhotoActivity with the luxury layout
     * type. The private and public versions below differ only in their list, type and add action.
     */
    private void initLuxuryPhotoList() {

        NoScrollGridLayoutManager mLayoutManager = new NoScrollGridLayoutManager(mContext, 3);
        mLayoutManager.setEnableScroll(false);
        mLayoutManager.setOrientation(LinearLayout.VERTICAL);

        luxuryPhotoAdapter = new MyProfilePhotoAdapterTaurus(mContext,
                ViewUtils.getInteger(R.integer.photo_edit_layout_luxury), luxuryPictureBeanList,
                new MyProfilePhotoAdapterTaurus.OnItemClickListener() {
                    @Override
                    public void onClick(boolean isAddBtn) {

                        if (isAddBtn) {
                            addLuxuryPhoto();
                        } else {
                            startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_luxury));
                        }

                    }
                });

        // Despite its name, this holds a drawable resource id, which is passed to
        // DividerGridItemDecoration.
        int divideHeight = R.drawable.shape_photo_item_decoration_taurus;
        // addItemDecoration adds to any existing decorations, so calling this method a second time
        // would draw the dividers twice.
        mLuxuryRecyclerView.addItemDecoration(new DividerGridItemDecoration(divideHeight));
        mLuxuryRecyclerView.setLayoutManager(mLayoutManager);
        mLuxuryRecyclerView.setAdapter(luxuryPhotoAdapter);
    }


    private void initPrivatePhotoList() {
        NoScrollGridLayoutManager mLayoutManager = new NoScrollGridLayoutManager(mContext, 3);
        mLayoutManager.setEnableScroll(false);
        mLayoutManager.setOrientation(LinearLayout.VERTICAL);

        privatePhotoAdapter = new MyProfilePhotoAdapterTaurus(mContext,
                ViewUtils.getInteger(R.integer.photo_edit_layout_private), privatePictureBeanList,
                new MyProfilePhotoAdapterTaurus.OnItemClickListener() {
                    @Override
                    public void onClick(boolean isAddBtn) {

                        if (isAddBtn) {
                            addPrivatePhoto();
                        } else {
                            startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_private));
                        }

                    }
                });

        int divideHeight = R.drawable.shape_photo_item_decoration_taurus;
        mPrivateRecyclerView.addItemDecoration(new DividerGridItemDecoration(divideHeight));
        mPrivateRecyclerView.setLayoutManager(mLayoutManager);
        mPrivateRecyclerView.setAdapter(privatePhotoAdapter);
    }

    private void initPublicPhotoList() {
        NoScrollGridLayoutManager mLayoutManager = new NoScrollGridLayoutManager(mContext, 3);
        mLayoutManager.setEnableScroll(false);
        mLayoutManager.setOrientation(LinearLayout.VERTICAL);

        photoAdapter = new MyProfilePhotoAdapterTaurus(mContext,
                ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList,
                new MyProfilePhotoAdapterTaurus.OnItemClickListener() {
                    @Override
                    public void onClick(boolean isAddBtn) {
                        if (isAddBtn) {
                            addPublicPhoto();
                        } else {
                            startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                        }

                    }
                });

        int divideHeight = R.drawable.shape_photo_item_decoration_taurus;
        mPublicRecyclerView.addItemDecoration(new DividerGridItemDecoration(divideHeight));
        mPublicRecyclerView.setLayoutManager(mLayoutManager);
        mPublicRecyclerView.setAdapter(photoAdapter);
    }


    /**
     * AddPhotoActivity receives the type under "photo_type". Callers pass either an R.integer
     * layout value or the literals 0, 1 and 2 from onClickEvent.
     */
    private void startAddPhotoActivity(int photo_type) {
        Bundle bundle = new Bundle();
        bundle.putInt("photo_type", photo_type);
        ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivity.class, bundle);
    }

    /**
     * No count check is made here. The dialog bundle always carries an already-chosen number of 0
     * and a maximum of 1, asks for a returned URL, and names the page registered as
     * "MyProfileActivity" as the upload source.
     */
    private void addLuxuryPhoto() {
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 9);
        bundle.putString("UploadPhotoFrom", CorePageManager.getInstance().getPageByName("MyProfileActivity").getSimpleName());
        bundle.putBoolean("extra_can_edit_photo", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        bundle.putInt("EXTRA_MOMENTS_OUT", 1);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    /**
     * App.getUser_2() and its complete profile are dereferenced without checks, so they must be
     * set before any tap reaches this method.
     */
    private void addPublicPhoto() {
        UserBean user = App.getUser_2();
        // The count covers only getPictures(), without the deleted pictures shown in the grid. For
        // example, with 3 live and 2 deleted pictures, publicCount is 3, while the label shows 5.
        int publicCount = user.getComplete_profile_info().getPictures() == null ? 0 : user.getComplete_profile_info().getPictures().size();
        // At or above the public_album_num limit, only a toast appears and no dialog opens.
        if (publicCount >= ViewUtils.getInteger(R.integer.public_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            Bundle bundle = new Bundle();
            // The caller code depends on whether any public picture exists: 2 when there are none,
            // 1 otherwise.
            if (publicCount == 0) {
                bundle.putInt("ImageSelectorCallFrom", 2);
            } else {
                bundle.putInt("ImageSelectorCallFrom", 1);
            }

            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", publicCount);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putString("EXTRA_FROM", this.getClass().getSimpleName());
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }

    }


    /**
     * getPrivate_pictures() is read with no null check, so the private list must be non-null
     * whenever this runs.
     */
    private void addPrivatePhoto() {
        UserBean user = App.getUser_2();
        if (user.getComplete_profile_info().getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 11);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            // The current private count is passed as the number already chosen. The dialog
            // receives the fixed maximum of 26 together with it.
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", user.getComplete_profile_info().getPrivate_pictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putString("EXTRA_FROM", this.getClass().getSimpleName());
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    }

    @BindViewById
    private TextView tvBadge;


    /**
     * Shows the badge only for a positive count. For example, 5 gets a fixed 14dp width and the
     * text "5", 42 keeps its width and shows "42", and 120 shows the message_number_max string. A
     * count of 0 or less still sets its text, then hides the badge.
     */
    private void showRedPointNum(int animalPicNum) {
        boolean isShowRedPoint = false;
        if (animalPicNum > 0) {
            isShowRedPoint = true;
        }
        // The badge is cached in the target view's tag, so it is built once and reused on every
        // refresh.
        BadgeView badgeView = (BadgeView) tvBadge.getTag();
        if (badgeView == null) {
            badgeView = createBadge(mContext, tvBadge);
        }
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        if (animalPicNum < RED_POINT_NUM_TEN) {
            if (animalPicNum > 0) {
                badgeView.setWidth(ScreenUtils.dip2px(mContext, 14));
            }
        }
        if (animalPicNum <= RED_POINT_NUM_NINETY_NINE) {
            badgeView.setText(String.valueOf(animalPicNum));
        } else {
            badgeView.setText(R.string.message_number_max);
        }
        if (isShowRedPoint) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    /**
     * Stores the new badge in the target's tag, which showRedPointNum checks first. The badge is
     * given a 15dp height, a horizontal margin of half that height and 8dip text.
     */
    private BadgeView createBadge(Context context, View target) {
        BadgeView badgeView = new BadgeView(context, target);
        target.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        final int size = ScreenUtils.dip2px(context, 15);
        badgeView.setHeight(size);
        badgeView.setHasCircle(true);
        badgeView.setBadgeMargin(size / 2, 0);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;
    }

    /**
     * Counts up to 99 are shown as digits; anything higher uses the max string. Counts below 10
     * get the narrower fixed width.
     */
    public static final int RED_POINT_NUM_NINETY_NINE = 99;
    public static final int RED_POINT_NUM_TEN = 10;

    /**
     * One handler covers all the listed views and branches on the view id. Ids without a matching
     * branch do nothing.
     */
    @OnClickEvent(ids = {"tv_public_photo_count", "tv_public_view_all", "tv_private_photo_count"
            , "tv_private_view_all", "tv_luxury_photo_count", "tv_luxury_view_all", "vAddPrivatePhoto"
            , "vAddPublicPhoto", "rl_access", "tv_private_view_all", "vAddLuxuryPhoto"})
    public void onClickEvent(View view) {
        // Taps that ViewUtils.isFastClick() flags are dropped before any navigation.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_public_photo_count || id == R.id.tv_public_view_all) {

            // The count and "view all" labels pass the literal types 0, 1 and 2, not the R.integer
            // layout values used by the grid adapters.
            startAddPhotoActivity(0);


        } else if (id == R.id.tv_private_photo_count || id == R.id.tv_private_view_all) {

            startAddPhotoActivity(1);

        } else if (id == R.id.tv_luxury_photo_count || id == R.id.tv_luxury_view_all) {

            startAddPhotoActivity(2);

        } else if (id == R.id.rl_access) {
            ActivityUtils.getInstance().openPage(mContext, "ManageAccess");
        } else if (id == R.id.vAddPrivatePhoto) {
            addPrivatePhoto();
        } else if (id == R.id.vAddPublicPhoto) {
            addPublicPhoto();
        } else if (id == R.id.vAddLuxuryPhoto) {
            addLuxuryPhoto();
        }
    }

    /**
     * All three refresh handlers below re-read App.getUser_2(), so they show whatever that user
     * holds when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        updatePhotoList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent photoUploadSuccessEvent) {
        updatePhotoList();
    }


    @BindViewById
    private ImageView imgAccess;

    /**
     * With no thread mode given, EventBus delivers this on the posting thread. The view updates in
     * updatePhotoList then run on that thread. onUpdateAvatarEvent and the two other subscribers
     * without a mode behave the same way.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent requestMyProfileSuccess) {
        updatePhotoList();
    }

    /**
     * Access request changes only refresh the badge count, not the photo lists.
     */
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent refuseAuthEvent) {
        refreshRedPoint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent noticeEvent) {
        refreshRedPoint();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent orderEvent) {
        // A null event is ignored before any refresh.
        if (orderEvent == null) {
            return;
        }
        updatePhotoList();

        // After a reorder of the public layout type, this posts AvatarUpdatedEvent(true). This
        // fragment subscribes to that event too, so updatePhotoList runs a second time.
        if (orderEvent.getPhotoType() == ViewUtils.getInteger(R.integer.photo_edit_layout_public))
            EventBus.getDefault().post(new AvatarUpdatedEvent(true));
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        updatePhotoList();
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // The check reads the static ImageUploadFailedEvent.PHTOT_FROM, not a value carried by the
        // event. The dialog shows only when that static is neither 1 nor 2.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1 && ImageUploadFailedEvent.PHTOT_FROM != 2) {
            showUploadFailed();
        }
    }

    public void showUploadFailed() {
        // The dialog is built on mActivity, so the fragment must still be attached when this runs.
        // The OK listener has an empty body.
        CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity).builder().setMsg(ViewUtils.getString(com.norrovel.dating.lib.R.string.upload_photo_failed_tip)).setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onAttach through EventUtils. After this point no
        // subscriber above is called.
        EventBus.getDefault().unregister(this);
    }
}
