package com.norrovel.dating.spark.view.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of Let's Meet cards (CardItemView), the first of the data on top. The top card is dragged
 * with the finger and flies off to the left (type 0, a pass) or the right (type 1, a like) once
 * dragged far enough, or when the left or right button is pressed; otherwise it returns. The
 * switch listener hears each card vanish and each card that comes on top, and a tap on the top
 * card; the slide listener hears the drag offset. A like while the user's profile must first be
 * opened asks to open it.
 */
public class CardSlidePanel extends ViewGroup {

    /** Told about the cards. index is the position of the card in the data given to fillData. */
    public interface CardSwitchListener {
        void onShow(int index);

        /** type 0: swiped or sent to the left, 1: to the right. */
        void onCardVanish(int index, int type);

        void onItemClick(View cardView, int index);
    }

    /** Told of the top card's offset from its place while it is dragged. */
    public interface CardSlideListener {
        void positionChange(View dragView, int leftLocation, int topLocation, int bitmapLeft, int bitmapTop);
    }

    private static final int VANISH_TYPE_LEFT = 0;
    private static final int VANISH_TYPE_RIGHT = 1;
    /** How many cards below the top one are drawn. */
    private static final int VISIBLE_BELOW = 2;

    /**
     * dataList and viewList keep the same order, so index i of both is the same card. Index 0 is
     * the top card, though it is the last child.
     */
    private final List<LetsMeetGameBean> dataList = new ArrayList<>();
    private final List<CardItemView> viewList = new ArrayList<>();
    /**
     * Index of the top card. Cards before it have vanished (GONE) but stay as children and in both
     * lists.
     */
    private int currentIndex = 0;

    private CardSwitchListener cardSwitchListener;
    private CardSlideListener cardSlideListener;
    private LetsMeetFrameLayoutView letsMeetFrameLayoutView;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private ViewGroup bottomLayout;
    private CustomAlertDialog dialog;

    /** Whether the buttons may send the top card away. */
    private boolean trueAction = true;
    /** Whether dragging is switched off (the top card can then only be tapped). */
    private boolean canNotSlide = false;
    /**
     * Cleared by the first pass; it makes setNoDailog run once.
     */
    private boolean newComer = false;
    /**
     * Cleared once the user agrees in the open-profile dialog. Later likes then skip the check.
     */
    private boolean needOpenProfile = true;
    private boolean cardDragEffect = true;
    private boolean cardCanSlideVertical = true;
    private boolean cardCenterImgVisible = true;

