/*
 * Pages through a list of pre-built views in a ViewPager and attaches behaviour to each page
 * according to which child view it contains. A page with flEmpty opens the gallery dialog on click
 * and posts a load-finished event marked unsuccessful. A page with the album drawee loads the
 * matching PictureBean and opens the dialog on click. Otherwise, a request container may run the
 * supplied Runnable. viewList and listPictures share indices, and showProfileDialog passes the
 * page position and the user profile to ProfileGalleryDialog.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.countrycode.LoadingDraweeViewFinishEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;

import java.util.List;

public class UserProfileAlbumViewPagerAdapter extends PagerAdapter {

    private List<View> viewList;// 视图列表

    /**
     * Read only for drawee pages, at the same position as viewList, so it needs an entry at every
     * such position.
     */
    private List<PictureBean> listPictures;

    private FragmentManager manager;

    private final Context context;

    private UserProfileBean userProfileBean;

    /**
     * Optional. When set, it replaces the dialog on request-container clicks and handles single
     * taps on the zoomable photo.
     */
    private Runnable runnable;

    /**
     * Never changed in this class, so the dialog always receives false.
     */
    private boolean marginReportStatus = false;

    /**
     * Copied onto each dialog as it is shown, so setting it later affects only dialogs opened
     * afterwards.
     */
    public ProfileGalleryDialog.OnDismissListener mOnDismissListener;

    public UserProfileAlbumViewPagerAdapter(Context context, List<View> viewList, FragmentManager manager, UserProfileBean userProfileBean, Runnable runnable, List<PictureBean> listPictures) {
        this.viewList = viewList;
        this.listPictures = listPictures;
        this.manager = manager;
        this.context = context;
        this.userProfileBean = userProfileBean;
        this.runnable = runnable;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged,
        // so it destroys and re-instantiates all of them.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {// 返回数量
        if (viewList != null && viewList.size() > 0) {
            return viewList.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {// 删除view
        // Only detaches the view. It stays in viewList and is added back when this position is
        // instantiated again.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {// 这个方法用来实例化页卡
        // The view is reused from viewList rather than inflated, so addView throws if the view
        // still has a parent.
        View item = viewList.get(position);
        container.addView(item);
        LoadingDraweeView simpleDraweeView = (LoadingDraweeView) item.findViewById(R.id.simpleDraweeViewAlbumItem);
        FrameLayout flEmpty = (FrameLayout) item.findViewById(R.id.flEmpty);
        if (null != flEmpty) {
            flEmpty.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showProfileDialog(position);
                }
            });
            // An empty page reports an unsuccessful load and returns early, so it never gets the
            // zoomable-photo tap listener below.
            LoadingDraweeViewFinishEvent loadingDraweeViewFinishEvent = new LoadingDraweeViewFinishEvent();
            loadingDraweeViewFinishEvent.isLoadImageSuccess = false;
            EventUtils.post(loadingDraweeViewFinishEvent);
            return item;
        } else if (null != simpleDraweeView) {
            PictureBean pictureBean = listPictures.get(position);
            // Avatar pictures use the two-argument loadImageUri with true, and all others use the
            // one-argument form.
            if (pictureBean.isAvatar()) {
                simpleDraweeView.loadImageUri(pictureBean.getPicture(), true);
            } else {
                simpleDraweeView.loadImageUri(pictureBean.getPicture());
            }
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showProfileDialog(position);
                }
            });
            // Tags the page view with its picture URL.
            item.setTag(pictureBean.getPicture());
        } else {
            RelativeLayout layoutRequestAlbumContainer = (RelativeLayout) item.findViewById(R.id.layoutRequestAlbumContainer);
            if (layoutRequestAlbumContainer != null) {
                System.out.println("TAG:" + layoutRequestAlbumContainer.getTag());
                // The container's tag decides whether it is clickable. Only a Boolean true tag
                // attaches the listener, and a tag of any other type fails this cast.
                Boolean clickable = (Boolean) layoutRequestAlbumContainer.getTag();
                if (clickable != null && clickable) {
                    layoutRequestAlbumContainer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (runnable != null) {
                                runnable.run();
                            } else {
                                showProfileDialog(position);
                            }
                        }
                    });
                }
            }
        }

        ZoomableDraweeView photo = (ZoomableDraweeView) item.findViewById(R.id.photo);
        // Applies to any non-empty page that has a photo view, and only when a Runnable was given.
        // Returning false reports the tap as not consumed.
        if (photo != null && runnable != null) {
            photo.setTapListener(new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    runnable.run();
                    return false;
                }
            });
        }
        return item;
    }

    private void showProfileDialog(int position) {
        // Does nothing without a context or when the activity is finishing. If the context is not
        // an Activity, the cast throws ClassCastException, and the empty catch swallows it along
        // with any failure from showing the dialog.
        if (context == null) {
            return;
        }
        try {
            if (((Activity) context).isFinishing()) {
                return;
            }
            ProfileGalleryDialog fragment = ProfileGalleryDialog.newInstance(position, userProfileBean, marginReportStatus);
            fragment.mOnDismissListener = mOnDismissListener;
            fragment.show(manager, "GalleryDialogFragment");
        } catch (Exception e) {

        }
    }
}
