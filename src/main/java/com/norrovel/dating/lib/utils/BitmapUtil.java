/*
 * scaleImage reads the image bounds in a first decode, picks a power-of-two sample size, decodes
 * again and then scales exactly down to MAX_SIDE; decode opens a new stream for each pass. rsBlur
 * shrinks the bitmap, then runs three horizontal-plus-vertical box-blur passes over an ARGB int
 * array. The grey-scale loader wraps a zero-saturation colour filter in a Fresco postprocessor and
 * builds a controller from it.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: black-and-white photo loading, blurring, scaling and encoding.
 */
public class BitmapUtil {
    /**
     * Longest allowed side, in pixels, of a bitmap from scaleImage.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * PNG bytes of the bitmap (keeps transparency).
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * A Fresco postprocessor that turns the image into grey scale.
     */
    public static Postprocessor getBlackWhitePostprocessor() {
        return new BasePostprocessor() {
            @Override
            public String getName() {
                return "BlackWhitePostprocessor";
            }

            @Override
            public void process(Bitmap dest, Bitmap source) {
                ColorMatrix matrix = new ColorMatrix();
                // Zero saturation maps each colour to a grey of the same brightness; alpha is
                // untouched.
                matrix.setSaturation(0);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                new Canvas(dest).drawBitmap(source, 0, 0, paint);
            }
        };
    }

    /**
     * A controller that loads the image into the view in black and white.
     */
    public static DraweeController getBlackWhiteDrawee(SimpleDraweeView view, Uri uri) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(getBlackWhitePostprocessor())
                .build();
        return Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build();
    }

    /**
     * A blurred copy for backgrounds: the bitmap is first shrunk by scale (e.g. 0.2), then
     * box-blurred with the given radius (three passes, close to a Gaussian blur). Done in plain
     * Java, so it needs no RenderScript support.
     */
    public static Bitmap rsBlur(Context context, Bitmap source, int radius, float scale) {
        // At least 1 pixel per side: 1000x600 at scale 0.2 gives 200x120, and a 3-pixel side at
        // 0.1 rounds to 0 and becomes 1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        // A mutable ARGB_8888 copy, so setPixels can write the blurred ints back.
        Bitmap result = small.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, radius, true);
            boxBlur(pixels, width, height, radius, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, in place.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // The row or column is copied first because averages are written back into pixels in the
        // same loop; reading pixels directly would mix in values already blurred.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges and count follows it: with radius 2, index 0
                // averages indices 0 to 2, three pixels rather than five.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    // Unsigned shift, so alpha stays within 0-255 instead of turning negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                pixels[horizontal ? l * width + i : i * width + l] =
                        (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    /**
     * Decodes the image (from the file, or the Uri when the file is null) at most 1280 pixels on
     * its long side.
     */
    public static Bitmap scaleImage(Context context, Uri uri, File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, file, options);
        int sampleSize = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Doubles while halving still leaves at least MAX_SIDE: a 5000-pixel side gives 2 (2500),
        // while a 2000-pixel side stays at 1 and relies on the later scaling.
        while (longSide / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(context, uri, file, options);
        // decodeStream returns null for data it cannot decode, and this turns that into an
        // IOException.
        if (bitmap == null) {
            throw new IOException("cannot decode image");
        }
        longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            // For example, 2500x1875 gives ratio 0.512 and a result of 1280x960.
            float ratio = (float) MAX_SIDE / longSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                    Math.round(bitmap.getHeight() * ratio), true);
        }
        return bitmap;
    }

    private static Bitmap decode(Context context, Uri uri, File file, BitmapFactory.Options options) throws IOException {
        // Each call opens its own stream, because the bounds pass has already consumed the first
        // one.
        InputStream in = file != null ? new FileInputStream(file) : context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            StreamUtils.safeClose(in);
        }
    }
}
