/*
 * Shows the "basic" section of a dating profile and lets the owner edit it: headline, about me,
 * about my match, first date ideas, hobbies, experience, a looking-for summary and a profile
 * question with skip and answer controls. initUI picks visibility and editability from
 * isOwnProfile and profileType, and initData fills the items from userProfileBean. Each text edit
 * opens an EditDialog, sends one profile field through RestClient.updateProfile, and on success
 * posts a ProfileBasicEvent whose text EditMyProfile writes back into the matching view and bean.
 * EventBus events can replace the bean and re-render. cancelEdit unregisters from the bus and
 * cancels every pending request.
 */
package com.norrovel.dating.basic.profile.widget.taurus;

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

public class BasicLayoutTaurus extends BaseLayout {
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
    @BindViewById
    protected TextView tvMoreInfo;
    @BindViewById
    protected BeautifulEditItem betQuestion;
    @BindViewById
    protected LinearLayout lnlAnswer;
    @BindViewById
    private TextView tvAnswer;
    /**
     * Blocks repeat skip requests: getQuestion clears it before sending and its error and failure
     * callbacks, and a success with a non-null body, set it back.
     */
    private boolean skipClickable = true;

    @BindViewById
    private View llSkip;
    /**
     * Set when the user skips a question and cleared once the question page has been opened with
     * it, so the page gets the flag only once per skip.
     */
    private boolean isSkipped = false;
    /**
     * Question the user skipped, saved before the next one is fetched; it is passed to the
     * question page as JSON.
     */
    private QuestionResBean questionResBeanToUnanswered;
    /**
     * True when no open question is shown; in that state the answer row is hidden and the item
     * shows the "all unanswered" text.
     */
    private boolean isSomeQuestionAnswered = true;
    @BindViewById
    private View vScrollTag;
    private CustomProgressDialog mLoadingDialog = null;
    private Call mGetQuestionCall;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Set from outside and passed on to SeekingDialog when the looking-for item is clicked.
     */
    public FragmentManager mFragmentManager;
    /**
     * Read by initData: while true, the question item is not filled in even when the bean has a
     * question.
     */
    private boolean isUserSuspended = false;

    /**
     * Only acts on the owner's profile. It unregisters this view from the default EventBus before
     * anything else. The user counts as suspended when either the cached user or its complete
     * profile info has user_suspended equal to 1; the question item and the answer row are then
     * hidden. When App.getUser_2() is null the previous flag is kept.
     */
    private void setUserSuspended() {
        if (isOwnProfile) {
            EventBus.getDefault().unregister(this);
            UserBean userBean = App.getUser_2();
            if (userBean != null) {
                isUserSuspended = userBean.getUser_suspended() == 1 || (userBean.getComplete_profile_info() != null && userBean.getComplete_profile_info().getUser_suspended() == 1);
            }
            betQuestion.setVisibility(isUserSuspended ? GONE : VISIBLE);
            lnlAnswer.setVisibility(isUserSuspended ? GONE : VISIBLE);
        }
    }

    public BasicLayoutTaurus(Context context) {
        this(context, null);
    }

