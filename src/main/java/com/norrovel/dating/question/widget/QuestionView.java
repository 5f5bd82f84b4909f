/*
 * Shows one question's text above a list of its answers and records which answer is tapped.
 * refresh() copies a question bean into answersList, which is the list the adapter reads. A tap
 * updates selectedAnswerId and the adapter's highlight, then notifies the optional item-click
 * listener.
 */
package com.norrovel.dating.question.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.question.R;
import com.norrovel.dating.question.adapter.AnswersAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionView extends FrameLayout {

    /**
     * This same list instance is given to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<AnswersBean> answersList = new ArrayList<>();
    @BindViewById
    public TextView tvQuestion;
    @BindViewById
    private ListView lvAnswer;
    /**
     * An empty string means no answer is selected yet.
     */
    private String selectedAnswerId = "";
    private QuestionResBean mQuestionResBean;
    private AnswersAdapter mAnswersAdapter;
    /**
     * Passed to the adapter only in the constructor; setReAnswer later changes just this field.
     */
    private boolean isReAnswer ;//是否是重新回答的问题
    private Context mContext;

    public String getSelectedAnswer() {
        return selectedAnswerId;
    }

    public void setSelectedAnswer(String selectedAnswerId) {
        this.selectedAnswerId = selectedAnswerId;
    }

    public QuestionView(Context context, boolean isReAnswer) {
        this(context, null, isReAnswer);
    }

    public QuestionView(Context context, AttributeSet attrs, boolean isReAnswer) {
        this(context, attrs, 0, isReAnswer);
    }

    public QuestionView(Context context, AttributeSet attrs, int defStyleAttr, boolean isReAnswer) {
        super(context, attrs, defStyleAttr);
        this.isReAnswer = isReAnswer;
        mContext = context;
        LayoutInflater.from(mContext).inflate(
                R.layout.layout_question, this, true);
        // Injection fills the @BindViewById fields, so it must run before lvAnswer is used below.
        MasonViewUtils.getInstance(mContext).inject(this, this);
        mAnswersAdapter = new AnswersAdapter(mContext, answersList);
        mAnswersAdapter.isReAnswerAdapter(isReAnswer);
        lvAnswer.setAdapter(mAnswersAdapter);
        lvAnswer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that ViewUtils.isFastClick reports are ignored.
                if (ViewUtils.isFastClick()) return;
                // position indexes answersList because the adapter was built on that list.
                selectedAnswerId = answersList.get(position).answer_id;
                mAnswersAdapter.setSelectedAnswer(selectedAnswerId);
                mAnswersAdapter.notifyDataSetChanged();
                if(questionViewItemClickListener!=null){
                    questionViewItemClickListener.itemClick();
                }
            }
        });

    }

    public void refresh(QuestionResBean questionResBean) {
        mQuestionResBean = questionResBean;
        setQuestionDetail();
    }

    private void setQuestionDetail() {
        if (mQuestionResBean == null) {
            return;
        }
        // The bean's stored selection replaces whatever the user tapped before.
        setSelectedAnswer(mQuestionResBean.selectedAnswerId);
        tvQuestion.setText(mQuestionResBean.question);
        if (mQuestionResBean.answers != null && mQuestionResBean.answers.size() > 0) {
            answersList.clear();
            answersList.addAll(mQuestionResBean.answers);
            // The adapter gets the selection before the redraw, so the chosen answer appears
            // selected in the new list.
            mAnswersAdapter.setSelectedAnswer(selectedAnswerId);
            mAnswersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * May stay null; the tap handler checks for that before calling it.
     */
    private QuestionViewItemClickListener questionViewItemClickListener;
    public void setQuestionViewItemClickListener(QuestionViewItemClickListener questionViewItemClickListener){
        this.questionViewItemClickListener = questionViewItemClickListener;
    }
public interface QuestionViewItemClickListener{
        void itemClick();
    }
    public void setReAnswer(boolean isReAnswer) {
        this.isReAnswer = isReAnswer;
    }
}
