/*
 * Extends Fresco's drawee view so each instance shows a spinning loading indicator in the app's
 * primary color while an image loads, and can report whether an avatar load finished. Each
 * constructor calls the superclass first and then installs the indicator hierarchy. loadImageUri
 * then attaches a pipeline controller whose listener posts a finish event through EventUtils. That
 * event carries success or failure and is posted only for avatar loads; other loads post nothing.
 */
package com.norrovel.dating.lib.view.frescoView;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.countrycode.LoadingDraweeViewFinishEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class LoadingDraweeView extends SimpleDraweeView {
    public LoadingDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initBaseInfo();
    }

    public LoadingDraweeView(Context context) {
        super(context);
        initBaseInfo();
    }

    public LoadingDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBaseInfo();
    }

    public LoadingDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBaseInfo();
    }

    /**
     * Builds a fresh hierarchy and installs it over the one the superclass set up, so the tinted
     * progress image is its only customization.
     */
    private void initBaseInfo() {
        // In the layout editor preview this setup is skipped and the default hierarchy stays.
        if (isInEditMode()) {
            return;
        }
        int appColor = ViewUtils.getColor(R.color.colorPrimary);
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(App.getInstance().getResources());
        Drawable drawable = ViewUtils.getDrawable(R.drawable.loading2);
        // The spinner makes one full turn every 1000 ms.
        AutoRotateDrawable autoRotateDrawable = new AutoRotateDrawable(drawable, 1000);
        // SRC_IN keeps the drawable's shape but paints its opaque pixels in the primary color.
        autoRotateDrawable.setColorFilter(appColor, PorterDuff.Mode.SRC_IN);
        GenericDraweeHierarchy hierarchy = builder
                .setProgressBarImage(autoRotateDrawable)
                .setProgressBarImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .build();
        setHierarchy(hierarchy);
    }

    /**
     * Same as passing isAvatar as false, so no finish event is ever posted for this load.
     */
    public void loadImageUri(String uri) {
        setController(getDraweeController(uri, false));
    }
    public void loadImageUri(String uri, final boolean isAvatar) {
        setController(getDraweeController(uri, isAvatar));
    }
    /**
     * The listener captures isAvatar, so every callback is a no-op when it is false.
     */
    public PipelineDraweeController getDraweeController(String uri, final boolean isAvatar) {
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Success is posted only once the final image is set, not for intermediate
                        // images.
                        if(isAvatar) {
                            LoadingDraweeViewFinishEvent event = new LoadingDraweeViewFinishEvent();
                            event.isLoadImageSuccess = true;
                            EventUtils.post(event);
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        // An intermediate failure also posts false, so a subscriber may receive
                        // false and then true for the same load if the final image still arrives.
                        if(isAvatar) {
                            LoadingDraweeViewFinishEvent event = new LoadingDraweeViewFinishEvent();
                            event.isLoadImageSuccess = false;
                            EventUtils.post(event);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if(isAvatar) {

                            LoadingDraweeViewFinishEvent event = new LoadingDraweeViewFinishEvent();
                            event.isLoadImageSuccess = false;
                            EventUtils.post(event);
                        }
                    }

                    @Override
                    public void onRelease(String id) {

                    }
                })
                .setUri(Uri.parse(uri))
                .setAutoPlayAnimations(true)
                .build();
        return controller;
    }
}
