/*
 * Shows one search result card with the user's photo, name, an info line of age and address, and a
 * badge for verified female users. bindView fills the card and keeps the bean. A tap on the header
 * opens that user's profile, tagged as opened from browse.
 */
package com.norrovel.dating.browse.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 搜索结果ITEM（Tow）
 */
public class SearchItemTwoView extends FrameLayout {

    @BindViewById
    private FrameLayout flHeader;
    @BindViewById
    private SimpleDraweeView sdvPhoto;
    @BindViewById
    private TextView tvName;
    @BindViewById
    private TextView tvInfo;
    @BindViewById
    private TextView tvSugar;


    /**
     * Set by bindView and read on header clicks; a null bind clears it, so a later click passes
     * null to the profile opener.
     */
    private UserProfileItemBean userProfileInfo;
    private final Context mContext;

    public SearchItemTwoView(Context context) {
        this(context, null);
    }

    public SearchItemTwoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchItemTwoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_search_two_cancer, this, true);
        MasonViewUtils.getInstance(context).inject(this, this);
    }

    public void bindView(UserProfileItemBean userProfileInfo) {
        if (userProfileInfo == null) {
            this.userProfileInfo = null;
            return;
        }
        this.userProfileInfo = userProfileInfo;

        PhotoLoader.setUserAvatar(sdvPhoto, userProfileInfo.getGender(), userProfileInfo.getPicture(),
                500, false, false);
        tvName.setText(userProfileInfo.getUsername());
        final String address = StringUtils.getAddressString(userProfileInfo.getCountry(),
                userProfileInfo.getState(),
                userProfileInfo.getCity());
        // Age and address are joined with a comma: age 25 and address A give "25, A". An empty
        // address leaves the text ending in ", ".
        final String info = userProfileInfo.getAge() + ", " + address;
        tvInfo.setText(info);
        // The badge shows only for female users whose photo_verify is not "0". A null photo_verify
        // does not equal "0", so it also shows the badge for a female user.
        if (TextUtils.equals(userProfileInfo.getPhoto_verify(), "0")
                || !MustacheManager.getInstance().getGender().isFemale(userProfileInfo.getGender())) {
            tvSugar.setVisibility(GONE);
        } else {
            tvSugar.setVisibility(VISIBLE);
        }
    }

    @OnClickEvent(ids = "flHeader")
    public void onClickEvent(View view) {
        // The id check keeps the handler tied to the header, which is the only view registered for
        // it.
        if (view.getId() == R.id.flHeader) {
            IntentUtils.toUserProfile(mContext, userProfileInfo, "OPEN_FROM_BROWSE");
        }
    }

}
