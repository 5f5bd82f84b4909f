/*
 * Profile section view that shows a user's headline, about texts, first-date ideas, hobbies,
 * experience and a looking-for summary, and lets the owner edit them. initUI decides per profile
 * type which rows are hidden, editable or decorated, and initData fills them from the shared
 * userProfileBean. Each editor sends one field through RestClient.updateProfile and posts a
 * ProfileBasicEvent on success. editMyProfile then writes that value into both the row and the
 * bean. On the own profile a question card can skip to the next question and passes skip state to
 * the Question page, and cancelEdit unregisters from EventBus and cancels every stored call.
 */
package com.norrovel.dating.basic.profile.widget.virgo;

import android.content.Context;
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
import com.norrovel.dating.basic.profile.dialog.virgo.SeekingDialogVirgo;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.BaseLayout;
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
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.lib.widget.virgo.BeautifulEditItemVirgo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 用于展示自己的基本资料和他人
 */
public class BasicLayoutVirgo extends BaseLayout {
    private GiftReceiveAdapter giftReceiveAdapter;
    /**
     * 跳过按钮是否可点击（请求问题期间不可点击）
     */
    private boolean skipClickable = true;

    /**
     * Set when the skip row starts fetching a new question. It is cleared right after being copied
     * into the bundle for the Question page, so one skip is reported to that page once.
     */
    private boolean isSkipped = false;
    /**
     * Rewritten on each question refresh. It is false while an open question without a selected
     * answer is shown, and true when the all-unanswered message replaces it or the answer count
     * drops to zero or below. It is forwarded to the Question page as is_some_question_answered.
     */
    private boolean isSomeQuestionAnswered = true;

    /**
     * onClickEvent lists these same names as strings and compares view ids against R.id constants
     * with matching names, so renaming a row means changing the field, the id string and the id
     * check together.
     */
    @BindViewById
    private BeautifulEditItemVirgo beiHeadLine, beiAboutMe, beiAboutMatch,
            beiFirstDateIdeas, betQuestion, beiHobbies, beiExperience,
            beiLookingFor;

    @BindViewById
    private LinearLayout lnlAnswer;

    @BindViewById
    private View llSkip, vScrollTag;

    @BindViewById
    private TextView tvAnswer;

    /**
     * Tracks only the most recently opened loading dialog. openLoadingDialog overwrites it and
     * closeLoadingDialog nulls it after cancelling, so later close calls from other callbacks do
     * nothing.
     */
    private CustomProgressDialog mLoadingDialog = null;

    /**
     * 跳过问题时，被跳过的问题bean
     */
    private QuestionResBean questionResBeanToUnanswered;

    /**
     * Source of display text for the gender, looking-for and distance codes that initSeekingData
     * turns into the summary line.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    private List<GiftBean> giftBeans = new ArrayList<>();

    /**
     * Chains to the three-argument constructor with no attributes and a default style of 0.
     */
    public BasicLayoutVirgo(Context context) {
        this(context, null);
    }

