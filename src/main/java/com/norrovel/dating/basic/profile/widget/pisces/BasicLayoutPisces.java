/*
 * Shows the basic text sections of a profile (headline, about me, about my match and a summary of
 * who the user is looking for), and on the user's own profile lets each one be edited. initUI sets
 * up the edit controls by ownership and profile type, and in one branch registers this view with
 * the default EventBus. initData fills the items from the inherited userProfileBean and hides
 * empty ones for visitors. Tapping an item opens an EditDialog whose OK button sends a Retrofit
 * update; on success a ProfileBasicEvent carries the new text, which editMyProfile writes into
 * both the item and the cached bean. initSeekingData rebuilds the Looking For line, and cancelEdit
 * removes the bus registration and cancels the about-me request.
 */
package com.norrovel.dating.basic.profile.widget.pisces;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.EditDialog;
import com.norrovel.dating.basic.profile.dialog.SeekingDialog;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.BaseLayout;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.CompletedProfileEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateLookForEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * mContext, userProfileBean, isOwnProfile and profileType are not declared here and come from
 * BaseLayout. The event handlers below replace userProfileBean and then rerun initData.
 */
public class BasicLayoutPisces extends BaseLayout {

    @BindViewById
    private LinearLayout ll_profile_basic;

    @BindViewById
    private View dividerEditItemHeadLine;
    @BindViewById
    private View dividerEditItemAboutMe;
    @BindViewById
    private View dividerEditItemAboutMatch;


    @BindViewById
    private BeautifulEditItem beiHeadLine;
    @BindViewById
    private BeautifulEditItem beiAboutMe;
    @BindViewById
    private BeautifulEditItem beiAboutMatch;
    @BindViewById
    private BeautifulEditItem beiLookingFor;

    /**
     * Handed to every SeekingDialog opened from the Looking For item. It stays null unless the
     * host assigns it.
     */
    public FragmentManager mFragmentManager;

    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Each field holds the latest update request for its profile field, and each OK tap replaces
     * the reference. cancelEdit reads aboutMeCall.
     */
    private Call<UserProfileBean> headlineCall;
    private Call aboutMeCall;
    private Call<UserProfileBean> myMatchCall;

    /**
     * Shared by all three edit flows. openLoadingDialog replaces it and closeLoadingDialog clears
     * it to null.
     */
    private CustomProgressDialog mLoadingDialog = null;

    public BasicLayoutPisces(Context context) {
        this(context, null);
    }

