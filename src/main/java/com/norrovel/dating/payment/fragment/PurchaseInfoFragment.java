/*
 * Shows one stored purchase. newInstance attaches the caller's Bundle as the arguments, and
 * createView inflates the layout. viewCreated then reads the serializable item under PURCHASE_INFO
 * and fills the six bound views. When the arguments or the item are missing, every view keeps its
 * state from the layout.
 */
package com.norrovel.dating.payment.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.PurchaseItem;

/**
 * The details of one purchase, the PurchaseItem in the arguments under "PURCHASE_INFO": product,
 * price, payment date, expiry date (subscriptions) and order number.
 */
public class PurchaseInfoFragment extends BaseFragment {
    /**
     * Argument key. The caller's Bundle must hold a PurchaseItem under it.
     */
    public static final String PURCHASE_INFO = "PURCHASE_INFO";

    @BindViewById
    private TextView tvPurchaseDescription;
    @BindViewById
    private TextView tvPurchasePrice;
    @BindViewById
    private TextView tvPurchaseDate;
    @BindViewById
    private View lnlPurchaseExpire;
    @BindViewById
    private TextView tvPurchaseExpireDate;
    @BindViewById
    private TextView tvPurchaseOrderId;

    public static PurchaseInfoFragment newInstance(Bundle bundle) {
        PurchaseInfoFragment fragment = new PurchaseInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_info, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // A missing Bundle and a missing entry both leave item null. An entry of another
        // Serializable type makes the cast throw.
        PurchaseItem item = arguments == null ? null : (PurchaseItem) arguments.getSerializable(PURCHASE_INFO);
        if (item == null) {
            return;
        }
        tvPurchaseDescription.setText(item.description);
        // With a currency the text is, for example, "9.99 USD"; when currency is null or empty,
        // only the price is shown.
        tvPurchasePrice.setText(TextUtils.isEmpty(item.currency) ? item.price : item.price + " " + item.currency);
        tvPurchaseDate.setText(item.payment_date);
        // The expiry row is set explicitly both ways. An empty or null expire_date hides the whole
        // row, label included.
        if (TextUtils.isEmpty(item.expire_date)) {
            lnlPurchaseExpire.setVisibility(View.GONE);
        } else {
            lnlPurchaseExpire.setVisibility(View.VISIBLE);
            tvPurchaseExpireDate.setText(item.expire_date);
        }
        // trans_id is shown as the order number.
        tvPurchaseOrderId.setText(item.trans_id);
    }
}
