/*
 * Renders the basic section of a profile page: text items for first date ideas, hobbies and
 * experience, blog and moment entries, a question prompt with an answer count, and a badge for new
 * comments. All display state comes from userProfileBean, kept by the base layout, and is redrawn
 * by initData whenever that bean is replaced. On the user's own profile, each click opens an
 * EditDialog that saves a single field through RestClient.updateProfile. On success it posts a
 * ProfileBasicEvent, which editMyProfile writes back into the item and the bean. The skip button
 * fetches the next question through getQuestion, and answer events adjust the stored count.
 * cancelEdit cancels the pending calls and unregisters from EventBus when the layout goes away.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.GiftListActivity;
import com.norrovel.dating.basic.profile.adapter.GiftReceiveAdapter;
import com.norrovel.dating.basic.profile.dialog.EditDialog;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.CompletedProfileEvent;
import com.norrovel.dating.lib.event.OnQuestionAnswerChangeEvent;
import com.norrovel.dating.lib.event.OnQuestionGotEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent.ProfileBasicEnum;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateLookForEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Most behaviour depends on isOwnProfile and profileType from the base layout: another user's
 * profile is read-only and hides the editable items, and every click is ignored.
 */
public class BasicLayout extends BaseLayout {
    public FragmentManager mFragmentManager;

    /**
     * Each edit keeps its latest request in its own field, so cancelEdit can cancel whatever is
     * still pending; starting the same edit again replaces the earlier reference.
     */
    private Call<UserProfileBean> headlineCall;
    private Call<UserProfileBean> aboutMeCall;
    private Call<UserProfileBean> myMatchCall;
    private Call<UserProfileBean> dateIdeasCall;
    private Call<UserProfileBean> hobbiesCall;
    private Call<UserProfileBean> experienceCall;
    private Call<QuestionResBean> mGetQuestionCall;

    @BindViewById
    private BeautifulEditItem beiFirstDateIdeas;
    @BindViewById
    private BeautifulEditItem beiHobbies;
    @BindViewById
    private BeautifulEditItem beiExperience;
    private GiftReceiveAdapter giftReceiveAdapter;
    @BindViewById
    private View dividerComment;

    @BindViewById
    private View vScrollTag;//第一个离tabLayout 近的View，用于resetscrollview

    @BindViewById
    private LinearLayout lnlAnswer;
    @BindViewById
    private View llSkip;

    /**
     * Cleared while a skip request is in flight and set back in its callbacks, so repeated taps on
     * llSkip cannot start overlapping question requests.
     */
    private boolean skipClickable = true;
    /**
     * Set by a skip and handed once to the question page, which then clears it so only the next
     * opening reports the skip.
     */
    private boolean isSkipped = false;

    /**
     * Set false when the shown question has no selected answer, and true when the all-answered
     * text is shown or the answer count falls to zero; it is passed to the question page as
     * is_some_question_answered.
     */
    private boolean isSomeQuestionAnswered = true;
    @BindViewById
    private BeautifulEditItem betQuestion;
    @BindViewById
    private BeautifulEditItem betBlog;
    @BindViewById
    private BeautifulEditItem betMoment;
    /**
     * The question that was on screen when the user pressed skip, sent to the question page as
     * JSON.
     */
    private QuestionResBean questionResBeanToUnanswered;

    /**
     * Holds at most one progress dialog; closeLoadingDialog clears it so repeated closes do
     * nothing.
     */
    private CustomProgressDialog mLoadingDialog = null;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    @BindViewById
    private TextView tvTotalComments;
    @BindViewById
    private TextView tvNewComments;
    @BindViewById
    private TextView tvAnswer;
    @BindViewById
    private View llComments;
    /**
     * Computed by setUserSuspended; while true, the question item and the answer row stay hidden
     * on the own profile.
     */
    private boolean isUserSuspended = false;
    private List<GiftBean> giftBeans = new ArrayList<>();

    public BasicLayout(Context context) {
        this(context, null);
    }

