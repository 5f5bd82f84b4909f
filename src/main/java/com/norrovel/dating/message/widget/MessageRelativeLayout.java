/*
 * Tracks the layout's tallest bottom edge to tell when the view has been pushed shorter, as when a
 * soft keyboard opens, and keeps keyboard and scroll flags for the attached ListView.
 */
package com.norrovel.dating.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class MessageRelativeLayout extends RelativeLayout {
    private boolean mHasInit = false;
    private boolean mHasKeyboard = false;
    private int mHeight;
    private boolean isNeedToScrollBottom = false;

    private ListView listView;

    public MessageRelativeLayout(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * mHeight keeps the largest bottom seen, so a smaller b means the view shrank: a first layout
     * with b=1800 stores 1800, a later b=1100 sets both flags, and b back at 1800 clears them.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            mHeight = b;
        } else {
            mHeight = mHeight < b ? b : mHeight;
        }
        if (mHasInit && mHeight > b) {
            mHasKeyboard = true;
            isNeedToScrollBottom = true;
        }

        if (mHeight == b) {
            mHasKeyboard = false;
            isNeedToScrollBottom = false;
        }

        if (mHasInit && mHasKeyboard && (mHeight == b)) {
            mHasKeyboard = false;
        }
        // setListView must be called before the layout first shrinks, since getCount is read here;
        // the scroll flag clears once the list has more than one item.
        if (mHasKeyboard && isNeedToScrollBottom) {
            if (listView.getCount() > 1) {
                isNeedToScrollBottom = false;
            }
        }
    }

    public void setNeedToScrollBotom(boolean isNeedToScrollBottom) {
        this.isNeedToScrollBottom = isNeedToScrollBottom;
    }
}
