/*
 * Builds the Taurus payment screen. After the base fragment inflates the layout, viewCreated binds
 * the annotated views and sets up three parts: a three-page feature pager with its dots, a
 * horizontal list of purchase items, and a label that shows a member count, a fixed tip or
 * nothing. Purchase items can arrive through setItemList before or after the views exist, so they
 * are held in mData until the adapter is built. The member count comes from a local cache or, when
 * that is empty, from a network call whose handle is kept so onDestroy can cancel it.
 */
package com.norrovel.dating.payment.fragment.taurus;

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
import com.norrovel.dating.payment.adapt.PaymentItemHoriAdapter;
import com.norrovel.dating.payment.adapt.PaymentPageMMAdapter;
import com.norrovel.dating.payment.adapt.PaymentSpacesItemDecoration;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.model.ItemInfo;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentFramementTaurus extends BasePaymentFragment {
    @BindViewById(id = "main_linear")
    private LinearLayout mMainLinear;
    @BindViewById(id = "payment_item_list")
    private RecyclerView mRecyclerView;
    @BindViewById(id = "payment_page_container")
    private ViewGroup pageContainer;
    @BindViewById(id = "payment_year")
    private TextView mYearTextView;
    @BindViewById(id = "payment_pager")
    private ViewPager mPaymentPager;
    @BindViewById(id = "payment_increased_tip")
    private TextView mPaymentIncreasedTip;
    @BindViewById(id = "fra_payment_six")
    private TextView fra_payment_six;
    @BindViewById(id = "fra_payment_three")
    private TextView fra_payment_three;
    @BindViewById(id = "fra_payment_one")
    private TextView fra_payment_one;

    private PaymentItemHoriAdapter mItemAdapter;
    /**
     * The pending member-count request, kept so onDestroy can cancel it if the fragment goes away
     * first.
     */
    private Call call;
    /**
     * The latest list passed to setItemList, read by viewCreated when the list arrived before the
     * adapter was created.
     */
    private List<ItemInfo> mData;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_taurus,null,true);
    }

    @Override
    public void onDestroy() {
        if (call != null)
            call.cancel();
        super.onDestroy();
    }

    private void requestRegisterCount() {
        call = RestClient.requestRegisterCount();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // The response can arrive after the fragment is detached, and then getResources
                // and getString below have no context to use, so the update is dropped.
                if (getContext() == null)
                    return;
                JSONObject body = response.body();
                if (body != null) {
                    JSONObject res = body.getJSONObject("res");
                    if (res != null) {
                        String memberCount = res.getString("members_count");
                        String year = getResources().getString(R.string.payment_business_years);
                        // The member count fills the first placeholder and the years text the
                        // second, in the same order as the cached path in viewCreated.
                        String countsWithUnit = String.format(getString(R.string.payment_note_with_count), memberCount, year);
                        mYearTextView.setText(countsWithUnit);
                    }
                }
            }

            // A failed request leaves the label as it was.
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }


    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        mContentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fills every @BindViewById field from rootView, so it must run before any of those fields
        // is used below.
        MasonViewUtils.getInstance(getContext()).inject(this, rootView);

        PageInfo infos[] = {
                new PageInfo(R.drawable.p_mm_message_icon, R.string.payment_page_message_title, R.string.payment_page_message_content),
                new PageInfo(R.drawable.p_mm_fave_icon, R.string.payment_page_favedme_title, R.string.payment_page_favedme_content),
                new PageInfo(R.drawable.p_mm_search, R.string.payment_page_search_title, R.string.payment_page_search_content)
        };
        PaymentPageMMAdapter pageAdapter = new PaymentPageMMAdapter(getContext(), infos);
        mPaymentPager.addOnPageChangeListener(this);
        mPaymentPager.setAdapter(pageAdapter);
        generateDot(infos.length + 1);




        // There are three outcomes. With the register-count flag on, the label shows a cached or
        // fetched member count. Otherwise it shows a fixed tip when the tips flag is on, or it is
        // hidden and the item list is pushed down by 40dp.
        if (getResources().getBoolean(R.bool.is_need_request_register_count)) {
            String memberCount = ACache.get(App.getInstance()).getAsString("REGISTER_COUNT_CACHE");
            // A missing or empty cache entry falls back to the network request, which fills the
            // label when it answers.
            if (TextUtils.isEmpty(memberCount)) {
                requestRegisterCount();
            } else {
                String year = getResources().getString(R.string.payment_business_years);
                String countsWithUnit = String.format(getString(R.string.payment_note_with_count), memberCount, year);
                mYearTextView.setText(countsWithUnit);
                mYearTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (getResources().getBoolean(R.bool.is_payment_page_need_tips)) {
                mYearTextView.setVisibility(View.VISIBLE);
                mYearTextView.setText(getResources().getText(R.string.payment_note_with_count2));
            } else {
                mYearTextView.setVisibility(View.GONE);
                // The cast only holds while the list's parent is a LinearLayout. The 40dp top
                // margin, converted to pixels, takes the place of the hidden label.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                layoutParams.setMargins(0, ScreenUtils.dip2px(getContext(), 40), 0, 0);
                mRecyclerView.setLayoutParams(layoutParams);
            }
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRecyclerView.setLayoutManager(layoutManager);
        // Spaces the horizontal items 10dp apart, converted to pixels for this screen.
        mRecyclerView.addItemDecoration(new PaymentSpacesItemDecoration(getContext(), ScreenUtils.dip2px(mActivity, 10f)));
        // If setItemList ran before the view was created, its list seeds the adapter. Otherwise
        // the no-list constructor is used and a later setItemList supplies the items.
        if (mData != null) {
            mItemAdapter = new PaymentItemHoriAdapter(mData, getContext());
        } else {
            mItemAdapter = new PaymentItemHoriAdapter(getContext());
        }
        mRecyclerView.setAdapter(mItemAdapter);


        boolean show = ViewUtils.getBoolean(R.bool.show_payment_increased_tip);

        // When the increased-price tip is hidden, the year label's weight is raised to 1.5 so it
        // takes a larger share of its LinearLayout row.
        if(!show){
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)mYearTextView.getLayoutParams();
            layoutParams.weight = 1.5f;
            mYearTextView.setLayoutParams(layoutParams);
        }

    }


    @Override
    protected ViewGroup getDotContainer() {
        return mMainLinear;
    }


    @Override
    public void setItemList(List<ItemInfo> itemList) {
        // Before the adapter exists the list is only kept in mData, which viewCreated hands to the
        // new adapter.
        mData = itemList;
        // The price labels are only filled once the adapter exists, and only when there are at
        // least three items. Each label adds a monthly suffix, so an avgStr of 9.99 becomes "9.99
        // / mo".
        if (mItemAdapter != null) {
            mItemAdapter.setmItemInfos(itemList);

            // the three price labels read the first three items
            if (mData!=null && mData.size()>2){
                fra_payment_six.setText(mData.get(0).avgStr+" / mo");
                fra_payment_three.setText(mData.get(1).avgStr+" / mo");
                fra_payment_one.setText(mData.get(2).avgStr+" / mo");
            }
        }
    }
}
