/*
 * A vertical picker wheel driven by one number, totalScrollY. Drags change it directly in
 * onTouchEvent. A fling schedules an InertiaTimerTask every 5 ms on a single daemon thread shared
 * by all wheels. Releasing without a fling, or an MSG_FLING_END sent through getHandler, runs
 * smoothScrollToNearest, which animates to a whole-item offset and then reports the item through
 * onItemSettled. onDraw and getCurrentItem both rebuild the visible indices from initPosition plus
 * totalScrollY divided by getItemHeight. Every new gesture and every explicit position change
 * calls cancelFuture first, so a fling and a settle never write totalScrollY at the same time.
 */
package com.norrovel.dating.lib.view.datepicker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.lib.view.CompletedAnimatorListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Vertical wheel that shows the items of a {@link WheelAdapter}, the selected one in the centre
 * between two divider lines. It is dragged or flung (see {@link InertiaTimerTask}) and settles on
 * the nearest item, then tells its {@link OnItemSelectedListener}.
 * totalScrollY is the scroll distance in pixels from the item at initPosition.
 */
public class WheelView extends View {

    /** Handler message: redraw. */
    private static final int MSG_INVALIDATE = 1000;
    /** Handler message: a fling ended; settle on the nearest item. */
    private static final int MSG_FLING_END = 2000;

    /** Horizontal scale of the text of the items outside the centre. */
    private float SCALE_CONTENT = 0.8f;

    /**
     * When this is null, getItemsCount reports 0, so onDraw draws nothing and getCurrentItem
     * returns 0.
     */
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * When true, indices wrap modulo the item count. When false, dragging and settling are clamped
     * so the first and last items can reach the centre but not pass it.
     */
    private boolean isLoop = true;
    /**
     * Sets the measured height (this many item heights plus padding) and how many neighbours
     * onDraw tries on each side of the centre slot.
     */
    private int itemsVisible = 5;
    private float lineSpacingMultiplier = 2f;
    /**
     * Held in pixels; the constructor and setTextSize convert it from sp.
     */
    private int textSize;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;
    private int dividerWidth = 2;
    /**
     * When set, items away from the centre are drawn more transparent the farther they are from
     * it.
     */
    private boolean isAlphaGradient = false;

    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    private final Rect textBounds = new Rect();

    /**
     * The item shown at totalScrollY 0; scrolling is measured relative to it, so setCurrentItem
     * and setAdapter reset totalScrollY along with it.
     */
    private int initPosition = 0;
    private float totalScrollY = 0;
    /**
     * The last item reported to the listener. The -1 makes the first settle report even item 0,
     * unless setCurrentItem has already recorded an index.
     */
    private int selectedItem = -1;
    /**
     * The screen-space Y of the previous touch event; each ACTION_MOVE scrolls by the difference.
     */
    private float lastY;

