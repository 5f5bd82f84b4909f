/*
 * Shows the guidelines fragment and, when the continue button is tapped, sends the
 * guideline-agreement request and then moves on. The request is only enqueued, so navigation does
 * not wait for its result. On success the cached user is marked as agreed and saved; on error the
 * server message is logged for analytics. The next page depends on getUser_2().isGolden() and on
 * the is_from_random extra read in getExtraData. The back key does nothing on this page.
 */
package com.norrovel.dating.basic.sign.activity.sagittarius;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.sign.fragment.sagittarius.GuidelinesFragmentSagittarius;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.githang.statusbar.StatusBarCompat;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_guideline")
public class GuidelineActivitySagittarius extends BaseActivity implements ActivityIntentConfig,IntentExtraDataKeyConfig {

    private GuidelinesFragmentSagittarius guidelinesFragment;
    /**
     * Read from the is_from_random extra and defaults to true when the extra is absent, so the
     * year page opens unless the caller passes false.
     */
    private boolean needOpenYearPage;

    @Override
    protected void initUI() {
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.activity_bg),false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        guidelinesFragment = new GuidelinesFragmentSagittarius();
        // commitAllowingStateLoss lets the replace commit even after the activity's state was
        // saved, so the change may be lost if the activity is restored.
        ft.replace(R.id.flPageContext,guidelinesFragment).commitAllowingStateLoss();
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
       needOpenYearPage= getIntent().getBooleanExtra("is_from_random",true);
    }

    @OnClickEvent(ids = "btnContinue")
    public void onClickEvent(View v) {
        // Drops a quick repeat tap so the agreement request and the page opening are not fired
        // twice.
        if (ViewUtils.isFastClick()) {
            return;
        }

        agreeGuideLine();

        // Golden users go straight to main. Other users see the ShowYear page, flagged as coming
        // from login, only when needOpenYearPage is true.
        if(getUser_2().isGolden()){
            openMain();
        }else {
            if(needOpenYearPage){
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_login",true);
                openPage("ShowYear",bundle);
            }else {
                openMain();
            }
        }
    }

    private void openMain(){
        // The app_support_pattern_lock boolean resource is passed as the isWeb argument of
        // openPageMain.
        boolean isWeb = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
        ActivityUtils.getInstance().openPageMain(mContext, true,isWeb);
        AnalyticsHelper.logEvent("Register_Successful_Users");
    }

    private void agreeGuideLine(){
        HttpApiClient.agreeGuideLine().enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onError(BaseBean baseBean) {
                Map<String, String> params = new HashMap<>();
                params.put("Register_Ninth_PP&SA_Error", baseBean.getErrmsg());
                AnalyticsHelper.logEvent("Register_Failure_Error", params);
            }

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                // This may run after this page has already opened the next one; the flag is set on
                // the App user and then persisted through saveUser.
                App.getUser_2().setAgree_guideline(1);
                saveUser();
                AnalyticsHelper.logEvent("Register_Ninth_PP&SA_Successful");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // back is disabled on this page
    }
}
