/*
 * Builds one tab of the profile tab bar: an icon, a title and a selection indicator, with an
 * optional numeric badge on the icon. The title, icon and position come from XML attributes, and
 * positions 0 to 3 then replace the title and icon with fixed resources. The badge counts come
 * from the app's cached notice bean. showNumRedPoint reuses the badge stored in the icon view's
 * tag, created by createNumBadgeView, and resizes or recreates it to fit the count.
 */
package com.norrovel.dating.basic.profile.widget.taurus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

public class CustomTabLayoutTaurus extends LinearLayout{

    @BindViewById(id = "icon_indicator")
    private ImageView mImgIcon;
    @BindViewById(id = "img_top")
    private ImageView mTitleIcon;
    @BindViewById(id = "tvTitle")
    private TextView mTvTitle;
    /**
     * Read from the tab_position attribute. The -1 default matches no case in initUI, so the XML
     * title and icon remain.
     */
    private int tabPosition = -1;
    private Context mContext;
    protected BadgeView lastNumBadgeView = null;
    public static final int RED_POINT_NUM_NINETY_NINE = 99;//最多现实99
    public static final int RED_POINT_NUM_TEN = 10;//10时，将红点变小
    private static final int NORMAL_BADGE_VIEW_HEIGHT = 14;
    private static final int CIRCLE_BADGE_VIEW_HEIGHT = 16;

    public CustomTabLayoutTaurus(Context context) {
       this(context,null);
    }

    public CustomTabLayoutTaurus(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public CustomTabLayoutTaurus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext =context;
        View view =LayoutInflater.from(context).inflate(R.layout.custom_tablayout_indicator,null,false);
        MasonViewUtils.getInstance(context).inject(this,view);
        addView(view);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTabLayoutTaurus);
        // Attribute values are read and applied before initUI, so positions 0 to 3 overwrite them.
        tabPosition = ta.getInt(R.styleable.CustomTabLayoutTaurus_tab_position,-1);
        String title = ta.getString(R.styleable.CustomTabLayoutTaurus_title);
        Drawable iconDrawable = ta.getDrawable(R.styleable.CustomTabLayoutTaurus_title_icon);
        mTvTitle.setText(title);
        mTitleIcon.setImageDrawable(iconDrawable);
        boolean isNeedShow = ta.getBoolean(R.styleable.CustomTabLayoutTaurus_need_show_red_point,false);

        if(isNeedShow && ViewUtils.getBoolean(R.bool.is_need_show_private_photo_request))
        {
            showPointerForPrivatePhoto();
        }

        ta.recycle();
        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        switch (tabPosition) {
            case 0:
                mTitleIcon.setImageDrawable(ViewUtils.getDrawable(R.drawable.mm_gift));
                mTvTitle.setText(R.string.label_about_gifts);
                break;
            case 1:
                mTitleIcon.setImageDrawable(ViewUtils.getDrawable(R.drawable.mm_photo));
                mTvTitle.setText(R.string.label_photos_taurus);
                // Position 1 is the photos tab and shows the private-album request count, provided
                // the build enables private photo requests.
                if(ViewUtils.getBoolean(R.bool.is_need_show_private_photo_request)){
                   showPointerForPrivatePhoto();
                }
                break;
            case 2:
                mTitleIcon.setImageDrawable(ViewUtils.getDrawable(R.drawable.mm_details));
                mTvTitle.setText(R.string.label_details_taurus);
                break;
            case 3:
                mTitleIcon.setImageDrawable(ViewUtils.getDrawable(R.drawable.mm_about));
                mTvTitle.setText(R.string.label_about_taurus);
                break;
        }

    }
    /**
     * tablayout切换的时候，调用
     * @param isSelected
     */
    public void onTabSelected(boolean isSelected) {
        mImgIcon.setVisibility(isSelected?VISIBLE : INVISIBLE);
    }

    /**
     * 关于照片的checknumber，（userprofile下面的私密照片）
     */
    public void showPointerForPrivatePhoto() {
        int newPrivatePhotoRequestNum = App.getInstance()
                .cache_noticeBean.getRequested_private_album_count();
        showNumRedPoint(mTitleIcon, newPrivatePhotoRequestNum);
    }
    public void showPointerForPublicPhoto() {
        int newPrivatePhotoRequestNum = App.getInstance()
                .cache_noticeBean.getNew_request_my_photo_num();
        showNumRedPoint(mTitleIcon, newPrivatePhotoRequestNum);
    }

    /**
     * 圆形提示框在界面上显示的方法
     * @param view
     * @param msgNum
     * @return
     */
    protected BadgeView showNumRedPoint(View view, int msgNum) {
        // Hides the remembered badge, if one is set, before drawing a new count.
        if (lastNumBadgeView != null) {
            lastNumBadgeView.hide();
        }
        // The badge is cached in the target view's tag, so later calls update the same badge
        // instead of stacking new ones.
        BadgeView numBadgeView = (BadgeView) view.getTag();
        if (numBadgeView == null) {
            numBadgeView = createNumBadgeView(mContext, view);
        }
        // Counts from 1 to 9 get a fixed square width, 14dp or 16dp for circle badges, so a single
        // digit shows as a round dot.
        if (msgNum < 10 && msgNum > 0) {
            int w = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
            //圆形提示框
            if( ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)){
                w = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
            }
            numBadgeView.setWidth(w);

        } else if (!TextUtils.isEmpty(numBadgeView.getText()) && !numBadgeView.getText().toString().contains("+") && Integer.parseInt(numBadgeView.getText().toString()) < 10) {
            numBadgeView.hide();
            numBadgeView = createNumBadgeView(mContext, numBadgeView.getTarget());
        }
        // 99 or less shows the number itself. For example, 150 shows the message_number_max string
        // instead.
        if (msgNum <= RED_POINT_NUM_NINETY_NINE) {
            numBadgeView.setText(msgNum + "");
        } else {
            numBadgeView.setText(R.string.message_number_max);
        }
        // Zero or negative counts keep the text but hide the badge.
        if (msgNum > 0) {
            numBadgeView.show();
        } else {
            numBadgeView.hide();
        }
        return numBadgeView;
    }

    /**
     * 创建圆形提示框
     *
     * @param context
     * @param target
     * @return
     */
    protected BadgeView createNumBadgeView(Context context, View target) {
        // Storing the badge in the target's tag is what lets showNumRedPoint find it again.
        BadgeView badge = new BadgeView(context, target);
        target.setTag(badge);
        // 设置提示框显示位置
        badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badge.setGravity(Gravity.CENTER);
        int h = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);

        badge.setHeight(h);
        badge.setBadgeMargin(0, 0);
        // Circle-style builds use the taller 16dp height and the circle shape in place of the 14dp
        // default.
        if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
            h = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
            badge.setHeight(h);
            badge.setHasCircle(true);
        }

        return badge;
    }
}
