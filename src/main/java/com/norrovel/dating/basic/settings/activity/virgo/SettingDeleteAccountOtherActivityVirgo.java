/*
 * Account deletion screen that asks the user to retype their password. Submit compares the typed
 * text with the stored user password. On a match it fills the inherited leavingReason and
 * leavingCode fields and opens the parent's deletion dialog; otherwise it shows a toast. Cancel
 * closes the screen.
 */
package com.norrovel.dating.basic.settings.activity.virgo;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.activity.SettingDeleteAccountActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

@BindLayoutById(layoutId = "activity_setting_delete_account_virgo")
public class SettingDeleteAccountOtherActivityVirgo extends SettingDeleteAccountActivity {

    @BindViewById
    private EditText etPassword;

    @BindViewById
    private TextView tvSubmit;

    @Override
    protected void initTopBar() {
        // Replaces the parent top bar setup without calling super, leaving only a back label and
        // the delete-account title.
        setLeftTextAsHome(R.string.back);
        setCenterTitle(R.string.label_delete_account);
    }

    @OnClickEvent(ids = {"tvSubmit", "tvCancel"})
    public void onClickEvent(View v) {
        if (mActivity == null) {
            return;
        }

        // Clicks for which ViewUtils.isFastClick() returns true are dropped.
        if (!ViewUtils.isFastClick()) {
            int viewId = v.getId();

            if (viewId == R.id.tvSubmit) {
                final String currentPwd = App.getUser_2().getPassword();
                // The match is exact and case-sensitive. If the stored password is null, equals
                // returns false and the toast is shown.
                if (etPassword.getText().toString().equals(currentPwd)) {
                    leavingReason = reasonsArray[5];
                    // Math.pow returns a double, so this stores the text "32.0", not "32".
                    leavingCode = String.valueOf(Math.pow(2, 5));
                    // Both fields are set before the dialog opens.
                    showDeleteAccountDialog();
                } else {
                    ToastUtils.textToast(R.string.Incorrect_password);
                }

            } else if (viewId == R.id.tvCancel) {
                finish();
            }
        }
    }
}
