/*
 * Base for the connection list adapters. It adds the hasBottom flag that subclasses use to report
 * a footer row, holds the content view that wink popups are centred on, and provides a default
 * hidePoint and avatar corner rounding.
 */
package com.norrovel.dating.connection.adapter;

import android.view.View;

import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class ConnectionBaseAdapter<T> extends BaseAdapter<T> {
    protected boolean hasBottom;
    protected View mContentView;


    public ConnectionBaseAdapter(List<T> list) {
        super(list);
    }

    public void setHasBottom(boolean hasBottom) {
        this.hasBottom = hasBottom;
    }

    public boolean isHasBottom() {
        return hasBottom;
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    /**
     * Marks a profile item as seen without refreshing the list; subclasses that need a redraw
     * notify themselves.
     */
    public void hidePoint(int position) {
        T t = getData().get(position);
        if (t instanceof UserProfileItemBean)
            ((UserProfileItemBean) t).setSeen(true);
    }

    /**
     * Sets a 23dp corner radius on the params read from the view's hierarchy and returns that
     * object; nothing here applies it back to the view.
     */
    public RoundingParams getRoundingParams(SimpleDraweeView sdv) {
        RoundingParams params = sdv.getHierarchy().getRoundingParams();
        params.setCornersRadius(ScreenUtils.dip2px(App.getInstance(),23));
        return params;
    }

}
