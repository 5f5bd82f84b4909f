/*
 * Lists question-comparison results on a profile page: for each question it shows the target
 * user's chosen answer with their avatar and, when the current user answered too, their own answer
 * with their avatar. setData copies the result rows from a QuestionCompareBean into the adapter's
 * own list and keeps the bean for its profile_info, which getView reads to compare user ids. Each
 * ViewHolder keeps a QuestionResBean built from its row plus hasAnswered and isPreview flags, so a
 * tap on the row opens the "Question" page with the matching bundle key.
 */
package com.norrovel.dating.question.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.bean.question.QuestionCompareBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.question.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ProfileQuestionAdapter extends BaseAdapter {
    private final Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Owned by the adapter and never reassigned; setData clears and refills it, so it stays
     * non-null.
     */
    private List<QuestionCompareBean.ResBean> answersBeanList = new ArrayList<>();
    private QuestionCompareBean questionCompareBean;

    public ProfileQuestionAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(QuestionCompareBean list) {
        // A null argument leaves the previous rows and bean in place.
        if (list == null) {
            return;
        }
        // Kept for getView, which reads its profile_info for the user ids that control the
        // own-answer row and isPreview.
        ProfileQuestionAdapter.this.questionCompareBean = list;
        answersBeanList.clear();
        // No notifyDataSetChanged is made here, so an attached list shows the new rows only once
        // the caller notifies or it redraws.
        answersBeanList.addAll(list.getRes());
    }

    @Override
    public int getCount() {
        return (answersBeanList != null ? answersBeanList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_profile_question, null);
            holder = new ViewHolder(convertView);
            holder.tvQuestion = (TextView) ViewUtils.findViewById(convertView, R.id.tvQuestion);
            holder.ivAvatar = (SimpleDraweeView) ViewUtils.findViewById(convertView, R.id.ivAvatar);
            holder.tvAnswer = (TextView) ViewUtils.findViewById(convertView, R.id.tvAnswer);
            holder.llMyAnswer = (LinearLayout) ViewUtils.findViewById(convertView, R.id.ll_my_answer);
            holder.ivMyAvatar = (SimpleDraweeView) ViewUtils.findViewById(convertView, R.id.ivMyAvatar);
            holder.tvMyAnswer = (TextView) ViewUtils.findViewById(convertView, R.id.tvMyAnswer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionCompareBean.ResBean questionResBean = answersBeanList.get(position);
        holder.tvQuestion.setText(questionResBean.getQuestion());

        // A fresh circular hierarchy is built for each avatar on every bind, so recycled rows also
        // get round images.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setRoundingParams(roundingParams)
                .build();
        holder.ivAvatar.setHierarchy(hierarchy);
        PhotoLoader.setUserAvatar(holder.ivAvatar, questionResBean.getTargetGender(), questionResBean.getTargetPictureIcon());

        RoundingParams myRoundingParams = new RoundingParams();
        myRoundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchy myHierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setRoundingParams(myRoundingParams)
                .build();
        holder.ivMyAvatar.setHierarchy(myHierarchy);
        PhotoLoader.setUserAvatar(holder.ivMyAvatar, questionResBean.getGender(), questionResBean.getPictureIcon());

        List<AnswersBean> answersBeanList = questionResBean.getAnswers();
        if (answersBeanList != null && answersBeanList.size() > 0) {
            for (AnswersBean answersBean : answersBeanList) {
                // Finds the text of the target's selected answer by matching answer ids and stops
                // at the first match.
                if (answersBean.getAnswer_id().equals(questionResBean.getSelectedAnswerId())) {
                    holder.tvAnswer.setText(answersBean.getText());
                    break;
                }
            }

            String myUsrId = questionCompareBean.getProfile_info().getMe().getUsr_id();
            String targetUsrId = questionCompareBean.getProfile_info().getTarget().getUsr_id();
            // The own-answer row is hidden when the current id is empty or equals the target's, as
            // when a user views their own profile.
            if (TextUtils.isEmpty(myUsrId) || myUsrId.equals(targetUsrId)) {
                holder.llMyAnswer.setVisibility(View.GONE);
                holder.hasAnswered = false;
            } else {
                // Each non-matching option hides the row and clears hasAnswered until a match
                // shows it and ends the loop; with options a, b, c and my id b, a hides it, then b
                // shows it and breaks.
                for (AnswersBean answersBean : answersBeanList) {
                    if (answersBean.getAnswer_id().equals(questionResBean.getMySelectedAnswerId())) {
                        holder.llMyAnswer.setVisibility(View.VISIBLE);
                        holder.tvMyAnswer.setText(answersBean.getText());
                        holder.hasAnswered = true;
                        break;
                    } else {
                        holder.llMyAnswer.setVisibility(View.GONE);
                        holder.hasAnswered = false;
                    }
                }
            }
        }


        // Refreshes the holder's QuestionResBean from this row so a tap acts on the question now
        // shown.
        holder.initQuestionRes(questionResBean);
        // True when the logged-in user from App.getUser_2 is the target, so tapping their own
        // profile's question opens it as answered.
        holder.isPreview = App.getUser_2().getUsr_id().equals(questionCompareBean.getProfile_info().getTarget().getUsr_id());

        return convertView;
    }


    public final class ViewHolder extends RecycleBaseViewHolder {
        public TextView tvAnswer;

        public TextView tvQuestion;

        public LinearLayout llMyAnswer;
        public SimpleDraweeView ivMyAvatar;
        public TextView tvMyAnswer;

        public SimpleDraweeView ivAvatar;
        /**
         * Created once per holder and overwritten field by field in initQuestionRes on each bind
         * rather than replaced.
         */
        protected QuestionResBean questionResBean = new QuestionResBean();
        protected boolean hasAnswered;
        protected boolean isPreview;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = "ll_root")
        public void onItemClickEvent(View v) {
            // True when the user's profile question is absent or already has a selected answer id.
            boolean flag = App.getUser_2().getComplete_profile_info().question == null
                    || !TextUtils.isEmpty(App.getUser_2().getComplete_profile_info().question.selectedAnswerId);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_some_question_answered", flag);
            // Answered or own-profile rows pass the bean under "Answer", all others under
            // "unAnswer", so the Question page receives one key or the other.
            if (hasAnswered || isPreview) {
                bundle.putSerializable("Answer", questionResBean);
            } else {
                bundle.putSerializable("unAnswer", questionResBean);
            }
            ActivityUtils.getInstance().openPage(mContext, "Question", bundle);
        }

        public void initQuestionRes(QuestionCompareBean.ResBean questionCompareBean) {
            questionResBean.setAnswers(questionCompareBean.getAnswers());
            questionResBean.setQuestion_id(questionCompareBean.getQuestion_id());
            questionResBean.setQuestion(questionCompareBean.getQuestion());
            questionResBean.setLastAnswerDate(questionCompareBean.getLastAnswerDate());
            // The holder's selected id comes from the current user's choice, not the target's.
            questionResBean.setSelectedAnswerId(questionCompareBean.getMySelectedAnswerId());
            questionResBean.setQorder(questionCompareBean.getQorder());
        }


    }

}
