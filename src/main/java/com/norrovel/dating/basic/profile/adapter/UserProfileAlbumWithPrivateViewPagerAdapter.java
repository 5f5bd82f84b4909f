/*
 * Gives pre-built views the same page-by-page wiring as the album pager, but without image loading
 * or a picture list. Drawee pages only get a click that opens ProfileGalleryDialog, and empty
 * pages post no event. Request-container pages run the Runnable when one is given and otherwise
 * open the dialog, and zoomable photos forward single taps to the Runnable. The six-argument
 * constructor sets marginReportStatus, the flag passed to the dialog, while the five-argument one
 * leaves it false.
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
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;

import java.util.List;

public class UserProfileAlbumWithPrivateViewPagerAdapter extends PagerAdapter {

    private List<View> viewList;// 视图列表

    private FragmentManager manager;

    private final Context context;

    private UserProfileBean userProfileBean;

    private Runnable runnable;

    /**
     * Passed to ProfileGalleryDialog.newInstance. It stays false unless the six-argument
     * constructor sets it.
     */
    private boolean marginReportStatus = false;

    /**
     * Copied onto each dialog as it is shown, so setting it later affects only dialogs opened
     * afterwards.
     */
    public ProfileGalleryDialog.OnDismissListener mOnDismissListener;

    public UserProfileAlbumWithPrivateViewPagerAdapter(Context context, List<View> viewList, FragmentManager manager, UserProfileBean userProfileBean, Runnable runnable) {
        this.viewList = viewList;
        this.manager = manager;
        this.context = context;
        this.userProfileBean = userProfileBean;
        this.runnable = runnable;
    }

    public UserProfileAlbumWithPrivateViewPagerAdapter(Context context
            , List<View> viewList
            , FragmentManager manager
            , UserProfileBean userProfileBean
            , Runnable runnable
            , boolean marginReportStatus) {
        // Runs the five-argument constructor first, then replaces the default flag.
        this(context, viewList, manager, userProfileBean, runnable);
        this.marginReportStatus = marginReportStatus;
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
        // The view is reused from viewList, so addView throws if the view still has a parent.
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
            // Empty pages return here, so they skip the zoomable-photo tap listener.
            return item;
        } else if (null != simpleDraweeView) {
            // No image is loaded here, only the click is attached.
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showProfileDialog(position);
                }
            });
        } else {
            RelativeLayout layoutRequestAlbumContainer = (RelativeLayout) item.findViewById(R.id.layoutRequestAlbumContainer);
            if (layoutRequestAlbumContainer != null) {
                System.out.println("TAG:" + layoutRequestAlbumContainer.getTag());
                // Only a Boolean true tag makes the container clickable, and a tag of any other
                // type fails this cast.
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
        // Applies only to non-empty pages with a photo view and only when a Runnable was given.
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
        // Does nothing without a context or when the activity is finishing. A non-Activity
        // context, or any failure while showing the dialog, ends in the empty catch.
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

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be destroyed and re-instantiated on notifyDataSetChanged.
        return POSITION_NONE;
    }

}
