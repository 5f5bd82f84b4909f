/*
 * Supplies a BaseAdapter of answer options for one question, each labelled by letter and drawn as
 * a button, with one option marked as selected. getView reuses convertView through a tagged
 * ViewHolder and rewrites text, padding, color and background on every call, so the id stored by
 * setSelectedAnswer takes effect when rows are next redrawn.
 */
package com.norrovel.dating.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.question.R;

import java.util.List;

public class AnswersAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Base letter; position 0 maps to 'A' and position 2 to 'C'.
     */
    private int order = 'A';
    private List<AnswersBean> answersBeanList;
    /**
     * Compared with each option's answer_id in getView to pick the highlighted row.
     */
    private String selectedAnswerId = "";
    private boolean isReAnswer;

    public AnswersAdapter(Context context, List<AnswersBean> answersBeanList) {
        mContext = context;
        this.answersBeanList = answersBeanList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setSelectedAnswer(String answerId) {
        // Only stores the id; rows already on screen keep their look until the list redraws them.
        selectedAnswerId = answerId;
    }

    @Override
    public int getCount() {
        return (answersBeanList != null ? answersBeanList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the AnswersBean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_answer, null);
            holder = new ViewHolder();
            holder.btnAnswer = (TextView) ViewUtils.findViewById(convertView, R.id.btnAnswer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AnswersBean answersBean = answersBeanList.get(position);
        // Example: position 1 gives 'A' + 1, shown as "B: " before the answer text.
        char mOrder = (char) (order + position);
        holder.btnAnswer.setText(mOrder + ": " + answersBean.text);
        holder.btnAnswer.setPadding(0, ScreenUtils.dip2px(mContext, 15), 0,
                ScreenUtils.dip2px(mContext, 15));
        // Both branches set color and background because a recycled convertView may still carry
        // the other state.
        if (answersBean.answer_id.equals(selectedAnswerId)) {
            holder.btnAnswer.setTextColor(ViewUtils.getColor(R.color.text_theme));
            convertView.setBackgroundResource(R.drawable.shape_question_btn_activity);
        } else {
            holder.btnAnswer.setTextColor(ViewUtils.getColor(R.color.text_title_color));
            convertView.setBackgroundResource(R.drawable.shape_question_btn_normal);
        }
        return convertView;
    }

    public void isReAnswerAdapter(boolean isReAnswer){
    this.isReAnswer = isReAnswer;
        }

        public final class ViewHolder {
            public TextView btnAnswer;
        }
}
