/*
 * Shows one album of the user cached in App, either public, private or luxury, as a four-column
 * photo grid with a count label, or as a single add tile when the album is empty. The album kind
 * comes from the photoType attribute read in the constructor, and every branch compares it with
 * the photo_edit_layout_* integer resources. updateView reads App.getUser_2(), refills
 * pictureBeanList, builds a new adapter and sets the labels and the operate row. The EventBus
 * subscribers below call it again when photos, the profile, notices or photo order change. Add
 * taps go through doAddPhotoAction to an upload dialog whose bundle depends on the album kind. The
 * constructor registers with EventBus, so cancelEdit must be called when the view is no longer
 * used.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.basic.profile.activity.PublicPhotoRequestActivity;
import com.norrovel.dating.basic.profile.adapter.MyProfilePhotoAdapter;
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
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoEditLayout extends FrameLayout {
    /**
     * These fields are filled by the inject call in the constructor and are null before it runs,
     * so initUI and every other view access must come after inject.
     */
    @BindViewById
    private NoScrollRecyclerView rvPhotos;
    @BindViewById
    private TextView tvPhotoCount;
    @BindViewById
    private DrawableCenterTextView dctAdd;

    @BindViewById
    private TextView tvOperate;
    @BindViewById
    private TextView tvBadge;
    @BindViewById
    private TextView tvEmptyPhotos, tvEmptyPhotoTitle, tvEmptyPhotoSubtitle;

    @BindViewById
    private LinearLayout lnlAdd;
    @BindViewById
    private LinearLayout lnlOperate;

    private Context mContext;
    private MyProfilePhotoAdapter photoAdapter;
    /**
     * Set once from the styleable attribute and -1 when the attribute is absent. A value that
     * matches none of the three album resources skips every kind-specific branch, and the add
     * action then does nothing.
     */
    private int photoType = -1;
    /**
     * The same instance is passed to each new adapter, and it is cleared and refilled in place.
     * This lets onPhotoUploadedSuccessful change its contents and only call notifyDataSetChanged.
     */
    private LinkedList<PictureBean> pictureBeanList = new LinkedList<>();


    public PhotoEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        // With a null parent the layout root's layout_ attributes are not applied, and addView
        // attaches it with this FrameLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_profile_photo_edit, null, false);
        MasonViewUtils.getInstance(context).inject(this, view);
        addView(view);

        // When the one-argument constructor passes a null attrs, the attribute falls back to the
        // default, so photoType stays -1.
        TypedArray a = getContext()
                .obtainStyledAttributes(attrs, R.styleable.PhotoEditLayout);
        photoType = a.getInt(R.styleable.PhotoEditLayout_photoType, -1);
        a.recycle();

        // initUI depends on photoType, so the attribute must be read before it.
        initUI();
        // This registration stays in place until cancelEdit runs, and until then the bus keeps
        // calling the subscriber methods below.
        EventBus.getDefault().register(this);
    }

    public PhotoEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoEditLayout(Context context) {
        this(context, null);
    }

    private void initUI() {
        rvPhotos.setFocusable(false);
        rvPhotos.setFocusableInTouchMode(false);

        // updateView runs before refreshRedPoint. For the public album, refreshRedPoint then sets
        // tvEmptyPhotoTitle, which updateView does not touch for that kind.
        updateView();

        refreshRedPoint();
    }

    /**
     * If there is no cached user or profile it returns and leaves the views as they were.
     * Otherwise each call rebuilds the list and creates a new layout manager and a new adapter.
     */
    public void updateView() {
        UserBean userBean = App.getUser_2();
        if (userBean == null || userBean.getComplete_profile_info() == null) {
            return;
        }

        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            tvOperate.setText(R.string.btn_who_request_photo);
            tvEmptyPhotoSubtitle.setVisibility(GONE);

            // The operate row is hidden only when there is at least one public picture and no new
            // photo requests. For example, 3 pictures and 0 requests hide it, while 3 pictures and
            // 2 requests, or 0 pictures, show it.
            if (userBean.getComplete_profile_info().getPictures() != null
                    && userBean.getComplete_profile_info().getPictures().size() != 0
                    && App.getInstance().cache_noticeBean.getNew_request_my_photo_num() <= 0) {
                lnlOperate.setVisibility(GONE);
            } else {
                lnlOperate.setVisibility(VISIBLE);
            }
        } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            tvEmptyPhotoSubtitle.setVisibility(GONE);
            tvEmptyPhotoTitle.setText(R.string.tips_empty_private_photos);
            tvOperate.setText(R.string.label_who_has_access);
            if (App.getUser_2().getComplete_profile_info().getPrivate_pictures() == null
                    || App.getUser_2().getComplete_profile_info().getPrivate_pictures().size() == 0) {
                lnlOperate.setVisibility(VISIBLE);
            } else {
                lnlOperate.setVisibility(VISIBLE);
            }
        } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_luxury)) {
            // Only the luxury kind shows the empty subtitle, and it never shows the operate row.
            tvEmptyPhotoTitle.setText(R.string.tips_empty_luxury_photos);
            tvEmptyPhotoSubtitle.setVisibility(VISIBLE);
            lnlOperate.setVisibility(GONE);
        }

        // The list is cleared rather than replaced, so the adapter built below and any older
        // reference still point at the same list.
        if (pictureBeanList != null && pictureBeanList.size() > 0) {
            pictureBeanList.clear();
        }

        UserProfileBean userProfileBean = userBean.getComplete_profile_info();

        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            if (userProfileBean.getPictures() != null
                    && userProfileBean.getPictures().size() > 0) {
                pictureBeanList.addAll(userProfileBean.getPictures());
            }
            // Deleted public pictures are added after the live ones and flagged with
            // setDeleted(true). They still appear in the grid, but the count loop below skips
            // them.
            if (userProfileBean.getDeleted_pictures() != null
                    && userProfileBean.getDeleted_pictures().size() > 0) {
                for (PictureBean temp : userProfileBean.getDeleted_pictures()) {
                    temp.setDeleted(true);
                    pictureBeanList.add(temp);
                }
            }
        } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            if (userProfileBean.getPrivate_pictures() != null
                    && userProfileBean.getPrivate_pictures().size() > 0) {
                pictureBeanList.addAll(userProfileBean.getPrivate_pictures());
            }
        } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_luxury)) {
            // Luxury pictures are read from the extra-pictures map under the key "9". If that
            // entry is absent or empty, the list stays empty and the add tile is shown.
            if (userProfileBean.getExtra_pictures().get("9") != null
                    && userProfileBean.getExtra_pictures().get("9").size() > 0) {
                pictureBeanList.addAll(userProfileBean.getExtra_pictures().get("9"));
            }
        }

        // The grid has four columns, which matches the quarter-screen-width size given to the add
        // tile in the empty branch.
        NoScrollGridLayoutManager noScrollGridLayoutManager = new NoScrollGridLayoutManager(mContext, 4);
        noScrollGridLayoutManager.setEnableScroll(false);
        noScrollGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPhotos.setLayoutManager(noScrollGridLayoutManager);
        // An add cell in the grid takes the same path as the add tile. Any other cell opens
        // AddPhotoActivity with photo_type, so that screen knows which album it is editing.
        photoAdapter = new MyProfilePhotoAdapter(mContext, photoType, pictureBeanList, new MyProfilePhotoAdapter.OnItemClickListener() {
            @Override
            public void onClick(boolean isAddAction) {
                if (isAddAction) {
                    doAddPhotoAction();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("photo_type", photoType);
                    ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivity.class, bundle);
                }
            }
        });
        rvPhotos.setAdapter(photoAdapter);

        if (pictureBeanList != null && pictureBeanList.size() > 0) {
            lnlAdd.setVisibility(GONE);
            rvPhotos.setVisibility(VISIBLE);
            int num = 0;

            boolean isSingular = false;

            // num counts only pictures that are not deleted. For example, 2 live pictures and 1
            // deleted picture give num 2 and the plural label.
            for (PictureBean pictureBean : pictureBeanList) {
                if (!pictureBean.isDeleted()) {
                    num++;
                }
            }
            // isSingular is true for both 0 and 1. num can be 0 here when every picture in the
            // list is a deleted public picture.
            if (num <= 1) {
                isSingular = true;
            }

            String countMessage = "";

            if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                countMessage = ViewUtils.getString(isSingular ? R.string.label_public_photo_cnt : R.string.label_public_photos_cnt, num);
            } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
                countMessage = ViewUtils.getString(isSingular ? R.string.label_private_photo_cnt : R.string.label_private_photos_cnt, num);
            } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_luxury)) {
                countMessage = ViewUtils.getString(isSingular ? R.string.label_luxury_photo_cnt : R.string.label_luxury_photos_cnt, num);
            }

            // The color is chosen from the full list size, deleted pictures included, not from
            // num. With 2 live and 1 deleted picture the size is 3, so the text is white.
            if (pictureBeanList.size() >= 3) {
                tvPhotoCount.setTextColor(ViewUtils.getColor(R.color.white));
            } else {
                tvPhotoCount.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            }

            // enlarge the leading count digits
            SpannableString spannableString = new SpannableString(countMessage);
            // The span covers as many characters as num has digits, sized 22 in dip because of the
            // true flag. For example, num 12 spans characters 0 to 2.
            int spanEndIndex = String.valueOf(num).length();
            spannableString.setSpan(new AbsoluteSizeSpan(22, true),
                    0,
                    spanEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPhotoCount.setText(spannableString);
            tvPhotoCount.setVisibility(VISIBLE);
        } else {
            // The add tile is made square, with each side a quarter of the screen width, which is
            // the width of one grid column.
            lnlAdd.setVisibility(VISIBLE);
            dctAdd.getLayoutParams().width = ScreenUtils.getScreenWidth(getContext()) / 4;
            dctAdd.getLayoutParams().height = ScreenUtils.getScreenWidth(getContext()) / 4;
            rvPhotos.setVisibility(GONE);
            tvPhotoCount.setVisibility(GONE);
        }
    }

    /**
     * For the public album it fills tvEmptyPhotos with a warning that changes with the new request
     * count. For the other kinds it updates the badge on tvBadge instead.
     */
    public void refreshRedPoint() {
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            int requestUserNum = App.getInstance().cache_noticeBean.getNew_request_my_photo_num();
            tvEmptyPhotoTitle.setText(ViewUtils.getString(R.string.tips_empty_public));
            String emptyWarning = ViewUtils.getString(R.string.tips_empty_public_photos);
            SpannableStringBuilder spannableStringBuilder =
                    new SpannableStringBuilder(emptyWarning);
            // The plain warning is colored over its full length. If there are requests, the
            // builder is replaced below and this span is dropped.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#8d9498")), 0,
                    spannableStringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // With 1 request the singular string is used, and with more the plural one, with the
            // count passed as text. Each span covers the first digit-count characters; for
            // example, 5 requests give 0 to 1 and 12 give 0 to 2.
            if (requestUserNum > 0) {
                if (requestUserNum == 1) {
                    emptyWarning = ViewUtils.getString(R.string.tips_empty_public_photos_one_request, "" + requestUserNum);
                } else {
                    emptyWarning = ViewUtils.getString(R.string.tips_empty_public_photos_have_request, "" + requestUserNum);
                }
                spannableStringBuilder =
                        new SpannableStringBuilder(emptyWarning);
                spannableStringBuilder
                        .setSpan(new ForegroundColorSpan(Color.parseColor("#FF3B30")), 0,
                                (requestUserNum + "").length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The medium sans-serif family is used only on API 21 and above; older versions
                // get plain sans-serif. The size span here is converted with dpToPx, unlike the
                // dip-flagged span in updateView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    spannableStringBuilder
                            .setSpan(new TypefaceSpan("sans-serif-medium"), 0,
                                    (requestUserNum + "").length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder
                            .setSpan(new TypefaceSpan("sans-serif"), 0,
                                    (requestUserNum + "").length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannableStringBuilder
                        .setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(18)), 0,
                                (requestUserNum + "").length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvEmptyPhotos.setVisibility(VISIBLE);
            tvEmptyPhotos.setText(spannableStringBuilder);
        } else {
            // The private album reads the requested-private-album count. The luxury kind and
            // unknown kinds pass 0, which hides the badge.
            int reqNum = 0;
            if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
                reqNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
            }
            showRedPointNum(reqNum);
        }
    }

    /**
     * The badge is stored as tvBadge's tag, created the first time it is needed and reused after
     * that. A count of 1 to 9 gets a fixed width of 14 dip to match the height set in createBadge.
     * Up to 99 the number is shown, above that the max-number string is shown, and 0 or less hides
     * the badge.
     */
    private void showRedPointNum(int num) {
        boolean showBadge = num > 0;
        BadgeView badge = (BadgeView) tvBadge.getTag();
        if (badge == null) {
            badge = createBadge(mContext, tvBadge);
        }
        badge.setBadgePosition(BadgeView.POSITION_CENTER);
        // For example, 7 sets the width to 14 dip, while 42 leaves the width as it was.
        if (num < 10 && num > 0) {
            badge.setWidth(ScreenUtils.dip2px(mContext, 14));
        }
        if (num <= 99) {
            badge.setText(num + "");
        } else {
            badge.setText(R.string.message_number_max);
        }
        if (showBadge) {
            badge.show();
        } else {
            badge.hide();
        }
    }

    /**
     * The badge is saved as the view's tag, which showRedPointNum reads back and casts to
     * BadgeView, so tvBadge's tag must hold nothing else. The horizontal margin is half of the 14
     * dip height.
     */
    private BadgeView createBadge(Context context, View view) {
        BadgeView badge = new BadgeView(context, view);
        view.setTag(badge);
        badge.setBadgePosition(BadgeView.POSITION_CENTER);
        int size = ScreenUtils.dip2px(context, 14);
        badge.setHeight(size);
        badge.setBadgeMargin(size / 2, 0);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badge.setGravity(Gravity.CENTER);
        badge.setText("");
        return badge;
    }

    /**
     * Bound to the view with id lnlAdd by the annotation. isFastClick drops repeated taps so only
     * one dialog opens.
     */
    @OnClickEvent(ids = "lnlAdd")
    public void onAddClick(View view) {
        if (ViewUtils.isFastClick())
            return;

        doAddPhotoAction();
    }

    /**
     * If photoType matches none of the three kinds, nothing happens.
     */
    private void doAddPhotoAction() {
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            addPublicPhoto();
        } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            addPrivatePhoto();
        } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_luxury)) {
            addLuxuryPhoto();
        }
    }

    /**
     * A null public list counts as 0. The limit comes from public_album_num, while the dialog's
     * max is always 26. The first photo sends ImageSelectorCallFrom 2 and later photos send 1; for
     * example, 0 pictures give 2 and 4 pictures give 1.
     */
    private void addPublicPhoto() {
        UserBean myInfo = App.getUser_2();
        int publicNum = myInfo.getComplete_profile_info().getPictures() == null ? 0 : myInfo.getComplete_profile_info().getPictures().size();
        if (publicNum >= ViewUtils.getInteger(R.integer.public_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            Bundle bundle = new Bundle();
            if (publicNum == 0) {
                bundle.putInt("ImageSelectorCallFrom", 2);
            } else {
                bundle.putInt("ImageSelectorCallFrom", 1);
            }
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", publicNum);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    }

    private void addPrivatePhoto() {
        UserBean userBean = App.getUser_2();
        // The private album is checked against private_album_num. A null private list counts as
        // empty, as in updateView.
        int privateNum = userBean.getComplete_profile_info().getPrivate_pictures() == null ? 0 : userBean.getComplete_profile_info().getPrivate_pictures().size();
        if (privateNum >= ViewUtils.getInteger(R.integer.private_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 11);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", privateNum);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }

    }

    /**
     * No count check is made here. Each call requests one photo, with 0 already chosen, and passes
     * the simple name of the page registered as "Main" as the source.
     */
    private void addLuxuryPhoto() {
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 9);
        bundle.putString("UploadPhotoFrom", CorePageManager.getInstance().getPageByName("Main").getSimpleName());
        bundle.putBoolean("extra_can_edit_photo", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        bundle.putInt("EXTRA_MOMENTS_OUT", 1);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    /**
     * The public album opens PublicPhotoRequestActivity and the private album opens the
     * "ManageAccess" page. The luxury kind does nothing, and its row is hidden by updateView.
     */
    @OnClickEvent(ids = "lnlOperate")
    public void onOperateClick(View view) {
        if (ViewUtils.isFastClick())
            return;

        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            ActivityUtils.getInstance().switchActivity(mContext, PublicPhotoRequestActivity.class);
        } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            ActivityUtils.getInstance().openPage(mContext, "ManageAccess");
        }
    }


    /**
     * MAIN thread mode is used so that updateView's view changes run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent photoUpdateEvent) {
        updateView();
    }

    /**
     * This refill keeps the existing adapter. For the public album it adds only getPictures, so
     * the deleted pictures that updateView adds are not included.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        UserBean userBean = App.getUser_2();
        if (userBean == null || userBean.getComplete_profile_info() == null) {
            return;
        }
        UserProfileBean userProfileBean = userBean.getComplete_profile_info();
        // The event code matches the ImageSelectorCallFrom value sent for each album, and only
        // the card of that album kind refills. Only the
        // list is refilled here, so the count label and the empty state do not change until the
        // next updateView.
        if (event.code == 1 && photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            pictureBeanList.clear();
            pictureBeanList.addAll(userProfileBean.getPictures());
            photoAdapter.notifyDataSetChanged();
        } else if (event.code == 11 && photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            pictureBeanList.clear();
            pictureBeanList.addAll(userProfileBean.getPrivate_pictures());
            photoAdapter.notifyDataSetChanged();
        } else if (event.code == 9 && photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_luxury)) {
            pictureBeanList.clear();
            pictureBeanList.addAll(userProfileBean.getExtra_pictures().get("9"));
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        updateView();
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        updateView();
    }

    /**
     * Only the private album reacts. It refreshes just the badge count, without a full updateView.
     */
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            showRedPointNum(App.getInstance().cache_noticeBean.getRequested_private_album_count());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if (event == null)
            return;

        updateView();
    }

    /**
     * This undoes the registration made in the constructor. After it, no event refreshes this
     * view.
     */
    public void cancelEdit() {
        EventBus.getDefault().unregister(this);
    }
}
