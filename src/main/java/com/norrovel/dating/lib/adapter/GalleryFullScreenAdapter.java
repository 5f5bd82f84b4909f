/*
 * Pages full-screen pictures and recycles page views by hand. destroyItem detaches a page and adds
 * its view to the views cache, and instantiateItem takes the last cached view before it inflates a
 * new one. Each page either shows a zoomable image loaded through a Fresco controller or, when the
 * picture string contains "dele", shows the delete tips view. A single tap on the image runs the
 * Runnable from the constructor.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class GalleryFullScreenAdapter extends PagerAdapter {
    private List<PictureBean> mPictureBeanList;
    /**
     * Holds detached page views for reuse; it grows only through destroyItem.
     */
    private List<View> views = new ArrayList<>(3);
    Context mContext;
    private Runnable runnable;

    public GalleryFullScreenAdapter(Context context, List<PictureBean> pictureBeanList, Runnable runnable) {
        mContext = context;
        this.mPictureBeanList = pictureBeanList;
        this.runnable = runnable;
    }

    @Override
    public int getCount() {
        return mPictureBeanList != null ? mPictureBeanList.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        final int cacheSize = views.size();
        // Taking the last entry keeps removal cheap; a reused view carries state from its last
        // page, so every visibility and controller is set again below.
        if (cacheSize > 0) {
            view = views.get(cacheSize - 1);
            views.remove(cacheSize - 1);
        } else {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_gallery, container, false);
        }
        View deleteTips = view.findViewById(R.id.delete_tips);
        ZoomableDraweeView imageView = (ZoomableDraweeView) view.findViewById(R.id.photo);
        String picture = mPictureBeanList.get(position).getPicture();
        boolean isDelete = picture.contains("dele");
        // Spaces are removed before parsing; a marked picture gets an empty Uri, and its image
        // view is hidden anyway.
        Uri uri = Uri.parse(isDelete ? "" : picture.replace(" ", ""));
        if (isDelete) {
            deleteTips.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            deleteTips.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        // Passing the old controller lets Fresco reuse it on a recycled view; tap-to-retry lets
        // the user reload a failed image by tapping.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setImageRequest(request).setTapToRetryEnabled(true).setOldController(imageView.getController()).build();
        imageView.setController(controller);
        view.setTag(picture);

        imageView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning false after running the callback leaves the tap unconsumed.
                runnable.run();
                return false;
            }
        });


        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        views.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns 0 for a picture string containing "dele" and 1 otherwise, using the same test as
     * instantiateItem.
     */
    public int getType(int position) {
        if (mPictureBeanList.get(position).getPicture().contains("dele")) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so removed or
        // reordered pictures are shown correctly.
        return POSITION_NONE;
    }

}
