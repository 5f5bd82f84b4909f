/*
 * Free-text version of the leaving-reason screen: it inherits the password lookup, the action
 * sheet and the request flow, and changes only the layout, the title and how the reason is chosen.
 * Submitting records the sixth reason with its bit code and the typed comment, then opens the same
 * disable-or-delete sheet.
 */
package com.norrovel.dating.basic.settings.activity;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

@BindLayoutById(layoutId = "activity_setting_delete_account_other")
public class SettingDeleteAccountOtherActivity extends SettingDeleteAccountActivity {

    @BindViewById
    private EditText etContent;
    @BindViewById
    private TextView tvSubmit;

    @OnClickEvent(ids = "tvSubmit")
    public void onClickEvent(View view) {
        // Ignores the tap when there is no activity or when it follows another too quickly.
        if (mActivity == null) return;
        if (ViewUtils.isFastClick()) return;
        if (view.getId() == R.id.tvSubmit) {
            leavingReason = reasonsArray[5];
            // Bit for the sixth reason: 2^5 gives "32.0", the same encoding the parent uses.
            leavingCode = String.valueOf(Math.pow(2, 5));
            // The comment is sent exactly as typed, and may be empty.
            comment = etContent.getText().toString();
            showDeleteAccountDialog();
        }
    }

    /**
     * 初始化顶部标题栏
     */
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext,
                R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(ViewUtils.getString(R.string.label_other));
    }
}