    public BasicLayoutVirgo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs setUserSuspended after the superclass constructor, so it reads isOwnProfile as it
     * stands once super returns.
     */
    public BasicLayoutVirgo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setUserSuspended();
    }

    /**
     * Exposes the bound vScrollTag view to whatever holds this layout.
     */
    public View getScrollTag() {
        return vScrollTag;
    }

    /**
     * Acts only on the own profile: it detaches this object from the default EventBus and
     * recomputes isUserSuspended from App.getUser_2(). The flag becomes true when either the user
     * bean or its complete-profile info has user_suspended equal to 1. With no stored user the
     * flag keeps its previous value. This method also handles UserSuspendedEvent.
     */
    private void setUserSuspended() {
        if (isOwnProfile) {
            EventBus.getDefault().unregister(this);

            UserBean userBean = App.getUser_2();

            if (userBean != null) {
                isUserSuspended =
                        userBean.getUser_suspended() == 1 || (userBean.getComplete_profile_info() != null && userBean.getComplete_profile_info().getUser_suspended() == 1);
            }
        }
    }

    /**
     * Inflates the Virgo basic-profile layout without attaching it to a parent, leaving attachment
     * to the caller.
     */
    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext)
                .inflate(R.layout.layout_profile_basic_virgo, null, false);

    }

    /**
     * Three cases. Another user's profile hides and locks the six text rows, and leaves
     * looking-for visible but read-only. The own Aries profile gets edit icons. Any other own
     * profile makes looking-for editable and registers with EventBus, the only registration in
     * this class, so the Subscribe methods receive events only in that case.
     */
    @Override
    public void initUI() {
        if (!isOwnProfile) {
            beiHeadLine.setEditAble(false);
            beiHeadLine.setVisibility(GONE);
            beiAboutMe.setEditAble(false);
            beiAboutMe.setVisibility(GONE);
            beiAboutMatch.setEditAble(false);
            beiAboutMatch.setVisibility(GONE);
            beiFirstDateIdeas.setEditAble(false);
            beiFirstDateIdeas.setVisibility(GONE);
            beiHobbies.setEditAble(false);
            beiHobbies.setVisibility(GONE);

            beiExperience.setEditAble(false);
            beiExperience.setVisibility(GONE);

            beiLookingFor.setEditAble(false);
        } else if (profileType == PROFILE_TYPE_OWN_ARIES) {
            beiLookingFor.setEditTipsDrawable(R.drawable.mm_edit);
            beiHeadLine.setEditTipsDrawable(R.drawable.mm_edit);
            beiAboutMe.setEditTipsDrawable(R.drawable.mm_edit);
            beiAboutMatch.setEditTipsDrawable(R.drawable.mm_edit);
            beiFirstDateIdeas.setEditTipsDrawable(R.drawable.mm_edit);
            beiHobbies.setEditTipsDrawable(R.drawable.mm_edit);
            beiExperience.setEditTipsDrawable(R.drawable.mm_edit);
        } else {
            beiLookingFor.setEditAble(true);
            EventBus.getDefault().register(this);
        }

        // Both Aries types, own or other, drop the bottom dividers of all seven content rows.
        if (profileType == PROFILE_TYPE_OWN_ARIES || profileType == PROFILE_TYPE_OTHER_ARIES) {
            beiLookingFor.showBottomDivider(false);
            beiExperience.showBottomDivider(false);
            beiHobbies.showBottomDivider(false);
            beiFirstDateIdeas.showBottomDivider(false);
            beiAboutMatch.showBottomDivider(false);
            beiAboutMe.showBottomDivider(false);
            beiHeadLine.showBottomDivider(false);
        }

    }

    /**
     * Fills the rows from userProfileBean and does nothing when the bean or its about part is
     * null. completeProfile and requestMyProfileSuccess call it again after replacing the bean,
     * and each step overwrites what the previous run showed.
     */
    @Override
    public void initData() {
        if (userProfileBean != null && userProfileBean.getAbout() != null) {
            UserProfileAboutBean match_about = userProfileBean.getAbout();
            showBasicItem(beiHeadLine, R.string.Headline, match_about.getHeadline());
            showBasicItem(beiAboutMe, R.string.label_about_me, match_about.getAbout_me());
            showBasicItem(beiAboutMatch, R.string.About_my_match, match_about.getAbout_my_match());

            // Bool resources switch the first-date and experience rows on or off; a row that is
            // switched off is hidden instead of filled.
            if (ViewUtils.getBoolean(R.bool.app_support_first_date_idea)) {
                showBasicItem(beiFirstDateIdeas, R.string.label_first_date_ideas,
                        match_about.getFirstidea());
            } else {
                beiFirstDateIdeas.setVisibility(GONE);
            }
            showBasicItem(beiHobbies, R.string.label_hobbies, match_about.getMy_hobby());
            boolean isReal = ViewUtils.getBoolean(R.bool.app_support_experience);
            if (isReal) {
                // Falls back to an empty string when detail, other or the text itself is missing,
                // so showBasicItem never receives null from this path.
                String learned_from_experience = "";
                if (userProfileBean.getDetail() != null
                        && userProfileBean.getDetail().getOther() != null
                        && !TextUtils.isEmpty(
                        userProfileBean.getDetail().getOther().getLearned_from_experience())) {
                    learned_from_experience =
                            userProfileBean.getDetail().getOther().getLearned_from_experience();
                }
                showBasicItem(beiExperience, R.string.label_profile_experience,
                        learned_from_experience);
            } else {
                beiExperience.setVisibility(GONE);
            }

            // Passes false, so the looking-for summary is only displayed and nothing is copied
            // into userProfileBean.
            initSeekingData(userProfileBean, false);

            if (isOwnProfile) {
                // The question card is filled only when the feature flag is on, a question text
                // exists and the user is not suspended. With the flag off, the card and the answer
                // row are hidden. A missing question or a suspension leaves the card as it was.
                if (ViewUtils.getBoolean(R.bool.has_question_feature)) {
                    if (userProfileBean.question != null
                            && !TextUtils.isEmpty(userProfileBean.question.question)
                            && !isUserSuspended) {
                        betQuestion.setTitle(R.string.question_title);
                        betQuestion.showOrHideArrow(false);
                        betQuestion.showOrHideTitleArrow(true);
                        betQuestion.showOrHideContentArrow(false);
                        betQuestion.setEditAble(false);
                        betQuestion.setTitleArrowWithThemeColor();

                        String question_content = userProfileBean.question.question;

                        // No selected answer means the question is still open. It is shown in bold
                        // with a question mark added if absent, so Coffee or tea becomes Coffee or
                        // tea?. A selected answer instead shows the all-unanswered message and
                        // hides the answer row.
                        if (TextUtils.isEmpty(userProfileBean.question.selectedAnswerId)) {
                            betQuestion.setContentWithBold(
                                    question_content.endsWith("?") ? question_content :
                                            (question_content + '?'));
                            isSomeQuestionAnswered = false;
                        } else {
                            isSomeQuestionAnswered = true;
                            betQuestion.setContent(
                                    ViewUtils.getString(R.string.question_all_unanswered));
                            lnlAnswer.setVisibility(View.GONE);
                        }

                        // The label shows the bean's answer count, or 0 when the count string is
                        // empty or there is no context.
                        String answer_question_cnt = userProfileBean.getAnswer_question_cnt();

                        if (!TextUtils.isEmpty(answer_question_cnt) && mContext != null) {
                            betQuestion
                                    .setLabelWords(ViewUtils.getString(R.string.user_answers,
                                            answer_question_cnt));
                        } else {
                            betQuestion
                                    .setLabelWords(ViewUtils.getString(R.string.user_answers, "0"));
                        }
                    }
                } else {
                    lnlAnswer.setVisibility(View.GONE);
                    betQuestion.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Routes clicks from the rows and from the lnlCoins and lnlReceivedGift views. Nothing happens
     * on someone else's profile or when ViewUtils reports the click as coming too soon after the
     * previous one.
     */
    @OnClickEvent(ids = {"beiHeadLine", "beiAboutMe", "beiAboutMatch", "beiFirstDateIdeas",
            "beiExperience", "beiHobbies", "beiLookingFor", "betQuestion", "tvAnswer", "llSkip",
            "lnlCoins", "lnlReceivedGift"})
    public void onClickEvent(View view) {
        if (!isOwnProfile || ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();

        if (id == R.id.beiHeadLine) {
            doEditHeadLine();
        } else if (id == R.id.beiAboutMe) {
            doEditAboutMe();
        } else if (id == R.id.beiAboutMatch) {
            doEditMyMatch();
        } else if (id == R.id.beiFirstDateIdeas) {
            doEditDateIdeas();
        } else if (id == R.id.beiExperience) {
            doEditExperience();
        } else if (id == R.id.beiHobbies) {
            doEditHobbies();
        } else if (id == R.id.beiLookingFor) {
            // The seeking dialog gets the fragment manager set on this layout. After the user
            // saves, it redraws the summary from the returned bean and posts a looking_for
            // UpdateMyProfileEvent for other listeners.
            SeekingDialogVirgo seekingDialogVirgo =
                    new SeekingDialogVirgo(mContext, userProfileBean);
            seekingDialogVirgo.mFragmentManager = mFragmentManager;
            seekingDialogVirgo.mOnDataSoughtListener = new SeekingDialogVirgo.OnDataSoughtListener() {
                @Override
                public void onDataSought(UserProfileBean userProfileBean) {
                    initSeekingData(userProfileBean, false);
                    EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                }
            };
            seekingDialogVirgo.show();
        } else if (id == R.id.betQuestion || id == R.id.tvAnswer) {
            // Hands the Question page the skip flag, the skipped question as JSON and the answered
            // flag, then clears isSkipped so a later open does not repeat the skip.
            // questionResBeanToUnanswered itself is kept; before any skip it is null, and Gson
            // writes it as the text null.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSkipped", isSkipped);
            bundle.putString("isSkippedBean", new Gson().toJson(questionResBeanToUnanswered));
            bundle.putBoolean("is_some_question_answered", isSomeQuestionAnswered);
            isSkipped = false;
            ActivityUtils.getInstance().openPage(mContext, "Question", bundle);
        } else if (id == R.id.llSkip) {
            // skipClickable blocks repeat skips while a fetch is running. The current question is
            // remembered as the skipped one, and its qorder is sent with an empty answer id to get
            // the next question.
            if (skipClickable) {
                questionResBeanToUnanswered = userProfileBean.getQuestion();
                isSkipped = true;
                getQuestion(userProfileBean.getQuestion().getQorder(), "");
            }
        } else if (id == R.id.lnlCoins) {
            ActivityUtils.getInstance().openPage(mContext, "ActivityBuyCoins");
        } else if (id == R.id.lnlReceivedGift) {
            ActivityUtils.getInstance().switchActivity(mContext, GiftListActivity.class);
        }
    }

    private Call<QuestionResBean> mGetQuestionCall;

    /**
     * Fetches the question that follows qorder, keeping the Call so cancelEdit can stop it.
     * skipClickable stays false while the request runs. onError, onFailure and an onSuccess that
     * receives a body set it back to true; a null body leaves it false.
     */
    private void getQuestion(String qorder, String answerId) {
        skipClickable = false;
        mGetQuestionCall = RestClient.getQuestion(qorder, answerId);
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionResBean>() {

            @Override
            public void onError(BaseBean baseBean) {
                // Error code 100 is handled silently; any other code shows the server message as a
                // toast.
                if (!"100".equals(baseBean.getErrcode())) {
                    ToastUtils.textToast(getContext(), baseBean.getErrmsg());
                }
                skipClickable = true;
            }

            @Override
            public void onSuccess(Call<QuestionResBean> call, QuestionResBean baseBean) {
                if (baseBean != null) {
                    // Only a response carrying both question text and a question id updates the
                    // card and the bean; otherwise the displayed question stays as it was.
                    if (!TextUtils.isEmpty(baseBean.question) && !TextUtils
                            .isEmpty(baseBean.question_id)) {
                        // When the server marks this as the last question, a top popup tells the
                        // user, and the returned question is still shown below it.
                        if (baseBean.getIs_last_question() == 1) {
                            showErrorPrompt(ViewUtils.getString(R.string.tips_no_more_question));
                        }
                        String question_content = baseBean.question;

                        if (TextUtils.isEmpty(baseBean.selectedAnswerId)) {
                            betQuestion.setContentWithBold(
                                    question_content.endsWith("?") ? question_content :
                                            (question_content + '?'));
                            isSomeQuestionAnswered = false;
                        } else {
                            isSomeQuestionAnswered = true;
                            betQuestion.setContent(
                                    ViewUtils.getString(R.string.question_all_unanswered));
                            lnlAnswer.setVisibility(View.GONE);
                        }
                        // Storing the response makes it the current question, so the next skip
                        // sends its qorder.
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
     * Shows content in a SnackTopPopup under the activity toolbar. Empty content, a null context
     * or a missing toolbar shows nothing. mContext is cast to ToolbarActivity, so this layout is
     * expected to sit inside one.
     */
    protected void showErrorPrompt(String content) {
        ToolbarActivity toolbarActivity = (ToolbarActivity) mContext;
        if (toolbarActivity == null) {
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            SnackTopPopup appPopWindow = new SnackTopPopup(toolbarActivity, content);
            if (toolbarActivity.getToolBar() != null) {
                appPopWindow.showAsDropDown(toolbarActivity.getToolBar());
            }
        }
    }

    /**
     * Applies a question obtained elsewhere, and is ignored outside the own profile. A non-null
     * question becomes the current one and is shown bold with a question mark. A null one switches
     * to the all-unanswered message and hides the answer row.
     */
    public void onNewQuestionGot(OnQuestionGotEvent event) {
        if (!isOwnProfile || event == null) {
            return;
        }

        if (event.mQuestionResBean != null) {
            isSomeQuestionAnswered = false;
            QuestionResBean questionRes = event.mQuestionResBean;
            userProfileBean.setQuestion(questionRes);
            betQuestion.setContentWithBold(
                    questionRes.question.endsWith("?") ? questionRes.question :
                            (questionRes.question + "?"));
        } else {
            isSomeQuestionAnswered = true;
            betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
            lnlAnswer.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the stored answer count by one, in the direction given by event.isAnswered, and
     * refreshes the card. A count of 3 with an answered event stores 4, shows the 4-answers label
     * and the event's question. A count of 1 with an unanswered event stores 0, clears the label
     * and sets isSomeQuestionAnswered. Any exception, such as a non-numeric count, is caught and
     * printed, and updates already made stay.
     */
    public void onAnswerQuestion(OnQuestionAnswerChangeEvent event) {
        if (!isOwnProfile || event == null) {
            return;
        }
        int answerCount = 0;
        try {
            answerCount = Integer.parseInt(userProfileBean.getAnswer_question_cnt());
            if (!event.isAnswered) {
                answerCount--;
            } else {
                answerCount++;
            }
            userProfileBean.setAnswer_question_cnt("" + answerCount);
            if (answerCount <= 0) {
                isSomeQuestionAnswered = true;
                betQuestion.setLabelWords("");
            } else {
                isSomeQuestionAnswered = false;
                betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, "" + answerCount));
                betQuestion.setContentWithBold(event.getmQuestionResBean().question.endsWith("?") ?
                        event.getmQuestionResBean().question :
                        (event.getmQuestionResBean().question + "?"));
                lnlAnswer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the headline editor, prefilled with the current headline and limited to 120
     * characters. On OK the text is trimmed, passed through StringUtils.deleteUselessEnter and
     * sent as the title field. Success closes the editor and posts a HeadLine ProfileBasicEvent
     * with the sent text, which editMyProfile applies to the row and the bean.
     */
    private void doEditHeadLine() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_headline);
        editDialog.setLetterMaxCount(120);
        if (!TextUtils.isEmpty(userProfileBean.getAbout().getHeadline())) {
            editDialog.setContent(userProfileBean.getAbout().getHeadline());
        }
        editDialog.setHint(R.string.tips_complete_profile_headline);
        editDialog.setOKOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();

                final String user_title =
                        StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                headlineCall = RestClient.updateProfile("title", user_title);
                headlineCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean baseBean) {
                        Utils.cancelDialog(editDialog);

                        EventUtils.post(new ProfileBasicEvent(
                                ProfileBasicEvent.ProfileBasicEnum.HeadLine, user_title));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        // A server error here also closes the editor, whereas the other editors
                        // stay open after an error.
                        ToastUtils.textToast(App.getInstance(), "\"Headline\" is incorrect.");
                        Utils.cancelDialog(editDialog);
                        closeLoadingDialog();
                    }

                    // A transport failure shows the offline message as a popup anchored to the
                    // editor's head and leaves the editor open.
                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToolbarActivity toolbarActivity = (ToolbarActivity) mContext;
                        SnackTopPopup snackTopPopup =
                                new SnackTopPopup(toolbarActivity, ViewUtils.getString(R.string.network_offline));
                        snackTopPopup.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    // onFinish closes the loading dialog once more. If another callback already
                    // closed it, closeLoadingDialog finds nothing showing and does nothing.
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
     * Each profile update in flight is kept here so cancelEdit can cancel it. Opening the same
     * editor again replaces the reference with the newer call.
     */
    private Call<UserProfileBean> headlineCall, aboutMeCall, myMatchCall, dateIdeasCall,
            experienceCall, hobbiesCall;

    /**
     * Same flow as the headline editor, for the about field with a 2000-character limit. The
     * prefill happens only when the current text is neither empty nor null.
     */
    private void doEditAboutMe() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_about_me);
        editDialog.setLetterMaxCount(2000);
        if (!"".equals(userProfileBean.getAbout().getAbout_me()) && userProfileBean.getAbout()
                .getAbout_me() != null) {
            editDialog.setContent(userProfileBean.getAbout().getAbout_me());
        }
        editDialog.setHint(R.string.tips_complete_profile_about_me);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();

                final String user_about_me =
                        StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                aboutMeCall = RestClient.updateProfile("about", user_about_me);
                aboutMeCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean baseBean) {
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBasicEvent(
                                ProfileBasicEvent.ProfileBasicEnum.AboutMe, user_about_me));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        // The error toast leaves the editor open so the text can be sent again.
                        ToastUtils.textToast(App.getInstance(), "\"About me\" is incorrect.");
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToolbarActivity toolbarActivity = (ToolbarActivity) mContext;
                        SnackTopPopup snackTopPopup =
                                new SnackTopPopup(toolbarActivity, ViewUtils.getString(R.string.network_offline));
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
     * Same flow for the match_about field with a 2000-character limit. Transport failures use
     * showNetWorkTip instead of a popup. There is no onFinish override, so each callback closes
     * the loading dialog itself.
     */
    private void doEditMyMatch() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.About_my_match);
        editDialog.setLetterMaxCount(2000);
        if (!"".equals(userProfileBean.getAbout().getAbout_my_match())
                && userProfileBean.getAbout().getAbout_my_match() != null) {
            editDialog.setContent(userProfileBean.getAbout().getAbout_my_match());
        }
        editDialog.setHint(R.string.tips_complete_profile_match);
        editDialog.setOKOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();

                final String user_about_my_match =
                        StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                myMatchCall = RestClient.updateProfile("match_about", user_about_my_match);
                myMatchCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean baseBean) {
                        editDialog.cancel();
                        EventUtils.post(new ProfileBasicEvent(
                                ProfileBasicEvent.ProfileBasicEnum.AboutMatch, user_about_my_match));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        ToastUtils.textToast(App.getInstance(), "\"About my match\" is incorrect.");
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
     * Edits the perfect_date field, with no character limit set here. When the editor is left
     * empty, the row's hint is restored before the empty value is sent.
     */
    private void doEditDateIdeas() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_first_date_ideas);
        if (!"".equals(userProfileBean.getAbout().getFirstidea()) && userProfileBean.getAbout()
                .getFirstidea() != null) {
            editDialog.setContent(userProfileBean.getAbout().getFirstidea());
        }
        editDialog.setHint(R.string.hint_first_date_ideas);
        editDialog.setOKOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiFirstDateIdeas.setHint(R.string.hint_first_date_ideas);
                }
                openLoadingDialog();
                final String user_about_first_date_ideas =
                        StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                dateIdeasCall =
                        RestClient.updateProfile("perfect_date", user_about_first_date_ideas);
                dateIdeasCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean baseBean) {
                        editDialog.cancel();
                        EventUtils.post(new ProfileBasicEvent(
                                ProfileBasicEvent.ProfileBasicEnum.FirstIdeas,
                                user_about_first_date_ideas));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        // Shows a fixed error toast and, when the server gives one, its message as
                        // a second toast.
                        ToastUtils.textToast(App.getInstance(), "\"First date ideas\" is incorrect.");
                        if (!TextUtils.isEmpty(baseBean.getErrmsg())) {
                            ToastUtils.textToast(mContext, baseBean.getErrmsg());
                        }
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
     * Edits the learned_from_experience field; the prefill walks the detail and other beans and
     * skips any missing level. An empty entry restores the row hint. Success posts an Experience
     * event, which editMyProfile writes into detail.other.
     */
    private void doEditExperience() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_profile_experience);
        if (userProfileBean != null) {
            if (userProfileBean.getDetail() != null) {
                if (userProfileBean.getDetail().getOther() != null) {
                    if (!TextUtils.isEmpty(
                            userProfileBean.getDetail().getOther().getLearned_from_experience())) {
                        editDialog
                                .setContent(userProfileBean.getDetail().getOther().getLearned_from_experience());
                    }
                }
            }
        }
        editDialog.setHint(R.string.hint_profile_experience);
        editDialog.setOKOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiExperience.setHint(R.string.hint_profile_experience);
                }
                openLoadingDialog();
                final String user_about_first_date_ideas =
                        StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                experienceCall = RestClient
                        .updateProfile("learned_from_experience", user_about_first_date_ideas);
                experienceCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean baseBean) {
                        editDialog.cancel();
                        EventUtils.post(new ProfileBasicEvent(
                                ProfileBasicEvent.ProfileBasicEnum.Experience,
                                user_about_first_date_ideas));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        ToastUtils.textToast(App.getInstance(), "\"Experience with my condition\" is incorrect.");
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
     * Edits the my_hobby field. An empty entry clears the row content at once, before the server
     * answers.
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
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiHobbies.setContent("");
                }
                openLoadingDialog();

                final String user_about_first_date_ideas =
                        StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                hobbiesCall = RestClient.updateProfile("my_hobby", user_about_first_date_ideas);
                hobbiesCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean baseBean) {
                        editDialog.cancel();
                        EventUtils.post(new ProfileBasicEvent(
                                ProfileBasicEvent.ProfileBasicEnum.Hobbies,
                                user_about_first_date_ideas));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        ToastUtils.textToast(App.getInstance(), "\"" + ViewUtils.getString(R.string.label_hobbies) + "\" is incorrect.");
                        if (!TextUtils.isEmpty(baseBean.getErrmsg())) {
                            ToastUtils.textToast(mContext, baseBean.getErrmsg());
                        }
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
     * Creates and shows a fresh progress dialog each time; a dialog still open from an earlier
     * call is no longer referenced here.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * Cancels the tracked dialog only if it is showing, then forgets it.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * FragmentManager
     */
    public FragmentManager mFragmentManager;

    /**
     * 取消全部网络请求和Event监听
     */
    public void cancelEdit() {
        // Registration is checked first because only one initUI case registers this object.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // All seven stored calls are cancelled when present. Retrofit reports a cancelled call
        // through onFailure, so those handlers can still run after this.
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
     * Computed by setUserSuspended; while it is true, initData leaves the question card unfilled.
     */
    private boolean isUserSuspended = false;

    /**
     * Applies a ProfileBasicEvent to the matching row and to the in-memory userProfileBean, so
     * reopening an editor prefills the saved text. Each of the six edit kinds maps to one row, and
     * only the own profile is changed.
     */
    public void editMyProfile(ProfileBasicEvent profileBasicEvent) {
        if (isOwnProfile) {
            if (profileBasicEvent.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.HeadLine) {
                beiHeadLine.setContent(profileBasicEvent.getMessage());
                userProfileBean.getAbout().setHeadline(profileBasicEvent.getMessage());
            } else if (profileBasicEvent.getBasicenum()
                    == ProfileBasicEvent.ProfileBasicEnum.AboutMe) {
                beiAboutMe.setContent(profileBasicEvent.getMessage());
                userProfileBean.getAbout().setAbout_me(profileBasicEvent.getMessage());
            } else if (profileBasicEvent.getBasicenum()
                    == ProfileBasicEvent.ProfileBasicEnum.AboutMatch) {
                beiAboutMatch.setContent(profileBasicEvent.getMessage());
                userProfileBean.getAbout().setAbout_my_match(profileBasicEvent.getMessage());
            } else if (profileBasicEvent.getBasicenum()
                    == ProfileBasicEvent.ProfileBasicEnum.FirstIdeas) {
                beiFirstDateIdeas.setContent(profileBasicEvent.getMessage());
                userProfileBean.getAbout().setFirstidea(profileBasicEvent.getMessage());
            } else if (profileBasicEvent.getBasicenum()
                    == ProfileBasicEvent.ProfileBasicEnum.Hobbies) {
                beiHobbies.setContent(profileBasicEvent.getMessage());
                userProfileBean.getAbout().setMy_hobby(profileBasicEvent.getMessage());
            } else if (profileBasicEvent.getBasicenum()
                    == ProfileBasicEvent.ProfileBasicEnum.Experience) {
                beiExperience.setContent(profileBasicEvent.getMessage());
                userProfileBean.getDetail().getOther()
                        .setLearned_from_experience(profileBasicEvent.getMessage());
            }
        }
    }

    @Subscribe
    public void completeProfile(CompletedProfileEvent completedProfileEvent) {
        if (isOwnProfile) {
            userProfileBean = App.getUser_2().getComplete_profile_info();
            initData();
        }
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent userSuspendedEvent) {
        setUserSuspended();
    }

    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent requestMyProfileSucessEvent) {
        if (isOwnProfile) {
            userProfileBean = requestMyProfileSucessEvent.userProfileBean;
            initData();
        }
    }

    /**
     * Maps an UpdateMyProfileEvent action, compared with the names of QuestionManager.Question
     * values, to one row and the bean field behind it. The checks are independent ifs. The
     * looking_for action rebuilds the summary from the user stored in App, not from this layout's
     * bean.
     */
    public void updateMyProfile(UpdateMyProfileEvent updateMyProfileEvent) {
        if (isOwnProfile) {
            if (updateMyProfileEvent.action.equals(QuestionManager.Question.About.toString())) {
                beiAboutMe.setContent(updateMyProfileEvent.content);
                userProfileBean.getAbout().setAbout_me(updateMyProfileEvent.content);
            }
            if (updateMyProfileEvent.action.equals(QuestionManager.Question.MatchAbout.toString())) {
                beiAboutMatch.setContent(updateMyProfileEvent.content);
                userProfileBean.getAbout().setAbout_my_match(updateMyProfileEvent.content);
            }
            if (updateMyProfileEvent.action
                    .equals(QuestionManager.Question.PerfectDate.toString())) {
                beiFirstDateIdeas.setContent(updateMyProfileEvent.content);
                userProfileBean.getAbout().setFirstidea(updateMyProfileEvent.content);
            }
            if (updateMyProfileEvent.action.equals(QuestionManager.Question.Title.toString())) {
                beiHeadLine.setContent(updateMyProfileEvent.content);
                userProfileBean.getAbout().setHeadline(updateMyProfileEvent.content);
            }
            if (updateMyProfileEvent.action.equals("looking_for")) {
                initSeekingData(App.getUser_2().getComplete_profile_info(), false);
            }
        }
    }

    @Subscribe
    public void updateLookingFor(UpdateLookForEvent updateLookForEvent) {
        if (updateLookForEvent == null || updateLookForEvent.userProfileBean == null) {
            return;
        }
        initSeekingData(updateLookForEvent.userProfileBean, true);
        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
    }

    /**
     * Builds the looking-for line from userProfileBean1 in a fixed order: gender, age range,
     * weight, looking-for choice, distance. When saveToMyProfile is true the values are also
     * copied into userProfileBean, with ages copied after clamping.
     */
    private void initSeekingData(UserProfileBean userProfileBean1, boolean saveToMyProfile) {
        StringBuilder seekingBuilder = new StringBuilder();
        if (userProfileBean1 != null && userProfileBean1.getAbout() != null && userProfileBean1
                .getAbout().getMatch_gender() != null) {
            if (saveToMyProfile) {
                userProfileBean.getAbout().setMatch_gender(userProfileBean1.getAbout().getMatch_gender());
            }
            seekingBuilder.append(mMustacheManager.getMatchGender()
                    .getData(userProfileBean1.getAbout().getMatch_gender(), 1)).append(", ");
        } else {
            // A missing gender shows the no-preference text and writes 0 as match gender into the
            // source bean, and into userProfileBean as well when saving.
            if (saveToMyProfile) {
                userProfileBean.getAbout().setMatch_gender("0");
            }
            seekingBuilder.append(ViewUtils.getString(R.string.No_preference)).append(", ");
            userProfileBean1.getAbout().setMatch_gender("0");
        }

        // Ages are clamped into the picker range from integer resources. For example, with a range
        // of 18 to 99, stored values 16 and 120 become 18 and 99 and show as ages 18-99. Stored 30
        // and 30 show as age 30, and a minimum above the maximum shows only the minimum.
        if (userProfileBean1.getAbout() != null && !TextUtils
                .isEmpty(userProfileBean1.getAbout().getMatch_age_min()) && !TextUtils
                .isEmpty(userProfileBean1.getAbout().getMatch_age_max())) {
            // Integer.parseInt throws on non-numeric text, and nothing here catches it.
            int minAge = Integer.parseInt(userProfileBean1.getAbout().getMatch_age_min());
            int maxAge = Integer.parseInt(userProfileBean1.getAbout().getMatch_age_max());

            int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);

            minAge = minAge < defaultMinAge ? defaultMinAge : minAge;
            maxAge = maxAge > defaultMaxAge ? defaultMaxAge : maxAge;

            if (saveToMyProfile) {
                userProfileBean.getAbout().setMatch_age_min(minAge + "");
                userProfileBean.getAbout().setMatch_age_max(maxAge + "");
            }

            if (minAge < maxAge) {
                seekingBuilder.append("ages ").append(minAge).append("-").append(maxAge);
            } else {
                seekingBuilder.append("age ").append(minAge);
            }
        }

        // Weight is added only when the app enables it and both bounds are present;
        // getWeightBeautifulText formats the range.
        if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
            UserProfileAboutBean about = userProfileBean1.getAbout();
            if (!TextUtils.isEmpty(about.getMatch_weight_max()) && !TextUtils
                    .isEmpty(about.getMatch_weight_min())) {
                if (saveToMyProfile) {
                    userProfileBean.getAbout().setMatch_weight_max(userProfileBean1.getAbout().getMatch_weight_max());
                    userProfileBean.getAbout().setMatch_weight_min(userProfileBean1.getAbout().getMatch_weight_min());
                }
                String match_weight_max = about.getMatch_weight_max();
                String match_weight_min = about.getMatch_weight_min();

                if (!TextUtils.isEmpty(match_weight_max) && !TextUtils
                        .isEmpty(match_weight_min)) {
                    seekingBuilder.append(", weight ")
                            .append(getWeightBeautifulText(Integer.parseInt(match_weight_min),
                                    Integer.parseInt(match_weight_max)));
                }
            }
        }

        // The looking-for choice is skipped when it is null, 0 or 65312. It is copied into
        // userProfileBean before 65535 is rewritten to 71 in the source bean, and the rewritten
        // value is then used for the lookup.
        if (userProfileBean1.getAbout().getLooking_for() != null && !"0"
                .equals(userProfileBean1.getAbout().getLooking_for()) && !"65312".equals(userProfileBean1.getAbout().getLooking_for())) {

            if (saveToMyProfile) {
                userProfileBean.getAbout().setLooking_for(userProfileBean1.getAbout().getLooking_for());
            }
            if ("65535".equals(userProfileBean1.getAbout().getLooking_for())) {
                userProfileBean1.getAbout().setLooking_for("71");
            }

            seekingBuilder.append(", ").append(mMustacheManager.getLookingFor()
                    .getData(userProfileBean1.getAbout().getLooking_for(), 1));
        }

        // Distance is added only when set. An any-distance value shows the any text. Otherwise the
        // looked-up label follows the look-for prefix, unless the label is empty or equals the
        // Mustache default value. A comma goes first whenever the builder already holds text.
        if (userProfileBean1.getAbout() != null && !TextUtils
                .isEmpty(userProfileBean1.getAbout().getDistance())) {
            String mDistance = userProfileBean1.getAbout().getDistance();
            if (mMustacheManager.getDistance().isAnyDistance(mDistance)) {
                if (!TextUtils.isEmpty(seekingBuilder)) {
                    seekingBuilder.append(", ");
                }
                seekingBuilder.append(ViewUtils.getString(R.string.look_for_match_any));
            } else {
                String distance = mMustacheManager.getDistance().getData(mDistance);

                String mustacheDataDefaultValue =
                        ViewUtils.getString(R.string.mustache_data_default_value);
                if (!TextUtils.isEmpty(distance) && !mustacheDataDefaultValue.equals(distance)) {
                    if (!TextUtils.isEmpty(seekingBuilder)) {
                        seekingBuilder.append(", ");
                    }
                    seekingBuilder.append(ViewUtils.getString(R.string.look_for_match_x))
                            .append(" ").append(distance.trim());
                }
            }
        }
        // The whole line is lowercased before display, including resource text and looked-up
        // labels.
        String value = seekingBuilder + "";
        showBasicItem(beiLookingFor, R.string.label_looking_for, value.toLowerCase());
    }

    /**
     * 获取Weight的数据
     */
    private String getWeightBeautifulText(int minWeight, int maxWeight) {

        // Formats the range as min lb - max lb. A bound equal to twice its picker resource value
        // gets or below or or above appended. With a minimum resource of 50, a minimum of 100
        // shows as 100 lb or below.
        String minWeightStr = minWeight + " lb";
        String maxWeightStr = maxWeight + " lb";

        //************计算Text start************
        String minWeightText = minWeightStr;
        String maxWeightText = maxWeightStr;

        int weightMinDefaultData = ViewUtils.getInteger(R.integer.weight_picker_min_weight);
        int weightMaxDefaultData = ViewUtils.getInteger(R.integer.weight_picker_max_weight);

        //如果最小值，那么显示为 xx or below
        if (minWeight == weightMinDefaultData << 1) {
            minWeightText = (minWeight + " lb or below");
        }
        //如果最大值，那么显示为 xx or above
        if (maxWeight == weightMaxDefaultData << 1) {
            maxWeightText = (maxWeight + " lb or above");
        }

        String lastValueStr = minWeightText + " - " + maxWeightText;
        //************计算Text end************

        return lastValueStr;
    }

    private void showNetWorkTip() {
        // Picks one of two offline toasts by NetworkUtil.isNetworkAvaliable: network_offline when
        // the check passes and network_offline_msg when it fails. Both are shown through
        // textToastOnce.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

}
