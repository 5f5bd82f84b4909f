/*
 * Builds a payment screen: the layout is inflated, views are injected by id, a ViewPager is filled
 * with feature pages picked by boolean resources, and a horizontal list shows the items on offer.
 * A note line shows a member count, read from the cache or fetched by an async request whose Call
 * is kept so onDestroy can cancel it. Items can arrive through setItemList before or after the
 * view exists, so the list is kept in mData and passed on to the adapter once there is one.
 */
package com.norrovel.dating.payment.fragment.cancer;

import android.os.Bundle;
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
import com.norrovel.dating.payment.adapt.PaymentItemHoriCancerAdapter;
import com.norrovel.dating.payment.adapt.PaymentPageCancerAdapter;
import com.norrovel.dating.payment.adapt.PaymentSpacesItemDecoration;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.model.ItemInfo;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentFramementCancer extends BasePaymentFragment {
    @BindViewById(id = "payment_page_container")
    private ViewGroup pageContainer;
    @BindViewById(id = "payment_pager")
    private ViewPager mPaymentPager;
    @BindViewById(id = "payment_item_list")
    private RecyclerView mRecyclerView;
    /**
     * Created only in viewCreated, so it is null until then, which setItemList checks.
     */
    private PaymentItemHoriCancerAdapter mItemAdapter;
    @BindViewById(id = "payment_increased_tip")
    private TextView mPaymentIncreasedTip;

    //year
    @BindViewById(id = "payment_year")
    private TextView mYearTextView;
    @BindViewById(id = "main_linear")
    private LinearLayout mMainLinear;
    /**
     * Last list given to setItemList, kept so an adapter created later starts with it.
     */
    private List<ItemInfo> mData;
    /**
     * The latest register-count request, held so onDestroy can cancel it.
     */
    private Call call;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the attach flag has no effect, so the inflated root is returned
        // unattached.
        return inflater.inflate(R.layout.fragment_payment_cancer, null, true);
    }

    @Override
    public void onDestroy() {
        // Cancelling makes Retrofit report onFailure instead of onResponse, and onFailure does
        // nothing here.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    private void requestRegisterCount() {
        call = RestClient.requestRegisterCount();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // A detached fragment has no context, and getString or getResources would throw an
                // IllegalStateException.
                if (getContext() == null) {
                    return;
                }
                JSONObject result = response.body();
                if (result == null) {
                    return;
                }
                // The expected body is shaped as {"res": {"members_count": ...}}; if either level
                // is missing, the text stays unchanged.
                JSONObject res = result.getJSONObject("res");
                if (res == null) {
                    return;
                }
                String count = res.getString("members_count");
                // The format string takes the count first and the business-years string second.
                String content = String.format(getString(R.string.payment_note_with_count), count, getResources().getString(R.string.payment_business_years));
                mYearTextView.setText(content);
            }
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }


    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // These are RelativeLayout parameters, so the content view is expected to sit in a
        // RelativeLayout.
        mContentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Bound fields stay null until injection, so this must come before any use of them.
        MasonViewUtils.getInstance(getContext()).inject(this, view);

        PageInfo[] pageInfos;
        PageInfo pageInfo1 = new PageInfo(R.drawable.icon_payment_ps, R.string.payment_page_ps_title, R.string.payment_page_ps_content);
        PageInfo pageInfo2 = new PageInfo(R.drawable.icon_mail, R.string.payment_page_message_title, R.string.payment_page_message_content);
        PageInfo pageInfo3 = new PageInfo(R.drawable.icon_fave, R.string.payment_page_favedme_title, R.string.payment_page_favedme_content);
        PageInfo pageInfo4 = new PageInfo(R.drawable.icon_spark, R.string.payment_page_spark_title, R.string.payment_page_spark_content);
        PageInfo pageInfo5 = new PageInfo(R.drawable.icon_search, R.string.payment_page_search_title, R.string.payment_page_search_content);
        // The page set depends on two flags: if ps is shown, there are 4 pages (ps, message,
        // faved, search). Otherwise, if spark is on, there are 4 pages (message, faved, spark,
        // search). With neither flag there are 3 pages (message, faved, search).
        if (getResources().getBoolean(R.bool.payment_is_show_ps)) {
            pageInfos = new PageInfo[]{pageInfo1, pageInfo2, pageInfo3, pageInfo5};
        } else if (ViewUtils.getBoolean(R.bool.payment_has_spark_info)) {
            pageInfos = new PageInfo[]{pageInfo2, pageInfo3, pageInfo4, pageInfo5};
        } else {
            pageInfos = new PageInfo[]{pageInfo2, pageInfo3, pageInfo5};
        }

        PaymentPageCancerAdapter pagerAdapter = new PaymentPageCancerAdapter(getContext(), pageInfos);
        mPaymentPager.addOnPageChangeListener(this);
        mPaymentPager.setAdapter(pagerAdapter);
        // One dot more than pages, so 4 pages give 5 dots.
        generateDot(pageInfos.length + 1);

        // The note line has three modes: the member count (cached or fetched), a fixed tip, or
        // hidden with the list moved down.
        if (getResources().getBoolean(R.bool.is_need_request_register_count)) {
            String count = ACache.get(App.getInstance()).getAsString("REGISTER_COUNT_CACHE");
            // A missing or empty cache entry starts the request, and visibility is left as the
            // layout sets it.
            if (TextUtils.isEmpty(count)) {
                requestRegisterCount();
            } else {
                String content = String.format(getString(R.string.payment_note_with_count), count, getResources().getString(R.string.payment_business_years));
                mYearTextView.setText(content);
                mYearTextView.setVisibility(View.VISIBLE);
            }
        } else if (getResources().getBoolean(R.bool.is_payment_page_need_tips)) {
            mYearTextView.setVisibility(View.VISIBLE);
            mYearTextView.setText(getResources().getText(R.string.payment_note_with_count2));
        } else {
            mYearTextView.setVisibility(View.GONE);
            // The cast needs the list's parent to be a LinearLayout, or it throws a
            // ClassCastException.
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            // This 40dp top margin makes up for the space left by the hidden note line.
            params.setMargins(0, ScreenUtils.dip2px(getContext(), 40), 0, 0);
            mRecyclerView.setLayoutParams(params);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //设置间隔
        mRecyclerView.addItemDecoration(new PaymentSpacesItemDecoration(getContext(), ScreenUtils.dip2px(mActivity, 10)));
        // mData is set here only if setItemList ran before the view was created.
        if (mData != null) {
            mItemAdapter = new PaymentItemHoriCancerAdapter(mData, getContext());
        } else {
            mItemAdapter = new PaymentItemHoriCancerAdapter(getContext());
        }
        mRecyclerView.setAdapter(mItemAdapter);
    }

    @Override
    public int getPaymentDotResource() {
        return R.drawable.payment_dot_cancer;
    }

    @Override
    protected ViewGroup getDotContainer() {
        // Returns the injected main_linear view, so it is null before viewCreated runs injection.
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
