package com.norrovel.dating.message.groupchat.multiplehead;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * Makes the head picture of a group chat from its members' pictures.
 */
public class CombineBitmapUtils {

    /**
     * Lays the pictures out in a grid (one picture fills it; two side by side; up to four two by
     * two; more three a row, a short last row centred), each cropped to fill its cell, on a round
     * picture of the given size. Null pictures leave their cell empty.
     */
    public static Bitmap createGroupBitCircle(List<Bitmap> bitmaps, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Path circle = new Path();
        // The circle uses the smaller side and is clipped before any drawing, so the background
        // and every cell stay inside it.
        circle.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        canvas.drawColor(Color.LTGRAY);

        int count = bitmaps == null ? 0 : bitmaps.size();
        if (count == 0) {
            return result;
        }
        // For example, 5 pictures give 3 columns and 2 rows. The second row holds 2, so it is
        // shifted by (3 - 2) * cellWidth / 2, half a cell.
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        // Rounds up: 5 pictures in 2 columns give 3 rows.
        int rows = (count + columns - 1) / columns;
        float cellWidth = width / (float) columns;
        float cellHeight = height / (float) rows;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap == null) {
                continue;
            }
            int row = i / columns;
            int column = i % columns;
            int inRow = Math.min(columns, count - row * columns);
            // A short row is centred.
            float offsetX = (columns - inRow) * cellWidth / 2f;
            RectF cell = new RectF(offsetX + column * cellWidth, row * cellHeight,
                    offsetX + (column + 1) * cellWidth, (row + 1) * cellHeight);
            // Cropping the source to the cell's ratio keeps the picture from being stretched.
            canvas.drawBitmap(bitmap, centerCrop(bitmap, cell.width() / cell.height()), cell, paint);
        }
        return result;
    }

    /** The largest middle part of the bitmap with the given width to height ratio. */
    private static Rect centerCrop(Bitmap bitmap, float ratio) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // For example, a 200x100 bitmap with ratio 1 gives cropW 100 and Rect(50, 0, 150, 100).
        if (w > h * ratio) {
            int cropW = (int) (h * ratio);
            return new Rect((w - cropW) / 2, 0, (w + cropW) / 2, h);
        }
        int cropH = (int) (w / ratio);
        return new Rect(0, (h - cropH) / 2, w, (h + cropH) / 2);
    }
}