    public BasicLayoutPisces(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicLayoutPisces(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected View getLayoutView() {
        // Inflated with no parent and not attached, so the root is handed back to BaseLayout as
        // the return value.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_basic_pisces, null, false);
    }


    /**
     * Visitors get four read-only items. For the owner the edit hint depends on the type: an Aries
     * own profile shows a tinted edit drawable when the app_is_mm flag is set and hides the edit
     * icons otherwise. Any other own profile makes Looking For editable and subscribes to the bus.
     */
    @Override
    public void initUI() {
        if (!isOwnProfile) {
            beiHeadLine.setEditAble(false);
            beiAboutMe.setEditAble(false);
            beiAboutMatch.setEditAble(false);
            beiLookingFor.setEditAble(false);
        } else {
            if (profileType == PROFILE_TYPE_OWN_ARIES) {
                if (ViewUtils.getBoolean(R.bool.app_is_mm)) {
                    beiLookingFor.setEditTipsDrawable(R.drawable.mm_edit);
                    beiAboutMe.setEditTipsDrawable(R.drawable.mm_edit);
                    beiHeadLine.setEditTipsDrawable(R.drawable.mm_edit);
                    beiAboutMatch.setEditTipsDrawable(R.drawable.mm_edit);
                } else {
                    beiLookingFor.setEditIconVisible(View.GONE);
                    beiHeadLine.setEditIconVisible(View.GONE);
                    beiAboutMe.setEditIconVisible(View.GONE);
                    beiAboutMatch.setEditIconVisible(View.GONE);

                }
            } else {
                beiLookingFor.setEditAble(true);
                // The @Subscribe handlers below get events only after this registration, and it
                // happens only for own profiles that are not of the Aries type. cancelEdit checks
                // isRegistered first, so it can be called after either branch.
                EventBus.getDefault().register(this);
            }
            // Every own profile hides this part of all four items, whatever its type.
            beiAboutMe.setEditVisible(View.GONE);
            beiHeadLine.setEditVisible(View.GONE);
            beiAboutMatch.setEditVisible(View.GONE);
            beiLookingFor.setEditVisible(View.GONE);
        }

        //分割线
        beiLookingFor.showBottomDivider(false);
        beiAboutMe.showBottomDivider(false);
        beiAboutMatch.showBottomDivider(false);
        beiHeadLine.showBottomDivider(false);
    }

    @Override
    public void initData() {
        // With no profile or no about section, a visitor sees the whole container hidden, while
        // the owner's items keep whatever they already show.
        if (userProfileBean == null || userProfileBean.getAbout() == null) {
            if (!isOwnProfile) {
                ll_profile_basic.setVisibility(GONE);
            }
            return;
        }
        UserProfileAboutBean userProfileAboutBean = userProfileBean.getAbout();

        showBasicItem(beiHeadLine, R.string.Headline, userProfileAboutBean.getHeadline());
        showBasicItem(beiAboutMe, R.string.label_about_me, userProfileAboutBean.getAbout_me());
        showBasicItem(beiAboutMatch, R.string.About_my_match, userProfileAboutBean.getAbout_my_match());
        // isLoadMine is false, so the summary is only rendered and no values are copied back into
        // the cached bean.
        initSeekingData(userProfileBean, false);
        //显示和隐藏标题和Gravity
        if (!TextUtils.isEmpty(userProfileAboutBean.getHeadline())) {
            beiHeadLine.setTitleGravity(isOwnProfile ? Gravity.LEFT : Gravity.CENTER);
        } else {
            if (!isOwnProfile) {
                beiHeadLine.setVisibility(View.GONE);
                dividerEditItemHeadLine.setVisibility(GONE);
            }
        }
        if (!TextUtils.isEmpty(userProfileAboutBean.getAbout_me())) {
            beiAboutMe.setTitleGravity(isOwnProfile ? Gravity.LEFT : Gravity.CENTER);
        } else {
            if (!isOwnProfile) {
                beiAboutMe.setVisibility(View.GONE);
                dividerEditItemAboutMe.setVisibility(GONE);
            }
        }
        if (!TextUtils.isEmpty(userProfileAboutBean.getAbout_my_match())) {
            beiAboutMatch.setTitleGravity(isOwnProfile ? Gravity.LEFT : Gravity.CENTER);
        } else {
            if (!isOwnProfile) {
                beiAboutMatch.setVisibility(View.GONE);
                dividerEditItemAboutMatch.setVisibility(GONE);
            }
        }

        if (!TextUtils.isEmpty(userProfileAboutBean.getLooking_for())) {
            beiLookingFor.setTitleGravity(isOwnProfile ? Gravity.LEFT : Gravity.CENTER);
        } else {
            if (!isOwnProfile) {
                beiLookingFor.setVisibility(View.GONE);
            }
        }

        // The layout is hidden only when a visitor would face four empty fields. Visibility is set
        // in both branches because initData runs again after each profile event.
        if (TextUtils.isEmpty(userProfileAboutBean.getLooking_for())
                && TextUtils.isEmpty(userProfileAboutBean.getAbout_me())
                && TextUtils.isEmpty(userProfileAboutBean.getHeadline())
                && TextUtils.isEmpty(userProfileAboutBean.getAbout_my_match())
                && !isOwnProfile) {

            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Taps on someone else's profile and rapid repeat taps are dropped. Any other tap is routed by
     * view id to the matching edit flow.
     */
    @OnClickEvent(ids = {"beiHeadLine", "beiAboutMe", "beiAboutMatch", "beiLookingFor"})
    public void onClickEvent(View view) {
        if (!isOwnProfile) {
            return;
        }

        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.beiHeadLine) {
            doEditHeadLine();
        } else if (id == R.id.beiAboutMe) {
            doEditAboutMe();
        } else if (id == R.id.beiAboutMatch) {
            doEditMyMatch();
        } else if (id == R.id.beiLookingFor) {
            // The dialog starts from the current bean. Its result re-renders the summary with
            // isLoadMine false, then posts a "looking_for" update with empty content, and
            // updateMyProfile answers that by reloading from App.getUser_2().
            SeekingDialog seekingDialog = new SeekingDialog(mContext, userProfileBean);
            seekingDialog.mFragmentManager = mFragmentManager;
            seekingDialog.mOnDataSoughtListener = new SeekingDialog.OnDataSoughtListener() {
                @Override
                public void onDataSought(UserProfileBean userProfileBeanNew) {
                    initSeekingData(userProfileBeanNew, false);
                    EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                }
            };
            seekingDialog.show();
        }
    }


    /**
     * My Match
     */
    private void doEditMyMatch() {
        // The limit is 2000 letters. The dialog is prefilled only when the stored text is neither
        // null nor empty; otherwise the hint is shown.
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.About_my_match);
        editDialog.setLetterMaxCount(2000);
        // The literal goes first in equals, so a null value makes the second test fail instead of
        // throwing.
        if (!"".equals(userProfileBean.getAbout().getAbout_my_match()) &&
                userProfileBean.getAbout().getAbout_my_match() != null) {
            editDialog.setContent(userProfileBean.getAbout().getAbout_my_match());
        }
        editDialog.setHint(R.string.tips_complete_profile_match);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the spinner appears. The text is trimmed and
                // passed through deleteUselessEnter before it is sent as the "match_about" field.
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                myMatchCall = RestClient.updateProfile("match_about", content);
                myMatchCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // The item is not updated here. The new text travels in the
                        // ProfileBasicEvent, and whatever handles that event (such as
                        // editMyProfile) writes it into the item and the bean.
                        editDialog.cancel();
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.AboutMatch, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean userProfileBean) {
                        // A server-side error shows a fixed English toast and leaves the dialog
                        // open, so the text can be fixed and sent again.
                        String hint = "\"" +
                                "About my match" +
                                "\"" + " is incorrect.";
                        ToastUtils.textToast(App.getInstance(), hint);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        // A transport failure shows a toast from showNetWorkTip, and the dialog
                        // stays open.
                        super.onFailure(call, t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    // display error text.
    @SuppressWarnings("unused")
    protected void showErrorPrompt(String errorText) {
        // The text appears as a popup under the toolbar of the hosting ToolbarActivity. Empty
        // text, or an activity without a toolbar, shows nothing.
        final ToolbarActivity activity = ((ToolbarActivity) mContext);
        if (activity == null) {
            return;
        }

        if (!TextUtils.isEmpty(errorText)) {
            SnackTopPopup snackTopPopup = new SnackTopPopup(activity, errorText);
            if (activity.getToolBar() != null)
                snackTopPopup.showAsDropDown(activity.getToolBar());
        }
    }

    /**
     * For the owner only, the action string is compared with the toString names of the About,
     * MatchAbout and Title questions, and the content goes into both the item and the cached bean.
     * A "looking_for" action ignores the content and rebuilds the summary from App.getUser_2().
     */
    public void updateMyProfile(UpdateMyProfileEvent updateMyProfile) {
        if (isOwnProfile) {
            if (updateMyProfile.action.equals(QuestionManager.Question.About.toString())) {
                beiAboutMe.setContent(updateMyProfile.content);
                userProfileBean.getAbout().setAbout_me(updateMyProfile.content);
            }
            if (updateMyProfile.action.equals(QuestionManager.Question.MatchAbout.toString())) {
                beiAboutMatch.setContent(updateMyProfile.content);
                userProfileBean.getAbout().setAbout_my_match(updateMyProfile.content);
            }
            if (updateMyProfile.action.equals(QuestionManager.Question.Title.toString())) {
                beiHeadLine.setContent(updateMyProfile.content);
                userProfileBean.getAbout().setHeadline(updateMyProfile.content);
            }
            if (updateMyProfile.action.equals("looking_for")) {
                initSeekingData(App.getUser_2().getComplete_profile_info(), false);
            }
        }
    }

    /**
     * Keeps the visible text and the cached bean in step. Because of this, the next edit dialog
     * for that field is prefilled with the value that was just saved.
     */
    public void editMyProfile(ProfileBasicEvent basicEvent) {
        if (isOwnProfile) {
            if (basicEvent.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.HeadLine) {
                beiHeadLine.setContent(basicEvent.getMessage());
                userProfileBean.getAbout().setHeadline(basicEvent.getMessage());
            } else if (basicEvent.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.AboutMe) {
                beiAboutMe.setContent(basicEvent.getMessage());
                userProfileBean.getAbout().setAbout_me(basicEvent.getMessage());
            } else if (basicEvent.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.AboutMatch) {
                beiAboutMatch.setContent(basicEvent.getMessage());
                userProfileBean.getAbout().setAbout_my_match(basicEvent.getMessage());
            }
        }

    }

    /**
     * Headline
     */
    private void doEditHeadLine() {
        // Headline edits use a 120-letter limit and the "title" field. This flow closes the dialog
        // on a server error as well as on success.
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_headline);
        editDialog.setLetterMaxCount(120);
        if (!TextUtils.isEmpty(userProfileBean.getAbout().getHeadline())) {
            editDialog.setContent(userProfileBean.getAbout().getHeadline());
        }
        editDialog.setHint(R.string.tips_complete_profile_headline);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                headlineCall = RestClient.updateProfile("title", content);
                headlineCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // Utils.cancelDialog closes the dialog here, while doEditMyMatch calls
                        // editDialog.cancel() directly.
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.HeadLine, content));
                        closeLoadingDialog();

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // mContext is cast to ToolbarActivity so the offline popup can be anchored
                        // to the dialog's head, where it shows above the open dialog.
                        ToolbarActivity activity = ((ToolbarActivity) mContext);
                        SnackTopPopup snackTopPopup = new SnackTopPopup(activity, ViewUtils.getString(R.string.network_offline));
                        snackTopPopup.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        // onFinish closes the spinner again after onSuccess or onFailure. That
                        // repeat does nothing, because closeLoadingDialog checks isShowing and
                        // then clears the field.
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean userProfileBean) {
                        String hint = "\"" +
                                "Headline" +
                                "\"" + " is incorrect.";
                        ToastUtils.textToast(App.getInstance(), hint);
                        // A server error here shows the toast and also closes the dialog, so the
                        // entered text is lost.
                        Utils.cancelDialog(editDialog);
                        closeLoadingDialog();
                    }

                });
            }
        });
        editDialog.show();
    }

    /**
     * About me
     */
    private void doEditAboutMe() {
        // About-me edits use a 2000-letter limit and the "about" field. A server error leaves the
        // dialog open.
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_about_me);
        editDialog.setLetterMaxCount(2000);
        if (!"".equals(userProfileBean.getAbout().getAbout_me()) &&
                userProfileBean.getAbout().getAbout_me() != null) {
            editDialog.setContent(userProfileBean.getAbout().getAbout_me());
        }
        editDialog.setHint(R.string.tips_complete_profile_about_me);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                aboutMeCall = RestClient.updateProfile("about", content);
                aboutMeCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.AboutMe, content));
                        closeLoadingDialog();

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToolbarActivity activity = ((ToolbarActivity) mContext);
                        SnackTopPopup snackTopPopup = new SnackTopPopup(activity, ViewUtils.getString(R.string.network_offline));
                        snackTopPopup.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean userProfileBean) {
                        String hint = "\"" +
                                "About me" +
                                "\"" + " is incorrect.";
                        ToastUtils.textToast(App.getInstance(), hint);
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }


    /**
     * Undoes the bus registration made in initUI. Of the three stored requests, only the about-me
     * request is cancelled.
     */
    public void cancelEdit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (aboutMeCall != null) {
            aboutMeCall.cancel();
        }
    }

    /**
     * The owner's bean is replaced by the complete profile info held by App.getUser_2(), and
     * initData then redraws every item.
     */
    @Subscribe
    public void completeProfile(CompletedProfileEvent completedProfileEvent) {
        if (isOwnProfile) {
            userProfileBean = App.getUser_2().getComplete_profile_info();
            initData();
        }
    }

    /**
     * Same as completeProfile, except the fresh bean is taken from the event.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent sucessEvent) {
        if (isOwnProfile) {
            userProfileBean = sucessEvent.userProfileBean;
            initData();
        }
    }

    /**
     * Events without a bean are ignored. isLoadMine is true, so the incoming gender, age, weight
     * and looking-for values are also copied into the cached bean before the "looking_for" update
     * is posted.
     */
    @Subscribe
    public void updateLookingFor(UpdateLookForEvent lookForEvent) {
        if (lookForEvent == null || lookForEvent.userProfileBean == null) {
            return;
        }
        initSeekingData(lookForEvent.userProfileBean, true);
        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));

    }

    /**
     * <p>更新"Looking For"的显示</p>
     */
    private void initSeekingData(UserProfileBean userProfileBean, boolean isLoadMine) {
        // The summary is built in this order: gender, ages, weight, looking-for and distance. The
        // whole string is lower-cased at the end. When isLoadMine is true, each rendered value is
        // also stored in this.userProfileBean.
        StringBuilder stringBuilder = new StringBuilder();

        // Match Gender
        if (userProfileBean != null && userProfileBean.getAbout() != null
                && userProfileBean.getAbout().getMatch_gender() != null) {
            if (isLoadMine) {
                this.userProfileBean.getAbout().setMatch_gender(userProfileBean.getAbout().getMatch_gender());
            }
            // The stored gender code is turned into display text through MustacheManager's
            // match-gender table, and a comma always follows it.
            String matchGenderStr = mMustacheManager.getMatchGender().
                    getData(userProfileBean.getAbout().getMatch_gender(), 1);
            stringBuilder.append(matchGenderStr).append(", ");

        } else {
            // A missing gender shows the "No preference" text and is stored as "0" on the bean
            // that was passed in. When isLoadMine is true, it is also stored on the cached bean.
            if (isLoadMine) {
                this.userProfileBean.getAbout().setMatch_gender("0");
            }
            stringBuilder.append(ViewUtils.getString(R.string.No_preference)).append(", ");
            userProfileBean.getAbout().setMatch_gender("0");
        }

        // Match age.
        if (userProfileBean.getAbout() != null &&
                !TextUtils.isEmpty(userProfileBean.getAbout().getMatch_age_min()) &&
                !TextUtils.isEmpty(userProfileBean.getAbout().getMatch_age_max())) {

            // Both ages are parsed with Integer.parseInt, so a stored value that is not a number
            // throws NumberFormatException out of this method.
            int matchAgeMin = Integer.parseInt(userProfileBean.getAbout().getMatch_age_min());
            int matchAgeMax = Integer.parseInt(userProfileBean.getAbout().getMatch_age_max());
            int localMatchAgeMin = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int localMatchAgeMax = ViewUtils.getInteger(R.integer.age_picker_max_age);

            // The ages are clamped into the picker's range. For example, with a range of 18 to 99,
            // a stored 16 and 120 display as "ages 18-99", and the clamped values are what
            // isLoadMine saves.
            if (matchAgeMin < localMatchAgeMin) {
                matchAgeMin = localMatchAgeMin;
            }
            if (matchAgeMax > localMatchAgeMax) {
                matchAgeMax = localMatchAgeMax;
            }
            if (isLoadMine) {
                this.userProfileBean.getAbout().setMatch_age_min("" + matchAgeMin);
                this.userProfileBean.getAbout().setMatch_age_max("" + matchAgeMax);
            }
            // Equal bounds show a single age: 30 and 30 give "age 30". A minimum above the maximum
            // also shows only the minimum, so 40 and 30 give "age 40".
            if (matchAgeMin < matchAgeMax) {
                stringBuilder.append("ages ").append(matchAgeMin).append("-").append(matchAgeMax);
            } else {
                stringBuilder.append("age ").append(matchAgeMin);
            }
        }


        //Match Weight
        if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
            UserProfileAboutBean aboutBean = userProfileBean.getAbout();
            if (!TextUtils.isEmpty(aboutBean.getMatch_weight_max()) &&
                    !TextUtils.isEmpty(aboutBean.getMatch_weight_min())) {
                if (isLoadMine) {
                    this.userProfileBean.getAbout().setMatch_weight_max(userProfileBean.getAbout().getMatch_weight_max());
                    this.userProfileBean.getAbout().setMatch_weight_min(userProfileBean.getAbout().getMatch_weight_min());
                }

                String weightToMax = aboutBean.getMatch_weight_max();
                String weightToMin = aboutBean.getMatch_weight_min();
                if (!TextUtils.isEmpty(weightToMax) && !TextUtils.isEmpty(weightToMin)) {
                    stringBuilder.append(", weight ").append(getWeightBeautifulText(Integer.parseInt(weightToMin),
                            Integer.parseInt(weightToMax)));

                }
            }

        }


        //Looking For
        if (userProfileBean.getAbout().getLooking_for() != null
                && !"0".equals(userProfileBean.getAbout().getLooking_for())
                && !"65312".equals(userProfileBean.getAbout().getLooking_for())) {
            if (isLoadMine) {
                this.userProfileBean.getAbout().setLooking_for(userProfileBean.getAbout().getLooking_for());
            }
            // "65535" is rewritten to "71" on the bean that was passed in, after the cached copy
            // was set. When initData passes the cached bean itself, the rewrite stays in the
            // cache.
            if ("65535".equals(userProfileBean.getAbout().getLooking_for())) {
                userProfileBean.getAbout().setLooking_for("71");
            }
            stringBuilder.append(", ");
            stringBuilder.append(mMustacheManager.
                    getLookingFor().getData(userProfileBean.getAbout().getLooking_for(), 1));
        }

        //Distance
        if (userProfileBean.getAbout() != null && !TextUtils.isEmpty(userProfileBean.getAbout().getDistance())) {
            String lookforWhom = userProfileBean.getAbout().getDistance();
            // An any-distance value adds the look_for_match_any text. Any other value is looked
            // up, and it is dropped if the result is empty or equals the mustache default value
            // text.
            if (mMustacheManager.getDistance().isAnyDistance(lookforWhom)) {
                if (!TextUtils.isEmpty(stringBuilder)) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(ViewUtils.getString(R.string.look_for_match_any));
            } else {
                String match = mMustacheManager.getDistance().getData(lookforWhom);
                String defaultValue = ViewUtils.getString(R.string.mustache_data_default_value);
                if (!TextUtils.isEmpty(match) && !defaultValue.equals(match)) {
                    if (!TextUtils.isEmpty(stringBuilder)) {
                        stringBuilder.append(", ");
                    }

                    // Match x
                    stringBuilder.append(ViewUtils.getString(R.string.look_for_match_x));
                    // The looked-up distance text is trimmed and joined to the look_for_match_x
                    // prefix with one space.
                    stringBuilder.append(" ").append(match.trim());
                }
            }
        }

        String result = "" + stringBuilder;

        // Lower-casing applies to the resource texts as well as to the looked-up values.
        showBasicItem(beiLookingFor, R.string.looking_for, result.toLowerCase());


    }

    /**
     * 生成weight范围的显示文本
     */
    private String getWeightBeautifulText(int min, int max) {
        // A bound gets "or below" or "or above" when it equals the matching picker limit shifted
        // left by one bit. For example, with a limit of 50, a minimum of 100 gives "100 lb or
        // below - 200 lb".
        String lbMin = min + " lb";
        String lbMax = max + " lb";

        if (min == (ViewUtils.getInteger(R.integer.weight_picker_min_weight)) << 1) {
            lbMin = min + " lb or below";
        }

        if (max == (ViewUtils.getInteger(R.integer.weight_picker_max_weight)) << 1) {
            lbMax = max + " lb or above";
        }

        return lbMin + " - " + lbMax;
    }


    /**
     * When the device reports a network, the network_offline text is shown; otherwise
     * network_offline_msg is shown. Both use textToastOnce.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(
                    App.getInstance(),
                    com.norrovel.dating.lib.R.string.network_offline
            );
        } else {
            ToastUtils.textToastOnce(
                    App.getInstance(),
                    com.norrovel.dating.lib.R.string.network_offline_msg
            );
        }
    }

    /**
     * A new dialog is created on every call and stored in the shared field, replacing whatever
     * reference was there.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * The isShowing check and the reset to null make repeat calls harmless. This is why the
     * callbacks can call it from more than one path.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }
}
