/*
 * Abstract full-screen dialog that pages through a list of PictureBean items. onAttach reads the
 * list and the start position from the arguments, so they must be set before attach; initUI
 * depends on both. onViewCreated then takes the content view, pager, indicator, optional
 * description view and adapter from subclass getters and calls initUI. initUI wires a page
 * listener that keeps an "n/total" indicator, the description and the external listener in step
 * with the current page, plus a tap-to-dismiss touch handler.
 */
package com.norrovel.dating.lib.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;

import java.util.List;

public abstract class GalleryFragment extends DialogFragment {

    public static final String ARG_PICTURE_BEAN_LIST = "picture_bean_list";

    public static final String ARG_DEFAULT_INDEX = "default_index";

    /**
     * Start page from the arguments, defaulting to 0; used for the first setCurrentItem and for
     * the initial indicator and description.
     */
    protected int index;

    /**
     * Replaced in onViewCreated by the overridable isShowDesc() hook.
     */
    private boolean isShowDesc = true;

    protected View mContentView;

    protected MultipleTouchViewPager mViewPager;

    protected TextView tvIndicator;

    protected TextView tvDescription;

    protected GalleryFullScreenAdapter mAdapter;

    protected List<PictureBean> pictureBeans;

    /**
     * X of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
     */
    private float lastX = 0;

    /**
     * Starts at index and follows each selected page; this is the position passed to the listener.
     */
    protected int currentPos = 0;

    public OnDismissListener mOnDismissListener;

    /**
     * The listener stored here is called from onPageSelected with each newly selected position.
     */
    public void setOnCommentListener(OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    public interface OnDismissListener {
        void onDismiss(int pos);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        index = getArguments().getInt(ARG_DEFAULT_INDEX, 0);
        currentPos = index;
        pictureBeans = (List<PictureBean>) getArguments().getSerializable(ARG_PICTURE_BEAN_LIST);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    protected abstract View getContentView();

    protected abstract MultipleTouchViewPager getViewPager();

    protected abstract TextView getIndicatorView();

    protected abstract TextView getDescriptionView();

    protected abstract GalleryFullScreenAdapter getAdapter();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mContentView = getContentView();
        mViewPager = getViewPager();
        tvIndicator = getIndicatorView();
        tvDescription = getDescriptionView();
        mAdapter = getAdapter();
        isShowDesc = isShowDesc();
        initUI();
    }

    protected void initUI() {
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageMargin(0);
        // Runs after setAdapter because ViewPager ignores setCurrentItem while it has no adapter.
        mViewPager.setCurrentItem(index);
        mViewPager.setOffscreenPageLimit(1);

        // The listener is added after setCurrentItem, so the start page fires no onPageSelected;
        // the indicator and description for it are set at the end of initUI.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                GalleryFragment.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Called on every scroll callback, so it can fire many times for the same
                // position.
                onShowImage(position);
            }

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                // Positions are 0-based and the indicator is 1-based: position 2 of 5 shows "3/5".
                tvIndicator.setText((position + 1) + "/" + pictureBeans.size());
                if (tvDescription != null) {
                    if (!TextUtils.isEmpty(pictureBeans.get(position).getDesc()) && isShowDesc) {
                        tvDescription.setText(pictureBeans.get(position).getDesc());
                        tvDescription.setVisibility(View.VISIBLE);
                    } else {
                        tvDescription.setText("");
                        tvDescription.setVisibility(View.GONE);
                    }
                }
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(currentPos);
                }
                GalleryFragment.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A tap (press and release without horizontal movement) closes the gallery
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The raw action is not masked, so secondary-pointer down and up events match
                // neither case.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // With a 10-pixel threshold, a press at x=200 released at x=205 dismisses,
                        // while a swipe to x=100 does not.
                        if (Math.abs(lastX - event.getX()) < 10) {
                            dismiss();
                        }
                        break;
                }
                // Returning false leaves the event to the pager, so swiping still works.
                return false;
            }

        });

        // With a single picture the indicator is hidden, because "1/1" tells nothing.
        if (pictureBeans.size() > 1) {
            tvIndicator.setText((index + 1) + "/" + pictureBeans.size());
            tvIndicator.setVisibility(View.VISIBLE);
        } else {
            tvIndicator.setVisibility(View.GONE);
        }
        // The page-change listener uses the same null check, so a subclass may return null for
        // the description view.
        if (tvDescription != null) {
            if (!TextUtils.isEmpty(pictureBeans.get(index).getDesc()) && isShowDesc) {
                tvDescription.setText(pictureBeans.get(index).getDesc());
                tvDescription.setVisibility(View.VISIBLE);
            } else {
                tvDescription.setText("");
                tvDescription.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty hooks for subclasses; onPageSelected runs after the indicator, description and
     * listener have been updated.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onPageSelected(int position) {

    }

    public void onShowImage(int position) {

    }

    /**
     * Default shows descriptions; override to return false to hide them on every page.
     */
    public boolean isShowDesc() {
        return true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        System.gc();
    }

}
