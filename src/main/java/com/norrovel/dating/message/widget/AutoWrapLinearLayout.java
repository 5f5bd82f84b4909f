package com.norrovel.dating.message.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.norrovel.dating.lib.widget.FlowLayout;

/**
 * Row of views (e.g. the names picked for a group chat, then the name input) that wraps onto a
 * new line when the next view does not fit.
 */
public class AutoWrapLinearLayout extends FlowLayout {

    /**
     * Both constructors only pass through to FlowLayout; the AttributeSet one is the one layout
     * inflation calls.
     */
    public AutoWrapLinearLayout(Context context) {
        super(context);
    }

    public AutoWrapLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
