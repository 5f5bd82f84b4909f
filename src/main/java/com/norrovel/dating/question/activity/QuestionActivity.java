/*
 * Drives the question page from two server lists fetched by user id: status 0 gives the question
 * shown in the list header, and status 1 fills the answered rows below it. showQuestion is the one
 * place that swaps the header content and sets mCurrentQuestion and isReAnswer together.
 * sendAnswer later reads those two fields to pick between the first-answer and answer-again
 * requests. Each accepted answer reloads both lists, while a first answer or a cleared answer also
 * reports to the profile through the event bus. Success callbacks return early once isFinished()
 * is true, and onDestroy cancels the calls kept in the three Call fields.
 */
package com.norrovel.dating.question.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.question.NextQuestionResBean;
import com.norrovel.dating.lib.bean.question.QuestionAnswerAgainResBean;
import com.norrovel.dating.lib.bean.question.QuestionListResBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.OnQuestionAnswerChangeEvent;
import com.norrovel.dating.lib.event.OnQuestionGotEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.question.R;
import com.norrovel.dating.question.adapter.AnsweredAdapter;
import com.norrovel.dating.question.http.HttpApiClient;
import com.norrovel.dating.question.listener.QuestionEventListener;
import com.norrovel.dating.question.widget.QuestionView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The "Question" page: the question to answer at the top (a {@link QuestionView}; tapping an
 * answer sends it) and below it the questions the user has answered. Tapping an answered question
 * brings it up to be answered again; a long press clears its answer.
 * <p>
 * Extras: "Answer" (a QuestionResBean the user has answered: answer again), "unAnswer" (a
 * QuestionResBean to answer), "isSkipped" with "isSkippedBean" (the Gson of the question just
 * skipped on the profile, offered again), "is_some_question_answered" (false while the profile
 * holds a question waiting for an answer, which is then shown). Without any of them the next
 * unanswered question is shown. Answers are reported to the profile with OnQuestionAnswerChangeEvent
 * and the question that follows with OnQuestionGotEvent.
 */
