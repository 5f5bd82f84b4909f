package com.norrovel.dating.lib.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Base of the app's popups: a subclass sets mActivity, inflates contentView and sets it, then
 * calls init(), which binds the annotated views of the subclass and calls initUI().
 */
public abstract class PopupBase extends PopupWindow {

    protected Activity mActivity;
    protected View contentView;

    /** Binds the views and sets up the window: full width, wrapped height, closes on an outside tap. */
    public void init() {
        // mActivity and contentView must be set before init. Views are bound here, before initUI
        // fills them.
        MasonViewUtils.getInstance(mActivity).inject(this, contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set so an outside tap closes the popup on older platforms too.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        initUI();
    }

    /** Fills the bound views. */
    public abstract void initUI();
}