    public BasicLayoutTaurus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicLayoutTaurus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs straight after the base constructor, so the suspension state and question
        // visibility are set before any data is shown.
        setUserSuspended();
    }

    @Override
    protected View getLayoutView() {
        // Inflated with a null parent and attachToRoot false, so the view is not attached here.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_basic_taurus, null, false);
    }

    /**
     * Sets modes per profile. On another user's profile every text item is made read-only and all
     * except looking-for are hidden. On the owner's "Aries" profile the items keep their default
     * editability and only the edit icon changes: it gets a different drawable when the app_is_mm
     * flag is set and is hidden otherwise. On any other own profile looking-for becomes editable
     * and the view registers on the EventBus. Both Aries types drop the bottom dividers.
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
        } else {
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
                beiLookingFor.setEditAble(true);
                EventBus.getDefault().register(this);
            }
        }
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
     * Lets a caller scroll the profile to this section.
     */
    public View getScrollTag() {
        return vScrollTag;
    }

    /**
     * Re-renders everything from userProfileBean and does nothing while the bean or its about part
     * is null. Empty text fields still go through showBasicItem with null. Items that config flags
     * switch off are hidden. It also rebuilds the looking-for summary, and on the owner's profile
     * it fills the question item. completeProfile and requestMyProfileSuccess call it again after
     * replacing the bean.
     */
    @Override
    public void initData() {
        if (userProfileBean != null && userProfileBean.getAbout() != null) {
            UserProfileAboutBean aboutBean = userProfileBean.getAbout();

            if (aboutBean != null) {
                // Tracks whether any of the five about texts is non-empty; tvMoreInfo is shown
                // only then. Experience does not count toward it.
                boolean isShowD = false;

                if (!TextUtils.isEmpty(aboutBean.getHeadline())) {
                    showBasicItem(beiHeadLine, R.string.Headline, aboutBean.getHeadline());
                    isShowD = true;
                } else {
                    showBasicItem(beiHeadLine, R.string.Headline, null);
                }

                if (!TextUtils.isEmpty(aboutBean.getAbout_me())) {
                    isShowD = true;
                    showBasicItem(beiAboutMe, R.string.label_about_me, aboutBean.getAbout_me());
                } else {
                    showBasicItem(beiAboutMe, R.string.label_about_me, null);
                }

                if (!TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
                    isShowD = true;
                    showBasicItem(beiAboutMatch, R.string.About_my_match, aboutBean.getAbout_my_match());
                } else {
                    showBasicItem(beiAboutMatch, R.string.About_my_match, null);
                }

                if (ViewUtils.getBoolean(R.bool.app_support_first_date_idea)) {
                    if (!TextUtils.isEmpty(aboutBean.getFirstidea())) {
                        isShowD = true;
                        showBasicItem(beiFirstDateIdeas, R.string.label_first_date_ideas, aboutBean.getFirstidea());
                    } else {
                        showBasicItem(beiFirstDateIdeas, R.string.label_first_date_ideas, null);
                    }
                } else {
                    beiFirstDateIdeas.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(aboutBean.getMy_hobby())) {
                    isShowD = true;
                    showBasicItem(beiHobbies, R.string.label_hobbies, aboutBean.getMy_hobby());
                } else {
                    showBasicItem(beiHobbies, R.string.label_hobbies, null);
                }

                if (isShowD) {
                    tvMoreInfo.setVisibility(VISIBLE);
                } else {
                    tvMoreInfo.setVisibility(GONE);
                }
            }

            // Experience comes from detail.other, not from the about part. A missing detail or
            // other gives an empty string, so the item is still shown as empty.
            if (ViewUtils.getBoolean(R.bool.app_support_experience)) {
                String strExperience = "";
                if (userProfileBean.getDetail() != null && userProfileBean.getDetail().getOther() != null) {
                    if (!TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
                        strExperience = userProfileBean.getDetail().getOther().getLearned_from_experience();
                    }
                }
                showBasicItem(beiExperience, R.string.label_profile_experience, strExperience);
            } else {
                beiExperience.setVisibility(GONE);
            }

            // False means the summary is only displayed and nothing is copied into
            // this.userProfileBean.
            initSeekingData(userProfileBean, false);

            if (isOwnProfile) {
                if (ViewUtils.getBoolean(R.bool.has_question_feature)) {
                    // The question item is filled in only when a question text exists and the user
                    // is not suspended; otherwise it keeps its earlier state.
                    if (userProfileBean.question != null && !TextUtils.isEmpty(userProfileBean.question.question) && !isUserSuspended) {
                        betQuestion.setVisibility(VISIBLE);
                        betQuestion.setTitle(R.string.question_title);
                        betQuestion.showOrHideArrow(false);
                        betQuestion.showOrHideTitleArrow(true);
                        betQuestion.showOrHideContentArrow(false);
                        betQuestion.setEditAble(false);

                        String question = userProfileBean.question.question;
                        // No selected answer means the question is still open. Its text is shown
                        // in bold with a question mark added when missing, for example "Favorite
                        // food" becomes "Favorite food?", and the answer row is shown.
                        if (TextUtils.isEmpty(userProfileBean.question.selectedAnswerId)) {
                            betQuestion.setContentWithBold(question.endsWith("?") ? question : question + "?");
                            isSomeQuestionAnswered = false;
                            lnlAnswer.setVisibility(VISIBLE);
                        } else {
                            isSomeQuestionAnswered = true;
                            betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                            lnlAnswer.setVisibility(GONE);
                        }

                        // A missing count, or a missing context, gives the label "0"; otherwise
                        // the raw count string is used.
                        String answerCnt = userProfileBean.getAnswer_question_cnt();
                        if (TextUtils.isEmpty(answerCnt) || mContext == null) {
                            betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, "0"));
                        } else {
                            betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, answerCnt));
                        }
                    }
                } else {
                    lnlAnswer.setVisibility(GONE);
                    betQuestion.setVisibility(GONE);
                }
            }
        }
    }

    private GiftReceiveAdapter giftReceiveAdapter;
    private List<GiftBean> giftBeans = new ArrayList<>();

    /**
     * Any click is ignored unless this is the owner's profile and ViewUtils.isFastClick() returns
     * false. Text items open their edit dialogs, looking-for opens SeekingDialog, the question
     * item and its answer button open the question page, skip fetches another question, and the
     * coins and gift rows open their pages.
     */
    @OnClickEvent(ids = {"beiHeadLine", "beiAboutMe", "beiAboutMatch", "beiFirstDateIdeas", "beiExperience",
            "beiHobbies", "beiLookingFor", "betQuestion", "tvAnswer", "llSkip", "lnlCoins", "lnlReceivedGift"})
    public void onClickEvent(View view) {
        if (isOwnProfile && !ViewUtils.isFastClick()) {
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
                SeekingDialog seekingDialog = new SeekingDialog(mContext, userProfileBean);
                seekingDialog.mFragmentManager = mFragmentManager;
                // After the dialog returns, the summary is rebuilt from the returned bean without
                // copying it into this view's bean, and an UpdateMyProfileEvent with action
                // "looking_for" is posted.
                seekingDialog.mOnDataSoughtListener = new SeekingDialog.OnDataSoughtListener() {
                    @Override
                    public void onDataSought(UserProfileBean userProfileBean) {
                        initSeekingData(userProfileBean, false);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                };
                seekingDialog.show();
            } else if (id == R.id.betQuestion || id == R.id.tvAnswer) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSkipped", isSkipped);
                // Gson turns a null bean into the JSON text "null", so the page always receives a
                // string, even when nothing was skipped.
                bundle.putString("isSkippedBean", new Gson().toJson(questionResBeanToUnanswered));
                bundle.putBoolean("is_some_question_answered", isSomeQuestionAnswered);
                // Cleared after it has been put in the bundle, so a later plain click does not
                // report a skip again.
                isSkipped = false;
                ActivityUtils.getInstance().openPage(mContext, "Question", bundle);
            } else if (id == R.id.llSkip) {
                if (skipClickable) {
                    questionResBeanToUnanswered = userProfileBean.getQuestion();
                    isSkipped = true;
                    // Asks for the question at the current question's order with an empty answer.
                    // questionResBeanToUnanswered and isSkipped are set first, so the skipped
                    // question is kept for the question page.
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
     * Fetches a question for the given order and answer and shows it in the question item.
     * skipClickable stays false until a callback resets it. A response without question text or id
     * leaves the view and bean unchanged. A usable response replaces userProfileBean's question,
     * so the next skip uses its order.
     */
    private void getQuestion(String order, String answer) {
        skipClickable = false;
        mGetQuestionCall = RestClient.getQuestion(order, answer);
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionResBean>() {
            @Override
            public void onError(BaseBean bjBaseResponse) {
                // The error toast is suppressed only when the error code is "100"; skipClickable
                // is reset in every case.
                if (!"100".equals(bjBaseResponse.getErrcode()))
                    ToastUtils.textToast(getContext(), bjBaseResponse.getErrmsg());
                skipClickable = true;
            }

            @Override
            public void onSuccess(Call<QuestionResBean> call, QuestionResBean response) {
                if (response != null) {
                    if (!TextUtils.isEmpty(response.question) && !TextUtils.isEmpty(response.question_id)) {
                        // When this is the last question, a top prompt says there are no more, and
                        // the returned question is still shown below.
                        if (response.getIs_last_question() == 1) {
                            showErrorPrompt(ViewUtils.getString(R.string.tips_no_more_question));
                        }

                        String question = response.question;
                        if (TextUtils.isEmpty(response.selectedAnswerId)) {
                            betQuestion.setContentWithBold(question.endsWith("?") ? question : question + "?");
                            isSomeQuestionAnswered = false;
                            lnlAnswer.setVisibility(VISIBLE);
                        } else {
                            isSomeQuestionAnswered = true;
                            betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                            lnlAnswer.setVisibility(GONE);
                        }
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
     * Casts mContext to ToolbarActivity, so the view must be hosted in one. The popup is shown
     * only for non-empty text and only when the activity has a toolbar to drop down from.
     */
    protected void showErrorPrompt(String content) {
        ToolbarActivity topActivity = (ToolbarActivity) mContext;
        if (topActivity == null) {
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            SnackTopPopup pop = new SnackTopPopup(topActivity, content);
            if (topActivity.getToolBar() != null) {
                pop.showAsDropDown(topActivity.getToolBar());
            }
        }
    }

    /**
     * A null event is ignored. When the event carries a question, it becomes the bean's question
     * and is shown as open with the answer row visible. When it carries none, all questions count
     * as answered and the row is hidden. The question's text must not be null, since endsWith is
     * called on it.
     */
    public void onNewQuestionGot(OnQuestionGotEvent event) {
        if (isOwnProfile) {
            if (event != null) {
                if (event.mQuestionResBean != null) {
                    isSomeQuestionAnswered = false;
                    QuestionResBean bean = event.mQuestionResBean;
                    userProfileBean.setQuestion(bean);
                    betQuestion.setContentWithBold(bean.question.endsWith("?") ? bean.question : bean.question + "?");
                    lnlAnswer.setVisibility(VISIBLE);
                } else {
                    isSomeQuestionAnswered = true;
                    betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                    lnlAnswer.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Moves the stored answer count by one: down when the event says unanswered, up otherwise. For
     * example, "3" with isAnswered false becomes "2" and the label shows 2. A count that is null
     * or not a number makes parseInt throw; the catch prints the stack trace and leaves the view
     * unchanged.
     */
    public void onAnswerQuestion(OnQuestionAnswerChangeEvent event) {
        if (isOwnProfile) {
            if (event != null) {
                try {
                    int answerNum = Integer.parseInt(userProfileBean.getAnswer_question_cnt());
                    if (!event.isAnswered) {
                        answerNum--;
                    } else {
                        answerNum++;
                    }
                    userProfileBean.setAnswer_question_cnt("" + answerNum);

                    // At zero or below the label is cleared and the open-question content is left
                    // as it was. Above zero the event's question is shown in bold and the answer
                    // row is made visible.
                    if (answerNum <= 0) {
                        isSomeQuestionAnswered = true;
                        betQuestion.setLabelWords("");
                    } else {
                        isSomeQuestionAnswered = false;
                        betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, "" + answerNum));
                        betQuestion.setContentWithBold(event.getmQuestionResBean().question.endsWith("?") ? event.getmQuestionResBean().question : event.getmQuestionResBean().question + "?");
                        lnlAnswer.setVisibility(VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Call headlineCall;

    /**
     * Headline editor, limited to 120 letters and prefilled with the current headline. On OK the
     * keyboard is hidden, the loading dialog opens, and the text is trimmed before
     * deleteUselessEnter runs. It is then sent under the field key "title". Success closes the
     * dialog and posts a HeadLine ProfileBasicEvent. An error shows a toast and closes the dialog.
     * A failure keeps the dialog open with an offline popup under its header.
     */
    private void doEditHeadLine() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_headline);
        editDialog.setLetterMaxCount(120);
        if (!TextUtils.isEmpty(userProfileBean.getAbout().getHeadline()))
            editDialog.setContent(userProfileBean.getAbout().getHeadline());
        editDialog.setHint(R.string.tips_complete_profile_headline);

        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);

                openLoadingDialog();
                final String headline = StringUtils.deleteUselessEnter(editDialog.getContent().trim());

                // Kept in a field so that cancelEdit can cancel a request that is still pending.
                headlineCall = RestClient.updateProfile("title", headline);
                headlineCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // The view and bean are not updated here; the posted event carries the
                        // saved text to EditMyProfile.
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.HeadLine, headline));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToolbarActivity topActivity = (ToolbarActivity) mContext;
                        SnackTopPopup pop = new SnackTopPopup(topActivity, ViewUtils.getString(R.string.network_offline));
                        pop.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        // closeLoadingDialog may already have run from onSuccess or onFailure; a
                        // second call does nothing, because the field is nulled after the first
                        // cancel.
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        ToastUtils.textToast(App.getInstance(), "\"Headline\" is incorrect.");
                        Utils.cancelDialog(editDialog);
                        closeLoadingDialog();
                    }
                });

            }
        });
        editDialog.show();
    }

    private Call aboutMeCall;

    /**
     * Same flow as the headline editor, with a 2000-letter limit and the field key "about". On
     * error the dialog stays open with its text, and only a toast and the closed loading dialog
     * follow.
     */
    private void doEditAboutMe() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_about_me);
        editDialog.setLetterMaxCount(2000);
        if (!"".equals(userProfileBean.getAbout().getAbout_me()) && userProfileBean.getAbout().getAbout_me() != null)
            editDialog.setContent(userProfileBean.getAbout().getAbout_me());
        editDialog.setHint(R.string.tips_complete_profile_about_me);

        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                final String aboutMe = StringUtils.deleteUselessEnter(editDialog.getContent().trim());

                aboutMeCall = RestClient.updateProfile("about", aboutMe);
                aboutMeCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.AboutMe, aboutMe));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToolbarActivity topActivity = (ToolbarActivity) mContext;
                        SnackTopPopup pop = new SnackTopPopup(topActivity, ViewUtils.getString(R.string.network_offline));
                        pop.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        ToastUtils.textToast(App.getInstance(), "\"About me\" is incorrect.");
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }

    private Call myMatchCall;

    /**
     * Same flow under the field key "match_about" with a 2000-letter limit. On failure it shows
     * the network tip toast instead of a popup under the dialog.
     */
    private void doEditMyMatch() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.About_my_match);
        editDialog.setLetterMaxCount(2000);
        if (!"".equals(userProfileBean.getAbout().getAbout_my_match()) && userProfileBean.getAbout().getAbout_my_match() != null)
            editDialog.setContent(userProfileBean.getAbout().getAbout_my_match());
        editDialog.setHint(R.string.tips_complete_profile_match);

        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                final String myMatch = StringUtils.deleteUselessEnter(editDialog.getContent().trim());

                myMatchCall = RestClient.updateProfile("match_about", myMatch);
                myMatchCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.AboutMatch, myMatch));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean bean) {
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

    private Call dateIdeasCall;

    /**
     * Editor for the field key "perfect_date" with no letter limit set here. An empty entry only
     * puts the hint back on the item. The block after it has no condition, so the empty value is
     * still sent. On error, the server's message is shown as a second toast when it is not empty.
     */
    private void doEditDateIdeas() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_first_date_ideas);
        if (!"".equals(userProfileBean.getAbout().getFirstidea()) && userProfileBean.getAbout().getFirstidea() != null)
            editDialog.setContent(userProfileBean.getAbout().getFirstidea());
        editDialog.setHint(R.string.hint_first_date_ideas);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiFirstDateIdeas.setHint(R.string.hint_first_date_ideas);
                }
                {
                    openLoadingDialog();
                    final String dateIdeas = StringUtils.deleteUselessEnter(editDialog.getContent().trim());

                    dateIdeasCall = RestClient.updateProfile("perfect_date", dateIdeas);
                    dateIdeasCall.enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                            editDialog.cancel();
                            EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.FirstIdeas, dateIdeas));
                            closeLoadingDialog();

                        }

                        @Override
                        public void onError(BaseBean bean) {
                            ToastUtils.textToast(App.getInstance(), "\"First date ideas\" is incorrect.");
                            if (!TextUtils.isEmpty(bean.getErrmsg())) {
                                ToastUtils.textToast(mContext, bean.getErrmsg());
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
            }
        });
        editDialog.show();
    }

    private Call experienceCall;

    /**
     * Prefills from detail.other, like initData, and saves under the field key
     * "learned_from_experience". As with date ideas, empty content resets the item's hint and is
     * still sent. EditMyProfile writes the result into detail.other and not into the about part.
     */
    private void doEditExperience() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_profile_experience);
        if (userProfileBean != null && userProfileBean.getDetail() != null && userProfileBean.getDetail().getOther() != null) {
            if (!TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())) {
                editDialog.setContent(userProfileBean.getDetail().getOther().getLearned_from_experience());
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
                {
                    openLoadingDialog();
                    final String strExperience = StringUtils.deleteUselessEnter(editDialog.getContent().trim());

                    experienceCall = RestClient.updateProfile("learned_from_experience", strExperience);
                    experienceCall.enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                            editDialog.cancel();
                            EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.Experience, strExperience));
                            closeLoadingDialog();

                        }

                        @Override
                        public void onError(BaseBean bean) {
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
            }
        });
        editDialog.show();
    }

    private Call hobbiesCall;

    /**
     * Saves under the field key "my_hobby". Empty content first blanks the item and is then still
     * sent. The error toast builds its label from the hobbies string resource, and the server
     * message follows when present.
     */
    private void doEditHobbies() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_hobbies);
        if (!TextUtils.isEmpty(userProfileBean.getAbout().getMy_hobby()))
            editDialog.setContent(userProfileBean.getAbout().getMy_hobby());
        editDialog.setHint(ViewUtils.getString(R.string.hint_profile_hobbies));

        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                if (TextUtils.isEmpty(editDialog.getContent())) {
                    beiHobbies.setContent("");
                }
                {
                    openLoadingDialog();
                    final String strHobbies = StringUtils.deleteUselessEnter(editDialog.getContent().trim());

                    hobbiesCall = RestClient.updateProfile("my_hobby", strHobbies);
                    hobbiesCall.enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                            editDialog.cancel();
                            EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.Hobbies, strHobbies));
                            closeLoadingDialog();

                        }

                        @Override
                        public void onError(BaseBean bean) {
                            ToastUtils.textToast(App.getInstance(), "\"" + ViewUtils.getString(R.string.label_hobbies) + "\" is incorrect.");
                            if (!TextUtils.isEmpty(bean.getErrmsg())) {
                                ToastUtils.textToast(mContext, bean.getErrmsg());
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
            }
        });
        editDialog.show();
    }

    /**
     * Creates a new progress dialog each time and keeps only the newest one in the field, so
     * closeLoadingDialog closes only that one.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * Does nothing unless a dialog is held and still showing. It nulls the field after cancelling,
     * so the several callbacks of one request can each call it.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * Teardown step: leaves the EventBus if registered and cancels every request started here.
     * Each Call field holds only the most recent request of its kind, so only those can be
     * cancelled.
     */
    public void cancelEdit() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (headlineCall != null)
            headlineCall.cancel();
        if (aboutMeCall != null)
            aboutMeCall.cancel();
        if (myMatchCall != null)
            myMatchCall.cancel();
        if (dateIdeasCall != null)
            dateIdeasCall.cancel();
        if (experienceCall != null)
            experienceCall.cancel();
        if (hobbiesCall != null)
            hobbiesCall.cancel();
        if (mGetQuestionCall != null)
            mGetQuestionCall.cancel();
    }

    /**
     * Copies the saved text of a ProfileBasicEvent into the matching item and the matching field
     * of userProfileBean, so both stay in step without reloading. Other profiles are ignored.
     */
    public void EditMyProfile(ProfileBasicEvent event) {
        if (isOwnProfile) {
            if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.HeadLine) {
                beiHeadLine.setContent(event.getMessage());
                userProfileBean.getAbout().setHeadline(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.AboutMe) {
                beiAboutMe.setContent(event.getMessage());
                userProfileBean.getAbout().setAbout_me(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.AboutMatch) {
                beiAboutMatch.setContent(event.getMessage());
                userProfileBean.getAbout().setAbout_my_match(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.FirstIdeas) {
                beiFirstDateIdeas.setContent(event.getMessage());
                userProfileBean.getAbout().setFirstidea(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.Hobbies) {
                beiHobbies.setContent(event.getMessage());
                userProfileBean.getAbout().setMy_hobby(event.getMessage());
            } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.Experience) {
                beiExperience.setContent(event.getMessage());
                // Experience lives under detail.other, so that part must exist in the bean when
                // this event arrives.
                userProfileBean.getDetail().getOther().setLearned_from_experience(event.getMessage());
            }

        }
    }

    /**
     * Handles CompletedProfileEvent: the shown bean is replaced with the cached user's complete
     * profile info, and the whole section is rebuilt.
     */
    @Subscribe
    public void completeProfile(CompletedProfileEvent event) {
        if (isOwnProfile) {
            userProfileBean = App.getUser_2().getComplete_profile_info();
            initData();
        }
    }

    /**
     * setUserSuspended unregisters this view from the bus, so after this handler runs the
     * subscribed methods get no further events.
     */
    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        setUserSuspended();
    }

    /**
     * Matches the event action against the names of QuestionManager.Question constants and updates
     * the matching text item and bean field. The checks are independent ifs, but one action
     * matches at most one name. "looking_for" rebuilds the summary from the cached user rather
     * than from this view's bean.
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

    /**
     * Takes the freshly loaded profile from the event, replaces this view's bean with it, and
     * rebuilds the section.
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        if (isOwnProfile) {
            userProfileBean = event.userProfileBean;
            initData();
        }
    }

    /**
     * Unlike the dialog callback, this passes true so the new preferences are copied into this
     * view's bean. It then posts the same "looking_for" update that the dialog callback posts.
     */
    @Subscribe
    public void updateLookingFor(UpdateLookForEvent event) {
        if (event != null && event.userProfileBean != null) {
            initSeekingData(event.userProfileBean, true);
            EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
        }
    }

    /**
     * Builds the looking-for summary in a fixed order: gender, age, weight when supported,
     * looking-for text, then distance. The result is lower-cased and shown on beiLookingFor. For
     * example, a gender label "Women" with ages 25 and 35 gives "women, ages 25-35". The parameter
     * hides the field of the same name. With isUpdateProfileData true, each value read from the
     * parameter is also written into this.userProfileBean.
     */
    private void initSeekingData(UserProfileBean userProfileBean, boolean isUpdateProfileData) {
        StringBuilder orderedWords = new StringBuilder();
        // 性别喜好
        if (userProfileBean != null && userProfileBean.getAbout() != null && userProfileBean.getAbout().getMatch_gender() != null) {
            // The gender label always ends with ", ", and the age part is added straight after it
            // with no separator of its own.
            if (isUpdateProfileData) {
                this.userProfileBean.getAbout().setMatch_gender(userProfileBean.getAbout().getMatch_gender());
            }

            orderedWords.append(mMustacheManager.getMatchGender().getData(userProfileBean.getAbout().getMatch_gender(), 1));
            orderedWords.append(", ");
        } else {
            if (isUpdateProfileData) {
                this.userProfileBean.getAbout().setMatch_gender("0");
            }
            orderedWords.append(ViewUtils.getString(R.string.No_preference));
            orderedWords.append(", ");
            userProfileBean.getAbout().setMatch_gender("0");
        }

        // 年龄喜好
        if (userProfileBean.getAbout() != null && !TextUtils.isEmpty(userProfileBean.getAbout().getMatch_age_min())
                && !TextUtils.isEmpty(userProfileBean.getAbout().getMatch_age_max())) {
            // Ages are clamped to the picker bounds from resources. For example, a stored minimum
            // of 16 with a picker minimum of 18 becomes 18. The clamped values, not the raw ones,
            // are written back when updating.
            int minAge = Integer.parseInt(userProfileBean.getAbout().getMatch_age_min());
            int maxAge = Integer.parseInt(userProfileBean.getAbout().getMatch_age_max());
            if (minAge < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                minAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            }
            if (maxAge > ViewUtils.getInteger(R.integer.age_picker_max_age)) {
                maxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
            }
            if (isUpdateProfileData) {
                this.userProfileBean.getAbout().setMatch_age_min(minAge + "");
                this.userProfileBean.getAbout().setMatch_age_max(maxAge + "");
            }

            // Equal ages, or a minimum above the maximum, show only the minimum, as "age 30".
            if (minAge < maxAge) {
                orderedWords.append("ages ");
                orderedWords.append(minAge);
                orderedWords.append("-");
                orderedWords.append(maxAge);
            } else {
                orderedWords.append("age ");
                orderedWords.append(minAge);
            }
        }

        // 体重喜好
        if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
            UserProfileAboutBean aboutBean = userProfileBean.getAbout();
            if (!TextUtils.isEmpty(aboutBean.getMatch_weight_max()) && !TextUtils.isEmpty(aboutBean.getMatch_weight_min())) {
                if (isUpdateProfileData) {
                    this.userProfileBean.getAbout().setMatch_weight_max(userProfileBean.getAbout().getMatch_weight_max());
                    this.userProfileBean.getAbout().setMatch_weight_min(userProfileBean.getAbout().getMatch_weight_min());
                }
                String maxWeight = aboutBean.getMatch_weight_max();
                String minWeight = aboutBean.getMatch_weight_min();
                if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
                    orderedWords.append(", weight ");
                    orderedWords.append(getWeightBeautifulText(Integer.parseInt(minWeight), Integer.parseInt(maxWeight)));
                }
            }
        }

        // 文字喜好
        if (userProfileBean.getAbout().getLooking_for() != null && !"0".equals(userProfileBean.getAbout().getLooking_for())
                && !"65312".equals(userProfileBean.getAbout().getLooking_for())) {
            // Values that reach this branch are added to the summary through the looking-for
            // lookup with its own ", " separator.
            if (isUpdateProfileData) {
                this.userProfileBean.getAbout().setLooking_for(userProfileBean.getAbout().getLooking_for());
            }

            // 65535 is shown as 71
            if ("65535".equals(userProfileBean.getAbout().getLooking_for())) {
                userProfileBean.getAbout().setLooking_for("71");
            }

            orderedWords.append(", ");
            orderedWords.append(mMustacheManager.getLookingFor().getData(userProfileBean.getAbout().getLooking_for(), 1));
        }

        // 距离喜好
        if (userProfileBean.getAbout() != null && !TextUtils.isEmpty(userProfileBean.getAbout().getDistance())) {
            // A distance key counted as "any" gives the generic wording. Any other key is shown
            // only when its lookup text is non-empty and differs from the default placeholder
            // string; for other keys the distance part is left out.
            String realKey = userProfileBean.getAbout().getDistance();
            if (mMustacheManager.getDistance().isAnyDistance(realKey)) {
                if (!TextUtils.isEmpty(orderedWords)) {
                    orderedWords.append(", ");
                }
                orderedWords.append(ViewUtils.getString(R.string.look_for_match_any));
            } else {
                String value = mMustacheManager.getDistance().getData(realKey);
                String defaultValue = ViewUtils.getString(R.string.mustache_data_default_value);
                if (!TextUtils.isEmpty(value) && !defaultValue.equals(value)) {
                    if (!TextUtils.isEmpty(orderedWords)) {
                        orderedWords.append(", ");
                    }
                    orderedWords.append(ViewUtils.getString(R.string.look_for_match_x));
                    orderedWords.append(" ");
                    orderedWords.append(value.trim());
                }
            }
        }
        // Concatenating with "" turns the builder into a String before it is lower-cased.
        String strTemp = orderedWords + "";
        showBasicItem(beiLookingFor, R.string.looking_for, strTemp.toLowerCase());
    }

    /**
     * Formats a weight range in pounds. An end equals the picker limit when it matches twice the
     * configured integer, since << 1 doubles it. For example, with a configured minimum of 50, min
     * 100 and max 150 gives "100 lb or below - 150 lb".
     */
    private String getWeightBeautifulText(int min, int max) {
        String minWeight = min + " lb";
        String maxWeight = max + " lb";
        if (min == ViewUtils.getInteger(R.integer.weight_picker_min_weight) << 1) {
            minWeight = min + " lb or below";
        }
        if (max == ViewUtils.getInteger(R.integer.weight_picker_max_weight) << 1) {
            maxWeight = max + " lb or above";
        }
        return minWeight + " - " + maxWeight;
    }

    /**
     * Picks one of two offline messages based on NetworkUtil's availability check; textToastOnce
     * is used for both.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }
}
