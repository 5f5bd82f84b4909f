/*
 * Capricorn version of the profile details panel, built on the Taurus details base with its own
 * layout. It hides several inherited rows and the text edit link, and shows the edit icon only on
 * the user's own profile. It also adds a "my role" row, filled from the profile basics when the
 * base class runs its lifestyle pass.
 */
package com.norrovel.dating.basic.profile.widget.capricorn;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.taurus.DetailLayoutTaurus;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * Details
 */
public class DetailLayoutCapr extends DetailLayoutTaurus {
    @BindViewById
    private LinearLayout
            lnMyRole;
    @BindViewById
    private TextView
            tvRole;

    public DetailLayoutCapr(Context context) {
        super(context);
    }

    public DetailLayoutCapr(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailLayoutCapr(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_detail_capr, null, false);
    }

    /**
     * 对之前的ui做一些处理
     */
    @Override
    public void initUI() {
        // Super runs first so the visibility changes below override whatever the base setup chose.
        super.initUI();
        lnlLivingWith.setVisibility(GONE);
        lnlPositiveFor.setVisibility(GONE);
        lnlViruses.setVisibility(GONE);
        ivViruse.setVisibility(GONE);
        tvEdit.setVisibility(GONE);
        if (isOwnProfile) {
            ivEditDetails.setVisibility(View.VISIBLE);
        } else {
            ivEditDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the role item
     */
    @Override
    protected void showLifeStyle(UserProfileDetailBean mBean) {
        super.showLifeStyle(mBean);
        // The text always starts with the role label; the chosen role is added on a second line
        // only when it resolves to a real value.
        StringBuffer strRole = new StringBuffer();
        final String SELECTED_DEFALE = ViewUtils.getString(R.string.mustache_data_default_value);
        if (mBean.getBasics() != null) {
            //MY ROLE
            strRole.append(ViewUtils.getString(R.string.lable_my_role1));
            // The bean's role code is written into the shared mustache manager's role selector
            // before its display text is read, so the text matches this profile.
            mMustacheManager.getMyRole().selected = mBean.getBasics().getRole_type();
            String roleData = mMustacheManager.getMyRole().getData(1);
            // Example: if getData returns the default placeholder string, tvRole shows only the
            // label, with no second line.
            if (!TextUtils.isEmpty(roleData) && !SELECTED_DEFALE.equals(roleData)) {
                strRole.append('\n');
                strRole.append(roleData);
            }

            tvRole.setText(strRole.toString());

            // The owner always sees the row, so an unset role can still be filled in. For a
            // visitor the row is hidden when no role is set; otherwise its visibility is left as
            // the layout had it. With null basics none of this runs and the row keeps its current
            // state.
            if(isOwnProfile){
                lnMyRole.setVisibility(View.VISIBLE);
            }else if(TextUtils.isEmpty(roleData) || SELECTED_DEFALE.equals(roleData)){
                lnMyRole.setVisibility(GONE);
            }
        }
    }
}
