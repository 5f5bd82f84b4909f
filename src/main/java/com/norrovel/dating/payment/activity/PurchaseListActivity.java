/*
 * Shows the user's paid purchase: it requests the purchase history and picks the first entry whose
 * price is not "Free". That entry is shown in a PurchaseInfoFragment. A ProgressCombineView tracks
 * the state, moving from loading to content, to a custom empty view or to a network-error view.
 * Each non-content view re-runs the same request through one shared click listener.
 */
package com.norrovel.dating.payment.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.adapt.PurchaseListAdapter;
import com.norrovel.dating.payment.fragment.PurchaseInfoFragment;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.model.PurchaseInfo;
import com.norrovel.dating.payment.model.PurchaseItem;

import java.util.ArrayList;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_purchase_list")
public class PurchaseListActivity extends ToolbarActivity {
    @BindViewById(id = "purchasesListRecyclerView")
    private RecyclerView mRecyclerView;
    @BindViewById(id = "purchasesListProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    private PurchaseListAdapter mPurchaseListAdapter;

    @Override
    protected void initUI() {
        // The list gets its layout manager and adapter before the request starts, but the request
        // result is shown through the fragment.
        mPurchaseListAdapter = new PurchaseListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mPurchaseListAdapter);
        accessPurchaseHistory();
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_purchase_title);
    }

    /**
     * The empty, failure and network-error views all use this listener, so any of them restarts
     * the whole request from the loading state.
     */
    private View.OnClickListener mProgressCombineViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            accessPurchaseHistory();
        }
    };

    private void accessPurchaseHistory() {
        mProgressCombineView.showLoading();

        HttpApiClient.getPurchaseHistory().enqueue(new CustomCallBack<PurchaseInfo>() {
            @Override
            public void onSuccess(Call<PurchaseInfo> call, PurchaseInfo items) {
                // A null or empty res list stops here with the retryable custom view, so
                // filterPurchaseInfo is only reached with a non-empty list.
                if (items.res == null || items.res.size() <= 0) {
                    mProgressCombineView.showCustom(mProgressCombineViewClickListener);
                    return;
                }

                // The response arrives asynchronously, so no fragment transaction starts once the
                // activity has finished.
                if (isFinished()) {
                    return;
                }

                PurchaseItem item = filterPurchaseInfo(items);
                if (item != null) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    // Keys are case-sensitive, so the boolean under purchase_info and the item
                    // under PURCHASE_INFO are two separate entries passed to the fragment.
                    bundle.putBoolean("purchase_info", true);
                    bundle.putSerializable("PURCHASE_INFO", item);
                    PurchaseInfoFragment fragment = PurchaseInfoFragment.newInstance(bundle);
                    // commitAllowingStateLoss lets the replace go through even if the callback
                    // lands after the activity saved its state, at the cost of that transaction
                    // not being restored.
                    fragmentTransaction.replace(R.id.purchase_info_layout, fragment).commitAllowingStateLoss();
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showCustom(mProgressCombineViewClickListener);
                }
            }

            @Override
            public void onError(BaseBean items) {
                mProgressCombineView.showNetworkError(mProgressCombineViewClickListener);
            }

            @Override
            public void onFailure(Call<PurchaseInfo> call, Throwable t) {
                // The base callback's failure handling runs first. The view then shows the custom
                // state, unlike onError, which shows the network-error view.
                super.onFailure(call, t);
                mProgressCombineView.showCustom(mProgressCombineViewClickListener);
            }
        });
    }

    Call<PurchaseInfo> call;

    /**
     * Returns the first item whose price is not exactly "Free", or null if all are free; the match
     * is case-sensitive and a null price counts as paid. Example: prices Free, 9.99, 4.99 return
     * the 9.99 item.
     */
    private PurchaseItem filterPurchaseInfo(PurchaseInfo items) {
        ArrayList<PurchaseItem> itemArrayList = items.res;

        for (int i = 0; i < itemArrayList.size(); i++) {
            if (!"Free".equals(itemArrayList.get(i).price)) {
                return itemArrayList.get(i);
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }
}
