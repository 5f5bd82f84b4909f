/*
 * Asks the user to accept the service agreement and privacy policy in a dialog that can't be
 * cancelled. The two underlined links open the Settings page on one of two tabs. Agreeing reports
 * consent to the server, and only on success does it close the dialog, set the flag on the saved
 * user and notify the listener. Disagreeing logs out of Facebook and the app whenever a user
 * object exists.
 */
package com.norrovel.dating.basic.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PpSaBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.login.LoginManager;

import retrofit2.Call;

public class ServicePrivacyDialog extends Dialog {

    @BindViewById
    private TextView tvAgreementContent;
    @BindViewById
    private TextView tvServiceAgreement;
    @BindViewById
    private TextView tvPrivacyPolicy;

    private AgreeServiceListener agreeServiceListener;

    public ServicePrivacyDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public ServicePrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
        // Not cancelable, so back presses and outside taps leave it open and one of the two
        // buttons must decide.
        setCancelable(false);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_service_privacy, null, false);
        setContentView(view);
        MasonViewUtils.getInstance(context).inject(this, view);
        initUI(context);
    }

    private void initUI(Context context) {
        // setFlags replaces every existing paint flag with the underline flag, which is why
        // anti-aliasing has to be switched back on right after.
        tvServiceAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tvServiceAgreement.getPaint().setAntiAlias(true);//抗锯齿
        tvPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tvPrivacyPolicy.getPaint().setAntiAlias(true);//抗锯齿
        String agreement = ViewUtils.getString(R.string.service_privacy_content, R.string.label_web_site);
        tvAgreementContent.setText(agreement);
    }

    @OnClickEvent(ids = {"tvServiceAgreement", "tvPrivacyPolicy"})
    public void onAgreementLinkClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_target_page", 274);
        bundle.putInt("target_tab", v.getId() == R.id.tvServiceAgreement ?
                272 : 273);
        ActivityUtils.getInstance().openPage(getContext(), "Settings", bundle);
    }

    /**
     * Holds the latest consent request; each agree tap replaces it with a new one.
     */
    private Call call;

    /**
     * 同意/不同意隐私政策按钮点击
     *
     * @param v tvDisagree tvAgree
     */
    @OnClickEvent(ids = {"tvDisagree", "tvAgree"})
    public void onAgreeBtnClick(View v) {
        final boolean isAgreement = v.getId() == R.id.tvAgree;
        if (isAgreement) {
            //同意接口
            call = RestClient.checkServiceAndPrivacy(true);
            call.enqueue(new CustomCallBack<PpSaBean>() {
                @Override
                public void onSuccess(Call<PpSaBean> call, PpSaBean response) {
                    // The flag is set on the in-memory user and written through App.saveUser
                    // before the listener runs.
                    Utils.cancelDialog(ServicePrivacyDialog.this);
                    App.getUser_2().setAgreeServiceAndPrivacy(true);
                    App.saveUser();
                    if (agreeServiceListener != null) {
                        agreeServiceListener.agreeService();
                    }
                }
                // onError does nothing, so the dialog stays open and agree can be tapped again.
                @Override
                public void onError(BaseBean response) {

                }
            });
        } else {
            //重新登录
            if (null != App.getUser_2()) {
                // When there is no current user object, neither logout runs and the dialog stays
                // open.
                LoginManager.getInstance().logOut();
                Utils.logout(getContext());
            }
        }

    }

    /**
     * Optional; with no listener set, a successful agree still closes the dialog and saves the
     * flag.
     */
    public void setAgreeServiceListener(AgreeServiceListener agreeServiceListener) {
        this.agreeServiceListener = agreeServiceListener;
    }

    /**
     * 点击同意按钮隐掉弹框之后，再执行的一些操作，
     * 由调用者实现此接口
     */
    public interface AgreeServiceListener {
        //同意完后操作
        void agreeService();
    }
}
