/*
 * Keeps every binding rule of NotificationAdapter and only swaps the row layout. The row is
 * wrapped in the base ViewHolder so the inherited onBindViewHolder can find its views.
 */
package com.norrovel.dating.basic.main.adapter.scopropio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.adapter.NotificationAdapter;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;

import java.util.List;

public class NotificationAdapterScopropjo extends NotificationAdapter {

    public NotificationAdapterScopropjo(Context context, List<ActivityBlogNotificationBean> objects) {
        super(context, objects);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent to get its layout params, but with attachToRoot false because
        // RecyclerView attaches the row itself.
        View view = mLayoutInflater.inflate(R.layout.item_notification_scoproio, parent, false);
        return new NotificationBaseAdapter.ViewHolder(view);
    }
}
