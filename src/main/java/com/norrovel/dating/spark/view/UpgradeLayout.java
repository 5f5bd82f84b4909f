/*
 * Supplies the concrete views for the upgrade lock panel. It overrides the UpgradeLockLayout hooks
 * to inflate layout_upgrade_for_connection, return the bound learn-more button and list, and build
 * the list adapter. Profile data and clicks pass straight through to the superclass.
 */
package com.norrovel.dating.spark.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.UpgradeLockLayoutAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.UpgradeLockLayout;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.UpgradeLayoutAdapter;

import java.util.List;

public class UpgradeLayout extends UpgradeLockLayout {
    @BindViewById
    private TextView btnLearnMore;
    @BindViewById
    private RecyclerView mRecyclerView;

    @Override
    protected View getContentView() {
        // With attachToRoot true, inflate adds the layout to this view and returns this view
        // rather than the inflated child.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_upgrade_for_connection, this, true);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected TextView getLearnMoreView() {
        return btnLearnMore;
    }

    @Override
    protected UpgradeLockLayoutAdapter getAdapter() {
        // Each call builds a new adapter over the inherited profileItemList.
        return new UpgradeLayoutAdapter(mContext, profileItemList);
    }

    public UpgradeLayout(Context context) {
        this(context, null);
    }

    public UpgradeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setProfileList(List<UserProfileItemBean> profileItemList) {
        super.setProfileList(profileItemList);
    }

    @Override
    @OnClickEvent(ids = {"flUpgrade", "btnLearnMore"})
    public void onClick(View v) {
        super.onClick(v);
    }
}
