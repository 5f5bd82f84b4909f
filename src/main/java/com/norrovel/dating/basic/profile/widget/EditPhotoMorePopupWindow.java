/*
 * Shows a popup menu of photo actions (default, private, public, caption, delete) and forwards
 * taps on them to one registered listener. The constructor sets the animation and calls init,
 * which inflates the layout, sizes the window to wrap its content and wires the clicks. Taps on
 * the content container or on the top frame dismiss the window instead. Callers choose which
 * actions appear through setPopupViewItemVisibility and setEditCaptionVisible, may resize the
 * content, and then show it with showAsDropDown.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

public class EditPhotoMorePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private LinearLayout mContentView;
    private View mDefaultPhoto, mPrivatePhoto, mPublicPhoto, mEditCaption, mDeletePhoto;
    private ItemClickLister mItemSelectListener;//点击视图的接口回调

    public EditPhotoMorePopupWindow(Context context) {
        super(context);
        mContext = context;
        setAnimationStyle(R.style.EditPhotoDialogPopWinAnimStyleRight);
        init();
    }

    public void setEditCaptionVisible(int visible) {
        mEditCaption.setVisibility(visible);
    }

    /**
     * 设置Item点击监听器
     */
    public void setItemListener(ItemClickLister listener) {
        mItemSelectListener = listener;
    }

    private void init() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_more, null);
        setContentView(contentView);
        getContentView().measure(0, 0);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent background, together with the focusable and outside-touchable
        // settings, lets a touch outside the window dismiss it without drawing any frame.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
        mContentView = (LinearLayout) contentView.findViewById(R.id.lnlEditPhotoContentView);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mDefaultPhoto = contentView.findViewById(R.id.tvDefaultPhoto);
        mPrivatePhoto = contentView.findViewById(R.id.tvMakePrivatePhoto);
        mPublicPhoto = contentView.findViewById(R.id.tvMakePublicPhoto);
        mEditCaption = contentView.findViewById(R.id.tvEditCaption);
        mDeletePhoto = contentView.findViewById(R.id.tvDeletePhoto);
        View topView = contentView.findViewById(R.id.fl_edit_pop_photo);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDefaultPhoto.setOnClickListener(this);
        mPrivatePhoto.setOnClickListener(this);
        mPublicPhoto.setOnClickListener(this);
        mEditCaption.setOnClickListener(this);
        mDeletePhoto.setOnClickListener(this);
    }

    public void setPopupViewItemVisibility(int status, boolean isGender) {
        //根据照片状态切换各操作项的显示
        if (status == 0) {
            if (isGender) {
                mDefaultPhoto.setVisibility(View.VISIBLE);
            } else {
                mDefaultPhoto.setVisibility(View.GONE);
            }
            mPublicPhoto.setVisibility(View.GONE);
        } else if (status == 1) {
            if (isGender) {
                mDefaultPhoto.setVisibility(View.VISIBLE);
                mPrivatePhoto.setVisibility(View.VISIBLE);
            } else {
                mDefaultPhoto.setVisibility(View.GONE);
                mPrivatePhoto.setVisibility(View.GONE);
            }

            mPublicPhoto.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            if (isGender) {
                mDefaultPhoto.setVisibility(View.VISIBLE);
                mPrivatePhoto.setVisibility(View.VISIBLE);
            } else {
                mDefaultPhoto.setVisibility(View.GONE);
                mPrivatePhoto.setVisibility(View.GONE);
            }
            mPublicPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * 设置contentview背景
     *
     * @param background 背景图id
     */
    public void setContentViewBackground(int background) {
        mContentView.setBackgroundResource(background);
    }

    /**
     * 直接设置contentview宽度
     */
    public void setContentWidth(int width) {
        // Replaces the container's layout params, fixing its width in pixels and making it fill
        // the height. An int argument picks this overload; a float picks the percentage one.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(params);
    }

    /**
     * 按百分比设置contentview宽度
     */
    public void setContentWidth(float percent) {
        // Changes padding, not width: both sides are padded equally so the content keeps the given
        // fraction of the screen width. Example: a 1080 px screen at 0.8 gives 1080 * 0.2 / 2 =
        // 108 px on each side, leaving 864 px.
        int setPadding = (int) (ScreenUtils.getScreenWidth(App.getInstance()) * (1 - percent) / 2);
        mContentView.setPadding(setPadding, 0, setPadding, 0);
    }

    @Override
    public void onClick(View view) {
        // Taps that ViewUtils.isFastClick reports as too quick are dropped, and nothing happens
        // while no listener is set. The popup stays open either way.
        if (!ViewUtils.isFastClick()) {
            if (mItemSelectListener != null) {
                mItemSelectListener.onClick(view);
            }
        }
    }

    /**
     * Item点击的监听 一般用来设置Item对应的操作点击事件
     */
    public interface ItemClickLister {
        /**
         * Receives the tapped action's own view, so the receiver can tell the five actions apart
         * by it.
         */
        void onClick(View view);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Only on API level 24, the height is set explicitly to the space between the anchor's
        // visible bottom and the screen bottom, e.g. 1920 - 300 = 1620 px. This height stays in
        // place for later shows.
        if (Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Same height adjustment as the three-argument overload.
        if (Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
