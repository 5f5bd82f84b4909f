/*
 * Sizes a Fresco drawee once its image loads: the longer side gets 220dp and the other follows
 * from the aspect ratio. A failed load falls back to a 180dp square, and setViewWaH applies the
 * same 220dp rule from known dimensions.
 */
package com.norrovel.dating.lib.listener;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class ImageLoadListener extends BaseControllerListener<ImageInfo> {
    /**
     * Must be assigned before a load finishes, since both callbacks dereference it without a null
     * check.
     */
    public SimpleDraweeView draweeView;

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
        if (imageInfo != null) {
            // A square image takes the else branch, so 220dp goes to the height.
            if (imageInfo.getWidth() > imageInfo.getHeight()) {
                draweeView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                draweeView.getLayoutParams().width = ScreenUtils.dip2px(App.getInstance(), 220);
            } else {
                draweeView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                draweeView.getLayoutParams().height = ScreenUtils.dip2px(App.getInstance(), 220);
            }
            // Fresco sizes the wrap_content side from this ratio and the fixed side; 600x300 gives
            // ratio 2, so 220dp wide becomes 110dp high.
            draweeView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        draweeView.getLayoutParams().height = ScreenUtils.dip2px(App.getInstance(), 180);
        draweeView.getLayoutParams().width = ScreenUtils.dip2px(App.getInstance(), 180);
    }

    /**
     * Orientation comes from W and H, not from the view's current measured size. Example: W=400,
     * H=200 gives 220dp wide and 110dp high.
     */
    public static void setViewWaH(View mView, int W, int H) {
        if (mView instanceof SimpleDraweeView) {
            ((SimpleDraweeView) mView).setAspectRatio((float) W / H);
        }
        if (W > H) {
            mView.getLayoutParams().height = (int) (ScreenUtils.dip2px(App.getInstance(), 220) / ((float) W / H));
            mView.getLayoutParams().width = ScreenUtils.dip2px(App.getInstance(), 220);
        } else {
            // Portrait example: W=300, H=600 gives ratio 0.5, so the width is half of 220dp and
            // the height is 220dp.
            mView.getLayoutParams().width = (int) (ScreenUtils.dip2px(App.getInstance(), 220) * ((float) W / H));
            mView.getLayoutParams().height = ScreenUtils.dip2px(App.getInstance(), 220);
        }
    }
}
