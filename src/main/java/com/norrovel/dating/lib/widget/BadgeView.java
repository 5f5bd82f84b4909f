/*
 * Shows a red rounded badge over a corner of a target view. The constructor that takes a target
 * wraps the target in a private frame that takes its place in the parent and adds the badge to
 * that frame; another badge for the same target reuses the frame. The badge's corner and margins
 * live in frame layout params that applyLayoutParams() rebuilds whenever position or margin
 * changes. The background drawable is rebuilt whenever the ring setting changes. A wrapped badge
 * starts hidden and is toggled with show() and hide().
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red badge (a count or a dot) shown over a corner of another view, the target. The target is
 * put into a FrameLayout that takes its place in the parent, and the badge is laid over it.
 * A badge inflated from a layout is an ordinary view that show() and hide() make visible or not.
 * Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int BADGE_COLOR = Color.parseColor("#FFE53935");

    /**
     * Set only by the target constructor; null for a badge inflated from a layout.
     */
    private View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Margins in pixels from the two edges of the chosen corner, applied by applyLayoutParams().
     */
    private int badgeMarginH;
    private int badgeMarginV;
    private boolean hasCircle;

    public BadgeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeView(Context context, View target) {
        super(context);
        init();
        this.target = target;
        if (target != null) {
            applyTo(target);
        }
    }

    private void init() {
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // Side padding of 4 dp and none vertically, so a short count stays close to round.
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        updateBackground();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void updateBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(BADGE_COLOR);
        // A radius far larger than the badge rounds the ends fully, giving a circle or a pill
        // depending on the text width.
        background.setCornerRadius(dp(100));
        if (hasCircle) {
            background.setStroke(dp(1), Color.WHITE);
        }
        setBackground(background);
    }

    /** Puts the target into a frame in its place (once per target) and lays this badge over it. */
    private void applyTo(View target) {
        ViewParent parent = target.getParent();
        BadgeContainer container;
        // A parent that is already a badge frame is reused, so a target is wrapped once however
        // many badges it gets.
        if (parent instanceof BadgeContainer) {
            container = (BadgeContainer) parent;
        } else if (parent instanceof ViewGroup) {
            container = new BadgeContainer(getContext());
            ViewGroup group = (ViewGroup) parent;
            // The frame takes the target's index and layout params, so the parent places it where
            // the target was; the target then fills the frame.
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            group.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // A target not in a layout yet has no place for the badge.
            setVisibility(View.GONE);
            return;
        }
        // A new badge stays hidden until show().
        setVisibility(View.GONE);
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs after addView so the badge has frame layout params to edit.
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        // Outside a FrameLayout, such as a badge inflated into another layout, position and
        // margins are not applied.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Clears the previous corner's margins before setting new ones, which matters when moving
        // from a left corner to a right one.
        lp.setMargins(0, 0, 0, 0);
        // Example: top right with margins 4 and 6 gives a right margin of 4 and a top margin of 6.
        // The centre uses no margins, and values other than 1 to 5 fall to top right.
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
        }
        setLayoutParams(lp);
    }

    public View getTarget() {
        return target;
    }

    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
        applyLayoutParams();
    }

    /** The same margin, in pixels, from both edges of the badge's corner. */
    public void setBadgeMargin(int badgeMargin) {
        setBadgeMargin(badgeMargin, badgeMargin);
    }

    /** Horizontal and vertical margins, in pixels, from the badge's corner. */
    public void setBadgeMargin(int horizontal, int vertical) {
        this.badgeMarginH = horizontal;
        this.badgeMarginV = vertical;
        applyLayoutParams();
    }

    /** Draws a white ring around the badge. */
    public void setHasCircle(boolean hasCircle) {
        this.hasCircle = hasCircle;
        updateBackground();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** The frame that holds a target and its badges. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
            // Child views are not clipped to their bounds when drawn.
            setClipChildren(false);
        }
    }
}
