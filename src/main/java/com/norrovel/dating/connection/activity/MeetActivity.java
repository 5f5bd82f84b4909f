/*
 * Shows a two-column grid of meet categories built from the meetItemList string array, paired by
 * index with iconArray. Tapping a cell opens MeetItemActivity with the cell position as meet_type.
 * Red point counts come from the NoticeBean cached in App. They are read once in initUI and again
 * on each NoticeEvent delivered on the main thread while the activity is registered.
 */
package com.norrovel.dating.connection.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.MeetItemAdapter;
import com.norrovel.dating.connection.model.MeetItemBean;
import com.norrovel.dating.connection.util.MeetItemTypeUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_meet")
public class MeetActivity extends ToolbarActivity implements MeetItemTypeUtil {
    @BindViewById(id = "rvMeetList")
    private RecyclerView rvMeetList;
    protected String[] meetArray;
    /**
     * Icons are in the same order as meetItemList. The loop in initUI reads iconArray[i] for every
     * string, so the string array may hold at most these six entries.
     */
    private int[] iconArray = new int[]{
            R.drawable.icon_meet_match,
            R.drawable.icon_meet_visitor,
            R.drawable.icon_meet_you_like,
            R.drawable.icon_meet_like_you,
            R.drawable.icon_meet_super_like_you,
            R.drawable.icon_meet_your_super_like};
    private List<MeetItemBean> mList;
    private MeetItemAdapter mAdapter;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_Meet);
    }

    @Override
    protected void initUI() {
        meetArray = ViewUtils.getStringArray(R.array.meetItemList);
        mList = new ArrayList<>();
        // init mList
        for (int i = 0; i < meetArray.length; i++) {
            MeetItemBean meetBean = new MeetItemBean();
            meetBean.setContent(meetArray[i]);
            meetBean.setIcon(iconArray[i]);
            mList.add(meetBean);
        }
        // init rvMeetList
        rvMeetList.setLayoutManager(new GridLayoutManager(mContext, 2));
        mAdapter = new MeetItemAdapter(mContext, mList);
        mAdapter.setOnItemClickListener(new MeetItemAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // jump to specific page
                Intent intent = new Intent(MeetActivity.this, MeetItemActivity.class);
                // The position doubles as the type that MeetItemActivity reads, so the grid order
                // must match its cases: 0 match, 1 visitors, 2 you like, 3 like you, 4 extra liked
                // you, 5 your extra likes.
                intent.putExtra("meet_type", position);
                startActivity(intent);
            }
        });
        rvMeetList.setAdapter(mAdapter);

        getNewNoticeNum();
        EventUtils.registerEventBus(this);
    }

    /**
     * update the red point counts from the cached notice bean
     */
    protected void getNewNoticeNum() {
        NoticeBean cacheBean = App.getInstance().cache_noticeBean;
        // Only emptiness is checked, yet indexes up to 4 are written below, so the list needs at
        // least five items.
        if (cacheBean != null && mList != null && mList.size() != 0) {
            // Counts map to cells by position: new matches go to 0, likes of me to 3, interested
            // to 4 and viewed to 1. The last two keep their previous value when their count object
            // is null.
            mList.get(0).setRedPointCount(cacheBean.new_meet_count);
            mList.get(3).setRedPointCount(cacheBean.meet_like_me_count);
            if (cacheBean.interested_count != null)
                mList.get(4).setRedPointCount(cacheBean.interested_count.getNew_count());
            if (cacheBean.viewed_count != null)
                mList.get(1).setRedPointCount(cacheBean.viewed_count.getNew_count());
            // One full refresh redraws every changed badge together.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEventListener(NoticeEvent event) {
        getNewNoticeNum();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }
}
