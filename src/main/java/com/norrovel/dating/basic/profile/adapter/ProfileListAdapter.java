package com.norrovel.dating.basic.profile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of the profile list: its single row is the profile's header view (photos, basics,
 * details, built by HeaderLayout), which the list shows at its full height.
 */
public class ProfileListAdapter extends BaseAdapter {
    private final View headView;

    public ProfileListAdapter(View headView) {
        this.headView = headView;
    }

    @Override
    public int getCount() {
        // A null header gives an empty list.
        return headView == null ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        return headView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Always the same view; convertView is not used, which holds only while there is one row.
        return headView;
    }
}
