/*
 * Dialog showing the upgrade layout, with its inner frame sized to nine tenths of the screen
 * width, and letting the caller attach a click handler to the upgrade button.
 */
package com.norrovel.dating.browse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class UpgradeDialog extends Dialog {

    private Context mContext;

    @BindViewById
    private Button btnUpgrade;
    @BindViewById
    private FrameLayout mNewUpgradeLayout;

    public UpgradeDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    /**
     * initView runs inside the constructor, so btnUpgrade is bound before setUpgradeBtnClick can
     * be called.
     */
    public UpgradeDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_upgrade_layout, null);
        MasonViewUtils.getInstance(mContext).inject(this, view);
        setContentView(view);
        // The width is cut to an int: a 1080 px wide display gives 972 px, while the height
        // follows the content.
        mNewUpgradeLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (ViewUtil.getDisplayMetrics(mContext).widthPixels * 0.9), FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setUpgradeBtnClick(View.OnClickListener listener) {
        btnUpgrade.setOnClickListener(listener);
    }

}
