/*
 * Renders one card of the swipe stack from a LetsMeetGameBean, and also serves as two placeholder
 * cards chosen by user id: "-1" shows an upload-photo prompt and "-2" shows a who-likes-you
 * upgrade prompt, and both act on the parent CardSlidePanel. The constructor inflates card_item
 * and caches its views; fillData must then be called to set visibility and content for the bean.
 * For normal profiles it wires a photo ViewPager whose page position becomes scrollDirection,
 * which getScrollDirection reads. It also fills the name, the age, gender and location line, the
 * like-you badge, the photo count and the living-with text from the bean and app-wide settings.
 */
package com.norrovel.dating.spark.view.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.ItemHeaderAdapter;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class CardItemView extends LinearLayout {

    /**
     * Holds 2 when there is at most one photo, 0 on the first page, 1 on the last page and -1
     * between; it starts at -1.
     */
    private int scrollDirection = -1;

    /**
     * Holds screen height over width; the constructor replaces this value before it is used.
     */
    private float proportion = 1.8f;

    public CardItemView(Context context) {
        this(context, null);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        proportion = ScreenUtils.getScreenHeight(context) / ScreenUtils
                .getScreenWidth(context);
        // View.inflate with this as root attaches card_item to this view and returns this view, so
        // rootView is this.
        rootView = inflate(context, R.layout.card_item, this);

        // The proportion above reads the constructor's context; mContext is set here.
        mContext = getContext();
        cv_card = (CardView) findViewById(R.id.cv_card);
        // Screens taller than 1.8:1 get a 30 dp top and bottom margin on the card; a 1080 by 2340
        // screen has a ratio above 2, so the margin applies. The cast here resolves to
        // LinearLayout.LayoutParams.
        if (proportion > 1.8) {
            int padding = ScreenUtils.dip2px(mContext, 30);
            LayoutParams layoutParams = (LayoutParams) cv_card.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, padding, layoutParams.rightMargin,
                    padding);

        }
        leftPassView = findViewById(R.id.pass_left);
        rightPassView = findViewById(R.id.pass_right);

        mHeaderView = (SimpleDraweeView) findViewById(R.id.card_image_view);
        mTextViewName = (TextView) findViewById(R.id.tv_name);
        mTextViewInfo = (TextView) findViewById(R.id.tv_info);
        ll_like_you = (LinearLayout) findViewById(R.id.ll_like_you);
        view_like_you = findViewById(R.id.view_like_you);
        iv_like_you = (ImageView) findViewById(R.id.iv_like_you);
        tv_like_you = (TextView) findViewById(R.id.tv_like_you);

        uploadPhotoFL = (LinearLayout) findViewById(R.id.upload_photo);
        viewWhoLikeYouFL = (RelativeLayout) findViewById(R.id.view_who_like_you);

        fl_card = (FrameLayout) findViewById(R.id.fl_card);
        tv_who_like_you_02 = (TextView) findViewById(R.id.tv_who_like_you_02);
        bt_who_like_you_no = (Button) findViewById(R.id.bt_who_like_you_no);
        bt_who_like_you_continue = (Button) findViewById(R.id.bt_who_like_you_continue);

        fl_info = (LinearLayout) findViewById(R.id.fl_info);
        tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);

        textPadding = ScreenUtils.dip2px(mContext, 5);
        textMargin = ScreenUtils.dip2px(mContext, 5);
        // The format argument is empty, so the placeholder in and_all_the_features expands to
        // nothing.
        tv_who_like_you_02.setText(String.format(mContext
                .getString(R.string.and_all_the_features), ""));


        vvp_header = (ViewPager) findViewById(R.id.vvp_header);
        tv_living_with = (TextView) findViewById(R.id.tv_living_with);

    }

    private LetsMeetGameBean currentLetsMeetGameBean;

    /**
     * Order matters here: both placeholder ids return before any profile field is read. The normal
     * path first shows fl_card again and hides both placeholder panels, so a view that showed a
     * placeholder before goes back to being a profile card.
     */
    public void fillData(final LetsMeetGameBean itemData) {
        currentLetsMeetGameBean = itemData;
        if (itemData.getUsr_id().equals("-1")) {//中间位，上传照片
            fl_card.setVisibility(INVISIBLE);
            uploadPhotoFL.setVisibility(VISIBLE);
            uploadPhotoFL.setOnClickListener(upLoadPhotoOnClickListener);
            // The placeholder icon follows the current user's gender; the checks run male, female,
            // couple, so a later match replaces an earlier one, and with no user nothing is set on
            // the button.
            ImageView uploadBtn = (ImageView) findViewById(R.id.upload_btn);
            if (App.getUser_2() != null) {
                int defaultDrawable = R.drawable.main_avartar_failed;
                if (MustacheManager.getInstance().getGender().isMale(App.getUser_2().getGender())) {
                    defaultDrawable = R.drawable.spark_male_normal;
                }
                if (MustacheManager.getInstance().getGender().isFemale(App.getUser_2().getGender
                        ())) {
                    defaultDrawable = R.drawable.spark_female_normal;
                }
                if (MustacheManager.getInstance().getGender().isCouple(App.getUser_2().getGender
                        ())) {
                    defaultDrawable = R.drawable.spark_couple_normal;
                }
                uploadBtn.setBackgroundResource(defaultDrawable);
            }
            return;
        } else if (itemData.getUsr_id().equals("-2")) {//中间位，spark引导页
            fl_card.setVisibility(INVISIBLE);
            viewWhoLikeYouFL.setVisibility(VISIBLE);
            viewWhoLikeYouFL.setOnClickListener(upgradeOnClickListener);
            bt_who_like_you_continue.setOnClickListener(upgradeOnClickListener);
            // Declining removes this card as if by button click and unlocks sliding on the parent,
            // which must be a CardSlidePanel or the cast throws.
            bt_who_like_you_no.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CardSlidePanel) getParent()).setTrueAction(true);
                    ((CardSlidePanel) getParent()).setCanNotSlide(false);
                    ((CardSlidePanel) getParent()).vanishOnBtnClick(0);
                }
            });
            return;
        }
        fl_card.setVisibility(VISIBLE);
        uploadPhotoFL.setVisibility(GONE);
        viewWhoLikeYouFL.setVisibility(GONE);
        // The initial value matches page 0 before any page event arrives.
        if (itemData.getPictures().size() <= 1) {
            scrollDirection = 2;
        } else {
            scrollDirection = 0;
        }
        final ItemHeaderAdapter adapter = new ItemHeaderAdapter(mContext, itemData);
        vvp_header.setAdapter(adapter);
        vvp_header.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (itemData.getPictures().size() <= 1) {
                    scrollDirection = 2;
                } else {
                    // With three photos, pages 0, 1 and 2 map to 0, -1 and 1; a single photo
                    // always gives 2, because the size check comes first.
                    if (position == 0) {
                        scrollDirection = 0;
                    } else if (position == itemData.getPictures().size() - 1) {
                        scrollDirection = 1;
                    } else {
                        scrollDirection = -1;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        vvp_header.setCurrentItem(0, true);

        PhotoLoader.setUserAvatar(mHeaderView, itemData.getGender(), itemData.getPicture(), 300, false);

        // All four corners of the header image are rounded by 8 dp.
        RoundingParams rp = new RoundingParams();
        float cornerRadius = ScreenUtils.dip2px(mContext, 8);
        rp.setCornersRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        mHeaderView.getHierarchy().setRoundingParams(rp);
        mTextViewName.setText(itemData.getUsername());
        StringBuilder stringBuilderCity = new StringBuilder("");
        String cityName = itemData.getCity();
        String regionName = itemData.getState();
        stringBuilderCity.append(StringUtils.getAddressString(itemData.getCountry(), regionName,
                cityName));

        // The info line is the age, then the gender label and the formatted location, each after a
        // " · " separator and only when non-empty; the location also needs the
        // spark_card_need_region flag.
        StringBuilder stringBuilderInfo = new StringBuilder("");
        stringBuilderInfo.append(itemData.getAge());

        String gender = MustacheManager.getInstance().getGender().getData(itemData
                .getGender(), "");
        if (!TextUtils.isEmpty(gender)) {
            stringBuilderInfo.append(" · " + gender);
        }

        if (!TextUtils.isEmpty(stringBuilderCity)&&ViewUtils.getBoolean(R.bool.spark_card_need_region)) {
            stringBuilderInfo.append(" · " + stringBuilderCity.toString());
        }
        mTextViewInfo.setText(stringBuilderInfo);

        //show like-you
        if (App.getUser_2().isGolden()) {
            // Only golden users see the badge. An unread message from this profile (messaged_me 1
            // and latest_message_status 0) takes precedence over the like badge; with neither, the
            // badge is hidden.
            if (itemData.getMessaged_me() == 1 && itemData
                    .getLatest_message_status() == 0) {
                ll_like_you.setVisibility(View.VISIBLE);
                view_like_you.setBackgroundColor(ViewUtils.getColor(R.color.text_theme));
                iv_like_you.setImageResource(R.drawable.message_spark_card);
                iv_like_you.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity),
                        PorterDuff.Mode.SRC_IN);
                tv_like_you.setText(ViewUtils.getString(R.string.they_messaged_you));
            } else if (itemData.getLike_me()) {
                ll_like_you.setVisibility(View.VISIBLE);
                view_like_you.setBackgroundColor(ViewUtils.getColor(R.color.red_like_you));
                iv_like_you.setImageResource(R.drawable.like_spark_card);
                iv_like_you.setColorFilter(ViewUtils.getColor(R.color.red_like_you),
                        PorterDuff.Mode.SRC_IN);
                tv_like_you.setText(ViewUtils.getString(R.string.they_like_you));
            } else {
                ll_like_you.setVisibility(View.GONE);
            }
        } else {
            ll_like_you.setVisibility(View.GONE);
        }

        // Counts public and private photos, plus luxury ones when app_support_luxury_show is set;
        // the badge shows only for more than one, so 1 public and 1 private show 2, while a lone
        // photo shows nothing.
        int photo_number = 0;
        photo_number += StringUtils.toInt(itemData.getNumberofpictures());
        photo_number += StringUtils.toInt(itemData.getNumber_of_private_pictures());
        if (getResources().getBoolean(R.bool.app_support_luxury_show)) {
            photo_number += StringUtils.toInt(itemData.getNumber_of_luxury_pictures());
        }
        if (photo_number > 1) {
            tv_photo_num.setText(photo_number + "");
            tv_photo_num.setVisibility(VISIBLE);
        } else {
            tv_photo_num.setVisibility(GONE);
        }

        // Writes the profile's height into the MustacheManager singleton's height entry, which is
        // state held outside this view.
        MustacheManager.getInstance().getHeight().selected = itemData.getHeight();

        // Living-with abbreviations are joined by commas; with the feature on, an empty result
        // uses INVISIBLE and keeps its space, while with the feature off the view is removed with
        // GONE.
        String living_with_string = MustacheManager.getInstance().getDisability()
                .getMustacheDataAllAbbr(itemData.getDisability(), ",", "");
        if (ViewUtils.getBoolean(R.bool.profile_living_with)) {
            if (TextUtils.isEmpty(living_with_string)) {
                tv_living_with.setVisibility(INVISIBLE);
            } else {
                tv_living_with.setVisibility(VISIBLE);
                tv_living_with.setText(living_with_string);
            }
        } else {
            tv_living_with.setVisibility(GONE);
        }
    }

    private OnClickListener upLoadPhotoOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Opens the upload dialog with three extras, including statistics_from set to the same
            // event name that is then logged.
            bundle.putInt("ImageSelectorCallFrom", 2);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putString("statistics_from", "Discover_Spark_Upload_Photo");
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
            AnalyticsHelper.logEvent(("Discover_Spark_Upload_Photo"));
        }
    };
    private OnClickListener upgradeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The payment page opens at once. 500 ms later, on a Handler bound to the clicking
            // thread's looper, a UserBlockEvent for id "-2" is posted and sliding is unlocked on
            // the parent CardSlidePanel.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventUtils.post(new UserBlockEvent("-2", "1"));
                    ((CardSlidePanel) getParent()).setTrueAction(true);
                    ((CardSlidePanel) getParent()).setCanNotSlide(false);
                }
            }, 500);
            AnalyticsHelper.logEvent(("Lets_Meet_Caed_See_Who_Likes_you_Upgrade"));
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "Lets_Meet_Caed_See_Who_Likes_you_Upgrade");
            UserProfileStatusBean userProfileStatusBean = App.getUser_2().getComplete_profile_info().getStatus();
            // Half-price payment opens only when the status allows a discount, its countdown is
            // above 0 and has_half_price_activity is set; every other case opens Upgrade.
            if (userProfileStatusBean.getCan_discount() == 1 && userProfileStatusBean.getDiscount_countdown() > 0
                    && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                ActivityUtils.getInstance().openPage(mContext,
                        "HalfPricePayment", bundle);
            } else {
                ActivityUtils.getInstance().openPage(mContext,
                        "Upgrade", bundle);
            }
        }
    };


    public View leftPassView;
    public View rightPassView;
    public SimpleDraweeView mHeaderView;
    public TextView mTextViewName;
    public TextView mTextViewInfo;
    private LinearLayout uploadPhotoFL;
    private RelativeLayout viewWhoLikeYouFL;
    private FrameLayout fl_card;
    private LinearLayout ll_like_you;
    private View view_like_you;
    private ImageView iv_like_you;
    private TextView tv_like_you;
    private TextView tv_who_like_you_02;
    private Button bt_who_like_you_no;
    private Button bt_who_like_you_continue;

    public LinearLayout fl_info;
    public TextView tv_photo_num;

    public View rootView;

    private Context mContext;


    private int textPadding;
    private int textMargin;

    private ViewPager vvp_header;
    private CardView cv_card;
    private TextView tv_living_with;

    /**
     * Returns the value set by fillData and the page listener, or -1 before any data has been
     * filled.
     */
    public int getScrollDirection() {
        return scrollDirection;
    }

}