    public BasicLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs after super() returns and after this class's field initializers, so
        // isUserSuspended starts from false before it is computed.
        setUserSuspended();
    }
    
    /**
     * Recomputes the suspended flag from the cached user and shows or hides the question views to
     * match; it only acts on the own profile and leaves everything unchanged for other profiles.
     * Example: a user flag of 0 with a complete profile info flag of 1 still counts as suspended.
     * It is called from the constructor and again on every UserSuspendedEvent.
     */
    private void setUserSuspended(){
        if (isOwnProfile) {
            EventBus.getDefault().unregister(this);
            UserBean userBean = App.getUser_2();
            if (userBean != null) {
                // A user whose flag is 0 and who has no complete profile info yet counts as not
                // suspended.
                isUserSuspended = userBean.getUser_suspended() == 1 || (userBean.getComplete_profile_info() != null && userBean.getComplete_profile_info().getUser_suspended() == 1);
            }
            // When App.getUser_2() returns null, the previous value of isUserSuspended is used
            // here.
            betQuestion.setVisibility(isUserSuspended ? GONE : VISIBLE);
            lnlAnswer.setVisibility(isUserSuspended ? GONE : VISIBLE);
        }
    }

    @Override
    protected View getLayoutView() {
        // Inflated without a parent; attaching the view is left to the base layout.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_basic, null, false);
    }

    /**
     * Sets which items are visible and editable from ownership and profile type; the data itself
     * is filled later by initData.
     */
    @Override
    public void initUI() {
        // Another user's profile hides every editable item, the blog and moment entries and the
        // comments row, so only the remaining read-only parts show.
        if (!isOwnProfile) {
            beiFirstDateIdeas.setEditAble(false);
            beiFirstDateIdeas.setVisibility(View.GONE);
            beiHobbies.setEditAble(false);
            beiHobbies.setVisibility(View.GONE);
            beiExperience.setEditAble(false);
            beiExperience.setVisibility(View.GONE);
            betBlog.setVisibility(View.GONE);
            betMoment.setVisibility(GONE);
            llComments.setVisibility(View.GONE);
            dividerComment.setVisibility(View.GONE);
        } else {
            // The own Aries profile uses a different edit icon in the mm build and hides the icon
            // elsewhere; only the own non-Aries profile registers for EventBus events here.
            if (profileType == PROFILE_TYPE_OWN_ARIES) {
                if (ViewUtils.getBoolean(R.bool.app_is_mm)) {
                    beiFirstDateIdeas.setEditTipsDrawable(R.drawable.mm_edit);
                    beiHobbies.setEditTipsDrawable(R.drawable.mm_edit);
                    beiExperience.setEditTipsDrawable(R.drawable.mm_edit);
                } else {
                    beiFirstDateIdeas.setEditIconVisible(View.GONE);
                    beiHobbies.setEditIconVisible(View.GONE);
                    beiExperience.setEditIconVisible(View.GONE);
                }
            } else {
                EventBus.getDefault().register(this);
            }
            beiFirstDateIdeas.setEditVisible(View.GONE);   //隐藏右边的编辑图标
            beiHobbies.setEditVisible(View.GONE);
            beiExperience.setEditVisible(View.GONE);
            // On the own profile, the blog entry depends on a resource flag, while the comments
            // row and its divider are always shown.
            betBlog.setVisibility(ViewUtils.getBoolean(R.bool.left_menu_has_blog_item) ? VISIBLE : View.GONE);
            llComments.setVisibility(View.VISIBLE);
            dividerComment.setVisibility(View.VISIBLE);
        }
        //自己是aries userprofile和别人 是aries userprofile UI
        if (profileType == PROFILE_TYPE_OWN_ARIES || profileType == PROFILE_TYPE_OTHER_ARIES) {
            // Both Aries types, own and other, drop the bottom dividers of the three text items.
            beiExperience.showBottomDivider(false);
            beiHobbies.showBottomDivider(false);
            beiFirstDateIdeas.showBottomDivider(false);
        }
    }

    public View getScrollTag() {
        return vScrollTag;
    }

    /**
     * Fills every item from userProfileBean and can be called again whenever that bean is
     * replaced, as completeProfile and requestMyProfileSuccess do.
     */
    @Override
    public void initData() {
        // With no bean or no about section, nothing is drawn; views keep whatever they showed
        // before.
        if (userProfileBean == null || userProfileBean.getAbout() == null) {
            return;
        }

        UserProfileAboutBean about = userProfileBean.getAbout();
        //first ideas
        if (ViewUtils.getBoolean(R.bool.app_support_first_date_idea)) {
            showBasicItem(beiFirstDateIdeas, R.string.label_first_date_ideas, about.getFirstidea());
        } else {
            beiFirstDateIdeas.setVisibility(GONE);
        }
        //hobbies
        showBasicItem(beiHobbies, R.string.label_hobbies, about.getMy_hobby());

        //blog item
        betBlog.setTitle(R.string.label_MY_BLOG);
        betBlog.setContentVisibility(GONE);
        betBlog.setContentDivide(0);
        betBlog.showOrHideTitleArrow(true);
        betMoment.setTitle(R.string.label_MY_MOMENT);
        betMoment.setContentVisibility(GONE);
        betMoment.setContentDivide(0);
        betMoment.showOrHideTitleArrow(true);

        //Experience
        if (ViewUtils.getBoolean(R.bool.app_support_experience)) {
            // Each missing level (detail, other, or an empty text) collapses to "", so
            // showBasicItem always gets a non-null string.
            String aboutExperience = userProfileBean.getDetail() == null ? "" :
                    (userProfileBean.getDetail().getOther() == null ? "" :
                            (TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience()) ? "" :
                                    userProfileBean.getDetail().getOther().getLearned_from_experience()));
            showBasicItem(beiExperience, R.string.label_profile_experience, aboutExperience);
        } else {
            beiExperience.setVisibility(GONE);
        }
        // question
        if (isOwnProfile) {
            // The question block needs the feature flag, a non-empty question and a user who is
            // not suspended; if the question is missing, the views keep their current visibility.
            if (ViewUtils.getBoolean(R.bool.has_question_feature)) {
                if (userProfileBean.question != null && !TextUtils.isEmpty(userProfileBean.question.question)) {
                    if (!isUserSuspended) {
                        betQuestion.setVisibility(View.VISIBLE);
                        betQuestion.setTitle(R.string.question_title);
                        betQuestion.setShowIconTitleAndHideIConContent();
                        betQuestion.showOrHideContentArrow(true);
                        String questionText = userProfileBean.question.question;
                        // With no selected answer, the question is shown as an open prompt, for
                        // example "Do you cook" becomes "Do you cook?", and the answer row is
                        // shown. Otherwise the fixed question_all_unanswered text replaces it and
                        // the row is hidden.
                        if (TextUtils.isEmpty(userProfileBean.question.selectedAnswerId)) {
                            questionText = !questionText.endsWith("?") ? questionText + "?" : questionText;
                            betQuestion.setContent(questionText);
                            betQuestion.setContentTextStyle(Typeface.ITALIC);
                            isSomeQuestionAnswered = false;
                            lnlAnswer.setVisibility(View.VISIBLE);
                        } else {
                            isSomeQuestionAnswered = true;
                            betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                            betQuestion.setContentTextStyle(Typeface.ITALIC);
                            lnlAnswer.setVisibility(View.GONE);
                        }
                        // A missing count, or a null context, shows "0" answers instead.
                        String answer_question_cnt = userProfileBean.getAnswer_question_cnt();
                        if (!TextUtils.isEmpty(answer_question_cnt) && mContext != null) {
                            betQuestion.setTipContent(ViewUtils.getString(R.string.user_answers, answer_question_cnt));
                        } else {
                            betQuestion.setTipContent(ViewUtils.getString(R.string.user_answers, "0"));
                        }
                        betQuestion.showBrackets(0);
                    }
                }
            } else {
                lnlAnswer.setVisibility(View.GONE);
                betQuestion.setVisibility(GONE);
            }
            // Badge updates run only for the own profile, after the question block.
            initMyNewCommentsCount();
        }
    }


    /**
     * Sets the badge only when the bean reports at least one new comment; a count of zero leaves
     * the badge as it was.
     */
    private void initMyNewCommentsCount() {
        if (null != userProfileBean && userProfileBean.getProfile_comments_cnt_new() > 0) {
            showRedPointNum(tvNewComments, userProfileBean.getProfile_comments_cnt_new());//新评论数
        }
    }

    /**
     * Unlike initMyNewCommentsCount, this takes the count from the app-wide notice cache and
     * passes it on even when it is zero.
     */
    public void refreshRedpoint() {
        int commentCount = App.getInstance().cache_noticeBean.getProfile_comments_cnt_new();
        showRedPointNum(tvNewComments, commentCount);
    }

    /**
     * Views are matched by the string ids listed here; ids such as lnlCoins and lnlReceivedGift
     * are handled by id without a bound field in this class.
     */
    @OnClickEvent(ids = {"beiFirstDateIdeas", "beiExperience", "beiHobbies", "betQuestion", "tvAnswer", "llSkip", "lnlCoins", "lnlReceivedGift", "betBlog", "betMoment", "llComments"})
    public void onClickEvent(View v) {
        // This early return makes every item below act only on the own profile.
        if (!isOwnProfile) { //只能编辑自己
            return;
        }
        // A tap that comes too soon after the previous one is dropped.
        if (ViewUtils.isFastClick())
            return;
        int id = v.getId();
        if (id == R.id.beiFirstDateIdeas) {
            AnalyticsHelper.logEvent("Me_First_date_idea_Edit");
            doEditDateIdeas();
        } else if (id == R.id.beiExperience) {
            AnalyticsHelper.logEvent("Me_Profile_experience_Edit");
            doEditExperience();
        } else if (id == R.id.beiHobbies) {
            AnalyticsHelper.logEvent("Me_Hobbies&interests_Edit");
            doEditHobbies();
        } else if (id == R.id.betQuestion || id == R.id.tvAnswer) {
            // Tapping the question item or the answer button opens the question page, passing the
            // skip state and the skipped question.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSkipped", isSkipped);
            bundle.putString("isSkippedBean", new Gson().toJson(questionResBeanToUnanswered));
            bundle.putBoolean("is_some_question_answered", isSomeQuestionAnswered);
            // The skip flag is cleared right after being packed, so a later opening without a new
            // skip reports false.
            isSkipped = false;
            ActivityUtils.getInstance().openPage(mContext, "Question", bundle);
        } else if (id == R.id.llSkip) {
            if (skipClickable) {
                // The current question is saved before the request, because onSuccess replaces it
                // in userProfileBean.
                questionResBeanToUnanswered = userProfileBean.getQuestion();
                isSkipped = true;
                // The next question is asked for by the current qorder with an empty answer id, so
                // nothing is recorded as answered.
                getQuestion(userProfileBean.getQuestion().getQorder(), "");
            }
        } else if (id == R.id.lnlCoins) {
            ActivityUtils.getInstance().openPage(mContext, "ActivityBuyCoins");
        } else if (id == R.id.lnlReceivedGift) {
            ActivityUtils.getInstance().switchActivity(mContext, GiftListActivity.class);
        } else if (id == R.id.betBlog) {
            openBlogPage();
        } else if (id == R.id.betMoment) {
            openMomentPage();
        } else if (id == R.id.llComments) {
            // Opens the comment list for this account, with block_status fixed to false and no
            // extra intent flags.
            Bundle commentBundle = new Bundle();
            commentBundle.putBoolean("EXTRA_FROM_ME", isOwnProfile);
            commentBundle.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
            commentBundle.putBoolean("block_status", false);
            ActivityUtils.getInstance().openPage(mContext, "ActivityCommentList", commentBundle, 0);
        }
    }

    /**
     * Opens the blog page as a preview of this profile's own blog, passing the account id, gender
     * and name; FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity context.
     */
    private void openBlogPage() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_user_id", userProfileBean.getAccount().getUsr_id());
        bundle.putString("extra_user_gender", userProfileBean.getAccount().getGender());
        bundle.putString("extra_user_name", userProfileBean.getAccount().getUsername());
        bundle.putBoolean("extra_is_preview_my_profile", true);
        ActivityUtils.getInstance().openPage(mContext, "OtherUserBlogActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Passes only the account id, stored as a Serializable under activity_profile_id.
     */
    private void openMomentPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_profile_id", userProfileBean.getAccount().getUsr_id());
        ActivityUtils.getInstance().openPage(mContext, "MomentsActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Requests a question by order and answer id and, on success, shows it and stores it as the
     * current question; skipClickable stays false from here until a callback sets it back.
     */
    private void getQuestion(String qorders, String answer_id) {
        skipClickable = false;
        mGetQuestionCall = RestClient.getQuestion(qorders, answer_id);
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionResBean>() {
            @Override
            public void onError(BaseBean baseBean) {
                // An errcode of "100" is handled silently; any other error shows the server
                // message.
                int code = 100;
                String errcode = baseBean.getErrcode();
                if (!String.valueOf(code).equals(errcode)) {
                    ToastUtils.textToast(getContext(), baseBean.getErrmsg());
                }
                skipClickable = true;
            }

            @Override
            public void onSuccess(Call<QuestionResBean> call, QuestionResBean baseBean) {
                // A response without both a question text and an id leaves the item and the bean
                // unchanged.
                if (baseBean != null) {
                    if (!TextUtils.isEmpty(baseBean.question) && !TextUtils.isEmpty(baseBean.question_id)) {
                        // On the last question a top prompt is shown, but the question is still
                        // displayed below.
                        if (baseBean.getIs_last_question() == 1) {
                            showErrorPrompt(ViewUtils.getString(R.string.tips_no_more_question));
                        }
                        // Same display rule as initData: an unanswered question gains a trailing
                        // "?" if it lacks one, this time in bold.
                        String questionText = baseBean.question;
                        if (TextUtils.isEmpty(baseBean.selectedAnswerId)) {
                            questionText = !questionText.endsWith("?") ? questionText + "?" : questionText;
                            betQuestion.setContentWithBold(questionText);
                            isSomeQuestionAnswered = false;
                            lnlAnswer.setVisibility(View.VISIBLE);
                        } else {
                            isSomeQuestionAnswered = true;
                            //all question is answered
                            betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                            lnlAnswer.setVisibility(View.GONE);
                        }
                        // Storing the response makes the next skip start from its qorder.
                        userProfileBean.setQuestion(baseBean);
                    }
                    skipClickable = true;
                }
            }

            @Override
            public void onFailure(Call<QuestionResBean> call, Throwable t) {
                super.onFailure(call, t);
                skipClickable = true;
            }
        });
    }

    /**
     * Shows the message as a popup under the toolbar; an empty message, a null context or a
     * missing toolbar shows nothing. The context is cast to ToolbarActivity.
     */
    protected void showErrorPrompt(String message) {
        ToolbarActivity activity = (ToolbarActivity) mContext;
        if (activity == null)
            return;
        if (!TextUtils.isEmpty(message)) {
            SnackTopPopup snackTopPopup = new SnackTopPopup(activity, message);
            if (activity.getToolBar() != null)
                snackTopPopup.showAsDropDown(activity.getToolBar());
        }

    }

    /**
     * A null question in the event means no question is left, so the all-answered text replaces
     * the prompt and the answer row is hidden.
     */
    public void onNewQuestionGot(OnQuestionGotEvent event) {
        if (isOwnProfile && event != null) {
            if (event.mQuestionResBean != null) {
                isSomeQuestionAnswered = false;
                QuestionResBean questionResBean = event.mQuestionResBean;
                userProfileBean.setQuestion(questionResBean);
                betQuestion.setContentWithBold(questionResBean.question.endsWith("?") ? questionResBean.question : questionResBean.question + "?");
                lnlAnswer.setVisibility(View.VISIBLE);
            } else {
                isSomeQuestionAnswered = true;
                betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                lnlAnswer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adjusts the stored answer count by one: answering adds one, unanswering removes one.
     * Example: "3" with an unanswer becomes "2", which sets the tip and shows the event's
     * question; "1" with an unanswer becomes "0", which shows "0" answers and clears the label.
     */
    public void onAnswerQuestion(OnQuestionAnswerChangeEvent event) {
        if (isOwnProfile && event != null) {
            try {
                // A null or non-numeric count makes parseInt throw, which is caught below, so
                // nothing is updated.
                int questionCount = Integer.parseInt(userProfileBean.getAnswer_question_cnt());
                if (!event.isAnswered) {
                    questionCount--;
                } else {
                    questionCount++;
                }
                userProfileBean.setAnswer_question_cnt(questionCount + "");
                if (questionCount <= 0) {
                    isSomeQuestionAnswered = true;
                    betQuestion.setTipContent(ViewUtils.getString(R.string.user_answers, "0"));
                    betQuestion.setLabelWords("");
                } else {
                    isSomeQuestionAnswered = false;
                    betQuestion.setTipContent(ViewUtils.getString(R.string.user_answers, questionCount));
                    QuestionResBean questionResBean = event.getmQuestionResBean();
                    betQuestion.setContentWithBold(questionResBean.question.endsWith("?") ? questionResBean.question : questionResBean.question + "?");
                    lnlAnswer.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Edits the headline with a 120-character limit and saves it under the field name "title".
     */
    private void doEditHeadLine() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_HEADLINE);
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
                // Trailing whitespace and extra line breaks are stripped before sending, and the
                // same cleaned text is posted on success.
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                headlineCall = RestClient.updateProfile("title", content);
                headlineCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onError(BaseBean baseBean) {
                        // Here an error also closes the edit dialog, unlike the other edit
                        // methods, which keep it open so the text can be corrected.
                        ToastUtils.textToast(App.getInstance(), "\"Headline\" is incorrect.");
                        Utils.cancelDialog(editDialog);//主动关闭对话框
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean baseBean) {
                        Utils.cancelDialog(editDialog);//主动关闭对话框
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEnum.HeadLine, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        SnackTopPopup snackTopPopup = new SnackTopPopup(activity, ViewUtils.getString(R.string.network_offline));
                        snackTopPopup.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    // closeLoadingDialog is called again on finish; the null check inside makes
                    // the second call do nothing.
                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Edits "About me" with a 2000-character limit and saves it under the field name "about"; the
     * existing text is shown only when it is non-empty.
     */
    private void doEditAboutMe() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_about_me);
        editDialog.setLetterMaxCount(2000);
        if (!("".equals(userProfileBean.getAbout().getAbout_me()) || userProfileBean.getAbout().getAbout_me() == null)) {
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
                    public void onError(BaseBean baseBean) {
                        ToastUtils.textToast(App.getInstance(), "\"About me\" is incorrect.");
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean baseBean) {
                        Utils.cancelDialog(editDialog);//主动关闭对话框
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEnum.AboutMe, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        SnackTopPopup snackTopPopup = new SnackTopPopup(activity, ViewUtils.getString(R.string.network_offline));
                        snackTopPopup.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Edits "About my match" with a 2000-character limit and saves it under the field name
     * "match_about"; a failure shows the network toast instead of a popup under the dialog.
     */
    private void doEditMyMatch() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.About_my_match);
        editDialog.setLetterMaxCount(2000);
        if (!"".equals(userProfileBean.getAbout().getAbout_my_match()) && userProfileBean.getAbout().getAbout_my_match() != null) {
            editDialog.setContent(userProfileBean.getAbout().getAbout_my_match());
        }
        editDialog.setHint(R.string.tips_complete_profile_match);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                myMatchCall = RestClient.updateProfile("match_about", content);
                myMatchCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onError(BaseBean baseBean) {
                        ToastUtils.textToast(App.getInstance(), "\"About my match\" is incorrect.");
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean baseBean) {
                        editDialog.cancel();//主动关闭对话框
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEnum.AboutMatch, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Edits the first date ideas with no character limit set, saving them under the field name
     * "perfect_date"; success closes the dialog and posts FirstIdeas for editMyProfile.
     */
    private void doEditDateIdeas() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_first_date_ideas);
        if (!("".equals(userProfileBean.getAbout().getFirstidea()) || userProfileBean.getAbout().getFirstidea() == null)) {
            editDialog.setContent(userProfileBean.getAbout().getFirstidea());
        }
        editDialog.setHint(R.string.hint_first_date_ideas);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // An empty entry puts the hint back on the item before the request is made; the
                // empty text is still sent.
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiFirstDateIdeas.setHint(R.string.hint_first_date_ideas);
                }
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                dateIdeasCall = RestClient.updateProfile("perfect_date", content);
                dateIdeasCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    // An error shows a fixed toast, then the server message as well if there is
                    // one.
                    @Override
                    public void onError(BaseBean baseBean) {
                        ToastUtils.textToast(App.getInstance(), "\"First date ideas\" is incorrect.");
                        if (!TextUtils.isEmpty(baseBean.getErrmsg())) {
                            ToastUtils.textToast(mContext, baseBean.getErrmsg());
                        }
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean baseBean) {
                        AnalyticsHelper.logEvent("Me_First_date_idea_Edit_successful");
                        editDialog.cancel();//主动关闭对话框
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEnum.FirstIdeas, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Edits the experience text, saved under the field name "learned_from_experience"; prefilling
     * checks each level of the bean for null first.
     */
    private void doEditExperience() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_profile_experience);
        if (null != userProfileBean && userProfileBean.getDetail() != null &&
                userProfileBean.getDetail().getOther() != null &&
                !TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
            editDialog.setContent(userProfileBean.getDetail().getOther().getLearned_from_experience());
        }
        editDialog.setHint(R.string.hint_profile_experience);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // As with date ideas, an empty entry restores the item's hint before the request
                // is sent.
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiExperience.setHint(R.string.hint_profile_experience);
                }
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                experienceCall = RestClient.updateProfile("learned_from_experience", content);
                experienceCall.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onError(BaseBean baseBean) {
                        ToastUtils.textToast(App.getInstance(), "\"Experience with my condition\" is incorrect.");
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean baseBean) {
                        AnalyticsHelper.logEvent("Me_Profile_experience_Edit_successful");
                        editDialog.cancel();//主动关闭对话框
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEnum.Experience, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Edits hobbies under the field name "my_hobby"; the item's content is cleared at once when
     * the entry is empty, before the server has replied.
     */
    private void doEditHobbies() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_hobbies);
        if (!TextUtils.isEmpty(userProfileBean.getAbout().getMy_hobby())) {
            editDialog.setContent(userProfileBean.getAbout().getMy_hobby());
        }
        editDialog.setHint(ViewUtils.getString(R.string.hint_profile_hobbies));
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiHobbies.setContent("");
                }
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                hobbiesCall = RestClient.updateProfile("my_hobby", content);
                hobbiesCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onError(BaseBean baseBean) {
                        ToastUtils.textToast(App.getInstance(), "\"" + ViewUtils.getString(R.string.label_hobbies) + "\" is incorrect.");
                        if (!TextUtils.isEmpty(baseBean.getErrmsg())) {
                            ToastUtils.textToast(mContext, baseBean.getErrmsg());
                        }
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean baseBean) {
                        AnalyticsHelper.logEvent("Me_Hobbies&interests_Edit_successful");
                        editDialog.cancel();//主动关闭对话框
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEnum.Hobbies, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Creates a fresh progress dialog on every call and keeps only the newest one in
     * mLoadingDialog.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * Cancels only a dialog that is still showing, then drops the reference, so calls from both
     * onSuccess and onFinish are harmless.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * Unregisters from EventBus only if registered, then cancels each edit or question call that
     * was started; fields that were never assigned are skipped.
     */
    public void cancelEdit() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (headlineCall != null) {
            headlineCall.cancel();
        }
        if (aboutMeCall != null) {
            aboutMeCall.cancel();
        }
        if (myMatchCall != null) {
            myMatchCall.cancel();
        }
        if (dateIdeasCall != null) {
            dateIdeasCall.cancel();
        }
        if (experienceCall != null) {
            experienceCall.cancel();
        }
        if (hobbiesCall != null) {
            hobbiesCall.cancel();
        }
        if (mGetQuestionCall != null) {
            mGetQuestionCall.cancel();
        }
    }

    /**
     * Applies a saved edit to both the item and the bean, so a later initData shows the same text;
     * HeadLine, AboutMe and AboutMatch events are ignored here.
     */
    public void editMyProfile(ProfileBasicEvent event) {
        if (isOwnProfile) {
            if (event.getBasicenum() == ProfileBasicEnum.FirstIdeas) {
                beiFirstDateIdeas.setContent(event.getMessage());
                userProfileBean.getAbout().setFirstidea(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEnum.Hobbies) {
                beiHobbies.setContent(event.getMessage());
                userProfileBean.getAbout().setMy_hobby(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEnum.Experience) {
                beiExperience.setContent(event.getMessage());
                // This path writes through getDetail().getOther(), so both must be non-null for an
                // Experience event.
                userProfileBean.getDetail().getOther().setLearned_from_experience(event.getMessage());
            }
        }
    }

    /**
     * After the profile is completed, the bean is reloaded from the cached user and everything is
     * redrawn; a null complete profile info makes initData return at once.
     */
    @Subscribe
    public void completeProfile(CompletedProfileEvent event) {
        if (isOwnProfile) {
            userProfileBean = App.getUser_2().getComplete_profile_info();
            initData();//refresh
        }
    }

    /**
     * The suspended flag and the question views are recomputed from the cached user whenever this
     * event arrives.
     */
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserSuspended();
    }

    /**
     * Only an action equal to the name of QuestionManager.Question.PerfectDate is handled,
     * updating the date ideas item and the bean.
     */
    public void updateMyProfile(UpdateMyProfileEvent event) {
        if (isOwnProfile) {
            if (event.action.equals(QuestionManager.Question.PerfectDate.toString())) {
                beiFirstDateIdeas.setContent(event.content);
                userProfileBean.getAbout().setFirstidea(event.content);
            }
        }
    }

    /**
     * Replaces the shown bean with the freshly fetched one and redraws from it.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        if (isOwnProfile) {
            userProfileBean = event.userProfileBean;
            initData();
        }
    }

    @Subscribe
    public void updateLookingFor(UpdateLookForEvent event) {
        if (event != null && event.userProfileBean != null) {
            // Re-posts the change as an UpdateMyProfileEvent with action "looking_for" and empty
            // content; updateMyProfile in this class does not act on that action.
            EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
        }
    }

    /**
     * Formats a weight range, marking either end that equals twice its picker limit. Example: if
     * weight_picker_min_weight were 50, a minimum of 100 gives "100 lb or below - " followed by
     * the maximum.
     */
    private String getWeightBeautifulText(int mingWeight, int maxWeight) {
        String mingWeightText = mingWeight + " lb";
        String maxWeightText = maxWeight + " lb";
        if (mingWeight == ViewUtils.getInteger(R.integer.weight_picker_min_weight) << 1) {
            mingWeightText += " or below";
        }
        if (maxWeight == ViewUtils.getInteger(R.integer.weight_picker_max_weight) << 1) {
            maxWeightText += " or above";
        }
        return mingWeightText + " - " + maxWeightText;
    }

    private void showNetWorkTip() {
        // If a network is available, the network_offline text is shown; if not,
        // network_offline_msg is shown. Both go through textToastOnce.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }
}
