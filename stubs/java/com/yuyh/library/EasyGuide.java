// Stands in for the EasyGuide library (com.yuyh.library), which no registry serves: a dimmed overlay
// over the activity that leaves chosen views lit and shows tip views.
package com.yuyh.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link #show()} lays the overlay over the activity's window; {@link #dismiss()} removes it.
 */
public class EasyGuide {

    /** Lights the view's bounds as a rectangle. */
    public static final int SHAPE_RECT = 0;
    /** Lights a circle around the view. */
    public static final int SHAPE_CIRCLE = 1;

    private final Activity activity;
    private final Overlay overlay;

    private EasyGuide(Builder builder) {
        activity = builder.activity;
        overlay = new Overlay(activity, builder);
        for (int i = 0; i < builder.tipViews.size(); i++) {
            RelativeLayout.LayoutParams lp = builder.tipParams.get(i);
            lp.leftMargin = builder.tipX.get(i);
            lp.topMargin = builder.tipY.get(i);
            overlay.addView(builder.tipViews.get(i), lp);
        }
    }

    public void show() {
        if (overlay.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    public static class Builder {

        private final Activity activity;
        private final List<View> highlights = new ArrayList<>();
        private final List<Integer> shapes = new ArrayList<>();
        private final List<View> tipViews = new ArrayList<>();
        private final List<Integer> tipX = new ArrayList<>();
        private final List<Integer> tipY = new ArrayList<>();
        private final List<RelativeLayout.LayoutParams> tipParams = new ArrayList<>();
        private int circleExtra;
        private boolean dismissAnyWhere = true;
        private boolean performViewClick;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** @param shape {@link #SHAPE_RECT} or {@link #SHAPE_CIRCLE} */
        public Builder addHightArea(View view, int shape) {
            highlights.add(view);
            shapes.add(shape);
            return this;
        }

        /** Pixels added around each lit area. */
        public Builder setCircleExtra(int extra) {
            circleExtra = extra;
            return this;
        }

        /** Adds a tip view with its top-left corner at x, y in the window. */
        public Builder addView(View view, int x, int y, RelativeLayout.LayoutParams params) {
            tipViews.add(view);
            tipX.add(x);
            tipY.add(y);
            tipParams.add(params);
            return this;
        }

        /** Whether a tap anywhere outside the tips closes the guide. */
        public Builder dismissAnyWhere(boolean dismiss) {
            dismissAnyWhere = dismiss;
            return this;
        }

        /** Whether a tap on a lit view clicks that view and closes the guide. */
        public Builder performViewClick(boolean perform) {
            performViewClick = perform;
            return this;
        }

        public EasyGuide build() {
            return new EasyGuide(this);
        }
    }

    private final class Overlay extends RelativeLayout {

        private final Builder builder;
        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int[] origin = new int[2];
        private final int[] location = new int[2];

        Overlay(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            setWillNotDraw(false);
            setClickable(true);
            dimPaint.setColor(Color.argb(0xB0, 0, 0, 0));
        }

        private RectF areaOf(View view) {
            getLocationOnScreen(origin);
            view.getLocationOnScreen(location);
            float extra = builder.circleExtra;
            return new RectF(location[0] - origin[0] - extra, location[1] - origin[1] - extra,
                    location[0] - origin[0] + view.getWidth() + extra,
                    location[1] - origin[1] + view.getHeight() + extra);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (int i = 0; i < builder.highlights.size(); i++) {
                RectF area = areaOf(builder.highlights.get(i));
                if (builder.shapes.get(i) == SHAPE_CIRCLE) {
                    float radius = Math.max(area.width(), area.height()) / 2;
                    path.addCircle(area.centerX(), area.centerY(), radius, Path.Direction.CW);
                } else {
                    path.addRect(area, Path.Direction.CW);
                }
            }
            canvas.drawPath(path, dimPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                return true;
            }
            if (builder.performViewClick) {
                for (View view : builder.highlights) {
                    if (areaOf(view).contains(event.getX(), event.getY())) {
                        dismiss();
                        view.performClick();
                        return true;
                    }
                }
            }
            if (builder.dismissAnyWhere) {
                dismiss();
            }
            return true;
        }
    }
}
