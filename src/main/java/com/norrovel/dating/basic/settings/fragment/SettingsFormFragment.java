package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ViewUtils;

import retrofit2.Call;

/**
 * Settings page with a form that the toolbar's OK item sends (onOkClick), under a loading dialog;
 * EmailResetFragment and PasswordChangeFragment.
 */
public abstract class SettingsFormFragment extends BaseFragment {
    protected OnPageChangeListener mListener;
    /**
     * Created in viewCreated and used by subclasses around their requests.
     */
    protected CustomProgressDialog mLoadingDialog;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Form pages hide the message item.
        MenuItem message = menu.findItem(R.id.action_message);
        if (message != null) {
            message.setVisible(false);
        }
        // The OK item shows an action view, which takes the tap itself.
        ViewGroup okView = (ViewGroup) MenuItemCompat.getActionView(menu.findItem(R.id.action_setting_ok));
        // The OK item must carry an action view whose first child takes taps; without one this
        // throws.
        okView.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This still handles OK when the item is picked without its action view, for example from
        // the overflow menu.
        if (item.getItemId() == R.id.action_setting_ok) {
            onOkClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the form and sends it.
     */
    protected abstract void onOkClick();

    /**
     * Callback of the form's request: an error or a failed request shows in the prompt, and the
     * loading dialog closes either way.
     */
    protected abstract class FormCallBack extends CustomCallBack<BaseBean> {
        @Override
        public void onError(BaseBean error) {
            showErrorPrompt(error.getErrmsg());
        }

        @Override
        public void onFailure(Call<BaseBean> call, Throwable t) {
            super.onFailure(call, t);
            // Dismissed here as well as in onFinish. Dismissing a dialog that isn't showing does
            // nothing.
            mLoadingDialog.dismiss();
            showErrorPrompt(ViewUtils.getString(R.string.network_offline));
        }

        @Override
        public void onFinish(Call<BaseBean> call) {
            super.onFinish(call);
            mLoadingDialog.dismiss();
        }
    }
}
