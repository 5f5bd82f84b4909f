/*
 * Shows purchase details by placing a PurchaseInfoFragment, built from this activity's intent
 * extras, into the content view with a slide-in animation under a titled toolbar.
 */
package com.norrovel.dating.payment.activity;

import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.fragment.PurchaseInfoFragment;

@BindLayoutById(layoutId = "activity_purchase_info")
public class PurchaseInfoActivity extends ToolbarActivity {
    public static final String PURCHASE_INFO = "PURCHASE_INFO";
    @Override
    protected void initUI() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        PurchaseInfoFragment fragment = PurchaseInfoFragment.newInstance(getIntent().getExtras());
        // The commit allows state loss, so it does not throw if the activity state has already
        // been saved.
        transaction.replace(R.id.lnlContentView,fragment).commitAllowingStateLoss();
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.payment_purchase_info_title);
    }
}
