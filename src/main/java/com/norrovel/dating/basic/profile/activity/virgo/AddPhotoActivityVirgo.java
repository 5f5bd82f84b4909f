/*
 * Shows one of the signed-in user's three photo albums (public, private or luxury, picked by an
 * intent extra) in a drag-reorderable grid, built from the cached user profile. getPhotoList fills
 * mPhotoList with the real photos, plus the denied ones flagged deleted for the public album, and
 * fills mPhotoShowList with those followed by placeholder slots; the denied and placeholder
 * positions are marked undraggable on the grid. The toolbar's Edit/Save text and the back button
 * switch delete mode, and leaving it sends a changed order to the server through saveAlbumOrder,
 * which also writes the new order into the cached profile. Tapping a photo opens
 * GalleryDialogEditFragment, whose delete callback leads through showDeleteDialog to deletePhoto.
 * EventBus subscribers, registered in initUI and unregistered in onDestroy, rebuild the grid after
 * uploads, updates and deletions.
 */
package com.norrovel.dating.basic.profile.activity.virgo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.virgo.AddPhotoAlbumAdapterVirgo;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * <p>
 * 添加相片, 相册界面: 公共相册、私密相册和豪华相册
 * </p>
 * 
 */
@BindLayoutById(layoutId = "activity_add_photo")
public class AddPhotoActivityVirgo extends ToolbarActivity {
    /**
     * ACache file used by showTips; the key below gets the username appended, so the tip flag is
     * stored separately for each username.
     */
    private final String PHOTO_FRAGMENT_CACHE = "add_photo.cache";
    private final String PHOTO_TIPS_SHOWED = "add_photo_tips";
    /**
     * Values of type; they pick the profile list that is shown, the album id sent when saving the
     * order, and the placeholder rule.
     */
    public static final int PHOTO_TYPE_PUBLIC = 0;
    public static final int PHOTO_TYPE_PRIVATE = 1;
    public static final int PHOTO_TYPE_LUXURY = 2;// 豪华相册
    /**
     * Grid bound by view injection; its drag long-press delay is set to 200 ms in delete mode and
     * back to 1000 ms when leaving it.
     */
    @BindViewById private DragGridView mDragGridView;
    private AddPhotoAlbumAdapterVirgo mAdapter;
    /**
     * Set true by refreshGrid when every slot is a placeholder, and by NoPhotoEvent; initTitle
     * shows lnlToAccess for the private album only while this is false.
     */
    private boolean isNOPhoto = false;
    @BindViewById private LinearLayout lnlToAccess;
    /**
     * menuItem is the edit item and menuItemText is the TextView inside its action view; the text
     * (edit or save label) is the delete-mode state that the toggles test. Both are assigned in
     * onCreateOptionsMenu, and refreshGrid and the event handlers use them without a null check,
     * so they expect the menu to exist already.
     */
    private MenuItem menuItem;
    private TextView menuItemText;
    public static final String EXTRA_PHOTO_TYPE = "photo_type";
    /**
     * Read from the intent in getExtraData before the UI is built; defaults to the public album.
     */
    private int type;// 0:公共相册 1：私密相册 2：豪华相册

    /**
     * Holds the last dialog made by onItemClick, so the delete callback can be attached to it
     * afterwards.
     */
    private GalleryDialogEditFragment dialogEditFragment;
    /**
     * Real and denied photos only, in profile order. mPhotoShowList is built as this list followed
     * by placeholders, so the first mPhotoList.size() positions of both lists hold the same items
     * right after a rebuild.
     */
    private LinkedList<PictureBean> mPhotoList;
    /**
     * The list given to the adapter. It is cleared and refilled in place by getPhotoList rather
     * than replaced, and drag reordering changes only this list.
     */
    private LinkedList<PictureBean> mPhotoShowList = new LinkedList<PictureBean>();
    /**
     * isUploadPhotos is set when the upload flow starts in addPhoto, isUploadPhotosSuccessful by
     * PhotoUploadSuccessEvent; onResume rebuilds the grid only when both are true.
     */
    private boolean isUploadPhotos = false;
    private boolean isUploadPhotosSuccessful = false;

    /**
     * Set by a drag that moves a real photo onto a real photo, cleared only by a successful
     * saveAlbumOrder, so a failed save leaves it set and the next exit from delete mode sends the
     * order again.
     */
    private boolean hasChangeOrder;

