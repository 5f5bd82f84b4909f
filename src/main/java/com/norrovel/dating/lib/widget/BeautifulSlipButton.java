/*
 * A settings row that pairs a title label, an optional left icon, a gold badge and a lock icon
 * with a toggle switch. The constructor reads the shared beautiful styleable to pick the
 * background style, icon, title text, colour and size, then recycles the attributes. When the
 * switch's checked state changes, the listener installed by initView forwards it to the single
 * OnSwitchExtendListener given to setOnSwitchExtentListener. Code that sets the state goes through
 * updateSwichState, which posts a message to the handler, so setChecked runs later on the thread
 * that built the view.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.suke.widget.SwitchButton;

/**
 * Slipbutton boolean click
 *
 */
public class BeautifulSlipButton extends BeautyLayout implements
        TypefaceConfig {
    /**
     * Message code that handleMessage matches; any other code falls through to the default branch
     * and is ignored.
     */
    private static final int MSG_TOGGLE = 1;
    private static final String EXTRA_CHECKED = "extra_checked";

    @BindViewById
    private TextView tvLabel;
    @BindViewById
    private ImageView ivLeftIcon;
    @BindViewById
    private ImageView ivGold;
    @BindViewById
    private ImageView ivLock;

    @BindViewById
    private SwitchButton mSwitchButton;
    @BindViewById
    private RelativeLayout mContentView;
    @BindViewById
    private LinearLayout mContainer;

    private Context mContext;
    private OnSwitchExtendListener mOnSwithExtendListener;

    /**
     * Built without a Looper argument, so it is tied to the looper of the thread that constructs
     * this view, and every queued toggle is applied on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TOGGLE:
                    Bundle bundle = msg.getData();
                    // A message without the extra defaults to unchecked.
                    boolean checked = bundle.getBoolean(EXTRA_CHECKED, false);
                    mSwitchButton.setChecked(checked);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public BeautifulSlipButton(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        // Hooks the switch listener right after the superclass constructor and before any styled
        // attribute is read.
        initView(context);

        TypedArray ta = context.obtainStyledAttributes(attr,
                R.styleable.beautiful);
        // The background style defaults to 3 when the attribute is absent, which gives the plain
        // colour background in setBackgroundType.
        int backgroundType = ta.getInt(
                R.styleable.beautiful_beautiful_background_type, 3);
        setBackgroundType(backgroundType);
        Drawable backgroundDrawable = ta
                .getDrawable(R.styleable.beautiful_backgroundRes);
        // The background is replaced only when backgroundRes is set; otherwise the style chosen by
        // setBackgroundType stays.
        if (backgroundDrawable != null) {
            setBackground(backgroundDrawable);
        }
        Drawable dLeft = ta.getDrawable(R.styleable.beautiful_beautiful_leftIcon);

        // Without a left icon the ImageView is GONE, so it takes no space in the row.
        if (dLeft != null) {
            ivLeftIcon.setBackground(dLeft);
            ivLeftIcon.setVisibility(View.VISIBLE);
        } else {
            ivLeftIcon.setVisibility(View.GONE);
        }
        String title = ta.getString(R.styleable.beautiful_title_text);
        tvLabel.setText(title);

        int colorTitle = ta.getColor(R.styleable.beautiful_title_text_color,
                ViewUtils.getColor(R.color.theme_primary_text_color));
        tvLabel.setTextColor(colorTitle);

        // getDimensionPixelSize returns pixels, so the size is applied with COMPLEX_UNIT_PX; the
        // one-argument setTextSize would read it as sp and scale it a second time.
        float title_text_size = ta.getDimensionPixelSize(R.styleable.beautiful_title_text_size,
                context.getResources().getDimensionPixelSize(R.dimen.title_text_size));
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_text_size);

        boolean showGold = ta.getBoolean(R.styleable.beautiful_showGold, false);
        ivGold.setVisibility(showGold ? VISIBLE : GONE);
        // Recycled only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        ta.recycle();
    }

    @Override
    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(
                R.layout.beautiful_slipbutton, this);
    }

    /**
     * Is enable click
     */
    public void setEnableClick(final boolean isAble) {
        // Greys the label and stops the switch taking clicks; setSlipAble instead changes the
        // switch's enabled state and leaves the label colour alone.
        if (isAble) {
            tvLabel.setTextColor(ContextCompat.getColor(mContext, R.color.theme_primary_text_color));
            mSwitchButton.setClickable(true);
        } else {
            tvLabel.setTextColor(ContextCompat.getColor(mContext, R.color.colorDisable));
            mSwitchButton.setClickable(false);
        }
    }

    /**
     * set title
     */
    public void setTitleText(int stringId) {
        tvLabel.setText(stringId);
    }

    /**
     * set title
     */
    public void setTitleText(String str) {
        tvLabel.setText(str);
    }

    /**
     * Reads mOnSwithExtendListener at callback time, so a listener set after construction still
     * receives changes; with none set, the change is dropped.
     */
    private void initView(Context context) {
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (mOnSwithExtendListener != null) {
                    mOnSwithExtendListener.onSwitchExtend(isChecked);
                }
            }
        });
    }

    @Override
    public void setBackgroundType(int type) {
        // 0, 1 and 2 give the top, middle and bottom textbox drawables for a grouped list. 3 and 4
        // both give the plain colour. 5 also puts a bottom separator on the content view and the
        // normal item colour on the container. Any other value falls back to the bottom textbox.
        switch (type) {
            case 0:
                mContainer.setBackgroundResource(R.drawable.textbox_top);
                break;
            case 1:
                mContainer.setBackgroundResource(R.drawable.textbox_middle);
                break;
            case 2:
                mContainer.setBackgroundResource(R.drawable.textbox_bottom);
                break;
            case 3:
            case 4:
                mContainer.setBackgroundColor(ViewUtils.getColor(R.color.beautifulSlipButton_backgrounc_none_color));
                break;
            case 5:
                mContentView
                        .setBackgroundResource(R.drawable.user_profile_taurus_hsep_bottom);
                mContainer.setBackgroundResource(R.color.item_normal);
                break;
            default:
                mContainer.setBackgroundResource(R.drawable.textbox_bottom);
                break;
        }
    }

    /**
     * Is enable click
     */
    public void setSlipAble(final boolean isAble) {
        if (isAble) {
            mSwitchButton.setEnabled(true);
        } else {
            mSwitchButton.setEnabled(false);
        }
    }

    /**
     * Swaps the switch for the lock icon, so exactly one of the two is visible after each call.
     */
    public void showLockIcon(boolean isShow) {
        if (isShow) {
            mSwitchButton.setVisibility(View.GONE);
            ivLock.setVisibility(VISIBLE);
        } else {
            mSwitchButton.setVisibility(View.VISIBLE);
            ivLock.setVisibility(GONE);
        }
    }

    /**
     * Example: updateSwichState(true) queues a MSG_TOGGLE message carrying extra_checked=true, and
     * handleMessage later calls setChecked(true). The switch state has not changed yet when this
     * method returns.
     */
    public void updateSwichState(boolean isChecked) {
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_TOGGLE;

        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_CHECKED, isChecked);
        msg.setData(bundle);
        // The message was obtained from mHandler, so sendToTarget delivers it to that handler.
        msg.sendToTarget();
    }

    /**
     * 启用状态滚动动画
     *
     * @param enable    whether enable slid animation.
     */
    public void setSwichStateEnableAnimation(boolean enable) {
        mSwitchButton.setEnableEffect(enable);
    }

    /**
     * Holds one listener only: a new call replaces the previous one, and null stops forwarding.
     */
    public void setOnSwitchExtentListener(OnSwitchExtendListener extend) {
        mOnSwithExtendListener = extend;
    }

    public interface OnSwitchExtendListener {
        void onSwitchExtend(boolean isChecked);
    }

    /**
     * Both of these helpers set the container background directly, bypassing setBackgroundType.
     */
    public void setBackgroundTop(){
        mContainer.setBackgroundResource(R.drawable.textbox_top);
    }

    public void setBackgroundDefault(){
        mContainer.setBackgroundResource(R.drawable.textbox_background);
    }

    /**
     * Both overloads hand the flag straight to the switch's toggle; the no-argument form always
     * passes false.
     */
    public void toggle(boolean isChecked){
        mSwitchButton.toggle(isChecked);
    }

    public void toggle(){
        mSwitchButton.toggle(false);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Clears the container's drawable before applying the colour, and colours the inner
        // container rather than this layout itself.
        mContainer.setBackground(null);
        mContainer.setBackgroundColor(color);
    }
}
