/*
 * Shows the newest list and, once its view is created, asks the server whether to offer a tip
 * banner. rl_tips is shown only when three things hold: the reply's res is "1", the per-user cache
 * has no dismissal stored, and the user is not golden. Tapping iv_close stores a dismissal, so the
 * banner stays hidden for that user afterward. The list look matches the other Virgo lists.
 */
package com.norrovel.dating.browse.fragment.virgo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.am.utility.cache.ACache;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.virgo.BrowseAdapterVirgo;
import com.norrovel.dating.browse.fragment.NewestFragment;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import retrofit2.Call;

public class NewestFragmentVirgo extends NewestFragment {


    /**
     * Suffix added to the user id to name the cache. For example, user id 42 gives cache
     * "42_newest_tip", so each user has a separate dismissal.
     */
    private static final String fileName = "_newest_tip";
    private static final String keyName = "should_show";


    @BindViewById
    private ImageView iv_close;
    @BindViewById
    private RelativeLayout rl_tips;

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        mProgressCombineView.setBackground(null);

        getFreeChatStatus();
    }

    private void getFreeChatStatus() {
        HttpApiClient.getFreeChatStatus().enqueue(new CustomCallBack<ChatFreeStatusBean>() {
            @Override
            public void onSuccess(Call<ChatFreeStatusBean> call, ChatFreeStatusBean response) {

                //1 显示tip
                //else 不显示tip
                if ("1".equals(response.getRes())){
                    showTip();
                }else{
                    rl_tips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A failed status request hides the banner, the same as any reply other than "1".
                rl_tips.setVisibility(View.GONE);
            }
        });

    }

    private void showTip() {

        ACache mCache = ACache.get(mContext, App.getUser_2().getUsr_id() + fileName);
        // An absent value means close was never tapped; golden users never see the banner.
        if (TextUtils.isEmpty(mCache.getAsString(keyName)) && !getUser().isGolden()) {
            rl_tips.setVisibility(View.VISIBLE);
        }else{
            rl_tips.setVisibility(View.GONE);
        }

        // The close listener is attached only on this path, that is, only after a "1" reply.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty value suppresses the banner on the next check; "true" is simply
                // what gets written.
                mCache.put(keyName, "true");
                rl_tips.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected BaseAdapter getAdapter() {
        adapter = new BrowseAdapterVirgo(mContext, userProfileList);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        // Same vertical layout, scroll listener and spacing as the nearby list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(linearLayoutManager));
        mRecyclerView.setLayoutManager(linearLayoutManager);
        int dp5 = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, dp5, 0, 0));
    }
}