    /**
     * Created anew by each openLoadingDialog call and dropped by closeLoadingDialog.
     */
    private CustomProgressDialog mLoadingDialog = null;
    @BindViewById private TextView tvBadge;

    /**
     * First child of the guide item's action view; clicking it opens SettingsActivity with two int
     * extras.
     */
    public View action_album_guide;//引导问题的按钮

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // 顶部栏初始化
        getMenuInflater().inflate(R.menu.menu_album, menu);
        // The guide item is hidden here, yet its action view still gets a click listener below.
        MenuItem action_album_guide_menu = menu.findItem(R.id.action_album_guide);
        if (action_album_guide_menu != null) {
            action_album_guide_menu.setVisible(false);
        }
        menuItem = menu.findItem(R.id.action_album_edit);
        // mAdapter must already exist, which initUI ensures through initPhotoList.
        menuItem.setVisible(mAdapter.getCount() > 0);
        // Both action views are cast to ViewGroup and their first child is used, so the menu
        // layout must give each item an action view whose child 0 is the clickable view (a
        // TextView for the edit item), or this throws.
        ViewGroup actionv = (ViewGroup)MenuItemCompat.getActionView(
                menu.findItem(R.id.action_album_guide));
        action_album_guide = actionv.getChildAt(0);
        action_album_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_faq_item", 2);
                bundle.putInt("extra_target_page", 277);
                Intent intent = new Intent(AddPhotoActivityVirgo.this, SettingsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ViewGroup actionView = (ViewGroup)MenuItemCompat.getActionView(menu.findItem(
                R.id.action_album_edit));
        menuItemText = (TextView)actionView.getChildAt(0);
        // The label text is the mode: the edit label means normal mode, the save label means
        // delete mode.
        menuItemText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering delete mode: the adapter shows delete marks and drags start after 200
                // ms instead of 1000.
                if (menuItemText.getText().toString().equals(ViewUtils.getString(R.string.label_edit))) {
                    menuItemText.setText(R.string.label_save);
                    mAdapter.isShowDel = true;
                    mAdapter.notifyDataSetChanged();
                    mDragGridView.setDragResponseMS(200);
                } else if (menuItemText.getText().toString().equals(ViewUtils.getString(
                        R.string.label_save))) {
                    // Leaving delete mode: marks hidden, the order saved with a progress dialog
                    // only if a drag changed it (the screen stays open), the slow drag delay
                    // restored, and the title and badge refreshed.
                    menuItemText.setText(R.string.label_edit);
                    mAdapter.isShowDel = false;
                    mAdapter.notifyDataSetChanged();
                    if (hasChangeOrder) {
                        saveAlbumOrder(true, false);
                    }
                    mDragGridView.setDragResponseMS(1000);
                    initTitle();
                    tvTipsAppear();

                }
            }
        });
        // Empty hook called after the menu is set up.
        setSomeMenuVisibilly();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        return super.onPrepareOptionsMenu(menu);
    }

    public void setSomeMenuVisibilly() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home goes through onBackPressed, which first leaves delete mode and may save the order.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // These two branches repeat the action-view toggle for the case where the edit item itself
        // is selected; the first tests the TextView text, the second the item title.
        if (itemId == R.id.action_album_edit && menuItemText.getText().toString().equals(ViewUtils.getString(
                R.string.label_edit))) {
            menuItemText.setText(R.string.label_save);
            mAdapter.isShowDel = true;
            mAdapter.notifyDataSetChanged();
            mDragGridView.setDragResponseMS(200);

        } else if (itemId == R.id.action_album_edit && menuItem.getTitle().equals(ViewUtils.getString(
                R.string.label_save))) {
            menuItemText.setText(R.string.label_edit);
            mAdapter.isShowDel = false;
            mAdapter.notifyDataSetChanged();
            if (hasChangeOrder) {
                saveAlbumOrder(true, false);
            }
            mDragGridView.setDragResponseMS(1000);
            initTitle();
            tvTipsAppear();
        } else {
            if (hasChangeOrder) {// 当顺序改变时，退出，为了保存相册顺序
                saveAlbumOrder(false, false);
            }
        }

        // Edit item visibility is recomputed after every selection from the adapter's item count.
        menuItem.setVisible(mAdapter.getCount() <= 0 ? false : true);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Kept as a field so onFinish can see what onSuccess reported; reset to false before each
     * request.
     */
    private boolean isSuccessAlbumOrder;// 相册排序是否成功
    /**save the album order*/
    private void saveAlbumOrder(boolean showDialog, final boolean isClose) {
        if (showDialog) {
            openLoadingDialog();
        }
        String album = "";
        if (type == PHOTO_TYPE_PRIVATE) {
            album = "11";
        } else if (type == PHOTO_TYPE_LUXURY) {
            album = "9";
        }
        final LinkedList<PictureBean> tempPhotoList = new LinkedList<PictureBean>();
        for (PictureBean pictureBean : mPhotoShowList) {
            if (!pictureBean.isPlaceHolder() && !pictureBean.isDeleted()) {
                tempPhotoList.add(pictureBean);
            }
        }
        String[] id = new String[tempPhotoList.size()];
        for (int i = 0; i < tempPhotoList.size(); i++) {
            id[i] = tempPhotoList.get(i).getItem_id();
        }
        isSuccessAlbumOrder = false;
        // Asynchronous; tempPhotoList is final so the callback writes the same filtered list into
        // the cache that was sent.
        HttpApiClient.setAlbumOrder(album, id).enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call call, BaseBean arg0) {
                // Clearing the flag stops later exits from sending the same order again.
                hasChangeOrder = false;
                isSuccessAlbumOrder = true;
                // The cached profile gets the reordered list in the slot for this album, then is
                // saved, so the next getPhotoList rebuild keeps the new order. Profile or user
                // being null skips the cache update but the event is still posted.
                final UserBean user_2 = App.getUser_2();
                if (user_2 != null) {
                    final UserProfileBean complete_profile_info = user_2.getComplete_profile_info();
                    if (complete_profile_info != null) {
                        switch (type) {
                            case PHOTO_TYPE_PUBLIC:
                                complete_profile_info.setPictures(tempPhotoList);
                                App.saveUser();
                                break;
                            case PHOTO_TYPE_PRIVATE:
                                complete_profile_info.setPrivate_pictures(tempPhotoList);
                                App.saveUser();
                                break;
                            case PHOTO_TYPE_LUXURY:
                                // The luxury list goes under key "9" of this activity's own map,
                                // created on first use, and that map is what is set on the
                                // profile.
                                if (extra_pictures == null) {
                                    extra_pictures = new HashMap<String, LinkedList<PictureBean>>(16);
                                }
                                extra_pictures.put("9", tempPhotoList);
                                complete_profile_info.setExtra_pictures(extra_pictures);
                                App.saveUser();
                                break;

                            default:
                                break;
                        }
                    }
                }
                // Posted on every successful save; the photo type is set only for the public
                // album, other types keep the event's default.
                EditPhotoOrderEvent photoOrderEvent=new EditPhotoOrderEvent();
                if(type==PHOTO_TYPE_PUBLIC){
                    photoOrderEvent.setPhotoType(PHOTO_TYPE_PUBLIC);
                }
                EventUtils.post(photoOrderEvent);
            }

            @Override
            public void onError(BaseBean arg0) {

            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (showDialog) {
                    closeLoadingDialog();
                }
                if (isSuccessAlbumOrder && isClose) {
                    finish();
                }
            }
        });
    }

    private Map<String, LinkedList<PictureBean>> extra_pictures;

    private void openLoadingDialog() {
        // A new dialog is fetched on each call and shown only while the activity is not finished.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        if (!isFinished() && !mLoadingDialog.isShowing()) mLoadingDialog.show();
    }

    /**
     * Does nothing when no dialog is showing; onDestroy also calls it so the dialog does not
     * outlive the activity.
     */
    private void closeLoadingDialog() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void getExtraData() {
        type = getIntent().getIntExtra(EXTRA_PHOTO_TYPE, PHOTO_TYPE_PUBLIC);
    }

    @Override
    protected void initTopBar() {
        // Child 0 of the toolbar is taken as the navigation button. Its icon is tinted with the
        // disabled color on press and the normal color on release; returning false lets the normal
        // click (back) still happen.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch(event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initUI() {
        // Order matters: the lists and adapter must exist before the menu and event handlers use
        // mAdapter, and EventBus registration comes before the title so later events find a built
        // grid.
        initPhotoList();
        showTips();
        EventBus.getDefault().register(this);
        initTitle();
    }

    /** initTitles */
    private void initTitle() {
        // The toolbar title is blanked and a centered title set per album. For private, the access
        // row is shown unless there are no photos, and the badge shows the requested private album
        // count from the cached notice bean.
        switch (type) {
            case PHOTO_TYPE_PRIVATE:
                mToolbar.setTitle("");
                setCenterTitle(R.string.label_private_album);
                if (!isNOPhoto) {
                    lnlToAccess.setVisibility(View.VISIBLE);
                }
                int private_num = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                showNumRedPoint(tvBadge, private_num);
                break;
            case PHOTO_TYPE_PUBLIC:
                mToolbar.setTitle("");
                setCenterTitle(R.string.label_public_album);
                tvTipsAppear();
                break;
            case PHOTO_TYPE_LUXURY:
                mToolbar.setTitle("");
                setCenterTitle(R.string.label_luxury_album);
                break;
            default:
        }
    }

    /** init photo list */
    private void initPhotoList() {
        // Lists are filled before the adapter is created, so the first layout already has photos
        // and placeholders.
        getPhotoList();
        mAdapter = new AddPhotoAlbumAdapterVirgo(AddPhotoActivityVirgo.this, mPhotoShowList,
                albumItemListener);
        mAdapter.type = type;
        mDragGridView.setAdapter(mAdapter);

        // Moves the dragged item from one grid position to another inside mPhotoShowList only.
        mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // A drop past the last real or denied item is pulled back to the last one; with an
                // empty mPhotoList this gives -1 and the drag is ignored. Example: 3 photos and a
                // drop at position 7 gives to = 2.
                if (to >= mPhotoList.size()) {
                    to = mPhotoList.size() - 1;
                    if (to < 0) {
                        return;
                    }
                }
                // Drags that start or end on a denied photo or placeholder change nothing and
                // leave hasChangeOrder as it was.
                PictureBean fromItem = mPhotoShowList.get(from);
                if (fromItem.isDeleted() || fromItem.isPlaceHolder()) {
                    return;
                }
                PictureBean toItem = mPhotoShowList.get(to);
                if (toItem.isDeleted() || toItem.isPlaceHolder()) {
                    return;
                }
                hasChangeOrder = true;
                // Adjacent swaps shift the items between the two positions by one, which moves the
                // item rather than exchanging two. Example: [A, B, C] with from 0 and to 2 swaps
                // (0,1) to [B, A, C], then (1,2) to [B, C, A]; set then writes A at 2, where it
                // already is.
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(mPhotoShowList, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(mPhotoShowList, i, i - 1);
                    }
                }
                mPhotoShowList.set(to, fromItem);
                mAdapter.notifyDataSetChanged();
                if (to == 0 || from == 0) {
                }
            }
        });
    }

    private void getPhotoList() {
        // Rebuilds both lists from the cached profile; with no user or no profile both stay empty
        // and no placeholders are added.
        mPhotoShowList.clear();
        if (App.getUser_2() == null || App.getUser_2().getComplete_profile_info() == null) {
            mPhotoList = new LinkedList<PictureBean>();
        } else {
            UserProfileBean complete_profile_info = App.getUser_2().getComplete_profile_info();
            if (mPhotoList == null) {
                mPhotoList = new LinkedList<PictureBean>();
            } else {
                mPhotoList.clear();
            }
            switch (type) {
                case PHOTO_TYPE_PUBLIC:
                    // picturesCount counts only approved pictures, so denied ones do not reduce
                    // the placeholder count. Example: if public_album_num were 6, with 4 photos
                    // and 1 denied the grid shows 4 + 1 + 2 placeholders; denied is undraggable at
                    // 4 and placeholders at 5 and 6, because mPhotoList already holds 5 items when
                    // they are registered.
                    int picturesCount = 0;
                    if (complete_profile_info.getPictures() != null
                            && complete_profile_info.getPictures().size() > 0) {
                        mPhotoList.addAll(complete_profile_info.getPictures());
                        picturesCount = complete_profile_info.getPictures().size();
                    }
                    if (complete_profile_info.getDeleted_pictures() != null
                            && complete_profile_info.getDeleted_pictures().size() > 0) {
                        // Denied pictures are registered as undraggable before they are appended.
                        // This is because setUnDragPositions uses the current size of mPhotoList as
                        // its start.
                        setUnDragPositions(complete_profile_info.getDeleted_pictures().size());
                        for (PictureBean pictureBean : complete_profile_info.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                            mPhotoList.add(pictureBean);
                        }
                    }

                    // Copied before placeholders are added, so placeholders exist only in
                    // mPhotoShowList.
                    mPhotoShowList.addAll(mPhotoList);

                    int placePhotoCount = ViewUtils.getInteger(R.integer.public_album_num)
                            - picturesCount;
                    if (placePhotoCount > 0) {
                        setUnDragPositions(placePhotoCount);
                        for (int i = 0; i < placePhotoCount; i++) {
                            PictureBean pictureBean = new PictureBean();
                            pictureBean.setPlaceHolder(true);
                            mPhotoShowList.add(pictureBean);
                        }
                    }
                    break;
                case PHOTO_TYPE_PRIVATE:
                    // Private photos are never marked denied; placeholders fill up to the
                    // public_album_num resource value, and none are added when the count already
                    // reaches it.
                    int privatePictures = complete_profile_info.getPrivate_pictures() != null
                            && complete_profile_info.getPrivate_pictures().size() > 0 ? complete_profile_info.getPrivate_pictures()
                            .size() : 0;
                    if (complete_profile_info.getPrivate_pictures() != null) {
                        mPhotoList.addAll(complete_profile_info.getPrivate_pictures());
                    }

                    mPhotoShowList.addAll(mPhotoList);

                    int placePhotoCount2 = ViewUtils.getInteger(R.integer.public_album_num)
                            - privatePictures;
                    if (placePhotoCount2 > 0) {
                        setUnDragPositions(placePhotoCount2);
                        for (int i = 0; i < placePhotoCount2; i++) {
                            PictureBean pictureBean = new PictureBean();
                            pictureBean.setPlaceHolder(true);
                            mPhotoShowList.add(pictureBean);
                        }
                    }
                    break;
                case PHOTO_TYPE_LUXURY:
                    int luxuryCount = 0;
                    // Luxury photos live under key "9" of the profile's extra pictures map; this
                    // requires the map to be non-null, while a missing key only leaves the album
                    // empty.
                    LinkedList<PictureBean> imgList = complete_profile_info.getExtra_pictures().get("9");
                    if (imgList != null && imgList.size() > 0) {
                        luxuryCount = imgList.size();
                    }
                    if (imgList != null) {
                        mPhotoList.addAll(imgList);
                    }
                    mPhotoShowList.addAll(mPhotoList);
                    addLuxuryPlacePhoto(luxuryCount);
                    break;
                default:
                    break;
            }
        }
        tvTipsAppear();

    }

    private void tvTipsAppear() {
        if (type == PHOTO_TYPE_PUBLIC && mPhotoList != null && mPhotoList.size() > 0) {

            boolean canView = false;
            for (PictureBean pictureBean : mPhotoList) {
                if (pictureBean.getActive() == 0) {
                    canView = true;
                    break;
                }
            }

        }
    }

    /**
     * Marks the next n grid slots as non-draggable, starting at the current end of mPhotoList.
     * Call it before appending the items it covers, so it must run before the matching add loop.
     * For example, with 5 photos and n=3 it marks positions 5, 6 and 7.
     */
    private void setUnDragPositions(int unDragPlaceHolderCount) {
        int[] un_positions = new int[unDragPlaceHolderCount];
        for (int i = 0; i < unDragPlaceHolderCount; i++) {
            un_positions[i] = mPhotoList.size() + i;
        }
        mDragGridView.setUndragPositions(un_positions);
    }

    /**
     * Placeholder count is 30 minus the photo count modulo 3, so it is always 28, 29 or 30.
     * Example: 4 photos gives 4 % 3 = 1, so 29 placeholders; 0 or 3 photos gives 30. They are
     * undraggable from mPhotoList.size() on.
     */
    private void addLuxuryPlacePhoto(int luxuryCount) {
        if (luxuryCount < 0) {
            luxuryCount = 0;
        }
        int unDragPlaceHolderCount = 30 - (luxuryCount % 3);
        setUnDragPositions(unDragPlaceHolderCount);
        for (int i = 0; i < unDragPlaceHolderCount; i++) {
            PictureBean pictureBean = new PictureBean();
            pictureBean.setPlaceHolder(true);
            mPhotoShowList.add(pictureBean);
        }

    }

    /** refresh Grid view */
    private void refreshGrid() {
        getPhotoList();
        mAdapter.setListBean(mPhotoShowList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < mPhotoShowList.size(); i++) {
            isNOPhoto = true;
            if (!mPhotoShowList.get(i).isPlaceHolder()) {
                isNOPhoto = false;
                break;
            }
        }
        menuItem.setVisible(isNOPhoto ? false : true);
    }

    /**
     * the album action callback
     */
    AddPhotoAlbumAdapterVirgo.AlbumItemListener albumItemListener = new AddPhotoAlbumAdapterVirgo.AlbumItemListener() {
        @Override
        public void onItemClick( int position) {
            // The index is checked in mPhotoShowList, which holds real and denied items and the
            // placeholders. The dialog opens only when delete mode is off.
            if (mPhotoShowList.get(position).isPlaceHolder()) {
                return;
            }
            // The gallery dialog opens only outside delete mode; media is 0, 1 or 2 for public,
            // private and luxury, passed with the position and the app_support_private_photo flag.
            if (!mAdapter.isShowDel) {
                int media = 0;
                switch (type) {
                    case PHOTO_TYPE_PRIVATE:
                        media = 1;
                        break;
                    case PHOTO_TYPE_LUXURY:
                        media = 2;
                        break;
                    default:
                        break;
                }
                dialogEditFragment = GalleryDialogEditFragment.newInstance(
                        position, media,
                        ViewUtils.getBoolean(R.bool.app_support_private_photo));
                dialogEditFragment.show(getSupportFragmentManager(),
                        "GalleryDialogFragment");
                dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragment.OnItemRemoveListener() {
                    @Override
                    public void onItemRemoved(int position) {
                        // After the dialog removes an item the grid is rebuilt from the cache; if
                        // the public album is now empty the cached pictures list is cleared and
                        // saved through saveUser.
                        refreshGrid();

                        if (type == PHOTO_TYPE_PUBLIC && mPhotoList.size() == 0) {
                            App.getUser_2().getComplete_profile_info().getPictures().clear();
                            saveUser();
                        }
                    }
                });
            }

            // This runs even in delete mode, and uses whatever dialog was created last. Before any
            // dialog has been made, dialogEditFragment is null here and this is skipped.
            if (dialogEditFragment != null) {
                dialogEditFragment.setOnDeleteCallBack(new GalleryDialogEditFragment.OnDeleteCallBack() {
                    @Override
                    public void typePicture(int pos) {
                        // pos comes from the dialog and is later used as an index into mPhotoList
                        // and mPhotoShowList by deletePhoto.
                        showDeleteDialog(pos);
                    }
                });
            }
        }

        @Override
        public void onItemLongClick(int position) {
            mDragGridView.setEnabale(true);
            PictureBean mPictureBean = mPhotoShowList.get(position);
            if (mPictureBean.isPlaceHolder()) {
                mDragGridView.setEnabale(false);
                mDragGridView.requestDisallowInterceptTouchEvent(true);
                mDragGridView.setDrag(false);
                return;
            }
            mAdapter.isShowDel = true;
            mAdapter.showDelPos = position;
            mAdapter.notifyDataSetChanged();
            menuItemText.setText(R.string.label_save);
        }
    };

    /**
     * set to be main avatar
     */
    private void setAsHeader() {
        HttpApiClient.setPhotoOrder(mPhotoList.get(0).getItem_id()).enqueue(
                new CustomCallBack<BaseBean>(){
            @Override
            public void onError(BaseBean baseBean) {

            }

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                LinkedList<PictureBean> photos = new LinkedList<PictureBean>();
                if(mPhotoList != null && mPhotoList.size() > 0) {
                    for(PictureBean photo : mPhotoList) {
                        if(!photo.isDeleted()) {
                            photos.add(photo);
                        }
                    }
                }
                App.getUser_2().getComplete_profile_info().setPictures(photos);
                App.saveUser();
                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }
        });
    }

    /**
     * show tips first
     */
    private void showTips() {
        // On the first visit for this username the flag is written and, for the private album,
        // lnlToAccess is hidden; later visits find the flag and change nothing.
        if (getUser_2() == null) {
            return;
        }
        ACache cache = ACache.get(this, PHOTO_FRAGMENT_CACHE);
        String key = PHOTO_TIPS_SHOWED + "_" + getUser_2().getUsername();
        String showed = cache.getAsString(key);
        if (showed == null && getUser_2() != null) {// 是否已经显示过
            cache.put(key, "tip_showed");
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
            if (type == PHOTO_TYPE_PRIVATE) {
                lnlToAccess.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        // isPause is the base class's field; set before super so it is already true while pausing.
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Returning from the upload flow refreshes the grid only when that flow reported success.
        if (isUploadPhotos && isUploadPhotosSuccessful) {
            refreshGrid();
        }
    }

    @OnClickEvent(ids = { "btnGotIt", "tvTips", "lnlToAccess" })
    public void onClickEvent(View v) {
        // Ignores clicks with no context and clicks that come too quickly after the last one. For
        // the private album, lnlToAccess opens the ManageAccess page and hides the adapter's
        // delete icons; btnGotIt and tvTips do nothing here.
        if (mContext == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnGotIt) {
        } else if (id == R.id.lnlToAccess) {
            if (type == PHOTO_TYPE_PRIVATE) {
                openPage("ManageAccess");
                if (mAdapter != null) {
                    mAdapter.setIvDeleteGone();
                }
            }
        }
    }

    private void hidTips() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (type == PHOTO_TYPE_PRIVATE) {// 私密相册
                    if (!isNOPhoto) {
                    }
                }
            }
        });
    }

    @OnClickEvent(ids = "ivAddPhoto")
    public void addPhoto(View view) {// 添加相册
        isUploadPhotos = true;
        mAdapter.isShowDel = false;
        mAdapter.notifyDataSetChanged();
        UserProfileBean complete_profile_info = App.getUser_2().getComplete_profile_info();
        Bundle bundle = new Bundle();
        if (type == PHOTO_TYPE_PUBLIC) {
            if (complete_profile_info.getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            } else if (complete_profile_info.getPictures().size() == 0) {
                bundle.putInt("ImageSelectorCallFrom", 2);
            } else {
                bundle.putInt("ImageSelectorCallFrom", 1);
            }
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", complete_profile_info.getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);

        } else if (type == PHOTO_TYPE_PRIVATE) {
            int privateCount = complete_profile_info.getPrivate_pictures() != null
                    ? complete_profile_info.getPrivate_pictures().size() : 0;
            if (privateCount >= ViewUtils.getInteger(R.integer.private_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            } else {
                bundle.putInt("ImageSelectorCallFrom", 11);
            }
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", privateCount);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        } else if (type == PHOTO_TYPE_LUXURY) {
            bundle.putInt("ImageSelectorCallFrom", 9);
            bundle.putBoolean("extra_can_edit_photo", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
            // 返回url
            bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
            bundle.putInt("EXTRA_MOMENTS_OUT", 1);
        }
        // The current time in milliseconds serves as the request code that identifies this
        // selector call.
        long requestCode = System.currentTimeMillis();
        // Delete mode was turned off above, so the label is reset to edit to match.
        menuItemText.setText(R.string.label_edit);
        initTitle();
        tvTipsAppear();

        bundle.putBoolean("phtot_upload_from_addphotoactivity", true);
        bundle.putLong("ImageSelectorRequestCode", requestCode);
        UploadPhotoUtil.showUploadPhotoDialog(this, bundle, true, true);

    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves delete mode; with a changed order it saves with a
        // dialog and finishes once the save succeeds, otherwise the screen stays. Outside delete
        // mode back behaves normally.
        if (mAdapter.isShowDel) {
            mAdapter.isShowDel = false;
            mAdapter.notifyDataSetChanged();
            menuItemText.setText(R.string.label_edit);
            if (hasChangeOrder) {// 当顺序改变时，退出，为了保存相册顺序
                saveAlbumOrder(true, true);
            }
            initTitle();
            tvTipsAppear();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        // 回收裁剪后的bitmap
        if (event.cropedBitmap != null) {
            event.cropedBitmap.recycle();
            event.cropedBitmap = null;
        }
        isUploadPhotosSuccessful = true;
        refreshGrid();
        menuItem.setVisible(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent action) {
        menuItem.setVisible(mAdapter.getCount() > 0);
        if (type == PHOTO_TYPE_PUBLIC && mPhotoList.size() == 0) {
            App.getUser_2().getComplete_profile_info().getPictures().clear();
            saveUser();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent action) {
        refreshGrid();
    }

    @Subscribe
    public void onNoPhotoEvent(NoPhotoEvent action) {
        menuItem.setVisible(false);
        isNOPhoto = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        if(event==null||event.getApprovalTag()!= ApprovalEvent.AddPotoActivityApproval){
            return;
        }
        int toastTxt=event.needPending
                ?R.string.successful_please_wait_for_approval:
                R.string.tips_upload_photo_successful_ins_fb;
        ToastUtils.textToast(mActivity,toastTxt,ToastUtils.TOAST_LEVEL_SUCCESS);
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent action) {//上传失败
        if (ImageUploadFailedEvent.PHTOT_FROM != ImageUploadFailedEvent.PHTOT_FROM_ADDPHOTOACTIVITY) {
            return;
        }
        showUploadFailed();
    }

    /**
     * show upload failed dialog
     */
    public void showUploadFailed() {
        new CustomAlertDialog(mContext).builder()
                .setMsg(R.string.upload_photo_failed_tip)
                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();

    }

    /**
     * Confirmation leads to deletePhoto(pos); the first slot of the public album gets the
     * public_no_photo_delete message and the Delete_Main_photo title instead.
     */
    public void showDeleteDialog( final int pos) {
        CustomAlertDialog builder = new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(
                true).setMsg(R.string.Delete_photo).setNegativeButton(R.string.label_CANCEL,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deletePhoto(pos);
                            }
                        });
        if (type == PHOTO_TYPE_PUBLIC && pos == 0) {
            builder.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
        }
        builder.show();
    }

    // 删除图片
    private void deletePhoto( final int pos) {

        // Positions at or past mPhotoList.size() (placeholders) are ignored. Denied photos use the
        // denied-photo endpoint; others use deletePhoto with "1" for the private and luxury albums
        // and null for public.
        if (mPhotoList != null && pos < mPhotoList.size()) {
            final PictureBean mPictureBean = mPhotoList.get(pos);
            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
            progressDialog.show();
            Call<BaseBean> deleteCall;
            if (mPictureBean.isDeleted()) {
                deleteCall = HttpApiClient.deleteDeniedPhoto("" + mPictureBean.getItem_id());
            } else {
                deleteCall = HttpApiClient.deletePhoto("" + mPictureBean.getItem_id(), type != PHOTO_TYPE_PUBLIC ? "1" : null);
            }
            deleteCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call call, BaseBean baseBean) {
                    // pos is removed from both lists, relying on the two lists sharing indexes for
                    // real and denied items.
                    mPhotoList.remove(pos);
                    mPhotoShowList.remove(pos);
                    UserProfileBean complete_profile_info = App.getUser_2().getComplete_profile_info();
                    // Each remove is by object and does nothing when the item is absent. Any
                    // exception here, such as a null list, is swallowed so the cache is still
                    // saved and the events still posted.
                    try {
                        if (mPictureBean.isDeleted()) {
                            complete_profile_info.getDeleted_pictures().remove(mPictureBean);
                        } else {
                            complete_profile_info.getPictures().remove(mPictureBean);
                        }
                        if (type == PHOTO_TYPE_PRIVATE) {
                            LinkedList<PictureBean> privatePictures = complete_profile_info.getPrivate_pictures();
                            if (privatePictures != null) {
                                privatePictures.remove(mPictureBean);
                            }
                        }
                        if (type == PHOTO_TYPE_LUXURY) {
                            LinkedList<PictureBean> luxuryPictures = complete_profile_info.getExtra_pictures().get("9");
                            if (luxuryPictures != null) {
                                luxuryPictures.remove(mPictureBean);
                            }
                        }
                    } catch (Exception e) {
                    }
                    App.saveUser();
                    // Removing the first public photo posts AvatarUpdatedEvent; an emptied list
                    // posts NoPhotoEvent, which hides the edit item.
                    if (type == PHOTO_TYPE_PUBLIC && pos == 0) {
                        EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                    }
                    if (mPhotoList.size() == 0) {
                        EventBus.getDefault().post(new NoPhotoEvent());
                    }
                    mAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    // This activity's own PhotoUpdateEvent subscriber rebuilds the grid, restoring
                    // the placeholder slots the removal above took away.
                    EventBus.getDefault().post(new PhotoUpdateEvent());
                    EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
                }

                @Override
                public void onFinish(Call call) {
                }

                @Override
                public void onError(BaseBean baseBean) {
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    progressDialog.dismiss();
                    showNetWorkTip();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoadingDialog();
        EventBus.getDefault().unregister(this);
    }

    private void showNetWorkTip() {
        // Chooses between two network strings by whether NetworkUtil reports a network available;
        // textToastOnce is used for both.
        boolean netOpen = NetworkUtil.isNetworkAvaliable(App.getInstance());
        if (netOpen) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event){
        if(type == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            int private_request = App.getInstance().cache_noticeBean.getRequested_private_album_count();
            showNumRedPoint(tvBadge, private_request);
        }
    }
}
