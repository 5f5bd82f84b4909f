/*
 * Presents a ListAdapter as a full-width list dialog docked to the bottom of the screen, with an
 * optional title and an optional footer row. init sets up the window and connects the list to the
 * adapter and to this class as the item-click handler. onItemClick always closes the dialog first,
 * then sends footer clicks to OnMoreItemClickListener and other rows to the listener from
 * setItemListener. hasMoreItem and hasBackground must be set before init runs, because init reads
 * them only once.
 */
package com.norrovel.dating.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

public class SpinnerPopWindow extends Dialog implements AdapterView.OnItemClickListener {
    public ListAdapter mAdapter;
    private OnMoreItemClickListener mOnMoreItemClickListener;
    private LinearLayout mContentView;
    private AdapterView.OnItemClickListener mItemSelectListener;
    private ListView mListView;
    private Context mContext;
    private View footView;
    //是否需要显示Footer
    private boolean hasMoreItem = true;
    //背景是否有圆角背景
    private boolean hasBackground = true;
    private TextView tvTitle;

    /**
     * Keeps the field defaults, so this form always adds the footer and the rounded background.
     */
    public SpinnerPopWindow(Context context, ListAdapter adapter) {
        super(context, R.style.Theme_Dialog_From_Bottom);
        mContext = context;
        mAdapter = adapter;
        init();
    }

    public SpinnerPopWindow(Context context, ListAdapter adapter, boolean hasMoreItem) {
        this(context, adapter, hasMoreItem, true);
    }

    public SpinnerPopWindow(Context context, ListAdapter adapter, boolean hasMoreItem, int style) {
        this(context, adapter, hasMoreItem);
    }

    public SpinnerPopWindow(Context context, ListAdapter adapter, boolean hasMoreItem,
                            boolean hasBackground, int style) {
        this(context, adapter, hasMoreItem, hasBackground);
    }

    /**
     * Each other constructor except the two-argument one ends here, and the flags are assigned
     * before init reads them.
     */
    public SpinnerPopWindow(Context context, ListAdapter adapter, boolean hasMoreItem,
                            boolean hasBackground) {
        super(context, R.style.Theme_Dialog_From_Bottom);
        mContext = context;
        mAdapter = adapter;
        this.hasMoreItem = hasMoreItem;
        this.hasBackground = hasBackground;
        init();
    }

    public void setItemListener(AdapterView.OnItemClickListener listener) {
        mItemSelectListener = listener;
    }


    public void setOnMoreItemClickListener(OnMoreItemClickListener listener) {
        mOnMoreItemClickListener = listener;
    }

    @Override
    public void show() {
        // The width is applied again just before showing, so the dialog spans the screen while its
        // height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.show();
    }

    private void init() {
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Bottom gravity docks the window to the screen edge, and clearing FLAG_DIM_BEHIND leaves
        // the screen behind it undimmed.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setAttributes(lp);
        this.setContentView(LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null));
        this.setCanceledOnTouchOutside(true);

        mListView = (ListView) findViewById(R.id.lvSpinerContent);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The footer is added before setAdapter and sits after the adapter's rows, so click
        // positions count it as one more item.
        if (hasMoreItem) {
            footView = LayoutInflater.from(mContext).inflate(R.layout.spiner_windown_footerview, null);
            mListView.addFooterView(footView);
            TextView tvMore = (TextView) footView.findViewById(R.id.tvMore);
        }

        if (hasBackground) {
            mListView.setBackgroundResource(R.drawable.background_radiu_shadow);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void setListViewBackgroud(int resid) {
        mListView.setBackgroundResource(resid);
    }

    public void setListViewBgColor(int color) {
        mListView.setBackgroundColor(color);
    }

    public void setFootViewText(String text) {
        // Without a footer these setters do nothing, since footView was never created.
        if (!hasMoreItem) return;
        ((TextView) footView.findViewById(R.id.tvMore)).setText(text);
    }

    public void setFootViewText(int id) {
        if (!hasMoreItem) return;
        ((TextView) footView.findViewById(R.id.tvMore)).setText(id);
    }


    public void setContentViewBackgroud(int resid) {
    }

    public void setContentWidth(float width) {
    }

    public void setContentWidth(int width) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SpinnerPopWindow.this.dismiss();
        // The footer is recognised by view identity, not by position.
        if (hasMoreItem && view == footView) {
            if (mOnMoreItemClickListener != null) {
                mOnMoreItemClickListener.onMoreItemClick(view);
            }
            return;
        }
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Requires the adapter to be a SimpleCursorAdapter, otherwise the cast throws
     * ClassCastException; the no-argument refesh likewise requires a BaseAdapter.
     */
    public void refesh(Cursor cursor) {
        ((SimpleCursorAdapter) mAdapter).swapCursor(cursor);
    }

    public void refesh() {
        ((BaseAdapter) mAdapter).notifyDataSetChanged();
    }

    public void pickFirst() {
        // The runnable reads whatever child is present when it runs, and getChildAt(0) returns
        // null if no row is shown. It reports position 0 and id 0 to the item listener without
        // closing the dialog.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (mItemSelectListener != null) {
                    mItemSelectListener.onItemClick(mListView, mListView.getChildAt(0), 0, 0);
                }
            }
        });
    }

    public void showTitle(int resid) {
        showTitle(mContext.getResources().getString(resid));
    }

    public void showTitle(String title) {
        // A null or empty title leaves the title view's visibility unchanged.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setListViewNoDivide() {
        mListView.setDividerHeight(0);
    }

    public void setListViewDivide(Drawable divide) {
        mListView.setDivider(divide);
    }

    public void setListViewDivideHeight(int height) {
        mListView.setDividerHeight(height);
    }

    public void setTitleColor(int color1, int color2) {
        tvTitle.setTextColor(mContext.getResources().getColor(color2));
    }

    public void setTitleBackground(Drawable drawable) {
        tvTitle.setBackground(drawable);
    }

    public interface OnMoreItemClickListener {
        public void onMoreItemClick(View view);
    }
}
