/*
 * A full-screen, transparent dialog that plays a gift GIF over a background image spinning without
 * end. getInstance stores the gift type in the arguments, and onCreateView finds the two image
 * views. onActivityCreated then sets up the window, reads the type, maps it to a drawable, starts
 * the rotation and loads the GIF with Glide. The Glide listener sets the GIF to loop and uses
 * reflection to reach the decoder inside the drawable's state. dismiss also cancels the rotation
 * so it does not keep running.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.constant.GiftType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;

public class FullScreenDialogFragment extends DialogFragment {
    /**
     * Argument key under which getInstance stores the gift type and onActivityCreated reads it
     * back.
     */
    public static final String GIFT_TYPE = "GiftType";
    /**
     * Kept so dismiss can cancel the endless rotation.
     */
    private RotateAnimation mRotateAnimation;

    private ImageView mImageView;
    private ImageView mImageBg;
    /**
     * Used when no arguments are set; getType maps any value outside its four cases to the
     * single-rose animation.
     */
    private int type = 7;

    /**
     * Passing the type through the arguments lets the framework restore it when it recreates the
     * fragment.
     */
    public static FullScreenDialogFragment getInstance(int giftType) {
        FullScreenDialogFragment fullScreenDialogFragment = new FullScreenDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(GIFT_TYPE, giftType);
        fullScreenDialogFragment.setArguments(bundle);
        return fullScreenDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_screen, container, false);
        mImageView = (ImageView) view.findViewById(R.id.img_gift_send_success);
        mImageBg = (ImageView) view.findViewById(R.id.img_bg);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature must run before the dialog's content is set, which DialogFragment's
            // onActivityCreated does, so it has to come before the super call.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        if (window != null) {
            // The transparent background and MATCH_PARENT size are applied after super, so the
            // dialog fills the screen with no frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt(GIFT_TYPE);
        }

        // Despite its name, getType returns the drawable resource id of the animation, not the
        // gift type.
        int gift = getType();
        rotate(mImageBg);
        loadGif(mImageView, gift);
    }

    @Override
    public void dismiss() {
        // The fragment is dismissed first, then the background rotation is stopped.
        super.dismiss();
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
        }
    }

    /**
     * Maps the stored gift type to its animation drawable, and falls back to the single rose.
     */
    private int getType() {
        switch (type) {
            case GiftType.ROSE_1:
                return R.drawable.gift_animation_slice_1rose;
            case GiftType.ROSE_10:
                return R.drawable.gift_animation_10rose;
            case GiftType.ROSE_99:
                return R.drawable.gift_animation_99rose;
            case GiftType.ROSE_999:
                return R.drawable.gift_animation_999rose;
        }
        return R.drawable.gift_animation_slice_1rose;
    }

    private void loadGif(final ImageView imageView, int id) {
        // DiskCacheStrategy.ALL caches both the source data and the decoded resource, so replaying
        // the same gift can skip decoding.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .asGif().load(id)
                .apply(options)
                .listener(getRequestListener())
                .into(imageView);
    }

    private RequestListener<GifDrawable> getRequestListener() {
        return new RequestListener<GifDrawable>() {

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    // -1 is GifDrawable's value for looping forever.
                    resource.setLoopCount(-1);
                    Drawable.ConstantState currentState = resource.getConstantState();
                    if (currentState != null) {
                        // Reads Glide's private frameLoader field, then its gifDecoder field, by
                        // name. If either name is not found, getValue returns null and the block
                        // is skipped.
                        Object frameLoader = FullScreenDialogFragment.this.getValue(currentState, "frameLoader");
                        if (frameLoader != null) {
                            Object gifDecoder = FullScreenDialogFragment.this.getValue(frameLoader, "gifDecoder");
                            if (gifDecoder != null && gifDecoder instanceof GifDecoder) {
                                GifDecoder decoder = (GifDecoder) gifDecoder;
                                for (int i = 0; i < resource.getFrameCount(); i++) {
                                    decoder.getDelay(i);
                                }

                            }
                        }
                    }
                } catch (Throwable tr) {
                    // reflection failures are ignored
                }
                // Returning false lets Glide go on and set the drawable on the ImageView.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false leaves the failure to Glide's default handling on the target.
                return false;
            }
        };
    }

    public void rotate(ImageView target) {
        // Full turn about the view centre.
        mRotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF,
                0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        target.setAnimation(mRotateAnimation);
        // One full turn every 4.05 s, i.e. about 360/4.05 = 88.9 degrees per second.
        mRotateAnimation.setDuration(4050L);// 设置动画持续周期
        mRotateAnimation.setInterpolator(new LinearInterpolator());// 设置插值器
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        // RESTART jumps from 360 back to 0, which looks the same, so with INFINITE repeats the
        // spin appears continuous.
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        target.startAnimation(mRotateAnimation);
    }

    /**
     * Walks from the object's class up to, but not including, Object, and returns the first
     * declared field with that name, made accessible. Any exception at one level moves the search
     * to the superclass. It returns null for a null object, an empty name or a field that no level
     * declares.
     */
    private Object getValue(Object payload, String fieldName) throws Exception {
        if (payload == null) {
            return null;
        }

        if (TextUtils.isEmpty(fieldName)) {
            return null;
        }
        Class clazz = payload.getClass();
        while (clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(payload);
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }
}
