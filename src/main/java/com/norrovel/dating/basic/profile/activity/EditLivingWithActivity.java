/*
 * Shows and edits two fields of the profile's "about" section: living-with, which is read from the
 * disability code, and been-positive-for. getExtraData loads the profile bean from the
 * "user_profile" intent extra, and it must run before initUI because both display methods read
 * that bean. Each display method stores the profile's code in the matching MustacheManager list's
 * selected field and looks up its display text. It then shows either that text or a
 * primary-colored edit prompt on a BeautyEditLayout. Tapping a row passes the layout, the list and
 * the code to the inherited setProfileDetails, which opens the editor.
 */
package com.norrovel.dating.basic.profile.activity;

import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditLayout;

@BindLayoutById(layoutId = "activity_edit_living_with")
public class EditLivingWithActivity extends DetailsEditActivity {

    /**
     * The view-injection annotation binds these by field name, and onClick tells them apart by
     * R.id.betLivingWith and R.id.betPositiverFor.
     */
    @BindViewById
    protected BeautyEditLayout betLivingWith, betPositiverFor;

    private MustacheManager mMustacheManager;
    private int colorPrimary;
    private String editStr;

    /**
     * Fetched in the constructor so it is ready before any lifecycle callback reads it.
     */
    public EditLivingWithActivity() {
        mMustacheManager = MustacheManager.getInstance();
    }

    @Override
    protected void getExtraData() {
        userProfileBean = (UserProfileBean) getIntent().getSerializableExtra("user_profile");
    }

    @Override
    protected void initUI() {
        // showPositiveFor uses these cached values, so they must be set before it is called.
        colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        editStr = ViewUtils.getString(R.string.label_add);
        showLivingWithContent();
        showPositiveFor();
    }

    private void showLivingWithContent() {
        String defaultValue = ViewUtils.getString(R.string.mustache_data_default_value);
        String editLabel = ViewUtils.getString(R.string.label_edit);
        int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        // Keeps the list's selection in step with the profile before the text is looked up.
        mMustacheManager.getDisability().selected = userProfileBean.getAbout().getDisability();
        if (!TextUtils.isEmpty(mMustacheManager.getDisability().selected)) {
            // A non-empty code is parsed as an int, so a non-numeric code throws
            // NumberFormatException here. The code's entries are joined with ";" into one line,
            // with the browse default passed as the third argument, and liveWithNoParenthese then
            // processes the result.
            String livingWith = StringUtils.liveWithNoParenthese(mMustacheManager.getDisability()
                    .getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getDisability().selected), ";",
                            ViewUtils.getString(R.string.browse_default_living_with_value)));
            // An empty result, or one equal to the generic default text, counts as unset and shows
            // the edit label in the primary color.
            if (TextUtils.isEmpty(livingWith) || livingWith.equals(defaultValue)) {
                betLivingWith.showContent(editLabel, colorPrimary);
            } else {
                betLivingWith.showContent(livingWith, false);
            }
        } else {
            betLivingWith.showContent(editLabel, colorPrimary);
        }
    }

    private void showPositiveFor() {
        String defaultValue = getString(R.string.mustache_data_default_value);
        mMustacheManager.getBeenPositiveFor().selected = userProfileBean.getAbout().getPositive_for();
        // Only the code "0" skips the lookup; any other code, null included, goes through getData,
        // and an empty or default result still falls back to the edit prompt.
        if ("0".equals(userProfileBean.getAbout().getPositive_for())) {
            betPositiverFor.showContent(editStr, colorPrimary);
        } else {
            String data = mMustacheManager.getBeenPositiveFor().getData(userProfileBean.getAbout().getPositive_for());
            if (!TextUtils.isEmpty(data) && !data.equals(defaultValue)) {
                betPositiverFor.showContent(data, false);
            } else {
                betPositiverFor.showContent(editStr, colorPrimary);
            }
        }
    }

    @Override
    @OnClickEvent(ids = {"betLivingWith", "betPositiverFor"})
    public void onClick(View v) {
        // Drops rapid repeat taps and any tap that arrives once mActivity is null.
        if (ViewUtils.isFastClick() || mActivity == null) {
            return;
        }
        int viewId = v.getId();
        // Positive-for passes false for both flags and an empty extra label, while living-with
        // passes true for both and the ask-me label.
        if (viewId == R.id.betPositiverFor) {
            String positiveForCode = userProfileBean.getAbout().getPositive_for();
            setProfileDetails(betPositiverFor, R.string.label_been_positive_for, false,
                    mMustacheManager.getBeenPositiveFor(), positiveForCode, false, "");
        } else if (viewId == R.id.betLivingWith) {
            String disabilityCode = userProfileBean.getAbout().getDisability();
            setProfileDetails(betLivingWith, R.string.label_living_with, true,
                    mMustacheManager.getDisability(), disabilityCode, true,
                    ViewUtils.getString(R.string.label_ask_me));
        }
    }
}
