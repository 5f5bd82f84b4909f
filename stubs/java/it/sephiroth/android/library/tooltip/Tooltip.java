// Stands in for the Tooltip library (it.sephiroth.android.library.tooltip), which no registry serves:
// a text bubble with an arrow pointing at a point of the screen.
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    /** Where the bubble sits relative to its anchor point. */
    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    /** When a shown tooltip closes. */
    public static final class ClosePolicy {

        /** Any touch closes the tooltip and goes no further. */
        public static final ClosePolicy TOUCH_ANYWHERE_CONSUME = new ClosePolicy(true, true);

        final boolean closeOnTouch;
        final boolean consume;

        public ClosePolicy() {
            this(false, false);
        }

        private ClosePolicy(boolean closeOnTouch, boolean consume) {
            this.closeOnTouch = closeOnTouch;
            this.consume = consume;
        }
    }

    /**
     * Only show is offered here, while the library's TooltipView also has hide, so a tooltip here
     * closes only by touch or its duration.
     */
    public interface TooltipView {

        /** Shows it over the window of the activity it was made with. */
        void show();
    }

    public static final class Builder {

        final int id;
        Point point;
        Gravity gravity = Gravity.TOP;
        ClosePolicy closePolicy = new ClosePolicy();
        long showDuration;
        CharSequence text;
        int maxWidth;
        boolean withArrow = true;
        boolean withOverlay;
        int styleId;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(Point point, Gravity gravity) {
            this.point = new Point(point);
            this.gravity = gravity;
            return this;
        }

        /** @param showDuration milliseconds before it closes by itself; 0 for never */
        public Builder closePolicy(ClosePolicy policy, long showDuration) {
            closePolicy = policy;
            this.showDuration = showDuration;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withArrow(boolean withArrow) {
            this.withArrow = withArrow;
            return this;
        }

        /** Whether the rest of the screen is dimmed. */
        public Builder withOverlay(boolean withOverlay) {
            this.withOverlay = withOverlay;
            return this;
        }

        /** A style applied to the bubble's text. */
        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        /**
         * The library's build locks the builder so that later setters throw IllegalStateException;
         * this one leaves it open.
         */
        public Builder build() {
            return this;
        }
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipLayout(context, builder);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Covers the window, places the bubble by its anchor and draws the arrow. */
    private static final class TooltipLayout extends FrameLayout implements TooltipView {

        private final Builder builder;
        private final TextView bubble;
        private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int arrowSize;
        private final int[] origin = new int[2];
        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        TooltipLayout(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            arrowSize = builder.withArrow ? (int) (8 * density) : 0;
            bubble = builder.styleId != 0 ? new TextView(context, null, 0, builder.styleId) : new TextView(context);
            bubble.setText(builder.text);
            int pad = (int) (8 * density);
            bubble.setPadding(pad, pad, pad, pad);
            if (builder.maxWidth > 0) {
                bubble.setMaxWidth(builder.maxWidth);
            }
            if (bubble.getBackground() == null) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.argb(0xE6, 0x33, 0x33, 0x33));
                background.setCornerRadius(4 * density);
                bubble.setBackground(background);
                bubble.setTextColor(Color.WHITE);
            }
            arrowPaint.setColor(Color.argb(0xE6, 0x33, 0x33, 0x33));
            if (builder.withOverlay) {
                setBackgroundColor(Color.argb(0x66, 0, 0, 0));
            }
            addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void show() {
            Activity activity = activityOf(getContext());
            if (activity == null || getParent() != null) {
                return;
            }
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (builder.showDuration > 0) {
                postDelayed(hideRunnable, builder.showDuration);
            }
        }

        void hide() {
            removeCallbacks(hideRunnable);
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            getLocationOnScreen(origin);
            float x = builder.point.x - origin[0];
            float y = builder.point.y - origin[1];
            float w = bubble.getWidth();
            float h = bubble.getHeight();
            switch (builder.gravity) {
                case TOP:
                    bubble.setX(x - w / 2);
                    bubble.setY(y - h - arrowSize);
                    break;
                case BOTTOM:
                    bubble.setX(x - w / 2);
                    bubble.setY(y + arrowSize);
                    break;
                case LEFT:
                    bubble.setX(x - w - arrowSize);
                    bubble.setY(y - h / 2);
                    break;
                case RIGHT:
                    bubble.setX(x + arrowSize);
                    bubble.setY(y - h / 2);
                    break;
                default:
                    bubble.setX(x - w / 2);
                    bubble.setY(y - h / 2);
                    break;
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (arrowSize == 0 || builder.gravity == Gravity.CENTER) {
                return;
            }
            float x = builder.point.x - origin[0];
            float y = builder.point.y - origin[1];
            float dx = builder.gravity == Gravity.LEFT ? -arrowSize : builder.gravity == Gravity.RIGHT ? arrowSize : 0;
            float dy = builder.gravity == Gravity.TOP ? -arrowSize : builder.gravity == Gravity.BOTTOM ? arrowSize : 0;
            Path arrow = new Path();
            arrow.moveTo(x, y);
            arrow.lineTo(x + dx - dy, y + dy + dx);
            arrow.lineTo(x + dx + dy, y + dy - dx);
            arrow.close();
            canvas.drawPath(arrow, arrowPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (builder.closePolicy.closeOnTouch && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                hide();
            }
            return builder.closePolicy.consume;
        }
    }
}
