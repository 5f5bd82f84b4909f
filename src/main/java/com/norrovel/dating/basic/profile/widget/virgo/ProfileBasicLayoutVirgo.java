/*
 * Shows the text sections of a dating profile (headline, about me, about my match, first date
 * ideas, hobbies, experience and a composed looking-for summary) in edit items, and for the
 * signed-in user's own profile lets each section be edited in a dialog that saves it to the
 * server. A successful save does not touch the views directly: it posts a ProfileBasicEvent, and
 * EditMyProfile then writes the new text into both the item and the shared userProfileBean.
 * Profile data comes in through the inherited userProfileBean and is drawn by initData, which runs
 * again whenever a completed-profile or fetched-profile event arrives over EventBus. A question
 * card opens the question page or skips to the next question fetched from the server, and
 * skipClickable stops Skip taps from starting overlapping requests. cancelEdit unregisters from
 * EventBus and cancels each stored request, so the host should call it when the layout goes away.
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
import com.norrovel.dating.basic.profile.dialog.SeekingDialog;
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
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Every method here is gated by or fed from the base layout's isOwnProfile, profileType,
 * userProfileBean and mContext. initUI sets editability once, and initData can run many times as
 * new profile data arrives.
 */
public class ProfileBasicLayoutVirgo extends BaseLayout {

    /**
     * Handed to every SeekingDialog opened from the looking-for item. It stays null if the host
     * never assigns it.
     */
    public FragmentManager mFragmentManager;
    /**
     * Each BindViewById field is a view from the inflated layout. The string ids listed in
     * onClickEvent use these same field names.
     */
    @BindViewById
    protected BeautifulEditItem beiHeadLine;
    @BindViewById
    protected BeautifulEditItem beiAboutMe;
    @BindViewById
    protected BeautifulEditItem beiAboutMatch;
    @BindViewById
    protected BeautifulEditItem beiFirstDateIdeas;
    @BindViewById
    protected BeautifulEditItem beiHobbies;
    @BindViewById
    protected BeautifulEditItem beiExperience;
    @BindViewById
    protected BeautifulEditItem beiLookingFor;
    /**
     * setUserSuspended also hides this row whenever the user is suspended.
     */
    @BindViewById
    protected LinearLayout lnlAnswer;// 根据question的有无。来确定layout的显示和隐藏
    @BindViewById
    protected BeautifulEditItem betQuestion;
    @BindViewById
    private TextView tvAnswer;
    /**
     * The question that was current when Skip was pressed. It is serialized to JSON and passed to
     * the question page the next time that page is opened.
     */
    private QuestionResBean questionResBeanToUnanswered;
    @BindViewById
    protected TextView tvMoreInfo;
    @BindViewById
    private View llSkip;
    /**
     * Cleared while a getQuestion request is running, so repeated Skip taps do not start parallel
     * requests. The error and failure callbacks set it back, and so does a success that carries a
     * non-null body.
     */
    private boolean skipClickable = true;
    /**
     * Set by Skip and cleared right after the question page is opened, so only the first opening
     * after a skip reports it.
     */
    private boolean isSkipped = false;
    /**
     * Tracks which state the question card shows. It is false while an open question and its
     * answer row are displayed, and true when the card shows the fallback text instead. Its value
     * is passed to the question page.
     */
    private boolean isSomeQuestionAnswered = true;
    @BindViewById
    private View vScrollTag;
    /**
     * Holds the most recent request for each editable section, kept so that cancelEdit can cancel
     * it. Starting a new save of the same section replaces the reference.
     */
    private Call headlineCall;
    private Call aboutMeCall;
    private Call myMatchCall;
    private Call dateIdeasCall;
    private Call experienceCall;
    private Call hobbiesCall;
    private Call mGetQuestionCall;
    /**
     * Only the dialog opened most recently by openLoadingDialog is kept here, and
     * closeLoadingDialog closes that one.
     */
    private CustomProgressDialog mLoadingDialog = null;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    private GiftReceiveAdapter giftReceiveAdapter;

    /**
     * Worked out from the cached user by setUserSuspended. While it is true, initData leaves the
     * question card hidden.
     */
    private boolean isUserSuspended = false;
    
    private List<GiftBean> giftBeans = new ArrayList<>();

