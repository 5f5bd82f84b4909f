/*
 * Shows a RecyclerView list of questions the user has answered, each with its answer options
 * labelled A, B, C and so on, plus an optional header view at position zero. Once a header is set,
 * getItemViewType reports it at adapter position 0, getItemCount adds one slot, and
 * getRealPosition subtracts one so adapter positions map back onto answersBeanList indexes.
 * onBindViewHolder rebuilds each row's option views from the bound QuestionResBean and styles the
 * selected option apart from the others. Clicks and long clicks on a row pass through
 * AnswerViewHolder to the listener given to setListener.
 */
package com.norrovel.dating.question.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnLongClickEvent;
import com.norrovel.dating.question.R;

import java.util.List;

public class AnsweredAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mListener;
    private Context mContext;
    /**
     * Held by reference as passed to the constructor; rows read it at bind time, so edits to it
     * show only after a notify call.
     */
    private List<QuestionResBean> answersBeanList;
    /**
     * Null means no header; the view type, item count and real-position logic all branch on this
     * field.
     */
    private View mHeaderView;

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public AnsweredAdapter(Context context, List<QuestionResBean> answersBeanList) {
        mContext = context;
        this.answersBeanList = answersBeanList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the single mHeaderView instance, given full-width, wrap-content
        // params.
        if (null != mHeaderView && viewType == TYPE_HEADER) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mHeaderView.setLayoutParams(params);
            return new RecycleBaseViewHolder(mHeaderView);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answered_question, parent, false);
        return new AnswerViewHolder(view);
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports an insertion at position 0 so existing rows shift down by one slot.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        if (null == mHeaderView) {
            return TYPE_NORMAL;
        }

        if (0 == position) {
            return TYPE_HEADER;
        }

        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The header row has no question data to bind.
        if (TYPE_HEADER == getItemViewType(position)) {
            return;
        }

        // Example: with a header, adapter position 3 reads answersBeanList index 2; without one,
        // it reads index 3.
        position = getRealPosition(position);

        QuestionResBean questionResBean = answersBeanList.get(position);
        final AnswerViewHolder viewHolder = (AnswerViewHolder) holder;
        viewHolder.mQuestionResBean = questionResBean;
        viewHolder.tvQuestion.setText(questionResBean.question);

        // A question with no answers gets its question text but no option rows are built.
        if (questionResBean.answers == null || questionResBean.answers.size() <= 0) {
            return;
        }

        // Holders are recycled, so option views from an earlier bind are cleared before new ones
        // are added.
        viewHolder.lnlRootView.removeAllViews();
        ViewGroup parent;
        // Letter label starts at 'A' and is incremented per answer, so the third option shows "C:
        // ...".
        int order = 'A';
        for (AnswersBean answersBean : questionResBean.answers) {
            parent = (ViewGroup) mLayoutInflater.inflate(R.layout.item_answer, null);
            TextView textView = (TextView) ViewUtils.findViewById(parent, R.id.btnAnswer);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            parent.setBackgroundResource(R.drawable.bg_null);
            textView.setText(((char) order) + ": " + answersBean.text);
            textView.setPadding(0, ScreenUtils.dip2px(mContext, 5), 0,
                    ScreenUtils.dip2px(mContext, 5));

            // The cast needs the btnAnswer view in item_answer to sit inside a LinearLayout; its
            // margins are zeroed for this compact list.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            textView.setLayoutParams(lp);

            // The chosen answer is drawn bold in the theme color; every other option is greyed and
            // struck through.
            if (answersBean.answer_id.equals(questionResBean.selectedAnswerId)) {
                textView.setTextColor(ViewUtils.getColor(R.color.text_theme));
                textView.getPaint().setFakeBoldText(true);
            } else {
                textView.setTextColor(ViewUtils.getColor(R.color.question_unselected_color));
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            viewHolder.lnlRootView.addView(parent);
            order++;
        }
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Uses the layout position, which can differ from the adapter position while layout
        // changes are pending.
        int position = holder.getLayoutPosition();
        return null == mHeaderView ? position : position - 1;
    }

    public int getRealPosition(int position) {
        return null == mHeaderView ? position : position - 1;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        int count = (answersBeanList != null ? answersBeanList.size() : 0);
        if (null == mHeaderView) {
            return count;
        }

        return count + 1;
    }

    public interface OnItemClickListener {
        void onItemClick(QuestionResBean questionResBean);

        void onItemLongClick(QuestionResBean questionResBean);
    }

    class AnswerViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public TextView tvQuestion;

        @BindViewById
        public LinearLayout lnlRootView;

        /**
         * Set on every bind so the click callbacks report the question the row currently shows.
         */
        public QuestionResBean mQuestionResBean;

        public AnswerViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = "flQuestion")
        public void onClickEvent(View v) {
            // Returns early when ViewUtils.isFastClick reports true, so that tap never reaches the
            // listener.
            if (ViewUtils.isFastClick()) return;

            if (AnsweredAdapter.this.mListener != null) {
                AnsweredAdapter.this.mListener.onItemClick(mQuestionResBean);
            }
        }

        @OnLongClickEvent(ids = "flQuestion")
        public boolean onLongClickEvent(View v) {
            // Consumes the long press only when a listener exists; returning false otherwise
            // leaves it to default handling.
            if (AnsweredAdapter.this.mListener != null) {
                AnsweredAdapter.this.mListener.onItemLongClick(mQuestionResBean);
                return true;
            }
            return false;
        }


    }


}
