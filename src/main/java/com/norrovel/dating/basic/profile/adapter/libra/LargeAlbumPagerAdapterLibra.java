/*
 * Shows a user's album as full-size swipeable pages. The constructor picks either the private or
 * the public picture list from the profile. Each page inflates a gallery item whose zoomable view
 * loads that picture's URL through Fresco. getCount and instantiateItem both read the list chosen
 * at construction. A single tap on a page runs the supplied Runnable, when one was given.
 */
package com.norrovel.dating.basic.profile.adapter.libra;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.album.UserAlbumManager;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

/**
 * ViewPager adapter used to display large album images.
 */
public class LargeAlbumPagerAdapterLibra extends PagerAdapter {
    private final static String TAG = "LargeAlbumWithPrivateVi";

    private UserAlbumManager userAlbumManager;
    private Context context;

    private UserProfileBean userProfileBean;
    private List<PictureBean> listPictures;
    private Runnable runnable;
    private boolean isApproved;

    /**
     * layoutType is compared with the private-layout integer resource, and any other value selects
     * the public pictures. If the profile is null the list stays null and the pager has no pages.
     */
    public LargeAlbumPagerAdapterLibra(Context context, UserProfileBean userProfileBean, boolean isApproved, Runnable runnable, int layoutType) {
        this.context = context;
        this.userProfileBean = userProfileBean;
        this.runnable = runnable;
        this.isApproved = isApproved;
        if (userProfileBean != null) {
            if (layoutType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
                this.listPictures = userProfileBean.getPrivate_pictures();
            } else {
                this.listPictures = userProfileBean.getPictures();
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        if (listPictures != null) {
            return listPictures.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The item is inflated with no parent, so the layout parameters on its XML root are not
        // applied. The view is attached to the pager further down.
        final View contentView = LayoutInflater.from(context).inflate(R.layout.item_gallery, null);

        if (null == listPictures || listPictures.size() <= 0) {
            return contentView;
        }
        ZoomableDraweeView simpleDraweeView = (ZoomableDraweeView) contentView.findViewById(R.id.photo);
        if (simpleDraweeView == null) {
            return contentView;
        }

        int newPosition = position;
        // A negative position falls back to the first picture, so -1 shows index 0.
        if (position < 0) {
            newPosition = 0;
        }
        String url = listPictures.get(newPosition).getPicture();

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();

        // Passing the old controller lets Fresco reuse the view's existing controller.
        // Tap-to-retry lets the user reload an image that failed by tapping it.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(true)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setController(controller);
        // The URL is stored on the page view, where it can be read back through getTag.
        contentView.setTag(url);
        if (runnable != null) {
            simpleDraweeView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    runnable.run();
                    // Returning false reports the single tap as not consumed.
                    return false;
                }
            });
        }

        // The page is added to the container before it is returned, because isViewFromObject
        // identifies a page by comparing the view with the returned object.
        container.addView(contentView);


        return contentView;

    }

    /**
     * POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so the
     * pages show the current pictures.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