    /** Runs the fling steps of every wheel; a daemon thread, so it never keeps the process up. */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "WheelView-fling");
                    thread.setDaemon(true);
                    return thread;
                }
            });
    /**
     * The running fling task; cancelFuture cancels it with interruption and drops it.
     */
    private ScheduledFuture<?> future;
    private ValueAnimator settleAnimator;
    private final GestureDetector gestureDetector;

    /**
     * Bound to the main looper, so messages posted from the fling thread run invalidate and the
     * settle animation on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_FLING_END) {
                smoothScrollToNearest();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default text size of 18sp, converted to pixels for this display.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Any earlier fling or settle is stopped first, so only one task moves the wheel.
                // The new task starts at once and repeats with a 5 ms delay, given the vertical
                // speed in pixels per second.
                cancelFuture();
                future = executor.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY),
                        0, 5, TimeUnit.MILLISECONDS);
                return true;
            }
        });
        applyPaints();
    }

    private void applyPaints() {
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(textColorCenter);
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(textColorOut);
        paintDivider.setColor(dividerColor);
        paintDivider.setStrokeWidth(dividerWidth);
    }

    /**
     * Returns this main-looper handler instead of the one the window attaches, so a fling task can
     * post to it even before the view is attached.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Keeps the start index inside the new adapter. With initPosition 10 and 4 items it
        // becomes 3; with no items it becomes 0.
        if (initPosition >= getItemsCount()) {
            initPosition = Math.max(0, getItemsCount() - 1);
        }
        totalScrollY = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Stores the index as given, with no range check. Because selectedItem is set to the same
     * value, a later settle on this item does not call the listener.
     */
    public void setCurrentItem(int currentItem) {
        cancelFuture();
        this.initPosition = currentItem;
        this.selectedItem = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    /** Index of the item in the centre. */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Rounds the scroll to whole items. With initPosition 2, totalScrollY 130 and item height
        // 50, index = 2 + round(2.6) = 5. With 4 items this wraps to 1 when looping, and is
        // clamped to 3 otherwise.
        int index = initPosition + Math.round(totalScrollY / getItemHeight());
        if (isLoop) {
            // Adding count before the second modulo maps negative indices into range: -1 with 4
            // items becomes 3.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        return index;
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setItemsVisibleCount(int visibleCount) {
        // An odd count keeps one item in the middle.
        this.itemsVisible = visibleCount % 2 == 0 ? visibleCount + 1 : visibleCount;
        requestLayout();
    }

    /**
     * The size is in sp; zero or negative values are ignored.
     */
    public void setTextSize(float size) {
        if (size > 0) {
            textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    getResources().getDisplayMetrics());
            applyPaints();
            requestLayout();
        }
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        applyPaints();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        applyPaints();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        applyPaints();
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        applyPaints();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 0) {
            lineSpacingMultiplier = multiplier;
            requestLayout();
        }
    }

    public void setAlphaGradient(boolean alphaGradient) {
        isAlphaGradient = alphaGradient;
    }

    /**
     * Font height of the centre paint times the spacing multiplier. For example, ascent -20 and
     * descent 5 give 25 × 2 = 50 pixels. Every scroll, clamp and draw position uses this value.
     */
    public float getItemHeight() {
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        return (fm.descent - fm.ascent) * lineSpacingMultiplier;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    /**
     * Sets the offset without clamping and without redrawing; a redraw needs invalidate or an
     * MSG_INVALIDATE sent through getHandler.
     */
    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    /** Stops a running fling or settle animation. */
    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    /**
     * Snaps to the nearest multiple of the item height. Without looping, it clamps to the first
     * and last item. With initPosition 2, 5 items and height 50, the range is -100 to 100, so 130
     * rounds to 150 and is clamped to 100.
     */
    private void smoothScrollToNearest() {
        cancelFuture();
        float itemHeight = getItemHeight();
        float target = Math.round(totalScrollY / itemHeight) * itemHeight;
        if (!isLoop) {
            float top = -initPosition * itemHeight;
            float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
            target = Math.max(top, Math.min(bottom, target));
        }
        // Animates over 150 ms, redrawing on every frame, and reports the item only when the
        // animation completes.
        settleAnimator = ValueAnimator.ofFloat(totalScrollY, target);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                totalScrollY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new CompletedAnimatorListener() {
            @Override
            protected void onAnimationCompleted() {
                onItemSettled();
            }
        });
        settleAnimator.start();
    }

    /**
     * Notifies the listener only when the settled index differs from the one last reported.
     */
    private void onItemSettled() {
        int current = getCurrentItem();
        if (current != selectedItem) {
            selectedItem = current;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(current);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode. The height is the natural height of
        // itemsVisible rows unless the parent fixes it or caps it lower.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (getItemHeight() * itemsVisible) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so on the up event onFling can start its task. A
        // true result there means a fling took over, and the settle is left to it.
        boolean fling = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching down stops any fling or settle, so the finger holds the wheel where it
                // is.
                cancelFuture();
                lastY = event.getRawY();
                // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy, which scrolls toward later items.
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY += dy;
                if (!isLoop) {
                    float itemHeight = getItemHeight();
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            // Up, cancel and every other action end the drag: the wheel settles unless a fling
            // started, and the parent may intercept again.
            default:
                if (!fling) {
                    smoothScrollToNearest();
                }
                getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }

    /**
     * Called only from onDraw after a nonzero count, so the adapter is present. A null item is
     * shown as empty text.
     */
    private String getItemText(int index) {
        Object item = adapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float halfItem = itemHeight / 2f;

        canvas.drawLine(0, centerY - halfItem, getWidth(), centerY - halfItem, paintDivider);
        canvas.drawLine(0, centerY + halfItem, getWidth(), centerY + halfItem, paintDivider);

        // Floor, not truncation, keeps the offset between 0 and one item height for negative
        // scrolls. For example, -30 with height 50 gives scrolledItems -1 and offset 20.
        int scrolledItems = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - scrolledItems * itemHeight;
        // One extra row on each side covers rows partly in view while the wheel is between
        // positions; 5 visible items give rows -3 to 3.
        int half = itemsVisible / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = initPosition + scrolledItems + i;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY);
            // Skips rows entirely outside the view: those farther from the centre than half the
            // view height plus half a row.
            if (distance > centerY + halfItem) {
                continue;
            }
            boolean isCenter = distance < halfItem;
            Paint paint = isCenter ? paintCenter : paintOuter;
            String text = getItemText(index);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // The paints are shared across rows, so the scale and alpha are set again for every
            // row.
            paint.setTextScaleX(isCenter ? 1f : SCALE_CONTENT);
            if (isAlphaGradient && !isCenter) {
                // Fades in a straight line with distance. With centerY 125 and halfItem 25, a row
                // 100 pixels away gets 1 − 100/150 ≈ 0.33, which gives alpha 85.
                float ratio = Math.max(0f, 1f - distance / (centerY + halfItem));
                paint.setAlpha((int) (255 * ratio));
            } else {
                // Restores the alpha from the configured colour, because an earlier row's gradient
                // may have changed this paint.
                paint.setAlpha(Color.alpha(isCenter ? textColorCenter : textColorOut));
            }
            float textWidth = paint.measureText(text);
            // Centres the text horizontally by its measured width, and vertically by dropping the
            // baseline half the text-bounds height below the row's centre.
            canvas.drawText(text, centerX - textWidth / 2f, y + textBounds.height() / 2f, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the fling task and the animator, so they no longer update a view that has left the
        // window.
        cancelFuture();
        super.onDetachedFromWindow();
    }
}
