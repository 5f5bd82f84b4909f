/*
 * Fetches decoded images through the Fresco pipeline and hands each caller a Bitmap, or null,
 * through an IResult callback. The two-argument loadImage forwards to loadOriginalImage with a
 * UI-thread executor, and loadOriginalImage requests the full-size image and reports a copy of its
 * bitmap. The sized loadImage also turns non-network strings into file URIs, can ask for a reduced
 * decode size, and draws an animated result's first frame into a new bitmap. Both subscribers
 * close the pipeline's image references in a finally block, so a caller receives either a copied
 * bitmap or a newly drawn one, never the pipeline's own.
 */
package com.norrovel.dating.message.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.anbetter.log.MLog;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.fresco.helper.listener.IResult;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.Executor;

/**
 * Holds no state; every method is static and each call starts its own pipeline request and
 * subscriber.
 */
public class CustomImageLoader {

    /**
     * 加载图片，因为图片显示时不能Recycled(Canvas: trying to use a recycled bitmap)
     * 所以必须执行copy动作，改变Bitmap引用，内存中实际还存在两份图片，故调用时应及时置空
     * @param url
     * @param loadImageResult
     */
    public static void loadImage(Context context, String url, final IResult<Bitmap> loadImageResult){
        // UiThreadImmediateExecutorService runs the subscriber callbacks on the main thread, so
        // loadImageResult is invoked there and may touch views directly.
        loadOriginalImage(context, url, loadImageResult, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * 加载原始图片，因为图片显示时不能Recycled(Canvas: trying to use a recycled bitmap)
     * 所以必须执行copy动作，改变Bitmap引用，内存中实际还存在两份图片，故调用时应及时置空
     *
     * @param url
     * @param loadImageResult
     */
    public static void loadOriginalImage(Context context, String url,
                                                final IResult<Bitmap> loadImageResult, Executor executor) {
        // An empty or null url is answered at once with null without touching the pipeline; in
        // that case the callback runs on the caller's thread, not on the executor.
        if (TextUtils.isEmpty(url)) {
            if (loadImageResult != null) {
                loadImageResult.onResult(null);
            }
            return;
        }
        Uri uri = Uri.parse(url);
        // No resize options are set, so the pipeline decodes the image at its full stored size.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(
                imageRequest, context);
        // The source yields CloseableImage but the subscriber is typed for CloseableBitmap through
        // a raw cast; an animated result is not a CloseableBitmap and is reported as null, so use
        // the sized loadImage for animated sources.
        dataSource.subscribe((DataSubscriber<CloseableReference<CloseableImage>>) (DataSubscriber) new BaseDataSubscriber<CloseableReference<CloseableBitmap>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableBitmap>> dataSource) {
                // Intermediate results, such as progressive scans, are ignored; only the finished
                // result produces a callback.
                if (!dataSource.isFinished()) return;
                CloseableReference<CloseableBitmap> imageReference = dataSource.getResult();
                if (imageReference != null) {
                    // The clone gives this method its own reference while the bitmap is read; it
                    // is closed in the finally block together with the one returned by getResult.
                    CloseableReference<CloseableBitmap> closeableReference = imageReference.clone();
                    try {
                        Object closeableImage = closeableReference.get();
                        Bitmap bitmap = closeableImage instanceof CloseableBitmap
                                ? ((CloseableBitmap) closeableImage).getUnderlyingBitmap() : null;
                        if ((bitmap != null) && (!bitmap.isRecycled())) {
                            // An immutable copy is handed out because the underlying bitmap
                            // belongs to the pipeline and may be reused or recycled once the
                            // references are closed.
                            bitmap = bitmap.copy(bitmap.getConfig(), false);
                            if (loadImageResult != null) {
                                loadImageResult.onResult(bitmap);
                            }
                        } else if (loadImageResult != null) {
                            loadImageResult.onResult(null);
                        }
                    } finally {
                        // Closing both references here, even if the callback throws, lets the
                        // pipeline release its bitmap; the copy already given to the caller is
                        // unaffected.
                        imageReference.close();
                        closeableReference.close();
                    }
                } else {
                    if (loadImageResult != null) {
                        loadImageResult.onResult(null);
                    }
                }
            }
            @Override
            public void onFailureImpl(DataSource dataSource) {
                // A failure is logged with its cause and reported as null, so the caller sees the
                // same value as for a missing or recycled image.
                Throwable throwable = dataSource.getFailureCause();
                if (throwable != null) {
                    Log.e("ImageLoader", "onFailureImpl = " + throwable.toString());
                }
                if (loadImageResult != null) {
                    loadImageResult.onResult(null);
                }
            }
        }, executor);
    }

    /**
     * 加载图片，因为图片显示时不能Recycled(Canvas: trying to use a recycled bitmap)
     * 所以必须执行copy动作，改变Bitmap引用，内存中实际还存在两份图片，故调用时应及时置空
     * @param url
     * @param loadImageResult
     */
    public static void loadImage(Context context, String url, int width,
                                        int height, final IResult<Bitmap> loadImageResult){
        // Same empty-url rule as loadOriginalImage, with an extra log line before the null result.
        if (TextUtils.isEmpty(url)) {
            MLog.i("url is null");
            if (loadImageResult != null) {
                loadImageResult.onResult(null);
            }
            return;
        }
        Uri uri = Uri.parse(url);
        // Any string that is not an http or https URI becomes the path of a file-scheme URI, so a
        // plain path such as /sdcard/a.jpg is read from local storage.
        if (!UriUtil.isNetworkUri(uri)) {
            uri = new Uri.Builder()
                    .scheme(UriUtil.LOCAL_FILE_SCHEME)
                    .path(url)
                    .build();
        }
        DataSource<CloseableReference<CloseableImage>> dataSource;
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        // 构建请求基本信息
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resizing applies only when both sides are positive; passing 0 for either dimension gives
        // a full-size decode, as in loadOriginalImage.
        if (width > 0 && height > 0){
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest imageRequest = imageRequestBuilder.build();

        dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);

        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(
                    DataSource<CloseableReference<CloseableImage>> dataSource) {

                if (!dataSource.isFinished()) return;

                CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                if (imageReference != null) {
                    CloseableReference<CloseableImage> closeableReference = imageReference.clone();
                    try {
                        CloseableImage closeableImage = closeableReference.get();

                        // Animated images carry no single bitmap, so their first frame is rendered
                        // into a fresh bitmap instead of copying one.
                        if (closeableImage instanceof CloseableAnimatedImage) {
                            final AnimatedImageResult animatedImageResult =
                                    ((CloseableAnimatedImage) closeableImage).getImageResult();

                            if (animatedImageResult == null || animatedImageResult.getImage() == null) {
                                if (loadImageResult != null){
                                    loadImageResult.onResult(null);
                                }
                                // This return still runs the finally block, so both references are
                                // closed on this path too.
                                return;
                            }

                            int frameWidth = animatedImageResult.getImage().getWidth();
                            int frameHeight = animatedImageResult.getImage().getHeight();

                            // The bitmap takes the frame's width and height at 4 bytes per pixel,
                            // so a 320 x 240 animation yields 320 * 240 * 4 = 307,200 bytes. It is
                            // created here and not owned by the pipeline, so unlike the static
                            // branch it needs no copy.
                            Bitmap frameBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                            animatedImageResult.getImage().getFrame(0).renderFrame(frameWidth, frameHeight, frameBitmap);

                            if (loadImageResult != null){
                                loadImageResult.onResult(frameBitmap);
                            }

                        }else if (closeableImage instanceof CloseableBitmap) {
                            Bitmap bitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
                            if ((bitmap != null) && (!bitmap.isRecycled())) {
                                bitmap = bitmap.copy(bitmap.getConfig(), false);
                                if (loadImageResult != null){
                                    loadImageResult.onResult(bitmap);
                                }
                            } else if (loadImageResult != null) {
                                loadImageResult.onResult(null);
                            }
                        } else if (loadImageResult != null) {
                            loadImageResult.onResult(null);
                        }

                    } finally {
                        imageReference.close();
                        closeableReference.close();
                    }
                } else {
                    if (loadImageResult != null){
                        loadImageResult.onResult(null);
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                Throwable throwable = dataSource.getFailureCause();
                if (throwable != null) {
                    Log.e("ImageLoader", "onFailureImpl = " + throwable.toString());
                }
                if (loadImageResult != null) {
                    loadImageResult.onResult(null);
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

}