@BindLayoutById(layoutId = "activity_question")
public class QuestionActivity extends ToolbarActivity implements QuestionEventListener {
    @BindViewById
    private RecyclerView rvAnswered;
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    /**
     * Passed to AnsweredAdapter and only changed in place, with each change followed by
     * notifyDataSetChanged.
     */
    private final List<QuestionResBean> mAnsweredList = new ArrayList<>();
    private AnsweredAdapter mAdapter;
    /**
     * The list's header; holds the question being answered, or the all-answered text.
     */
    private FrameLayout mQuestionContainer;
    /**
     * Null while the all-answered text is showing; otherwise this is the view whose selected
     * answer sendAnswer reads.
     */
    private QuestionView mQuestionView;
    /**
     * The question in the header and whether it is an answer-again. showQuestion sets both
     * together, and getExtraData sets them before the first showQuestion.
     */
    private QuestionResBean mCurrentQuestion;
    private boolean isReAnswer;
    /**
     * Kept so onDestroy can cancel the request; each new request overwrites the previous
     * reference.
     */
    private Call mAnsweredCall;
    private Call mNextCall;
    private Call mAnswerCall;

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The checks run in this order, so an "Answer" extra wins over all others.
        // "is_some_question_answered" defaults to true, so when that extra is missing
        // mCurrentQuestion stays null and initUI loads the next question.
        if (intent.getSerializableExtra("Answer") != null) {
            mCurrentQuestion = (QuestionResBean) intent.getSerializableExtra("Answer");
            isReAnswer = true;
        } else if (intent.getSerializableExtra("unAnswer") != null) {
            mCurrentQuestion = (QuestionResBean) intent.getSerializableExtra("unAnswer");
        } else if (intent.getBooleanExtra("isSkipped", false)) {
            // Gson returns null for a null JSON string, which also leads initUI to load the next
            // question.
            mCurrentQuestion = new Gson().fromJson(intent.getStringExtra("isSkippedBean"), QuestionResBean.class);
        } else if (!intent.getBooleanExtra("is_some_question_answered", true)) {
            // This is the profile's pending question; if it is null, the same fallback to loading
            // the next question applies.
            mCurrentQuestion = App.getUser_2().getComplete_profile_info().question;
        }
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.question_title);
    }

    @Override
    protected void initUI() {
        // Created in code and set as the adapter header, so the current question scrolls with the
        // answered rows; showQuestion only changes its children.
        mQuestionContainer = new FrameLayout(mContext);
        mAdapter = new AnsweredAdapter(mContext, mAnsweredList);
        mAdapter.setHeaderView(mQuestionContainer);
        mAdapter.setListener(new AnsweredAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuestionResBean questionResBean) {
                onQuestionAnswerAgain(questionResBean);
            }

            @Override
            public void onItemLongClick(QuestionResBean questionResBean) {
                confirmResetAnswer(questionResBean);
            }
        });
        rvAnswered.setLayoutManager(new LinearLayoutManager(mContext));
        rvAnswered.setAdapter(mAdapter);

        // Both requests start here without waiting for each other. The header shows either the
        // extra's question or the first unanswered one once loadNextQuestion returns, and the
        // answered rows load independently.
        if (mCurrentQuestion != null) {
            showQuestion(mCurrentQuestion, isReAnswer);
        } else {
            loadNextQuestion(false);
        }
        loadAnsweredQuestions();
    }

    @Override
    public void onQuestionAnswerAgain(QuestionResBean questionResBean) {
        // The tapped answered question replaces whatever was in the header, with reAnswer true,
        // and nothing is sent for the question it replaces.
        showQuestion(questionResBean, true);
    }

    /**
     * Puts the question at the top of the list; null shows that every question is answered.
     */
    private void showQuestion(QuestionResBean question, boolean reAnswer) {
        mCurrentQuestion = question;
        isReAnswer = reAnswer;
        // Clearing first keeps the header to a single child, whether it held a QuestionView or the
        // all-answered text.
        mQuestionContainer.removeAllViews();
        if (question == null) {
            mQuestionView = null;
            TextView textView = new TextView(mContext);
            // Converts 16 dp to pixels for the current screen density.
            int padding = ScreenUtils.dip2px(mContext, 16);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(R.string.question_all_unanswered);
            mQuestionContainer.addView(textView);
        } else {
            mQuestionView = new QuestionView(mContext, reAnswer);
            mQuestionView.refresh(question);
            // A click sends straight away. sendAnswer reads mQuestionView and mCurrentQuestion at
            // that moment, and showQuestion has just set them to this view and question.
            mQuestionView.setQuestionViewItemClickListener(new QuestionView.QuestionViewItemClickListener() {
                @Override
                public void itemClick() {
                    sendAnswer();
                }
            });
            mQuestionContainer.addView(mQuestionView);
        }
        // Position 0 is the header, so this brings the new question into sight after a tap on a
        // row further down.
        rvAnswered.scrollToPosition(0);
    }

    private void sendAnswer() {
        // Copied to finals so the callbacks record the answer on the question that was sent, even
        // if showQuestion replaces mCurrentQuestion while the request is pending.
        final QuestionResBean question = mCurrentQuestion;
        final String answerId = mQuestionView.getSelectedAnswer();
        // Nothing is sent without a selected answer id; an empty id returns here silently.
        if (question == null || TextUtils.isEmpty(answerId)) {
            return;
        }
        // isReAnswer picks the endpoint: questionAnswerAgain for a question already answered,
        // answerQuestion for a first answer. The NextQuestionResBean that answerQuestion returns
        // is not used, because the next question is fetched separately.
        if (isReAnswer) {
            mAnswerCall = HttpApiClient.questionAnswerAgain(question.question_id, answerId);
            mAnswerCall.enqueue(new CustomCallBack<QuestionAnswerAgainResBean>() {
                @Override
                public void onSuccess(Call<QuestionAnswerAgainResBean> call, QuestionAnswerAgainResBean response) {
                    onAnswered(question, answerId, false);
                }

                @Override
                public void onError(BaseBean error) {
                    ToastUtils.textToast(mContext, error.getErrmsg());
                }
            });
        } else {
            mAnswerCall = HttpApiClient.answerQuestion(question.question_id, answerId);
            mAnswerCall.enqueue(new CustomCallBack<NextQuestionResBean>() {
                @Override
                public void onSuccess(Call<NextQuestionResBean> call, NextQuestionResBean response) {
                    onAnswered(question, answerId, true);
                }

                @Override
                public void onError(BaseBean error) {
                    ToastUtils.textToast(mContext, error.getErrmsg());
                }
            });
        }
    }

    /**
     * Either way the answered list is read again and the next unanswered question comes up; a
     * first answer also adds one to the profile's count and gives the profile that next question.
     */
    private void onAnswered(QuestionResBean question, String answerId, boolean isFirstAnswer) {
        // Returns before touching the views or the bean when isFinished() is true.
        if (isFinished()) {
            return;
        }
        // Stores the answer on the bean itself, which the posted event then carries.
        question.selectedAnswerId = answerId;
        ToastUtils.textToast(mContext, R.string.Submitted_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
        if (isFirstAnswer) {
            EventUtils.post(new OnQuestionAnswerChangeEvent(question));
        }
        loadAnsweredQuestions();
        loadNextQuestion(isFirstAnswer);
    }

    private void confirmResetAnswer(final QuestionResBean question) {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        // Tapping outside closes the dialog like No does; only Yes dismisses it and then calls
        // resetAnswer.
        dialog.builder().setCanceledOnTouchOutside(true)
                .setMsg(R.string.question_tips_reset_answer)
                .setNegativeButton(R.string.No, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        resetAnswer(question);
                    }
                }).show();
    }

    /**
     * Clears the answer: the question leaves the answered list and the profile's count drops by
     * one.
     */
    private void resetAnswer(final QuestionResBean question) {
        // This call is not kept in a field, so onDestroy does not cancel it; the isFinished()
        // check below keeps a late reply from touching the views.
        HttpApiClient.skipAnsweredQuestion(question.question_id).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (isFinished()) {
                    return;
                }
                // The row is dropped locally instead of reloading the answered list; remove
                // matches it using QuestionResBean's equals.
                mAnsweredList.remove(question);
                mAdapter.notifyDataSetChanged();
                EventUtils.post(new OnQuestionAnswerChangeEvent(false));
                // Null means the header shows the all-answered text. The cleared question is now
                // unanswered again, so it is fetched and handed to the profile. If a question is
                // already shown, the header is left alone.
                if (mCurrentQuestion == null) {
                    loadNextQuestion(true);
                }
            }

            @Override
            public void onError(BaseBean error) {
                ToastUtils.textToast(mContext, error.getErrmsg());
            }
        });
    }

    /**
     * The user's first unanswered question (status 0), shown at the top; with notifyProfile it is
     * also the profile's question now.
     */
    private void loadNextQuestion(final boolean notifyProfile) {
        mNextCall = HttpApiClient.getQuestionList(0, App.getUser_2().getUsr_id());
        mNextCall.enqueue(new CustomCallBack<QuestionListResBean>() {
            @Override
            public void onSuccess(Call<QuestionListResBean> call, QuestionListResBean response) {
                if (isFinished()) {
                    return;
                }
                List<QuestionResBean> res = response.getRes();
                // A null or empty list gives null. That shows the all-answered text and, with
                // notifyProfile, posts a null question to the profile.
                QuestionResBean next = res == null || res.isEmpty() ? null : res.get(0);
                showQuestion(next, false);
                if (notifyProfile) {
                    EventUtils.post(new OnQuestionGotEvent(next));
                }
            }

            @Override
            public void onError(BaseBean error) {
                ToastUtils.textToast(mContext, error.getErrmsg());
            }
        });
    }

    /**
     * The questions the user has answered (status 1).
     */
    private void loadAnsweredQuestions() {
        // The loading view appears only for an empty list, so a refresh after answering keeps the
        // current rows on screen until the reply replaces them.
        if (mAnsweredList.isEmpty()) {
            mProgressCombineView.showLoading();
        }
        mAnsweredCall = HttpApiClient.getQuestionList(1, App.getUser_2().getUsr_id());
        mAnsweredCall.enqueue(new CustomCallBack<QuestionListResBean>() {
            @Override
            public void onSuccess(Call<QuestionListResBean> call, QuestionListResBean response) {
                if (isFinished()) {
                    return;
                }
                // The list is replaced as a whole; a null res leaves it empty.
                mAnsweredList.clear();
                if (response.getRes() != null) {
                    mAnsweredList.addAll(response.getRes());
                }
                mAdapter.notifyDataSetChanged();
                mProgressCombineView.showContent();
            }

            @Override
            public void onError(BaseBean error) {
                // Both server errors and network failures end in the retry view; super.onFailure
                // runs first so the base callback still does its own handling.
                showRetry();
            }

            @Override
            public void onFailure(Call<QuestionListResBean> call, Throwable t) {
                super.onFailure(call, t);
                showRetry();
            }
        });
    }

    private void showRetry() {
        if (isFinished()) {
            return;
        }
        // Retry reloads only the answered rows, not the header question.
        mProgressCombineView.showNetworkError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAnsweredQuestions();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Retrofit reports a cancelled enqueued call to its callback's onFailure, so the
        // answered-list request can still reach showRetry after this, where its isFinished() check
        // applies.
        if (mAnsweredCall != null) {
            mAnsweredCall.cancel();
        }
        if (mNextCall != null) {
            mNextCall.cancel();
        }
        if (mAnswerCall != null) {
            mAnswerCall.cancel();
        }
        super.onDestroy();
    }
}
