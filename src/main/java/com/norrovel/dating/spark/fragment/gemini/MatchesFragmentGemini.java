/*
 * Shows a one-off tip banner on the matches screen, but only when the server reports free chat as
 * available. After the base fragment builds its view, a free-chat status request runs; a result of
 * "1" goes to the tip check, and any other result or an error hides the banner. The tip stays
 * hidden if this user already closed it or is golden, and closing it stores a flag in a per-user
 * cache.
 */
package com.norrovel.dating.spark.fragment.gemini;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.spark.fragment.MatchesFragment;
import com.norrovel.dating.spark.http.HttpApiClient;

import retrofit2.Call;

public class MatchesFragmentGemini extends MatchesFragment {

    @BindViewById
    private RelativeLayout rl_tips;
    @BindViewById
    private ImageView iv_close;

    /**
     * Appended to the current user's id to name the cache, so a dismissal is kept per account; for
     * example, id 42 uses the cache "42_matches_tip".
     */
    private final static String fileName = "_matches_tip";
    private final static String keyName = "should_show";


    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Runs after super so that the injected views such as rl_tips exist before the async
        // callback touches them.
        getFreeChatStatus();
    }

    private void getFreeChatStatus() {
        Call<ChatFreeStatusBean> call = HttpApiClient.getFreeChatStatus();
        call.enqueue(new CustomCallBack<ChatFreeStatusBean>() {

            @Override
            public void onSuccess(Call<ChatFreeStatusBean> call, ChatFreeStatusBean data) {
                // Only the exact string "1" counts as free chat being on; a null or any other
                // value falls through to hiding the banner.
                if ("1".equals(data.getRes())) {
                    showTip();
                } else {
                    rl_tips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(BaseBean error) {
                rl_tips.setVisibility(View.GONE);
            }
        });
    }

    private void showTip() {
        final ACache mCache = ACache.get(mContext, App.getUser_2().getUsr_id() + fileName);
        // Any non-empty stored value means the user closed the tip earlier; golden users never see
        // it either way.
        if (!TextUtils.isEmpty(mCache.getAsString(keyName)) || getUser().isGolden()) {
            rl_tips.setVisibility(View.GONE);
        } else {
            rl_tips.setVisibility(View.VISIBLE);
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value stored is irrelevant; only its non-emptiness is checked on later
                // visits.
                mCache.put(keyName, "true");
                rl_tips.setVisibility(View.GONE);
            }
        });
    }
}
