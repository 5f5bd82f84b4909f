/*
 * Shows a row of five rating stars on a profile and, when the profile belongs to another user,
 * sends a rating when a star is tapped. initUI sets the title and alignment from the inherited
 * isOwnProfile flag and clears the stars. initData then shows the stored rate on one's own
 * profile. A tap colours the stars at once, blocks further taps, and sends the request. Success
 * posts a RateProfileEvent with the rated user's id; an error or failure clears the stars and
 * shows a toast.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.event.RateProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class RateProfileLayout extends BaseLayout {
    /**
     * True from the moment a rating request is enqueued until onSuccess, onError or onFailure
     * runs; while true, taps are ignored so at most one request is in flight.
     */
    private boolean isRatingProfile = false;
    @BindViewById
    private ImageView ivStarRate1;
    @BindViewById
    private ImageView ivStarRate2;
    @BindViewById
    private ImageView ivStarRate3;
    @BindViewById
    private ImageView ivStarRate4;
    @BindViewById
    private ImageView ivStarRate5;
    @BindViewById
    private TextView tvRateProfileTitle;
    @BindViewById
    private RelativeLayout rnRateContainer;
    @BindViewById
    private LinearLayout lnRateProfile;
    private int currentRate = 0;
    private Call callRateUser;

    public RateProfileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RateProfileLayout(Context context) {
        this(context, null, 0);
    }

    public RateProfileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_rate, null, false);
    }

    @Override
    public void initUI() {
        if (isOwnProfile) {
            tvRateProfileTitle.setText(R.string.rate_my_profile_title);
            rnRateContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            tvRateProfileTitle.setText(R.string.rate_profile_title);
            rnRateContainer.setGravity(Gravity.LEFT);
        }
        // All stars start grey, and initData may then colour them for the owner's view.
        showRateStar(0);
    }

    @Override
    public void initData() {
        if (userProfileBean==null){
            return;
        }
        // A stored rate of 0 leaves every star grey. A rate of 7 is capped by showRate, so all
        // five turn gold.
        if (isOwnProfile && userProfileBean.getRate() > 0) {
            showRate(userProfileBean.getRate());
            currentRate = userProfileBean.getRate();
        }
    }

    @OnClickEvent(ids = {"ivStarRate1", "ivStarRate2", "ivStarRate3", "ivStarRate4", "ivStarRate5"})
    public void onClick(View v) {
        // The owner's view is display-only, and a pending request also blocks new taps.
        if (isOwnProfile || isRatingProfile) {
            return;
        }

        int id = v.getId();
        if (id == R.id.ivStarRate1) {
            rateUser(1);
        } else if (id == R.id.ivStarRate2) {
            rateUser(2);
        } else if (id == R.id.ivStarRate3) {
            rateUser(3);
        } else if (id == R.id.ivStarRate4) {
            rateUser(4);
        } else if (id == R.id.ivStarRate5) {
            rateUser(5);
        }
    }

    private void rateUser(int rate) {
        // Stars are filled before the server answers. They stay filled on success and are cleared
        // on error or failure.
        showRateStar(rate);
        isRatingProfile = true;
        // userProfileBean and its account must already be set when a star is tapped, because
        // nothing here checks them for null.
        callRateUser = HttpApiClient.rateUser(userProfileBean.getAccount().getUsr_id(), rate);
        callRateUser.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                RateProfileEvent event = new RateProfileEvent();
                event.userId = userProfileBean.getAccount().getUsr_id();
                EventUtils.post(event);
                // The flag is cleared in each of the three outcome callbacks; onFinish does
                // nothing.
                isRatingProfile = false;
            }

            @Override
            public void onError(BaseBean response) {
                ToastUtils.textToast(App.getInstance(), R.string.rate_profile_fail);
                showRateStar(0);
                isRatingProfile = false;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // onError reports a rejected rating, while this network failure shows the offline
                // message instead.
                showRateStar(0);
                ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                isRatingProfile = false;
            }

            @Override
            public void onFinish(Call call) {

            }
        });
    }

    private void showRate(int rate) {
        // Only values above 5 are capped; zero or negative values reach showRateStar, which then
        // leaves every star grey.
        showRateStar(rate>5?5:rate);
    }

    /**
     * Resets all five stars to light grey, then tints the first rate stars gold; SRC_IN paints the
     * colour over the icon's visible pixels. For rate 3, stars 1 to 3 are gold and 4 to 5 grey.
     */
    private void showRateStar(int rate) {
        List<ImageView> listRates=new ArrayList<>();
        listRates.add(ivStarRate1);
        listRates.add(ivStarRate2);
        listRates.add(ivStarRate3);
        listRates.add(ivStarRate4);
        listRates.add(ivStarRate5);
        for (ImageView ivStarRate : listRates) {
            ivStarRate.setColorFilter(ViewUtils.getColor(com.norrovel.dating.lib.R.color.lightgray), PorterDuff.Mode.SRC_IN);
        }
        // The range check keeps the loop index within the five-element list and leaves
        // out-of-range values all grey.
        if (rate > 0 && rate <= 5) {
            for (int i = 0; i < rate; i++) {
                listRates.get(i).setColorFilter(ViewUtils.getColor(com.norrovel.dating.lib.R.color.gold), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
