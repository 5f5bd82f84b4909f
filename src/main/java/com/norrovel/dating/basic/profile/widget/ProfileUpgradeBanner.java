/*
 * Builds each page of a paged banner from a ProfileUpgradeBean. The banner base class asks
 * onCreateItemView for each position; it inflates one item layout and fills the background, icon,
 * title and body from the bean at that index in mDatas. Text size depends only on whether the page
 * is the final one in the list.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.bean.ProfileUpgradeBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;

public class ProfileUpgradeBanner extends BaseIndicatorBanner<ProfileUpgradeBean, ProfileUpgradeBanner> {
    public ProfileUpgradeBanner(Context context) {
        this(context, null);
    }

    public ProfileUpgradeBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileUpgradeBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateItemView(int position) {
        // position must be within mDatas, since get throws for an index outside the list.
        ProfileUpgradeBean item = mDatas.get(position);
        // With a null parent, the root's layout attributes from the XML are not applied, so the
        // banner decides the page's size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_profile_upgrade, null);
        LinearLayout llContent=view.findViewById(R.id.lnlContent);
        ImageView ivIcon=view.findViewById(R.id.ivIcon);
        TextView tvTitle=view.findViewById(R.id.tvTitle);
        TextView tvContent=view.findViewById(R.id.tvContent);
        llContent.setBackground(ViewUtils.getDrawable(item.getBackground()));
        ivIcon.setImageDrawable(ViewUtils.getDrawable(item.getIcon()));
        tvContent.setText(item.getContent());
        tvTitle.setText(item.getTitle());
        // The last page uses smaller text
        if (position==mDatas.size()-1){
            tvContent.setTextSize(10);
            tvTitle.setTextSize(14);
        }
        else {
            tvContent.setTextSize(14);
            tvTitle.setTextSize(18);
        }
        return view;
    }
}
