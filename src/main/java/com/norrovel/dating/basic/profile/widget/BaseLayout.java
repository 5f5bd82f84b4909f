/*
 * Abstract base for profile-page sections. The constructor inflates the subclass layout, binds its
 * annotated views and adds it as the only child. It then reads the profileType attribute to decide
 * whether the profile is the viewer's own and calls initUI. Profile data arrives later through
 * setUserProfileBean, which stores the bean and triggers initData, so the bean is still null
 * during initUI. Shared helpers show or hide edit rows by ownership and content, and keep a
 * numeric badge attached to a target view through its tag.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.lib.widget.virgo.BeautifulEditItemVirgo;

public abstract class BaseLayout extends FrameLayout {
    /**
     * Values come from integer resources when the class loads. Only PROFILE_TYPE_OWN and
     * PROFILE_TYPE_OWN_ARIES count as the viewer's own profile.
     */
    protected static final int PROFILE_TYPE_OWN = ViewUtils.getInteger(R.integer.profile_type_own);
    protected static final int PROFILE_TYPE_OWN_ARIES = ViewUtils.getInteger(R.integer.profile_type_own_aries);
    protected static final int PROFILE_TYPE_OTHER_ARIES = ViewUtils.getInteger(R.integer.profile_type_other_aries);
    protected static final int PROFILE_TYPE_OTHER_GEMINI = ViewUtils.getInteger(R.integer.profile_type_other_gemini);


    protected Context mContext;
    protected View contentView;
    /**
     * Stays null when the context is not a ToolbarActivity, because the failed cast is swallowed
     * in convertActivity.
     */
    protected ToolbarActivity mActivity;

    protected UserProfileBean userProfileBean;
    protected boolean isOwnProfile = true;
    protected int profileType;

    public BaseLayout(Context context) {
        this(context, null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initUI runs inside this constructor, before any subclass field initializers have executed,
     * so initUI must not rely on subclass fields that are assigned at declaration.
     */
    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        convertActivity();
        contentView = getLayoutView();
        // Views are bound before initUI so subclasses can use their @BindViewById fields there.
        MasonViewUtils.getInstance(context).inject(this, contentView);
        this.addView(contentView);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ProfileLayout);
        // When attrs is null or the attribute is absent, the section is treated as the viewer's
        // own profile.
        profileType = typedArray.getInt(R.styleable.ProfileLayout_profileType, PROFILE_TYPE_OWN);
        isOwnProfile = (profileType == PROFILE_TYPE_OWN || profileType == PROFILE_TYPE_OWN_ARIES);
        typedArray.recycle();

        initUI();
    }

    private void convertActivity() {
        try {
            if (mContext != null) {
                mActivity = (ToolbarActivity) mContext;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each call replaces the bean and reruns initData, so subclasses must tolerate repeated
     * initialisation.
     */
    public void setUserProfileBean(UserProfileBean bean) {
        this.userProfileBean = bean;
        initData();
    }

    protected abstract View getLayoutView();

    protected abstract void initUI();

    protected abstract void initData();


    /**
     * On the own profile the row is always shown, titled and editable. On another user's profile
     * it is shown only when the trimmed content is non-empty. For example, a content of "  " hides
     * the row for another user, and on the own profile it leaves the content untouched unless the
     * app_is_mm flag calls the no-argument setContent.
     */
    protected void showBasicItem(BeautifulEditItem editItem, int titleRes, String content) {
        if (isOwnProfile) {
            editItem.setVisibility(VISIBLE);
            editItem.setTitle(titleRes);
            editItem.setEditAble(true);
        }
        if (content != null && !TextUtils.isEmpty(content.trim())) {
            if (!isOwnProfile) {
                editItem.setVisibility(VISIBLE);
                editItem.setTitle(titleRes);
            }
            editItem.setContent(content.trim());

        } else {
            if (!isOwnProfile) {
                editItem.setVisibility(GONE);
            }
            boolean is_mm = ViewUtils.getBoolean(R.bool.app_is_mm);
            if (is_mm) {
                editItem.setContent();
            }
        }
    }

    /**
     * Same visibility rules as the BeautifulEditItem overload, but it never sets editability and
     * always calls the no-argument setContent when the content is empty.
     */
    protected void showBasicItem(BeautifulEditItemVirgo editItemVirgo, int titleRes, String content) {
        if (isOwnProfile) {
            editItemVirgo.setVisibility(VISIBLE);
            editItemVirgo.setTitle(titleRes);
        }
        if (content != null && !TextUtils.isEmpty(content.trim())) {
            if (!isOwnProfile) {
                editItemVirgo.setVisibility(VISIBLE);
                editItemVirgo.setTitle(titleRes);
            }
            editItemVirgo.setContent(content.trim());
        } else {
            if (!isOwnProfile) {
                editItemVirgo.setVisibility(GONE);
            }
            editItemVirgo.setContent();
        }
    }

    /**
     * 数字红点 在个人profile页使用，随着接收到的新消息数字不同，自己能相应变化
     *
     * @param view
     * @param num
     */
    protected void showRedPointNum(View view, int num) {
        // The badge lives in the target view's tag and is created on first use, so later calls
        // update the same badge.
        if (view == null) {
            return;
        }

        boolean isMsg = num > 0;

        int maxNum = 0;

        BadgeView mRedPointNum = (BadgeView) view.getTag();
        if (mRedPointNum == null) {
            mRedPointNum = createNumBadgeView2(getContext(), view);
        }

        if (isMsg) {
            //获取当前显示的新消息数
            if (!TextUtils.isEmpty(mRedPointNum.getText())) {
                // The count already displayed is read back from the badge text, and any text
                // containing "+" is treated as 99.
                maxNum = mRedPointNum.getText().toString().contains("+") ? 99 : Integer.parseInt(mRedPointNum.getText().toString());
            }

            //设置显示红点样式
            if (num < 10 && num > 0) {
                int height = ScreenUtils.dip2px(getContext(), 16);
                mRedPointNum.setWidth(height);
                mRedPointNum.setHeight(height);
            }

            //处理新消息数大于10情况
            if (maxNum < 10 && num >= 10) {
                mRedPointNum.hide();
                mRedPointNum = createNumBadgeView2(getContext(), mRedPointNum.getTarget());
            }

            mRedPointNum.show();

        } else {
            mRedPointNum.hide();
        }
        // The text is updated even when the badge is hidden. A num of 0 hides it and sets "0", and
        // anything above 99 uses the message_number_max string.
        if (num > 99) {
            mRedPointNum.setText(R.string.message_number_max);
        } else {
            mRedPointNum.setText("" + num);
        }

    }

    /**
     * Stores the new badge as the target's tag so showRedPointNum can find it again. The
     * horizontal margin is half the 14dp height.
     */
    private BadgeView createNumBadgeView2(Context context, View view) {
        BadgeView mRedPointNum = new BadgeView(context, view);
        view.setTag(mRedPointNum);
        mRedPointNum.setBadgePosition(2 + 3);
        int height = ScreenUtils.dip2px(context, 14);
        mRedPointNum.setHeight(height);
        mRedPointNum.setBadgeMargin(height / 2, 0);
        mRedPointNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        mRedPointNum.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mRedPointNum.setText("");
        return mRedPointNum;
    }

    /**
     * @return 是否是自己的profile页面
     */
    protected boolean isMyProfile() {
        // Compares the logged-in user's id with the bean's account id, and returns false when the
        // bean, its account or the id is missing.
        if (userProfileBean != null && userProfileBean.getAccount() != null
                && !TextUtils.isEmpty(userProfileBean.getAccount().getUsr_id())) {
            return App.getUser_2().getUsr_id().equals(userProfileBean.getAccount().getUsr_id());
        } else {
            return false;
        }
    }
}