    /**
     * The other two constructors delegate here. setUserSuspended reads isOwnProfile and the bound
     * question views, so it runs only after super has returned.
     */
    public ProfileBasicLayoutVirgo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUserSuspended();
    }

    public ProfileBasicLayoutVirgo(Context context) {
        this(context, null);
    }

    public ProfileBasicLayoutVirgo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from the constructor and again on UserSuspendedEvent, and only for the own profile. It
     * unregisters this layout from the default EventBus, recomputes the suspension flag from the
     * cached user, and shows or hides the question card and answer row to match.
     */
    private void setUserSuspended() {
        if (isOwnProfile) {
            EventBus.getDefault().unregister(this);
            UserBean userBean = App.getUser_2();

            // With no cached user the flag keeps its earlier value, which is false on the first
            // call.
            if (userBean != null) {
                // Either suspension flag set to 1 counts as suspended. A user with no complete
                // profile info yet counts as not suspended by the second flag.
                isUserSuspended = userBean.getUser_suspended() == 1 || (userBean.getComplete_profile_info() != null && userBean.getComplete_profile_info().getUser_suspended() == 1);
            }

            // Both question views follow the flag. initData shows the card again only while the
            // flag is false.
            betQuestion.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
            lnlAnswer.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The layout is inflated with no parent view, so the base class receives a detached view.
     */
    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext)
                .inflate(R.layout.layout_profile_basic_layout_virgo, null, false);
    }

    /**
     * Sets editability and edit icons by viewer and profile type. On someone else's profile, every
     * text section except looking-for is made read-only and hidden; looking-for stays visible but
     * cannot be edited. On the own profile, the Aries type either swaps in the mm edit drawable or
     * hides the edit icon, depending on the app_is_mm flag. Every other own-profile type makes
     * looking-for editable and registers for EventBus.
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
        } else {// 登录用户
            // The Aries own profile keeps the default editability and only changes how the edit
            // icon looks.
            if (profileType == PROFILE_TYPE_OWN_ARIES) {

                if (ViewUtils.getBoolean(R.bool.app_is_mm)) {
                    beiLookingFor.setEditTipsDrawable(R.drawable.mm_edit);
                    beiHeadLine.setEditTipsDrawable(R.drawable.mm_edit);
                    beiAboutMe.setEditTipsDrawable(R.drawable.mm_edit);
                    beiAboutMatch.setEditTipsDrawable(R.drawable.mm_edit);
                    beiFirstDateIdeas.setEditTipsDrawable(R.drawable.mm_edit);
                    beiHobbies.setEditTipsDrawable(R.drawable.mm_edit);
                    beiExperience.setEditTipsDrawable(R.drawable.mm_edit);

                } else {
                    beiLookingFor.setEditIconVisible(GONE);
                    beiHeadLine.setEditIconVisible(GONE);
                    beiAboutMe.setEditIconVisible(GONE);
                    beiAboutMatch.setEditIconVisible(GONE);
                    beiFirstDateIdeas.setEditIconVisible(GONE);
                    beiHobbies.setEditIconVisible(GONE);
                    beiExperience.setEditIconVisible(GONE);
                }

            } else {
                // This is the only EventBus registration in the layout. Aries and other-profile
                // layouts therefore never receive the subscribed events, and cancelEdit undoes
                // this registration.
                beiLookingFor.setEditAble(true);
                EventBus.getDefault().register(this);
            }
        }

        // Bottom dividers are removed for both Aries types, whether the profile is the user's own
        // or someone else's.
        if (profileType == PROFILE_TYPE_OWN_ARIES
                || profileType == PROFILE_TYPE_OTHER_ARIES) {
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
     * Returns the bound vScrollTag marker view to the caller.
     */
    public View getScrollTag() {
        return vScrollTag;
    }

    /**
     * Draws every section from userProfileBean and does nothing when the bean or its about part is
     * null. Each text section is passed to showBasicItem with its value, or with null when the
     * value is empty. tvMoreInfo is shown only if at least one of headline, about me, about my
     * match, first date ideas (when supported) or hobbies has text; experience does not count. The
     * method then builds the looking-for summary and, for the own profile with the question
     * feature on, fills in the question card.
     */
    @Override
    public void initData() {
        if (userProfileBean != null) {
            if (userProfileBean.getAbout() != null) {
                boolean hasExtraInfo = false;
                UserProfileAboutBean aboutBean = userProfileBean.getAbout();
                if (aboutBean != null) {

                    // Every non-empty section sets hasExtraInfo, which decides whether tvMoreInfo
                    // is visible after the checks.
                    if (!TextUtils.isEmpty(aboutBean.getHeadline())) {
                        hasExtraInfo = true;
                        showBasicItem(beiHeadLine, R.string.Headline, aboutBean.getHeadline());
                    } else {
                        showBasicItem(beiHeadLine, R.string.Headline, null);
                    }

                    if (!TextUtils.isEmpty(aboutBean.getAbout_me())) {
                        hasExtraInfo = true;
                        showBasicItem(beiAboutMe, R.string.label_about_me, aboutBean.getAbout_me());
                    } else {
                        showBasicItem(beiAboutMe, R.string.label_about_me, null);
                    }

                    if (!TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
                        hasExtraInfo = true;
                        showBasicItem(beiAboutMatch, R.string.About_my_match, aboutBean.getAbout_my_match());
                    } else {
                        showBasicItem(beiAboutMatch, R.string.About_my_match, null);
                    }

                    // Boolean resources decide whether first date ideas and experience exist at
                    // all. When a feature is off, its item is hidden rather than cleared.
                    if (ViewUtils.getBoolean(R.bool.app_support_first_date_idea)) {
                        if (!TextUtils.isEmpty(aboutBean.getFirstidea())) {
                            hasExtraInfo = true;
                            showBasicItem(beiFirstDateIdeas, R.string.label_first_date_ideas, aboutBean.getFirstidea());
                        } else {
                            showBasicItem(beiFirstDateIdeas, R.string.label_first_date_ideas, null);
                        }
                    } else {
                        beiFirstDateIdeas.setVisibility(GONE);
                    }


                    if (!TextUtils.isEmpty(aboutBean.getMy_hobby())) {
                        hasExtraInfo = true;
                        showBasicItem(beiHobbies, R.string.label_hobbies, aboutBean.getMy_hobby());
                    } else {
                        showBasicItem(beiHobbies, R.string.label_hobbies, null);
                    }

                    if (hasExtraInfo) {
                        tvMoreInfo.setVisibility(VISIBLE);
                    } else {
                        tvMoreInfo.setVisibility(GONE);
                    }
                }

                if (ViewUtils.getBoolean(R.bool.app_support_experience)) {
                    // A missing detail, a missing detail.other or an empty value gives an empty
                    // string here, while the other sections pass null when they have nothing.
                    String experience = (userProfileBean.getDetail() == null ||
                            userProfileBean.getDetail().getOther() == null ||
                            TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) ? "" :userProfileBean.getDetail().getOther().getLearned_from_experience();
                    showBasicItem(beiExperience, R.string.label_profile_experience, experience);
                } else {
                    beiExperience.setVisibility(GONE);
                }

                // Called with false, so the summary is built from the bean for display only and
                // nothing is written back into userProfileBean.
                initSeekingData(userProfileBean, false);

                // answer questions
                if (isOwnProfile) {
                    // With the question feature off, both question views are hidden whatever the
                    // suspension state.
                    if (ViewUtils.getBoolean(R.bool.has_question_feature)) {

                        // The card is filled only when question text exists and the user is not
                        // suspended. In any other case the card's current visibility is left
                        // alone.
                        if (userProfileBean.question != null
                                && !TextUtils.isEmpty(userProfileBean.question.question)
                                && !isUserSuspended) {
                            betQuestion.setVisibility(View.VISIBLE);
                            betQuestion.setTitle(R.string.question_title);
                            betQuestion.showOrHideArrow(false);
                            betQuestion.showOrHideTitleArrow(true);
                            betQuestion.showOrHideContentArrow(false);
                            betQuestion.setEditAble(false);

                            String question = userProfileBean.question.question;
                            // An empty selectedAnswerId means the question is still open. Its text
                            // is shown in bold with a question mark added if one is missing, so
                            // "Do you smoke" becomes "Do you smoke?", and the answer row appears.
                            // Otherwise the fallback text replaces the question and the answer row
                            // is hidden.
                            if (TextUtils.isEmpty(userProfileBean.question.selectedAnswerId)) {
                                String newQuestion;
                                if (!question.endsWith("?")) {
                                    newQuestion = question + "?";
                                } else {
                                    newQuestion = question;
                                }
                                betQuestion.setContentWithBold(newQuestion);
                                isSomeQuestionAnswered = false;
                                lnlAnswer.setVisibility(View.VISIBLE);
                            } else {
                                isSomeQuestionAnswered = true;
                                betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                                lnlAnswer.setVisibility(View.GONE);
                            }
                            // A missing count is shown as 0 answers. A null mContext also falls
                            // back to 0.
                            String answerCount = userProfileBean.getAnswer_question_cnt();
                            if (!TextUtils.isEmpty(answerCount) && mContext != null) {
                                betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, answerCount));
                            } else {
                                betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, "0"));
                            }

                        }
                    } else {
                        lnlAnswer.setVisibility(View.GONE);
                        betQuestion.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * One handler serves every clickable id. It acts only on the own profile and ignores taps that
     * ViewUtils.isFastClick reports as too quick. Text sections open their edit dialog,
     * looking-for opens SeekingDialog, the question card or answer label opens the question page,
     * Skip fetches the next question, and the coins and gift rows open their own pages.
     */
    @OnClickEvent(ids = {"beiHeadLine", "beiAboutMe", "beiAboutMatch", "beiFirstDateIdeas", "beiExperience", "beiHobbies", "beiLookingFor", "betQuestion", "tvAnswer", "llSkip", "lnlCoins", "lnlReceivedGift"})
    public void onClickEvent(View v) {
        if (isOwnProfile) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.beiHeadLine) {
                // 编辑head line
                doEditHeadLine();
            } else if (id == R.id.beiAboutMe) {
                // 编辑 about me
                doEditAboutMe();
            } else if (id == R.id.beiAboutMatch) {
                // 编辑 about my match
                doEditMyMatch();
            } else if (id == R.id.beiFirstDateIdeas) {
                // 编辑 first date ideas
                doEditDateIdeas();
            } else if (id == R.id.beiExperience) {
                // 编辑 experience
                doEditExperience();
            } else if (id == R.id.beiHobbies) {
                // 编辑 hobbies
                doEditHobbies();
            } else if (id == R.id.beiLookingFor) {
                // When the dialog returns a result, the summary is rebuilt from the returned bean
                // without being written into userProfileBean, and an UpdateMyProfileEvent with
                // action looking_for is posted.
                SeekingDialog editDialog = new SeekingDialog(mContext, userProfileBean);
                editDialog.mFragmentManager = mFragmentManager;
                editDialog.mOnDataSoughtListener = new SeekingDialog.OnDataSoughtListener() {
                    @Override
                    public void onDataSought(UserProfileBean userProfileBean) {
                        initSeekingData(userProfileBean, false);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                };
                editDialog.show();
            } else if (id == R.id.betQuestion || id == R.id.tvAnswer) {
                // The bundle carries the skip flag, the skipped question as JSON and the answered
                // flag. If Skip was never pressed the skipped question is null, which Gson writes
                // as the JSON null literal. isSkipped is cleared straight away, so only the first
                // opening after a skip reports it.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSkipped", isSkipped);
                bundle.putString("isSkippedBean", new Gson().toJson(questionResBeanToUnanswered));
                bundle.putBoolean("is_some_question_answered", isSomeQuestionAnswered);
                isSkipped = false;
                ActivityUtils.getInstance().openPage(mContext, "Question", bundle);
            } else if (id == R.id.llSkip) {
                // Taps are ignored while a request is running. The current question is saved for
                // the question page, and then the next one is requested using the current
                // question's qorder and an empty answer.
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
    }

    /**
     * Fetches a question for the given qorder and answer and shows it on the card. skipClickable
     * is cleared before the request and set back by the callbacks.
     */
    private void getQuestion(String qorder, String answer) {
        skipClickable = false;
        mGetQuestionCall = RestClient.getQuestion(qorder, answer);
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionResBean>() {
            @Override
            public void onError(BaseBean errorBean) {
                // An error code of "100" shows no toast. Every other code shows the server's error
                // message.
                if (!"100".equals(errorBean.getErrcode())) {
                    ToastUtils.textToast(ProfileBasicLayoutVirgo.this.getContext(), errorBean.getErrmsg());
                }
                skipClickable = true;
            }

            @Override
            public void onSuccess(Call<QuestionResBean> call, QuestionResBean response) {
                if (response != null) {
                    // A response with no question text or no question id leaves the card and the
                    // stored question unchanged, but Skip is still re-enabled.
                    if (!TextUtils.isEmpty(response.question) && !TextUtils.isEmpty(response.question_id)) {

                        // When the server marks this as the last question, a top popup says there
                        // are no more, but the returned question is still shown underneath.
                        if (response.getIs_last_question() == 1) {
                            //last question
                            showErrorPrompt(ViewUtils.getString(R.string.tips_no_more_question));
                        }

                        String question = response.question;
                        if (TextUtils.isEmpty(response.selectedAnswerId)) {
                            String newQuestion;
                            if (!question.endsWith("?")) {
                                newQuestion = question + "?";
                            } else {
                                newQuestion = question;
                            }
                            betQuestion.setContentWithBold(newQuestion);
                            isSomeQuestionAnswered = false;
                            lnlAnswer.setVisibility(View.VISIBLE);
                        } else {
                            isSomeQuestionAnswered = true;
                            betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                            lnlAnswer.setVisibility(View.GONE);
                        }
                        // Storing the response in the profile bean means the next Skip uses this
                        // question's qorder.
                        userProfileBean.setQuestion(response);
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
     * Casts mContext to ToolbarActivity, so the hosting context has to be one or the cast throws.
     * The popup hangs below the toolbar and is not shown when the prompt is empty or there is no
     * toolbar.
     */
    protected void showErrorPrompt(String prompt) {
        ToolbarActivity activity = (ToolbarActivity) mContext;
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(prompt)) {
            SnackTopPopup topPopup = new SnackTopPopup(activity, prompt);
            if (activity.getToolBar() != null) {
                topPopup.showAsDropDown(activity.getToolBar());
            }
        }
    }

    /**
     * Applies a question delivered by an event. A non-null bean becomes the current question and
     * is shown in bold with a question mark added if missing. A null bean switches the card to the
     * fallback text and hides the answer row.
     */
    public void onNewQuestionGot(OnQuestionGotEvent event) {
        if (isOwnProfile) {
            if (event != null) {
                if (event.mQuestionResBean != null) {
                    isSomeQuestionAnswered = false;
                    QuestionResBean mQuestionBean = event.mQuestionResBean;
                    userProfileBean.setQuestion(mQuestionBean);

                    String question;
                    if (!mQuestionBean.question.endsWith("?")) {
                        question = mQuestionBean.question + "?";
                    } else {
                        question = mQuestionBean.question;
                    }
                    betQuestion.setContentWithBold(question);

                    lnlAnswer.setVisibility(View.VISIBLE);
                } else {
                    isSomeQuestionAnswered = true;
                    betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                    lnlAnswer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Moves the answer counter by one for each event: up when answered, down when not. For
     * example, a count of "3" and an un-answer gives 2, so the label shows 2 answers and the
     * event's question is shown. A count of "1" and an un-answer gives 0, which clears the label
     * and sets isSomeQuestionAnswered to true. A count that does not parse throws before any state
     * changes, and the catch only prints the stack trace.
     */
    public void onAnswerQuestion(OnQuestionAnswerChangeEvent event) {
        if (isOwnProfile) {
            if (event != null) {
                try {
                    int answerCnt = Integer.parseInt(userProfileBean.getAnswer_question_cnt());
                    if (!event.isAnswered) {
                        answerCnt--;
                    } else {
                        answerCnt++;
                    }
                    userProfileBean.setAnswer_question_cnt(answerCnt + "");
                    if (answerCnt <= 0) {
                        isSomeQuestionAnswered = true;
                        betQuestion.setLabelWords("");
                    } else {
                        isSomeQuestionAnswered = false;
                        betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, answerCnt + ""));

                        String mQuestion;
                        if (!event.getmQuestionResBean().question.endsWith("?")) {
                            mQuestion = event.getmQuestionResBean().question + "?";
                        } else {
                            mQuestion = event.getmQuestionResBean().question;
                        }

                        betQuestion.setContentWithBold(mQuestion);

                        lnlAnswer.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 编辑主标题
    private void doEditHeadLine() {
        // Opens the headline editor with a limit of 120 characters, prefilled with the current
        // headline. On OK, the text is trimmed, passed through StringUtils.deleteUselessEnter and
        // sent as the title field. A success closes the editor and posts a HeadLine
        // ProfileBasicEvent, which EditMyProfile applies to the item and the bean.
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_headline);
        editDialog.setLetterMaxCount(120);
        if (!TextUtils.isEmpty(userProfileBean.getAbout().getHeadline())) {
            editDialog.setContent(userProfileBean.getAbout().getHeadline());
        }
        editDialog.setHint(R.string.tips_complete_profile_headline);
        editDialog.setOKOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // The loading dialog opens before the request, and every callback closes it. After
                // the first close the reference is null, so the repeated calls from onFinish and
                // the other callbacks do nothing more.
                openLoadingDialog();
                final String str = StringUtils.deleteUselessEnter(editDialog.getContent().trim());

                headlineCall = RestClient.updateProfile("title", str);
                headlineCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onError(BaseBean errorBean) {
                        // On an error the headline editor is closed as well, so whatever the user
                        // typed is dropped.
                        ToastUtils.textToast(App.getInstance(), "\"Headline\" is incorrect.");

                        Utils.cancelDialog(editDialog);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // On a network failure the editor stays open and a popup appears anchored
                        // to the dialog's header. mContext has to be a ToolbarActivity for this
                        // cast.
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        SnackTopPopup topPopup =
                                new SnackTopPopup(activity, ViewUtils.getString(R.string.network_offline));
                        topPopup.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // The editor closes before the event is posted, and the view only changes
                        // once EditMyProfile receives that event.
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.HeadLine, str));
                        closeLoadingDialog();
                    }
                });

            }
        });
        editDialog.show();
    }

    // 编辑 about me
    private void doEditAboutMe() {
        // Opens the about-me editor with a limit of 2000 characters and saves the text as the
        // about field. On an error the editor stays open with the text still in it. A success
        // posts an AboutMe ProfileBasicEvent.
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_about_me);
        editDialog.setLetterMaxCount(2000);
        // Prefills only a value that is neither null nor empty.
        if (!"".equals(userProfileBean.getAbout().getAbout_me()) && userProfileBean.getAbout().getAbout_me() != null) {
            editDialog.setContent(userProfileBean.getAbout().getAbout_me());
        }

        editDialog.setHint(R.string.tips_complete_profile_about_me);

        editDialog.setOKOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                final String str = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                aboutMeCall = RestClient.updateProfile("about", str);
                aboutMeCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"About me\" is incorrect.");

                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        SnackTopPopup topPopup =
                                new SnackTopPopup(activity, ViewUtils.getString(R.string.network_offline));
                        topPopup.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.AboutMe, str));
                        closeLoadingDialog();
                    }
                });

            }
        });

        editDialog.show();
    }

    // 编辑 my match
    private void doEditMyMatch() {
        // Same flow as about me, with a limit of 2000 characters and the match_about field. A
        // network failure shows a toast through showNetWorkTip instead of a popup, and there is no
        // onFinish override, so each callback closes the loading dialog itself.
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
                final String str = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                myMatchCall = RestClient.updateProfile("match_about", str);
                myMatchCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"About my match\" is incorrect.");

                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.AboutMatch, str));
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    // 编辑 first date ideas
    private void doEditDateIdeas() {
        // Opens the first-date-ideas editor without setting a character limit and saves the text
        // as the perfect_date field. An error shows a generic toast and then the server message
        // when one is present.
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_first_date_ideas);
        if (!"".equals(userProfileBean.getAbout().getFirstidea()) && userProfileBean.getAbout().getFirstidea() != null) {
            editDialog.setContent(userProfileBean.getAbout().getFirstidea());
        }
        editDialog.setHint(R.string.hint_first_date_ideas);
        editDialog.setOKOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // If the untrimmed entry is empty, the item's hint is reset before the empty value
                // is sent.
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiFirstDateIdeas.setHint(R.string.hint_first_date_ideas);
                }
                openLoadingDialog();
                final String str = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                dateIdeasCall = RestClient.updateProfile("perfect_date", str);
                dateIdeasCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"First date ideas\" is incorrect.");
                        if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                            ToastUtils.textToast(mContext, errorBean.getErrmsg());
                        }
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.FirstIdeas, str));
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    // 编辑 experience
    private void doEditExperience() {
        // Every level down to learned_from_experience is null-checked before prefilling, so a bean
        // with no detail part opens an empty editor. The text is saved as the
        // learned_from_experience field, and a success posts an Experience event.
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_profile_experience);
        if (userProfileBean != null
            && userProfileBean.getDetail() != null &&
                userProfileBean.getDetail().getOther() != null &&
                !TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
            editDialog.setContent(userProfileBean.getDetail().getOther().getLearned_from_experience());
        }
        editDialog.setHint(R.string.hint_profile_experience);
        editDialog.setOKOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // If the untrimmed entry is empty, the item's hint is reset before the request.
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiExperience.setHint(R.string.hint_profile_experience);
                }
                openLoadingDialog();
                final String str = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                experienceCall = RestClient.updateProfile("learned_from_experience", str);
                experienceCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"Experience with my condition\" is incorrect.");

                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.Experience, str));
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    // 编辑 Hobbies
    private void doEditHobbies() {
        // Opens the hobbies editor and saves the text as the my_hobby field. The error toast
        // builds its message from the hobbies label resource.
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
                // An empty entry clears the item's content at once, before the server has
                // answered.
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiHobbies.setContent("");
                }
                openLoadingDialog();
                final String str = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                hobbiesCall = RestClient.updateProfile("my_hobby", str);
                hobbiesCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(),
                                "\"" + ViewUtils.getString(R.string.label_hobbies) + "\" is incorrect.");

                        if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                            ToastUtils.textToast(mContext, errorBean.getErrmsg());
                        }
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.Hobbies, str));
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    /**
     * Each call creates and shows a new progress dialog, and mLoadingDialog keeps only the newest
     * one.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * Cancels the dialog only while it is showing and then drops the reference, so a second call
     * has no effect.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * Unregisters from EventBus if registered and cancels each request stored in the seven Call
     * fields. A field that was never used is null and is skipped.
     */
    public void cancelEdit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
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
     * Applies a saved section to its item and to userProfileBean. The Experience case writes
     * through getDetail().getOther(), so the bean needs both of those parts; the other cases need
     * getAbout().
     */
    public void EditMyProfile(ProfileBasicEvent myEvent) {
        if (isOwnProfile) {
            if (myEvent.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.HeadLine) {
                beiHeadLine.setContent(myEvent.getMessage());
                userProfileBean.getAbout().setHeadline(myEvent.getMessage());
            } else if (myEvent.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.AboutMe) {
                beiAboutMe.setContent(myEvent.getMessage());
                userProfileBean.getAbout().setAbout_me(myEvent.getMessage());
            } else if (myEvent.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.AboutMatch) {
                beiAboutMatch.setContent(myEvent.getMessage());
                userProfileBean.getAbout().setAbout_my_match(myEvent.getMessage());
            } else if (myEvent.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.FirstIdeas) {
                beiFirstDateIdeas.setContent(myEvent.getMessage());
                userProfileBean.getAbout().setFirstidea(myEvent.getMessage());
            } else if (myEvent.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.Hobbies) {
                beiHobbies.setContent(myEvent.getMessage());
                userProfileBean.getAbout().setMy_hobby(myEvent.getMessage());
            } else if (myEvent.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.Experience) {
                beiExperience.setContent(myEvent.getMessage());
                userProfileBean.getDetail().getOther().setLearned_from_experience(myEvent.getMessage());
            }
        }
    }

    @Subscribe
    public void completeProfile(CompletedProfileEvent event) {
        if (isOwnProfile) {
            this.userProfileBean = App.getUser_2().getComplete_profile_info();
            this.initData();
        }
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event){
        setUserSuspended();
    }

    /**
     * Compares the action string with the QuestionManager.Question names. Each match updates the
     * matching item and bean field, and each name is checked on its own rather than in an else-if
     * chain. The looking_for action rebuilds the summary from the cached user's complete profile
     * without writing anything back.
     */
    public void updateMyProfile(UpdateMyProfileEvent event) {
        if (isOwnProfile) {
            if (event.action.equals(QuestionManager.Question.About.toString())) {
                beiAboutMe.setContent(event.content);
                userProfileBean.getAbout().setAbout_me(event.content);
            }
            if (event.action.equals(QuestionManager.Question.MatchAbout.toString())) {
                beiAboutMatch.setContent(event.content);
                userProfileBean.getAbout().setAbout_my_match(event.content);
            }
            if (event.action.equals(QuestionManager.Question.PerfectDate.toString())) {
                beiFirstDateIdeas.setContent(event.content);
                userProfileBean.getAbout().setFirstidea(event.content);
            }
            if (event.action.equals(QuestionManager.Question.Title.toString())) {
                beiHeadLine.setContent(event.content);
                userProfileBean.getAbout().setHeadline(event.content);
            }

            if (event.action.equals("looking_for")) {
                initSeekingData(App.getUser_2().getComplete_profile_info(), false);
            }
        }
    }

    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        if (isOwnProfile) {
            this.userProfileBean = event.userProfileBean;
            this.initData();
        }
    }

    @Subscribe
    public void updateLookingFor(UpdateLookForEvent event) {
        if (event != null) {
            if (event.userProfileBean != null) {
                initSeekingData(event.userProfileBean, true);
                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
            }
        }
    }

    /**
     * Builds the lowercased looking-for summary from the given bean in this order: gender, age
     * range, weight (when supported), looking-for, distance. With isNeedUpdateBean true, the
     * values read are also copied into this.userProfileBean, with ages clamped. For example, if
     * the gender lookup returns "Women", the ages are 25 to 35 within the picker limits, and the
     * distance is any, the result is "women, ages 25-35, " followed by the lowercased any-match
     * text.
     */
    private void initSeekingData(UserProfileBean userProfileBean, boolean isNeedUpdateBean) {

        StringBuilder mLookingForBuilder = new StringBuilder();

        if (userProfileBean != null && userProfileBean.getAbout() != null &&
                userProfileBean.getAbout().getMatch_gender() != null) {
            if (isNeedUpdateBean) {
                this.userProfileBean.getAbout().setMatch_gender(userProfileBean.getAbout().getMatch_gender());
            }
            //gender
            String matchGender = mMustacheManager.getMatchGender().getData(userProfileBean.getAbout().getMatch_gender(), 1);
            mLookingForBuilder.append(matchGender);
            mLookingForBuilder.append(", ");
        } else {
            if (isNeedUpdateBean) {
                this.userProfileBean.getAbout().setMatch_gender("0");
            }
            mLookingForBuilder.append(ViewUtils.getString(R.string.No_preference));
            mLookingForBuilder.append(", ");

            userProfileBean.getAbout().setMatch_gender("0");
        }


        //age
        UserProfileAboutBean about = userProfileBean.getAbout();
        // Both age bounds have to parse as integers, or parseInt throws. The minimum is raised to
        // the picker's lowest age and the maximum lowered to its highest, and equal bounds print a
        // single age. If the picker limits were 18 and 99, a stored range of 16 to 40 would show
        // "ages 18-40", and 30 to 30 would show "age 30".
        if (about != null && !TextUtils.isEmpty(about.getMatch_age_min())
                && !TextUtils.isEmpty(about.getMatch_age_max())) {
            int ageMin = Integer.parseInt(about.getMatch_age_min());
            int ageMax = Integer.parseInt(about.getMatch_age_max());
            int minDefaultAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int maxDefaultAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
            ageMin = ageMin < minDefaultAge ? minDefaultAge : ageMin;
            ageMax = ageMax > maxDefaultAge ? maxDefaultAge : ageMax;
            if (isNeedUpdateBean) {
                this.userProfileBean.getAbout().setMatch_age_min(ageMin + "");
                this.userProfileBean.getAbout().setMatch_age_max(ageMax + "");
            }
            if (ageMin < ageMax) {
                mLookingForBuilder.append("ages ").append(ageMin).append("-").append(ageMax);
            } else {
                mLookingForBuilder.append("age ").append(ageMin);
            }
        }

        //weight
        if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
            UserProfileAboutBean aboutBean = userProfileBean.getAbout();
            if (!TextUtils.isEmpty(aboutBean.getMatch_weight_max()) && !TextUtils.isEmpty(aboutBean.getMatch_weight_min())) {
                if (isNeedUpdateBean) {
                    this.userProfileBean.getAbout().setMatch_weight_max(userProfileBean.getAbout().getMatch_weight_max());
                    this.userProfileBean.getAbout().setMatch_weight_min(userProfileBean.getAbout().getMatch_weight_min());
                }
                String match_weight_max = aboutBean.getMatch_weight_max();
                String match_weight_min = aboutBean.getMatch_weight_min();
                if (!TextUtils.isEmpty(match_weight_max) && !TextUtils.isEmpty(match_weight_min)) {
                    int minWeightVector = Integer.parseInt(match_weight_min);
                    int maxWeightVector = Integer.parseInt(match_weight_max);

                    String range = getWeightBeautifulText(minWeightVector, maxWeightVector);
                    mLookingForBuilder.append(", weight ").append(range);
                }
            }
        }

        //looking for
        if (userProfileBean.getAbout().getLooking_for() != null && !"0".equals(userProfileBean.getAbout().getLooking_for()) &&
                !"65312".equals(userProfileBean.getAbout().getLooking_for())) {
            if (isNeedUpdateBean) {
                this.userProfileBean.getAbout().setLooking_for(userProfileBean.getAbout().getLooking_for());
            }
            if ("65535".equals(userProfileBean.getAbout().getLooking_for())) {
                userProfileBean.getAbout().setLooking_for("71");
            }
            String lookingFor = mMustacheManager.getLookingFor().getData(userProfileBean.getAbout().getLooking_for(), 1);
            mLookingForBuilder.append(", ");
            mLookingForBuilder.append(lookingFor);
        }

        //distance
        if (userProfileBean.getAbout() != null && !TextUtils.isEmpty(userProfileBean.getAbout().getDistance())) {
            String distance = userProfileBean.getAbout().getDistance();
            // An any-distance value adds the any-match text. Any other value adds its lookup text
            // only when that text is non-empty and differs from the mustache_data_default_value
            // string. A comma goes first only when the builder already has content.
            if (mMustacheManager.getDistance().isAnyDistance(distance)) {
                if (!TextUtils.isEmpty(mLookingForBuilder)) {
                    mLookingForBuilder.append(", ");
                }
                mLookingForBuilder.append(ViewUtils.getString(R.string.look_for_match_any));
            } else {
                String data = mMustacheManager.getDistance().getData(distance);
                String dataDefault = ViewUtils.getString(R.string.mustache_data_default_value);
                if (!TextUtils.isEmpty(data) && !dataDefault.equals(data)) {
                    if (!TextUtils.isEmpty(mLookingForBuilder)) {
                        mLookingForBuilder.append(", ");
                    }
                    mLookingForBuilder.append(ViewUtils.getString(R.string.look_for_match_x)).append(" ").append(data.trim());
                }
            }
        }

        // The whole summary, including resource strings, is lowercased before it is shown.
        String lookingFor = mLookingForBuilder + "";
        lookingFor = lookingFor.toLowerCase();
        showBasicItem(beiLookingFor, R.string.looking_for, lookingFor);
    }

    /**
     * Both bounds are printed in lb. Each resource limit is doubled by the left shift before the
     * comparison, and a bound equal to its doubled limit gets "or below" or "or above". For
     * example, if weight_picker_min_weight were 40, the threshold would be 80, and a minimum of 80
     * would print "80 lb or below - " followed by the maximum.
     */
    private String getWeightBeautifulText(int minWeightVector, int maxWeightVector) {
        String minWeight = minWeightVector + " lb";
        String maxWeight = maxWeightVector + " lb";
        int minWeightMaxLimit = ViewUtils.getInteger(R.integer.weight_picker_min_weight) << 1;
        if (minWeightVector == minWeightMaxLimit) {
            minWeight = minWeightVector + " lb or below";
        }
        int maxWeightMaxLimit = ViewUtils.getInteger(R.integer.weight_picker_max_weight) << 1;
        if (maxWeightVector == maxWeightMaxLimit) {
            maxWeight = maxWeightVector + " lb or above";
        }
        return minWeight + " - " + maxWeight;
    }

    /**
     * Picks one of two offline messages using NetworkUtil.isNetworkAvaliable: network_offline when
     * a network is reported, network_offline_msg when none is. Both go through textToastOnce.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }
}
