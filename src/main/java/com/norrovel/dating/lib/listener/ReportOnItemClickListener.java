/*
 * Item-click listener that stores a context, user name and ID, toolbar, popup window and,
 * optionally, a moment ID. On a click it only fetches the clicked item from the adapter.
 */
package com.norrovel.dating.lib.listener;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.norrovel.dating.lib.widget.SpinnerPopWindow;

public class ReportOnItemClickListener implements AdapterView.OnItemClickListener {
    private Context mContext;
    private String username;
    private String userID;
    private View mToolbar;
    private SpinnerPopWindow mReportPopWindow;
    private String momentId;

    public ReportOnItemClickListener(Context context, String username, String userID, View toolbar, SpinnerPopWindow reportPopWindow) {
        this.mContext = context;
        this.username = username;
        this.userID = userID;
        this.mToolbar = toolbar;
        this.mReportPopWindow = reportPopWindow;
    }

    /**
     * Same as the five-argument constructor but also records momentId, which otherwise stays null.
     */
    public ReportOnItemClickListener(Context context, String username, String userID, View toolbar, SpinnerPopWindow reportPopWindow, String momentId) {
        this.mContext = context;
        this.username = username;
        this.userID = userID;
        this.mToolbar = toolbar;
        this.mReportPopWindow = reportPopWindow;
        this.momentId = momentId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        parent.getAdapter().getItem(pos);
    }
}
