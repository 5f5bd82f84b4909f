package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;

public class AboutFragment extends BaseFragment implements IntentExtraDataKeyConfig, PageConfig {

    @BindViewById
    private TextView tvVersion;
    @BindViewById
    private TextView tvCopyright;
    @BindViewById
    BeautyTextView btvPrivacyPolicy;
    @BindViewById
    BeautyTextView btvServiceAgreement;

    private OnPageChangeListener mListener;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_about, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        // Shows the version name with a prefix, for example "Version " followed by the name the
        // package reports.
        tvVersion.setText("Version " + PackageUtils.getVersionName(mContext));
        typeS[0] = "3";
        typeS[1] = "5";
        typeS[2] = "12";
        typeS[3] = "18";
        typeS[4] = "19";
        typeS[5] = "20";
        typeS[6] = "21";
        typeS[7] = "14";
        typeS[8] = "16";
        typeS[9] = "22";
        typeS[10] = "17";
        typeS[11] = "13";
        String copyRight = ViewUtils.getString(R.string.copy_right_years);

        String apkAuction = ViewUtils.getBoolean(R.bool.is_payment_page_need_tips) ? " " + ViewUtils.getString(R.string.made_in_silicon_valley) : "";
        String stringCon = copyRight + apkAuction;
        tvCopyright.setText(stringCon);
    }

    String[] typeS = new String[12];
    int i = 0;

    @OnClickEvent(ids = "tvVersion")
    public void onVersionClickEvent(View view) {
        // Does nothing once the fragment has no activity or when the tap comes too soon after the
        // last one.
        if (mActivity == null || ViewUtils.isFastClick()) return;

        showVersion();
    }

    private void showVersion() {
        // A one-element array lets the anonymous listener below change the count, since a captured
        // local must stay effectively final.
        final int[] clickNum = {0};
        // Sets a new OnClickListener on tvVersion, so from here on taps go to this counter.
        tvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNum[0]++;
                // Taps one to six only count; the seventh toasts the version code and resets the
                // count to 0, so taps 14, 21 and so on toast again.
                if (clickNum[0] == 7) {
                    clickNum[0] = 0;
                    ToastUtils.textToast(mContext,
                            PackageUtils.getVersionCode(mContext) + "", ToastUtils.TOAST_LEVEL_SUCCESS);
                }
            }
        });
    }

    @OnClickEvent(ids = {"btvServiceAgreement", "btvPrivacyPolicy"})
    public void onClickEvent(View view) {
        if (mActivity == null || ViewUtils.isFastClick()) return;
        Bundle bundle = new Bundle();
        int i = view.getId();
        // The chosen link decides the target page put in the bundle; either way the same source
        // and destination are passed to the listener.
        if (i == R.id.btvServiceAgreement) {
            bundle.putInt("extra_target_page", 272);
        } else if (i == R.id.btvPrivacyPolicy) {
            bundle.putInt("extra_target_page", 273);
        }
        // setListener must have been called before either link is tapped, since mListener is used
        // here without a null check.
        mListener.onPageChange(261, 274, bundle);
    }
}
