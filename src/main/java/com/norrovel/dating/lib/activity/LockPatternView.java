package com.norrovel.dating.lib.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots that the user drags (or taps) across. The cells are numbered 0-8 row by row;
 * the drawn pattern is the string of the touched cells' indexes in order, e.g. "0125". A cell is
 * used once; passing straight over a middle cell (0 to 2) takes it too.
 */
public class LockPatternView extends View {
    private static final int SIZE = 3;

    private final List<Integer> cells = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cellWidth;
    private float cellHeight;
    private float touchX = -1;
    private float touchY = -1;
    private boolean drawing;
    private boolean error;
    private OnPatternListener onPatternListener;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    /**
     * Empties the grid for the next try.
     */
    public void clearPattern() {
        cells.clear();
        error = false;
        drawing = false;
        invalidate();
    }

    /**
     * Shows the drawn pattern in the error colour until the next touch or clearPattern.
     */
    public void setDisplayError(boolean error) {
        this.error = error;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each cell gets a third of the padded size. For example, a 300 px wide view with no
        // padding gives 100 px cells, so cell 4 is centred at 150.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int cell) {
        return getPaddingLeft() + (cell % SIZE + 0.5f) * cellWidth;
    }

    private float centerY(int cell) {
        return getPaddingTop() + (cell / SIZE + 0.5f) * cellHeight;
    }

    /**
     * The cell whose dot area (a third of the cell around its centre) holds the point, or -1.
     */
    private int cellAt(float x, float y) {
        // The hit circle's radius is a third of the cell's smaller side. Neighbouring centres are
        // a full cell apart, so the circles never overlap and at most one cell matches.
        float radius = Math.min(cellWidth, cellHeight) / 3;
        for (int cell = 0; cell < SIZE * SIZE; cell++) {
            float dx = x - centerX(cell);
            float dy = y - centerY(cell);
            if (dx * dx + dy * dy <= radius * radius) {
                return cell;
            }
        }
        return -1;
    }

    private void addCell(int cell) {
        // -1 (the touch is outside every dot) and cells already taken are ignored, so a pattern
        // never repeats a digit and has at most nine.
        if (cell < 0 || cells.contains(cell)) {
            return;
        }
        if (!cells.isEmpty()) {
            int last = cells.get(cells.size() - 1);
            // For example, 0 to 8 gives row and column sums of 2, so the middle is 4. 0 to 2 gives
            // sums 0 and 2, so the middle is 1. 0 to 5 has an odd row sum, so nothing lies
            // between.
            int rowSum = last / SIZE + cell / SIZE;
            int colSum = last % SIZE + cell % SIZE;
            // A cell lying halfway between the last one and this one is crossed on the way.
            if (rowSum % 2 == 0 && colSum % 2 == 0) {
                int middle = (rowSum / 2) * SIZE + colSum / 2;
                if (!cells.contains(middle)) {
                    cells.add(middle);
                }
            }
        }
        cells.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops the previous pattern and its error colour.
                cells.clear();
                error = false;
                drawing = true;
                addCell(cellAt(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with no DOWN before them are ignored but still consumed, for example after
                // a cancel.
                if (!drawing) {
                    return true;
                }
                // A fast swipe batches several points into one move. Without the historical
                // points, a dot passed between two reported points could be skipped.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCell(cellAt(event.getHistoricalX(i), event.getHistoricalY(i)));
                }
                addCell(cellAt(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return true;
                }
                drawing = false;
                addCell(cellAt(event.getX(), event.getY()));
                // A touch that hit no dot is not reported.
                if (!cells.isEmpty() && onPatternListener != null) {
                    onPatternListener.onPatternDetected(getPattern());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                break;
        }
        // The last finger position is the free end of the line drawn from the last cell while
        // drawing.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    private String getPattern() {
        StringBuilder pattern = new StringBuilder();
        for (int cell : cells) {
            pattern.append(cell);
        }
        return pattern.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int selectedColor = ContextCompat.getColor(getContext(), error ? R.color.dark_red : R.color.text_theme);
        linePaint.setColor(selectedColor);
        for (int i = 1; i < cells.size(); i++) {
            canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)),
                    centerX(cells.get(i)), centerY(cells.get(i)), linePaint);
        }
        if (drawing && !cells.isEmpty()) {
            int last = cells.get(cells.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        // A dot's radius is an eighth of the smaller cell side; selected dots are drawn 1.5 times
        // larger.
        float radius = Math.min(cellWidth, cellHeight) / 8;
        for (int cell = 0; cell < SIZE * SIZE; cell++) {
            boolean selected = cells.contains(cell);
            dotPaint.setColor(selected ? selectedColor : ContextCompat.getColor(getContext(), R.color.gray));
            canvas.drawCircle(centerX(cell), centerY(cell), selected ? radius * 1.5f : radius, dotPaint);
        }
    }

    public interface OnPatternListener {
        /**
         * The user lifted the finger; pattern is the touched cells' indexes, e.g. "0125".
         */
        void onPatternDetected(String pattern);
    }
}
