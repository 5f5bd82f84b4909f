/*
 * Shows and edits one of the user's photo albums (public, private or luxury) in a draggable grid,
 * with the album chosen by the intent extra read in getExtraData. getPhotoList copies pictures
 * from the cached user profile into mPhotoList and into the grid's list mPhotoShowList; for the
 * luxury album it also appends trailing placeholders. refreshGrid reruns that load after uploads
 * and EventBus events. A menu item toggles the adapter's delete mode, and leaving it or pressing
 * back sends the new order to the server through saveAlbumOrder when hasChangeOrder is set.
 * Deletions go through a confirmation dialog and deletePhoto, which updates both lists and the
 * cached profile and then posts events.
 */
package com.norrovel.dating.basic.profile.activity.aquarius;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.aquarius.AddPhotoAlbumAdapterAquarius;
import com.norrovel.dating.basic.profile.dialog.GalleryDialogEditFragment;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.DragGridView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 添加/删除图片页面
 */
@BindLayoutById(layoutId = "activity_add_photo_aqua")
public class AddPhotoActivityAquarius extends ToolbarActivity {

    /**
     * Name of the ACache store that showTips uses to remember, per username, that the first-visit
     * tips were already handled.
     */
    private final String PHOTO_FRAGMENT_CACHE = "add_photo.cache";

    /**
     * Key prefix inside that store; the username is appended after an underscore, so each account
     * is tracked on its own.
     */
    private final String PHOTO_TIPS_SHOWED = "add_photo_tips";

    @BindViewById
    private DragGridView mDragGridView;

    /**
     * Real pictures for the current album, loaded by getPhotoList. For the public album, denied
     * pictures marked deleted are appended after the active ones. deletePhoto indexes into this
     * list, so its order must match the front of mPhotoShowList.
     */
    private LinkedList<PictureBean> mPhotoList;

    private AddPhotoAlbumAdapterAquarius mAdapter;

    private GalleryDialogEditFragment dialogEditFragment;

    /**
     * Created lazily in saveAlbumOrder and used only there, to hand the reordered luxury list back
     * to the profile under key "9".
     */
    private Map<String, LinkedList<PictureBean>> extra_pictures;

    public static final String EXTRA_PHOTO_TYPE = "photo_type";

    /**
     * Album type values read from EXTRA_PHOTO_TYPE; they also drive title, upload limits, delete
     * request and cache updates.
     */
    public static final int PHOTO_TYPE_PUBLIC = 0;
    public static final int PHOTO_TYPE_PRIVATE = 1;
    public static final int PHOTO_TYPE_LUXURY = 2;

    private int type = PHOTO_TYPE_PUBLIC;

    /**
     * Set by refreshGrid and onNoPhotoEvent; initTitle reads it to decide whether the private
     * album shows the manage-access row.
     */
    private boolean isNOPhoto = false; // 判断是否有图片

    /**
     * Grid data: the same pictures as mPhotoList in the same order, followed by placeholders for
     * the luxury album, so positions below mPhotoList.size() point at the same picture in both
     * lists.
     */
    private LinkedList<PictureBean> mPhotoShowList = new LinkedList<PictureBean>(); // 显示到界面的list

    /**
     * When true, leaving edit mode or pressing back triggers saveAlbumOrder, and its success
     * callback resets it.
     */
    private boolean hasChangeOrder;

    /**
     * addPhoto sets the first flag and onPhotoUploadSuccessEvent sets the second; onResume reloads
     * the grid only when both are true.
     */
    private boolean isUploadPhotos = false;// 是否有上传图片
    private boolean isUploadPhotosSuccessful = false;

    /**
     * Set only in the success callback of saveAlbumOrder and read in its onFinish to decide
     * whether to close the page.
     */
    private boolean isSuccessAlbumOrder;

