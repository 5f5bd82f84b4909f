/*
 * Builds a payment screen whose ViewPager of image-only pages turns by itself: a Runnable reposts
 * itself every 3000 ms and sends the next page index to a Handler, which moves the pager. Below it
 * a vertical list shows the items on offer. A note line shows a member count, taken from the cache
 * or fetched and then cached. Items from setItemList are kept in mData until the adapter exists.
 * onDestroyView clears all pending handler work so the loop stops with the view, and viewCreated
 * starts it again.
 */
package com.norrovel.dating.payment.fragment.gemini;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.adapt.PaymentItemAdapter;
import com.norrovel.dating.payment.adapt.PaymentPageAdapter;
import com.norrovel.dating.payment.adapt.PaymentSpacesItemDecoration;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.model.ItemInfo;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentFramementGemini extends BasePaymentFragment{
    @BindViewById(id = "payment_page_container")
    private ViewGroup pageContainer;
    @BindViewById(id = "payment_pager")
    private ViewPager mPaymentPager;
    @BindViewById(id = "payment_item_list")
    private RecyclerView mRecyclerView;
    /**
     * Created in viewCreated, so it is null before then, which setItemList checks.
     */
    private PaymentItemAdapter mItemAdapter;


    //year
    @BindViewById(id = "payment_year")
    private TextView mYearTextView;
    @BindViewById(id = "main_linear")
    private LinearLayout mMainLinear;
    /**
     * Index the next tick will send, walking 0 up to sumCount and then back to 0.
     */
    private int nextPage;
    private List<ItemInfo> mData;
    /**
     * Page count, set in viewCreated; it stays 0 until then.
     */
    private int sumCount = 0;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_gemini, null, true);
    }


    private void requestRegisterCount() {
        // The Call is not kept, so only the getContext check below guards against a detached
        // fragment.
        RestClient.requestRegisterCount().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (getContext() == null) {
                    return;
                }
                JSONObject result = response.body();
                if (result == null) {
                    return;
                }
                JSONObject res = result.getJSONObject("res");
                if (res == null) {
                    return;
                }
                String count = res.getString("members_count");
                // Caching the count lets a later viewCreated show it without a request.
                ACache.get(App.getInstance()).put("REGISTER_COUNT_CACHE", count);
                // The count and the business-years string are passed as the format arguments.
                mYearTextView.setText(ViewUtils.getString(R.string.payment_note_with_count, count,
                        getResources().getString(R.string.payment_business_years)));
            }
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    /**
     * Built without a Looper argument, this handler uses the looper of the thread that constructs
     * the fragment.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // An arg1 of -1 means the first page; any other value is passed straight to
                    // setCurrentItem.
                    if (msg.arg1 == -1) {
                        mPaymentPager.setCurrentItem(0);
                    } else {
                        mPaymentPager.setCurrentItem(msg.arg1);
                    }
                    break;
                default:
            }
            return true;
        }
    });

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            message.arg1 = nextPage;
            handler.sendMessage(message);
            // Reposting itself keeps the loop going until the callbacks are removed.
            handler.postDelayed(this, 3000);
            // With sumCount 4, the ticks send 0, 1, 2, 3, 4 and then 0 again.
            if (nextPage == sumCount) {
                nextPage = 0;
            } else {
                nextPage++;
            }
        }
    };

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mContentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MasonViewUtils.getInstance(getContext()).inject(this, view);


        // Each page is an image only, with -1 given for both text ids.
        PageInfo[] pageInfos =  {
                new PageInfo(R.drawable.message_mm, -1, -1),
                new PageInfo(R.drawable.faved_me_mm, -1, -1),
                new PageInfo(R.drawable.more_rounds_spark_mm, -1, -1),
                new PageInfo(R.drawable.advanced_search_mm, -1, -1),
        };

        PaymentPageAdapter pagerAdapter = new PaymentPageAdapter(getContext(), pageInfos);
        mPaymentPager.addOnPageChangeListener(this);
        mPaymentPager.setAdapter(pagerAdapter);
        // Four pages give five dots.
        generateDot(pageInfos.length + 1);
        // Set before the loop starts below, so the runnable wraps at the right index.
        sumCount = pageInfos.length;


        // The note line has the same three modes: the member count, a fixed tip, or hidden with
        // the list moved down 40dp.
        if (ViewUtils.getBoolean(R.bool.is_need_request_register_count)) {
            String count = ACache.get(App.getInstance()).getAsString("REGISTER_COUNT_CACHE");
            // If the cache is missing or empty, the request fetches the count and then fills the
            // cache.
            if (TextUtils.isEmpty(count)) {
                requestRegisterCount();
            } else {
                String content = ViewUtils.getString(R.string.payment_note_with_count, count, getResources().getString(R.string.payment_business_years));
                mYearTextView.setText(content);
                mYearTextView.setVisibility(View.VISIBLE);
            }
        } else if (ViewUtils.getBoolean(R.bool.is_payment_page_need_tips)) {
            mYearTextView.setVisibility(View.VISIBLE);
            mYearTextView.setText(ViewUtils.getString(R.string.payment_note_with_count2));
        } else {
            mYearTextView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            params.setMargins(0, ScreenUtils.dip2px(getContext(), 40), 0, 0);
            mRecyclerView.setLayoutParams(params);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //设置间隔
        mRecyclerView.addItemDecoration(new PaymentSpacesItemDecoration(getContext()));
        // mData is non-null only if items were set before the view existed.
        if (mData != null) {
            mItemAdapter = new PaymentItemAdapter(mData, getContext());
        } else {
            mItemAdapter = new PaymentItemAdapter(getContext());
        }
        // The flag is set before the adapter is attached to the list.
        mItemAdapter.isSpecial = true;
        mRecyclerView.setAdapter(mItemAdapter);

        // Removing any earlier post first means a repeat call to viewCreated does not start a
        // second loop.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending runnable and message, so no page change reaches the
        // destroyed pager.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected ViewGroup getDotContainer() {
        return mMainLinear;
    }

    @Override
    public void setItemList(List<ItemInfo> list) {
        // Before viewCreated the list is only stored, and the adapter picks it up when it is
        // built.
        if (mItemAdapter != null) {
            mItemAdapter.setmItemInfos(list);
        }
        mData = list;
    }
}