    /**
     * Movement within this distance still counts as a tap and does not start a drag.
     */
    private final int touchSlop;
    /**
     * Each level below the top is shifted down by 8 dp, up to VISIBLE_BELOW levels.
     */
    private final int stackOffset;
    private float downX;
    private float downY;
    private boolean isDragging;
    private boolean isAnimating;
    private float tapX;
    private float tapY;
    private boolean isTap;
    /**
     * Reused by hasClickableAt so a touch does not allocate a Rect.
     */
    private final Rect hitRect = new Rect();

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        stackOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
        this.cardSwitchListener = cardSwitchListener;
    }

    public void setCardSlideListener(CardSlideListener cardSlideListener) {
        this.cardSlideListener = cardSlideListener;
    }

    public void setLetsMeetFrameLayoutView(LetsMeetFrameLayoutView letsMeetFrameLayoutView) {
        this.letsMeetFrameLayoutView = letsMeetFrameLayoutView;
    }

    /** The pass button. */
    public void setLeftBtn0(ImageView leftBtn) {
        this.leftBtn = leftBtn;
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    vanishOnBtnClick(VANISH_TYPE_LEFT);
                }
            });
        }
    }

    /** The like button. */
    public void setRightBtn0(ImageView rightBtn) {
        this.rightBtn = rightBtn;
        if (rightBtn != null) {
            rightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    vanishOnBtnClick(VANISH_TYPE_RIGHT);
                }
            });
        }
    }

    public void setBottomLayout(ViewGroup bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    public void setBottomViewVisible(boolean visible) {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setButtonVisiable(boolean visible) {
        if (leftBtn != null) {
            leftBtn.setVisibility(visible ? VISIBLE : GONE);
        }
        if (rightBtn != null) {
            rightBtn.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setRightBtnVisible() {
        if (rightBtn != null) {
            rightBtn.setVisibility(VISIBLE);
        }
    }

    public void setTrueAction(boolean trueAction) {
        this.trueAction = trueAction;
    }

    public void setCanNotSlide(boolean canNotSlide) {
        this.canNotSlide = canNotSlide;
    }

    /** Whether the user has not passed on anybody yet. */
    public void setNewComer(Boolean newComer) {
        // A null newComer counts as false.
        this.newComer = newComer != null && newComer;
    }

    public void setNeedOpenProfile(boolean needOpenProfile) {
        this.needOpenProfile = needOpenProfile;
    }

    /** Whether the top card tilts as it is dragged. */
    public void setCardDragEffect(boolean cardDragEffect) {
        this.cardDragEffect = cardDragEffect;
    }

    public void setCardCanSlideVertical(boolean cardCanSlideVertical) {
        this.cardCanSlideVertical = cardCanSlideVertical;
    }

    /** Whether the pass and like marks show on the card while it is dragged. */
    public void setCardCenterImgVisible(boolean cardCenterImgVisible) {
        this.cardCenterImgVisible = cardCenterImgVisible;
    }

    /** Puts the cards up, the first of the list on top, and tells the listener of the top one. */
    public void fillData(List<LetsMeetGameBean> list) {
        removeAllViews();
        viewList.clear();
        dataList.clear();
        // The list must not be null. Its items are copied into dataList, so later changes to the
        // caller's list do not reach the panel.
        dataList.addAll(list);
        currentIndex = 0;
        // The top card is the last child, so the cards are added from the bottom up.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            CardItemView card = new CardItemView(getContext());
            card.fillData(dataList.get(i));
            addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Inserting at 0 leaves viewList in data order even though the cards are added last
            // first.
            viewList.add(0, card);
        }
        resetCardStatus();
        if (!dataList.isEmpty() && cardSwitchListener != null) {
            cardSwitchListener.onShow(0);
        }
    }

    /** How many cards are left in the stack. */
    public int getViewListSize() {
        return dataList.size() - currentIndex;
    }

    /** Data of the top card, or null when the stack is empty. */
    public LetsMeetGameBean getCurrentCardUserProfileItemBean() {
        return currentIndex < dataList.size() ? dataList.get(currentIndex) : null;
    }

    private CardItemView getTopCard() {
        return currentIndex < viewList.size() ? viewList.get(currentIndex) : null;
    }

    /** Puts every card back in its place in the stack, the top card still. */
    public void resetCardStatus() {
        for (int i = currentIndex; i < viewList.size(); i++) {
            CardItemView card = viewList.get(i);
            int level = i - currentIndex;
            // A running animation is cancelled first so that it cannot overwrite the values set
            // below.
            card.animate().cancel();
            card.setTranslationX(0);
            card.setRotation(0);
            // Cards deeper than VISIBLE_BELOW stay laid out but are not drawn.
            card.setVisibility(level <= VISIBLE_BELOW ? VISIBLE : INVISIBLE);
            // Levels 0, 1 and 2 get scales 1.0, 0.95 and 0.9 and shifts of 0, 8 and 16 dp. Deeper
            // cards keep the level 2 values.
            float scale = 1f - 0.05f * Math.min(level, VISIBLE_BELOW);
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationY(stackOffset * Math.min(level, VISIBLE_BELOW));
            setPassAlpha(card, 0, 0);
        }
        isAnimating = false;
        isDragging = false;
    }

    private void setPassAlpha(CardItemView card, float left, float right) {
        if (card.leftPassView != null) {
            // With the marks off, both alphas stay 0 whatever the drag progress.
            card.leftPassView.setAlpha(cardCenterImgVisible ? left : 0);
        }
        if (card.rightPassView != null) {
            card.rightPassView.setAlpha(cardCenterImgVisible ? right : 0);
        }
    }

    /** Sends the top card away as a pass (0) or a like (1), unless actions are off. */
    public void vanishOnBtnClick(int type) {
        // Presses are ignored while a card flies, when no card is left, or when actions are off.
        if (!trueAction || isAnimating || getTopCard() == null) {
            return;
        }
        tryVanish(type);
    }

    private void tryVanish(final int type) {
        // Only a like checks the profile. When the profile must be opened, the dialog shows
        // instead and the card is not sent away.
        if (type == VANISH_TYPE_RIGHT && needOpenProfile && letsMeetFrameLayoutView != null
                && letsMeetFrameLayoutView.isNeedOpenProfile()) {
            showOpenProfileDialog();
            return;
        }
        final CardItemView card = getTopCard();
        isAnimating = true;
        // Flies to 1.5 times the larger width so the card ends off screen. With a width of 1080 px
        // the target is ±1620 px.
        float target = (type == VANISH_TYPE_RIGHT ? 1.5f : -1.5f) * Math.max(getWidth(), card.getWidth());
        card.animate().translationX(target).rotation(cardDragEffect ? (type == VANISH_TYPE_RIGHT ? 20 : -20) : 0)
                .setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator of a view keeps its listener for later animations, so it is cleared
                // before returnTopCard or another vanish animates this card.
                card.animate().setListener(null);
                onCardVanished(card, type);
            }
        }).start();
    }

    private void onCardVanished(CardItemView card, int type) {
        // Taken before the increment so the listener gets the index of the card that vanished.
        int index = currentIndex;
        card.setVisibility(GONE);
        currentIndex++;
        isAnimating = false;
        if (type == VANISH_TYPE_LEFT && newComer) {
            newComer = false;
            if (letsMeetFrameLayoutView != null) {
                letsMeetFrameLayoutView.setNoDailog();
            }
        }
        // The stack is reset before the listeners run, so the new top card is already in place
        // when onShow is called.
        resetCardStatus();
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardVanish(index, type);
            // onShow is not called once the last card has gone.
            if (currentIndex < dataList.size()) {
                cardSwitchListener.onShow(currentIndex);
            }
        }
    }

    private void showOpenProfileDialog() {
        dismissDialog();
        dialog = new CustomAlertDialog(getContext());
        dialog.builder()
                .setTitle(R.string.Your_profile_is_hidden)
                .setMsg(R.string.open_profile_to_use_feature)
                .setCanceledOnTouchOutside(true)
                .setNegativeButton(R.string.label_cancel, null)
                .setPositiveButton(R.string.unhide_profile, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared first so that the retried like below does not open the dialog
                        // again.
                        needOpenProfile = false;
                        EventUtils.post(new LetsMeetOpenProfileEvent());
                        if (getTopCard() != null) {
                            tryVanish(VANISH_TYPE_RIGHT);
                        }
                    }
                });
        dialog.show();
        // A card dragged to the right goes back to its place while the dialog is up.
        returnTopCard();
    }

    /** Closes a dialog the panel shows. */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was already closed.
        dialog = null;
    }

    private void returnTopCard() {
        final CardItemView card = getTopCard();
        if (card == null) {
            return;
        }
        card.animate().translationX(0).translationY(0).rotation(0).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        card.animate().setListener(null);
                        setPassAlpha(card, 0, 0);
                        notifyPosition(card, 0, 0);
                    }
                }).start();
    }

    private void notifyPosition(View card, int dx, int dy) {
        if (cardSlideListener != null) {
            // The last two values are the card's layout position plus the offset.
            cardSlideListener.positionChange(card, dx, dy, card.getLeft() + dx, card.getTop() + dy);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every card is measured exactly to the panel less its padding. onLayout puts all the
        // cards at the same place, so they overlap.
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        // The panel takes the size of the spec whatever its mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    /** Whether a horizontal drag belongs to the card's own photo pager rather than to the stack. */
    private boolean pagerTakesDrag(CardItemView card, float dx) {
        // Direction 2: the stack takes every drag. Direction 0: the pager keeps drags to the left.
        // Direction 1: the pager keeps drags to the right. Any other value: the pager keeps them
        // all.
        int direction = card.getScrollDirection();
        if (direction == 2) {
            return false;
        }
        if (direction == 0) {
            return dx < 0;
        }
        if (direction == 1) {
            return dx > 0;
        }
        return true;
    }

    /**
     * A tap on the top card that none of its own clickable views takes (the photo pager is not
     * one) is told to the listener as an item click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracked here so that events the children consume are seen too.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tapX = ev.getX();
                tapY = ev.getY();
                isTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has gone past the slop, the touch is no longer a tap, even if
                // the finger comes back.
                if (Math.abs(ev.getX() - tapX) > touchSlop || Math.abs(ev.getY() - tapY) > touchSlop) {
                    isTap = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isTap = false;
                break;
            default:
        }
        // The children get the event first. The item click is told only after them, and only when
        // no clickable child lies under the finger.
        boolean handled = super.dispatchTouchEvent(ev);
        CardItemView card = getTopCard();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && isTap && !isDragging && !isAnimating
                && card != null && cardSwitchListener != null
                && !hasClickableAt(card, card, ev.getX(), ev.getY())) {
            cardSwitchListener.onItemClick(card, currentIndex);
        }
        return handled;
    }

    /** Whether a clickable view of the card (other than the card) is at x, y of the view's parent. */
    private boolean hasClickableAt(View card, View view, float x, float y) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        view.getHitRect(hitRect);
        if (!hitRect.contains((int) x, (int) y)) {
            return false;
        }
        // The card being clickable itself does not count, or no tap would reach onItemClick.
        if (view != card && view.isClickable()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Turns the point into the group's own coordinates, scroll included. For a group at
            // left 100 that is not scrolled, x 150 becomes 50.
            float childX = x - view.getLeft() + view.getScrollX();
            float childY = y - view.getTop() + view.getScrollY();
            // Walks the children from the last one, which is drawn on top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (hasClickableAt(card, group.getChildAt(i), childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        CardItemView card = getTopCard();
        // While a card flies, nothing is intercepted, so touches go to the children.
        if (card == null || isAnimating) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isDragging = false;
                // The down is not taken, so the children still get it. Its position is kept to
                // measure the drag.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a drag that is mainly horizontal, past the slop and not kept by the pager
                // is taken. Vertical moves stay with the children.
                if (!canNotSlide && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && !pagerTakesDrag(card, dx)) {
                    isDragging = true;
                    // Keeps the ancestors from taking the gesture once the card follows the
                    // finger.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        CardItemView card = getTopCard();
        if (card == null || isAnimating) {
            return false;
        }
        float dx = ev.getX() - downX;
        // With vertical sliding off, the card moves only sideways.
        float dy = cardCanSlideVertical ? ev.getY() - downY : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down reaches here only when no child took it. The panel then keeps the whole
                // gesture.
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && !canNotSlide && Math.abs(dx) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    card.setTranslationX(dx);
                    card.setTranslationY(dy);
                    // At least 1 so that a drag before layout does not divide by zero.
                    float width = Math.max(1, getWidth());
                    // Tilts 15 degrees per full panel width dragged. A drag of 270 px on a 1080 px
                    // panel gives 3.75 degrees.
                    card.setRotation(cardDragEffect ? 15f * dx / width : 0);
                    // A mark is fully shown at a third of the width. On a 1080 px panel that is
                    // 360 px, so a drag of 180 px gives 0.5.
                    float progress = Math.min(1f, Math.abs(dx) / (width / 3f));
                    setPassAlpha(card, dx < 0 ? progress : 0, dx > 0 ? progress : 0);
                    notifyPosition(card, (int) dx, (int) dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    isDragging = false;
                    // Past a quarter of the width the card is sent away; on a 1080 px panel that
                    // is 270 px. A like may still show the dialog and bring the card back.
                    if (Math.abs(dx) > getWidth() / 4f) {
                        tryVanish(dx > 0 ? VANISH_TYPE_RIGHT : VANISH_TYPE_LEFT);
                    } else {
                        returnTopCard();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag always brings the card back, never sends it away.
                if (isDragging) {
                    isDragging = false;
                    returnTopCard();
                }
                return true;
            default:
                return true;
        }
    }
}