    /**
     * Loading dialog owned by openLoadingDialog and closeLoadingDialog; it is also closed in
     * onDestroy so it does not outlive the activity.
     */
    private CustomProgressDialog mLoadingDialog = null;

    @BindViewById
    private LinearLayout lnlToAccess;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_album, menu);

        // The guide item is shown only when the adapter holds at least one entry; its custom
        // action view's first child receives the click.
        menuItem = menu.findItem(R.id.action_album_guide);
        menuItem.setVisible(mAdapter.getCount() > 0);
        action_album_guide = ((ViewGroup) menuItem.getActionView()).getChildAt(0);
        action_album_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("extra_faq_item", 2); // set item index
                bundle.putInt("extra_target_page", 277); // open faq
                Intent intent = new Intent(AddPhotoActivityAquarius.this, SettingsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The edit item uses a custom action view whose first child is a TextView; its text
        // doubles as the mode flag, reading label_edit outside delete mode and label_save inside
        // it.
        menuItemText = (TextView) ((ViewGroup) menu.findItem(R.id.action_album_edit).getActionView()).getChildAt(0);
        menuItemText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering delete mode: the adapter shows delete marks and the grid starts a drag
                // after 200 ms instead of 1000 ms.
                if (menuItemText.getText().toString().equals(ViewUtils.getString(R.string.label_edit))) {

                    menuItemText.setText(R.string.label_save);
                    mAdapter.isShowDel = true;
                    mAdapter.notifyDataSetChanged();
                    mDragGridView.setDragResponseMS(200);
                } else if (menuItemText.getText().toString().equals(ViewUtils.getString(R.string.label_save))) {

                    // Leaving delete mode: the order is saved with a loading dialog but the page
                    // stays open (finishPage false).
                    menuItemText.setText(R.string.label_edit);
                    mAdapter.isShowDel = false;
                    mAdapter.notifyDataSetChanged();
                    if (hasChangeOrder) {
                        saveAlbumOrder(true, false);
                    }
                    mDragGridView.setDragResponseMS(1000);
                    initTitle();
                    showPendingTip();
                }
            }
        });

        // Hook called after the menu is built; it does nothing here.
        setSomeMenuVisibilly();

        return true;
    }

    public void setSomeMenuVisibilly() {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Home acts like back, so the delete-mode exit and order save in onBackPressed also apply
        // to the toolbar arrow.
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (i == R.id.action_album_edit && menuItemText.getText().toString().equals(ViewUtils.getString(R.string.label_edit))) {
            menuItemText.setText(R.string.label_save);
            mAdapter.isShowDel = true;
            mAdapter.notifyDataSetChanged();
            mDragGridView.setDragResponseMS(200);
        } else if (i == R.id.action_album_edit && menuItem.getTitle().equals(ViewUtils.getString(R.string.label_save))) {
            menuItemText.setText(R.string.label_edit);
            mAdapter.isShowDel = false;
            mAdapter.notifyDataSetChanged();
            if (hasChangeOrder) {
                saveAlbumOrder(true, false);
            }
            mDragGridView.setDragResponseMS(1000);
            initTitle();
            showPendingTip();
        } else if (hasChangeOrder) {
            saveAlbumOrder(false, false);
        }

        // Visibility of the guide item is recomputed after every selection from the adapter's
        // current count.
        menuItem.setVisible(mAdapter.getCount() > 0 ? true : false);
        return super.onOptionsItemSelected(item);
    }

    /**
     * @param showLoading true显示loading
     * @param finishPage true 保存排序后finish掉页面
     */
    private void saveAlbumOrder(boolean showLoading, final boolean finishPage) {
        // The server order is built from mPhotoShowList, so it reflects the order shown in the
        // grid.
        if (showLoading) {
            openLoadingDialog();
        }
        final String albumType;

        // The album type sent to the server is picked from type: "11" for private, "9" for luxury,
        // and an empty string for public or any other value.
        final int type2 = this.type;
        if (type2 == PHOTO_TYPE_PRIVATE) {
            albumType = "11";
        } else if (type2 == PHOTO_TYPE_LUXURY) {
            albumType = "9";
        } else {
            albumType = "";
        }
        // 此处排除掉被删除的图片
        final LinkedList<PictureBean> tempPhotoList = new LinkedList<PictureBean>();
        // Placeholders and denied pictures are skipped, so with 4 real photos, 1 denied photo and
        // 26 placeholders only 4 ids are sent, in grid order.
        for (PictureBean bean : mPhotoShowList) {
            if (!bean.isPlaceHolder() && !bean.isDeleted()) {
                tempPhotoList.add(bean);
            }
        }
        String[] itemIds = new String[tempPhotoList.size()];
        for (int i = 0; i < tempPhotoList.size(); i++) {
            itemIds[i] = tempPhotoList.get(i).getItem_id();
        }
        // Cleared before each request so that onFinish closes the page only if this particular
        // request succeeded.
        isSuccessAlbumOrder = false;
        HttpApiClient.setAlbumOrder(albumType, itemIds).enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onError(BaseBean baseBean) {
            }

            @Override
            public void onSuccess(Call call, BaseBean baseBean) {
                hasChangeOrder = false;
                isSuccessAlbumOrder = true;

                // On success the cached profile takes the filtered list for the current album and
                // is saved, so a later getPhotoList reloads the new order.
                UserBean userBean = App.getUser_2();
                if (userBean != null) {
                    UserProfileBean userProfileBean = userBean.getComplete_profile_info();
                    if (userProfileBean != null) {
                        switch (type) {
                            case PHOTO_TYPE_PUBLIC:
                                userProfileBean.setPictures(tempPhotoList);
                                App.saveUser();
                                break;
                            case PHOTO_TYPE_PRIVATE:
                                userProfileBean.setPrivate_pictures(tempPhotoList);
                                App.saveUser();
                                break;
                            case PHOTO_TYPE_LUXURY:
                                // The luxury list is stored under key "9", the same key
                                // getPhotoList reads it from.
                                if (extra_pictures == null) {
                                    extra_pictures = new HashMap<>(16);
                                }
                                extra_pictures.put("9", tempPhotoList);
                                userProfileBean.setExtra_pictures(extra_pictures);
                                App.saveUser();
                                break;
                            default:
                                break;
                        }

                    }
                }

                // Other screens are told the order changed; the photo type is set to 0 only for
                // the public album.
                EditPhotoOrderEvent editPhotoOrderEvent = new EditPhotoOrderEvent();
                if (type == PHOTO_TYPE_PUBLIC)
                    editPhotoOrderEvent.setPhotoType(0);
                EventUtils.post(editPhotoOrderEvent);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // Runs after either outcome; the loading dialog is closed only if this call opened
                // it, and the page finishes only after a successful save requested with
                // finishPage.
                if (showLoading) {
                    closeLoadingDialog();
                }
                if (isSuccessAlbumOrder && finishPage) {
                    finish();
                }
            }
        });

    }

    private void openLoadingDialog() {
        // A fresh dialog is fetched on every call and shown only while the activity is not
        // finishing.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        if (!isFinished() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void closeLoadingDialog() {
        // The reference is cleared only after cancelling a dialog that was showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        // Missing extra falls back to the public album; a value outside the three constants
        // matches none of the type switches in this class.
        type = intent.getIntExtra(EXTRA_PHOTO_TYPE, PHOTO_TYPE_PUBLIC);

    }

    private TextView menuItemText;

    private MenuItem menuItem;

    public View action_album_guide;

    @Override
    protected void initTopBar() {
        // Tints the navigation icon while pressed and restores it on release; returning false lets
        // the toolbar still handle the click.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initUI() {
        // Order matters: the adapter must exist before onCreateOptionsMenu reads its count, and
        // showTips may hide the access row that initTitle later shows again for a private album
        // with photos.
        initPhotoList();

        showTips();
        EventBus.getDefault().register(this);
        initTitle();
    }

    @BindViewById

    private

    TextView tvBadge;

    private void initTitle() {
        // Each album gets its own centred title; the plain toolbar title is emptied so only the
        // centred one shows.
        switch (type) {
            case PHOTO_TYPE_PUBLIC:
                mToolbar.setTitle("");
                setCenterTitle(R.string.label_public_album);
                showPendingTip();
                break;
            case PHOTO_TYPE_PRIVATE:
                mToolbar.setTitle("");
                setCenterTitle(R.string.label_private_album);

                // The manage-access row appears only when the album is not known to be empty.
                if (!isNOPhoto) {
                    lnlToAccess.setVisibility(View.VISIBLE);
                }
                // The badge shows the pending private-album request count from the cached notice
                // data.
                int requested_private_album_count = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                showNumRedPoint(tvBadge, requested_private_album_count);
                break;
            case PHOTO_TYPE_LUXURY:
                mToolbar.setTitle("");
                setCenterTitle(R.string.label_luxury_album);
                break;
        }
    }

    /**
     * 初始化照片列表数据
     */
    private void initPhotoList() {
        getPhotoList();
        // The adapter keeps the same mPhotoShowList instance that getPhotoList fills, so later
        // reloads only need a data-change notification.
        mAdapter = new AddPhotoAlbumAdapterAquarius(this, mPhotoShowList, albumItemListener);
        mAdapter.type = type;
        mDragGridView.setAdapter(mAdapter);
    }

    /**
     * 初始化数据source
     */
    private void getPhotoList() {
        // Both lists are rebuilt from the cached profile on every call, which is why refreshGrid
        // can call this again after any change.
        mPhotoShowList.clear();
        // Without a loaded user or profile the album stays empty and mPhotoShowList stays cleared.
        if (App.getUser_2() == null || App.getUser_2().getComplete_profile_info() == null) {
            mPhotoList = new LinkedList<PictureBean>();
        } else {
            UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
            if (mPhotoList == null) {
                mPhotoList = new LinkedList<PictureBean>();
            } else {
                mPhotoList.clear();
            }
            switch (type) {
                case PHOTO_TYPE_PUBLIC:
                    if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
                        mPhotoList.addAll(userProfileBean.getPictures());
                        userProfileBean.getPictures().size();
                    }
                    // Denied pictures are flagged as deleted and placed after the active ones;
                    // their grid positions are marked undraggable before they are appended.
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        setUnDragPositions(userProfileBean.getDeleted_pictures().size());
                        for (PictureBean bean : userProfileBean.getDeleted_pictures()) {
                            bean.setDeleted(true);
                            mPhotoList.add(bean);
                        }
                    }
                    mPhotoShowList.addAll(mPhotoList);
                    break;
                case PHOTO_TYPE_PRIVATE:
                    mPhotoList.addAll(userProfileBean.getPrivate_pictures());
                    mPhotoShowList.addAll(mPhotoList);
                    break;
                case PHOTO_TYPE_LUXURY:
                    // emptyCount holds the number of real luxury photos and is passed to
                    // addLuxuryPlacePhoto to size the placeholder padding.
                    int emptyCount = 0;
                    LinkedList<PictureBean> pictureBeans = userProfileBean.getExtra_pictures().get("9");
                    if (pictureBeans != null && pictureBeans.size() > 0) {
                        emptyCount = pictureBeans.size();
                    }
                    // A profile without a list under key "9" leaves only the placeholders.
                    if (pictureBeans != null) {
                        mPhotoList.addAll(pictureBeans);
                    }
                    mPhotoShowList.addAll(mPhotoList);
                    addLuxuryPlacePhoto(emptyCount);
                    break;
            }

        }
        showPendingTip();
    }

    private void showPendingTip() {
        // For a public album with pictures, the loop stops at the first picture whose active value
        // is 0; no other work is done.
        if (type == PHOTO_TYPE_PUBLIC && mPhotoList != null && mPhotoList.size() > 0) {

            Iterator<PictureBean> iterator = mPhotoList.iterator();
            while (iterator.hasNext()) {
                PictureBean next = iterator.next();
                if (next.getActive() == 0) {
                    break;
                }
            }
        }
    }

    private void setUnDragPositions(int number) {
        // The positions go to the grid, which then refuses to drag items at those indexes.
        int[] undragPositions = new int[number];
        for (int i = 0; i < number; i++) {
            // Positions start at the current end of mPhotoList, so this must run before the
            // matching items are appended. Example: 5 photos and number 2 gives undraggable
            // positions 5 and 6.
            undragPositions[i] = mPhotoList.size() + i;
        }
        mDragGridView.setUndragPositions(undragPositions);
    }

    private void addLuxuryPlacePhoto(int realCount) {
        // Negative counts are treated as zero.
        if (realCount < 0) {
            realCount = 0;
        }
        // Worked numbers: 0 real photos give 3 - 0 + 27 = 30 placeholders, 4 give 3 - 1 + 27 = 29,
        // and 3 give 3 - 0 + 27 = 30.
        int count = 3 - realCount % 3;
        count = count + 27;
        // Placeholders are marked undraggable from the end of the real photos, because
        // setUnDragPositions numbers positions from the current size of mPhotoList.
        setUnDragPositions(count);

        for (int i = 0; i < count; i++) {
            PictureBean pictureBean = new PictureBean();
            pictureBean.setPlaceHolder(true);
            mPhotoShowList.add(pictureBean);
        }
    }

    private void refreshGrid() {
        // Reloads both lists from the cached profile, then hands the refreshed list to the adapter
        // and redraws it.
        getPhotoList();
        mAdapter.setListBean(mPhotoShowList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // isNOPhoto ends true only if every shown item is a placeholder; an empty list never
        // enters the loop and leaves the previous value.
        for (int i = 0; i < mPhotoShowList.size(); i++) {
            isNOPhoto = true;
            if (!mPhotoShowList.get(i).isPlaceHolder()) {
                isNOPhoto = false;
                break;
            }
        }
        // The guide menu item is hidden while the album has no real photos.
        menuItem.setVisible(!isNOPhoto);
    }

    private void showTips() {
        if (getUser_2() == null) {
            return;
        }
        // The tip is handled once per username: the first visit stores a marker, and later visits
        // find it and skip this block.
        ACache cache = ACache.get(this, PHOTO_FRAGMENT_CACHE);
        String showTips = cache.getAsString(PHOTO_TIPS_SHOWED + "_" + this.getUser_2().getUsername());
        if (showTips == null && getUser_2() != null) {
            cache.put(PHOTO_TIPS_SHOWED + "_" + this.getUser_2().getUsername(), "tip_showed");
            // On that first visit the private album hides its manage-access row.
            if (type == PHOTO_TYPE_PRIVATE) {
                lnlToAccess.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Reloads only after an upload started from this page has reported success, so returning
        // from other screens does not reload the grid.
        if (isUploadPhotos && isUploadPhotosSuccessful) {
            refreshGrid();
        }
    }

    @OnClickEvent(ids = {"btnGotIt", "tvTips", "lnlToAccess"})
    public void onClickEvent(View view) {
        // Ignores taps that ViewUtils reports as too fast, and any tap before mContext is set.
        if (mContext == null || ViewUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnGotIt:
                break;
            case R.id.lnlToAccess:
                // Only the private album opens the access manager; the adapter's delete marks are
                // then hidden.
                if (type == PHOTO_TYPE_PRIVATE) {

                    openPage("ManageAccess");
                    if (mAdapter != null) {
                        mAdapter.setIvDeleteGone();
                    }
                }
                break;
            default:
                break;
        }
    }

    @OnClickEvent(ids = "ivAddPhoto")
    public void addPhoto(View v) {
        Bundle bundle;
        // Marks an upload as started; the flag is reset below if the album is already full.
        isUploadPhotos = true;
        // Adding a photo always leaves delete mode first.
        mAdapter.isShowDel = false;
        mAdapter.notifyDataSetChanged();
        UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
        bundle = new Bundle();
        if (type == PHOTO_TYPE_PUBLIC) {
            // Public and private albums stop at limits from integer resources and show a toast
            // instead of opening the picker.
            if (userProfileBean.getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }

            // The picker is told whether this is the first public photo (2) or an additional one
            // (1).
            if (userProfileBean.getPictures().size() == 0) {
                bundle.putInt("ImageSelectorCallFrom", 2);
            } else {
                bundle.putInt("ImageSelectorCallFrom", 1);
            }
            bundle.putBoolean("UploadPhotoWithoutDesc", true);

            // 公共相册为26张
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userProfileBean.getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);

        } else if (type == PHOTO_TYPE_PRIVATE) {
            if (userProfileBean.getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }

            bundle.putInt("ImageSelectorCallFrom", 11);

            bundle.putBoolean("UploadPhotoWithoutDesc", true);

            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userProfileBean.getPrivate_pictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        } else if (type == PHOTO_TYPE_LUXURY) {
            // The luxury album opens the picker for a single photo with editing enabled and asks
            // for the resulting URL.
            bundle.putInt("ImageSelectorCallFrom", 9);
            bundle.putBoolean("extra_can_edit_photo", true);

            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);

            bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
            bundle.putInt("EXTRA_MOMENTS_OUT", 1);// 高级相册不走动态发帖的逻辑
        }

        // The current time is passed as the request code so each picker session is tagged with its
        // own value.
        final long currentTimeMillis = System.currentTimeMillis();
        // The edit label is reset to match the delete mode that was just turned off.
        menuItemText.setText(R.string.label_edit);
        initTitle();
        showPendingTip();
        bundle.putBoolean("phtot_upload_from_addphotoactivity", true);
        bundle.putLong("ImageSelectorRequestCode", currentTimeMillis);
        UploadPhotoUtil.showUploadPhotoDialog(this, bundle);
    }

    @Override
    public void onBackPressed() {
        // In delete mode, back only leaves that mode; a changed order is saved with a loading
        // dialog and the page closes once the save succeeds.
        if (mAdapter.isShowDel) {
            mAdapter.isShowDel = false;
            mAdapter.notifyDataSetChanged();
            menuItemText.setText(R.string.label_edit);
            if (hasChangeOrder) {
                saveAlbumOrder(true, true);
            }
            initTitle();
            showPendingTip();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent photoUploadSuccessEvent) {

        final Bitmap bitmap = photoUploadSuccessEvent.cropedBitmap;
        if (bitmap != null) {
            bitmap.recycle();
            photoUploadSuccessEvent.cropedBitmap = null;
        }
        isUploadPhotosSuccessful = true;
        refreshGrid();
        menuItem.setVisible(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent noticeEvent) {
        // Keeps the guide item in step with the adapter and, if the public album turned out empty,
        // clears the cached public list and saves the user.
        menuItem.setVisible(mAdapter.getCount() > 0 ? true : false);
        if (type == PHOTO_TYPE_PUBLIC && mPhotoList.size() == 0) {
            App.getUser_2().getComplete_profile_info().getPictures().clear();
            saveUser();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent photoUpdateEvent) {

        refreshGrid();
    }

    /**
     * Without a thread mode this runs on the posting thread, the EventBus default; here it is
     * posted from deletePhoto's success callback.
     */
    @Subscribe
    public void onNoPhotoEvent(NoPhotoEvent noPhotoEvent) {
        menuItem.setVisible(false);
        isNOPhoto = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        // Reacts only to approvals tagged for this page; needPending picks the
        // waiting-for-approval message over the plain success message.
        if (event != null && event.getApprovalTag() == ApprovalEvent.AddPotoActivityApproval) {
            int resourceID = event.needPending ? R.string.successful_please_wait_for_approval : R.string.tips_upload_photo_successful_ins_fb;
            ToastUtils.textToast(mActivity, resourceID, ToastUtils.TOAST_LEVEL_SUCCESS);
        }
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // The source is read from a static field of the event class rather than from the event
        // object, and only uploads from this page show the dialog.
        if (ImageUploadFailedEvent.PHTOT_FROM != ImageUploadFailedEvent.PHTOT_FROM_ADDPHOTOACTIVITY) {
            return;
        }
        showUploadFailed();
    }

    public void showUploadFailed() {
        // A message dialog whose only button closes it.
        new CustomAlertDialog(mContext).builder().setMsg(R.string.upload_photo_failed_tip).setNegativeButton(R.string.label_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
    }

    public void showDeleteDialog(final int pos) {
        // Confirming runs deletePhoto for the same position; cancelling or tapping outside does
        // nothing.
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(true).setMsg(R.string.Delete_photo).setNegativeButton(R.string.label_CANCEL, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePhoto(pos);
            }
        });

        // The first public photo gets a main-photo title and message.
        if (type == PHOTO_TYPE_PUBLIC && pos == 0) {
            dialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
        }
        dialog.show();
    }

    private void deletePhoto(final int pos) {
        // pos indexes mPhotoList, so placeholder positions at or beyond its size are ignored.
        if (mPhotoList == null || pos >= mPhotoList.size()) {
            return;
        }

        final PictureBean mPictureBean = mPhotoList.get(pos);
        final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
        progressDialog.show();
        Call<BaseBean> call;
        // Denied pictures use a separate delete request; others send "1" as the second argument
        // for non-public albums and null for the public album.
        if (mPictureBean.isDeleted()) {
            call = HttpApiClient.deleteDeniedPhoto(mPictureBean.getItem_id() + "");
        } else {
            call = HttpApiClient.deletePhoto(mPictureBean.getItem_id() + "", type != PHOTO_TYPE_PUBLIC ? "1" : null);
        }
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean arg0) {
                // Removing the same index from both lists keeps them aligned, since placeholders
                // only ever follow the real pictures.
                mPhotoList.remove(pos);
                mPhotoShowList.remove(pos);
                final UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();
                // The cached profile lists are updated by object removal; any exception here is
                // swallowed so the save and the events below still run.
                try {
                    if (mPictureBean.isDeleted()) {
                        userProfileBean.getDeleted_pictures().remove(mPictureBean);
                    } else {
                        userProfileBean.getPictures().remove(mPictureBean);
                    }
                    if (type == PHOTO_TYPE_PRIVATE) {
                        LinkedList<PictureBean> list = userProfileBean.getPrivate_pictures();
                        if (list != null) {
                            list.remove(mPictureBean);
                        }
                    }
                    if (type == PHOTO_TYPE_LUXURY) {
                        LinkedList<PictureBean> pictures2 = userProfileBean.getExtra_pictures().get("9");
                        if (pictures2 != null) {
                            pictures2.remove(mPictureBean);
                        }
                    }
                } catch (Exception e) {
                }
                App.saveUser();

                // Deleting the first public photo tells listeners to refresh the avatar.
                if (type == PHOTO_TYPE_PUBLIC && pos == 0) {
                    // 通知刷新 userFragment 图像
                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                }
                // An empty album posts NoPhotoEvent, which this activity also receives and uses to
                // hide the guide item.
                if (mPhotoList.size() == 0) {
                    EventBus.getDefault().post(new NoPhotoEvent());
                }
                mAdapter.notifyDataSetChanged();

                progressDialog.dismiss();
                // This activity is registered for PhotoUpdateEvent too, so posting it reloads the
                // grid from the updated profile.
                EventBus.getDefault().post(new PhotoUpdateEvent());
                EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A transport failure closes the progress dialog and shows a network message; a
                // server error response only closes the dialog.
                super.onFailure(call, t);
                progressDialog.dismiss();
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call call) {
            }

            @Override
            public void onError(BaseBean response) {
                progressDialog.dismiss();
            }
        });
    }

    AddPhotoAlbumAdapterAquarius.AlbumItemListener albumItemListener = new AddPhotoAlbumAdapterAquarius.AlbumItemListener() {

        @Override
        public void onItemClick(int position) {

            // Placeholder taps are ignored. Luxury placeholders come after the real photos, so
            // the lookup uses the shown list.
            if (mPhotoShowList.get(position).isPlaceHolder()) {
                return;
            }
            if (!mAdapter.isShowDel) {
                // The album type is converted to the dialog's own type code; the three values
                // match one to one.
                int typeNew = 0;
                switch (type) {
                    case PHOTO_TYPE_PUBLIC:
                        typeNew = 0;
                        break;
                    case PHOTO_TYPE_PRIVATE:
                        typeNew = 1;
                        break;
                    case PHOTO_TYPE_LUXURY:
                        typeNew = 2;
                        break;
                }
                // Outside delete mode a tap opens the gallery dialog at that position, passing
                // whether private photos are supported from a boolean resource.
                dialogEditFragment = GalleryDialogEditFragment.newInstance(position, typeNew, ViewUtils.getBoolean(R.bool.app_support_private_photo));

                dialogEditFragment.show(getSupportFragmentManager(), "GalleryDialogFragment");
                dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragment.OnItemRemoveListener() {

                    @Override
                    public void onItemRemoved(int position) {
                        // After the dialog removes a picture the grid reloads, and an empty public
                        // album also clears the cached public list and saves the user.
                        refreshGrid();
                        if (type == PHOTO_TYPE_PUBLIC && mPhotoList.size() == 0) {
                            App.getUser_2().getComplete_profile_info().getPictures().clear();
                            saveUser();
                        }
                    }
                });
            }

            // dialogEditFragment is used whether or not a dialog was just created, so in delete
            // mode it points to the dialog from an earlier tap and is skipped if there was none.
            if (dialogEditFragment != null) {
                dialogEditFragment.setOnDeleteCallBack(new GalleryDialogEditFragment.OnDeleteCallBack() {
                    @Override
                    public void typePicture(int position) {
                        showDeleteDialog(position);
                    }
                });
            }

        }

        @Override
        public void onItemLongClick(int position) {
            // Dragging is enabled first and switched off again only when the pressed item is a
            // placeholder.
            mDragGridView.setEnabale(true);
            if (mPhotoShowList.get(position).isPlaceHolder()) {
                mDragGridView.setEnabale(false);
                mDragGridView.requestDisallowInterceptTouchEvent(true);
                mDragGridView.setDrag(false);
            } else {

                // A long press on a real photo enters delete mode, remembers the pressed position
                // for the adapter and relabels the menu item to save.
                mAdapter.isShowDel = true;
                mAdapter.showDelPos = position;
                mAdapter.notifyDataSetChanged();
                menuItemText.setText(R.string.label_save);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still showing and removes the EventBus registration made in
        // initUI.
        closeLoadingDialog();
        EventBus.getDefault().unregister(this);
    }

    private void showNetWorkTip() {
        // The message shown depends on whether NetworkUtil reports a network as available.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * 通知刷新私密相册红点
     *
     * @param event
     */
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
        // The badge is refreshed only when type equals the value of the photo_edit_layout_private
        // integer resource.
        if (type == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            int requested_private_album_count = App.getInstance().cache_noticeBean.getRequested_private_album_count();
            showNumRedPoint(tvBadge, requested_private_album_count);
        }
    }

}
