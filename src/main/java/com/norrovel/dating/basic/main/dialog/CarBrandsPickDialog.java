/*
 * Lets the user pick one or more car brands from a tag cloud and saves the choice to the profile.
 * Brand entries are loaded from the MustacheManager car-brand cache in onViewCreated, and each
 * becomes a clickable tag that carries its key. Taps toggle keys in selectDataSet and restyle the
 * tag. onStart then sizes the window from the entry count, so mData must already be loaded by
 * then. Save sums the selected keys into one number and sends it as the "car_owner" profile field,
 * and it closes the dialog only on success.
 */
package com.norrovel.dating.basic.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.FlowLayout;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

public class CarBrandsPickDialog extends DialogFragment {
    @BindViewById
    private FlowLayout mFlowLayout;
    @BindViewById
    private ViewGroup lnlContent;
    private Context mContext;
    /**
     * Key/value brand pairs: the key is the number summed on save and the value is the label shown
     * on the tag.
     */
    private List<Map.Entry<String, String>> mData;
    /**
     * Insertion-ordered set of selected keys, shared by the click listener and updateCarBrands; it
     * starts empty, so nothing is selected when the dialog opens.
     */
    private Set<String> selectDataSet = new LinkedHashSet<>();
    private Call updateProfileCall;
    protected CustomProgressDialog loadingDialog;
    private int acHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_car_brands_choose, container);
        // Injection fills the annotated view fields, so mFlowLayout and lnlContent are null until
        // this line runs.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mData = MustacheManager.getInstance().getCarBrand().getCacheDataList();
        makeFlowLayout(onClickListener);
    }

    /**
     * Only restyles each tag as unchecked and leaves selectDataSet untouched, so callers must
     * clear or edit the set themselves.
     */
    private void resetAllTag() {
        if (mFlowLayout == null) return;
        int count = mFlowLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tvOption = (TextView) ViewUtils.findViewById(mFlowLayout.getChildAt(i), R.id.tvOption);
            if (tvOption != null) {
                setChecked(tvOption, false);
            }
        }
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tvAge = (String) v.getTag(R.id.tagKey);

            // keep at least one brand selected
            if (selectDataSet.size() <= 1) {
                // With {"2"} selected, tapping "2" returns here, so the last selected brand can't
                // be deselected; with an empty set the check passes and the first tap selects.
                if (selectDataSet.contains(tvAge))
                    return;
            }

            TextView tvOption = (TextView) ViewUtils.findViewById(v, R.id.tvOption);
            String id = (String) v.getTag(R.id.tagKey);

            // "0" is exclusive with every other option
            if ("0".equals(id)) {
                // Choosing "0" clears every earlier choice, both visually and in the set, then
                // falls through so the toggle below adds it.
                resetAllTag();
                selectDataSet.clear();
            } else if (selectDataSet.contains("0")) {
                resetAllTag();
                selectDataSet.remove("0");
            }

            // Toggle example: from {"1","4"}, tapping "4" gives {"1"} and tapping "6" gives
            // {"1","6"}.
            if (selectDataSet.contains(id)) {
                selectDataSet.remove(id);
                setChecked(tvOption, false);
            } else {
                selectDataSet.add(id);
                setChecked(tvOption, true);
            }
        }
    };


    private void setChecked(TextView tvOption, boolean isChecked) {
        if (isChecked) {
            tvOption.setBackgroundResource(R.drawable.shape_splash_button_bg);
            tvOption.setTextColor(ViewUtils.getColor(R.color.text_theme));
        } else {
            tvOption.setBackgroundResource(R.drawable.shape_car_brands_tag_bg);
            tvOption.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        }
    }

    /**
     * Each tag stores the entry key under tagKey, which the click listener reads, and the label
     * under tagValue; every tag starts unchecked to match the empty selection.
     */
    private void makeFlowLayout(View.OnClickListener listener) {
        for (Map.Entry<String, String> entry : mData) {
            LinearLayout layoutItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_gender_tag, null, false);
            TextView text = (TextView) ViewUtils.findViewById(layoutItem, R.id.tvOption);
            text.setText(entry.getValue());
            layoutItem.setTag(R.id.tagKey, entry.getKey());
            layoutItem.setTag(R.id.tagValue, entry.getValue());
            if (listener != null) {
                layoutItem.setOnClickListener(listener);
            }
            setChecked(text, false);
            FlowLayout.LayoutParams params = null;
            mFlowLayout.addView(layoutItem, params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ScreenUtils.getScreenWidth(getContext());
            int height = ScreenUtils.getScreenHeight(getContext());
            // Half the screen height, e.g. 960 px on a 1920 px screen.
            int maxContentHeight = height * 1 / 2;
            acHeight = 0;
            // With ten entries or fewer, the content is measured with unspecified specs and its
            // natural height is used up to the cap (700 stays 700, 1200 becomes 960); with more
            // entries the cap is used without measuring.
            if (mData.size() <= 10) {
                lnlContent.measure(0, 0);
                int realH = lnlContent.getMeasuredHeight();
                acHeight = realH < maxContentHeight ? realH : maxContentHeight;
            } else {
                acHeight = maxContentHeight;
            }
            dialog.getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setLayout(width, acHeight);
        }
    }

    @OnClickEvent(ids = {"ivClose", "btnSave"})
    public void onClickEvent(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ivClose) {
            dismiss();
        } else if (id == R.id.btnSave) {
            // Closes without a request; because the last selection can't be removed, this only
            // happens when no tag was ever tapped.
            if (selectDataSet.size() <= 0) {
                dismiss();
                return;
            }
            // The progress dialog stays up until one of the three callbacks below dismisses it.
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.show();
            updateCarBrands();
        }
    }

    private void updateCarBrands() {
        // selected keys are summed into a single value
        int selectTags = 0;
        // For example, {"2","8"} sends "10" and {"0"} sends "0"; Integer.parseInt throws if a key
        // is not a decimal integer.
        for (String select : selectDataSet) {
            selectTags += Integer.parseInt(select);
        }

        updateProfileCall = RestClient.updateProfile("car_owner", selectTags + "");
        updateProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                loadingDialog.dismiss();
                // Only a successful update closes the picker; failures and server errors leave it
                // open with a toast, so the user can save again.
                dismiss();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                loadingDialog.dismiss();
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                }
            }


            @Override
            public void onError(BaseBean response) {
                loadingDialog.dismiss();
                ToastUtils.textToastOnce(App.getInstance(), R.string.oops_submitted_failed);
            }

        });
    }
}
