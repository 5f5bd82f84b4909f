/*
 * Builds the FAQ list in code: a ProgressCombineView wrapping a ListView, with the feedback Button
 * as its footer. load() fetches a FAQBean and flattens its groups into rows, a mixed list of
 * String group titles and FAQItemBean questions, which FaqAdapter draws as two view types.
 * openItems holds the questions whose answers are visible; a tap adds or removes the question and
 * redraws the list. The request is kept in mCall so onDestroyView can cancel it, and goToItem is
 * read only when the response arrives.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.FAQBean;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Settings page 277: the frequently asked questions under their group titles; a tap on a question
 * shows or hides its answer. The question of setGoToItem (counted over all questions) is opened
 * at start. The button at the end asks for the feedback page (onPageChange(277, 276)).
 */
public class FAQFragment extends BaseFragment {
    private static final int PAGE_FAQ = 277;
    private static final int PAGE_FEEDBACK = 276;

    /**
     * Receives the feedback request; while null, the button does nothing.
     */
    private OnPageChangeListener mListener;
    /**
     * -1 opens no question.
     */
    private int goToItem = -1;

    private ProgressCombineView mProgressCombineView;
    private ListView lvFaq;
    /**
     * Rows in display order; a row's index is both its adapter position and its ListView position,
     * with the footer coming after all of them.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * A question is open while it is in this list.
     */
    private final List<FAQBean.FAQItemBean> openItems = new ArrayList<>();
    private final FaqAdapter adapter = new FaqAdapter();
    /**
     * Kept so the request can be cancelled when the view is destroyed.
     */
    private Call<FAQBean> mCall;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * The question to open, counted from 0 over all groups; -1 opens none.
     */
    public void setGoToItem(int item) {
        goToItem = item;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mProgressCombineView = new ProgressCombineView(mContext);
        lvFaq = new ListView(mContext);
        mProgressCombineView.addView(lvFaq, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return mProgressCombineView;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        Button btnFeedback = new Button(mContext);
        btnFeedback.setText(R.string.btn_send_feedback);
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewUtils.isFastClick() && mListener != null) {
                    mListener.onPageChange(PAGE_FAQ, PAGE_FEEDBACK);
                }
            }
        });
        // The footer is added before setAdapter, which older platform versions require.
        lvFaq.addFooterView(btnFeedback);
        lvFaq.setAdapter(adapter);
        lvFaq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The footer's position is rows.size() (with 3 rows it is 3), so positions past
                // the rows and title rows are ignored.
                if (position >= rows.size() || !(rows.get(position) instanceof FAQBean.FAQItemBean)) {
                    return;
                }
                FAQBean.FAQItemBean item = (FAQBean.FAQItemBean) rows.get(position);
                // remove returns true when the question was open, which closes it; otherwise it is
                // added, which opens it.
                if (!openItems.remove(item)) {
                    openItems.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        });
        load();
    }

    private void load() {
        mProgressCombineView.showLoading();
        mCall = HttpApiClient.getFAQ();
        mCall.enqueue(new CustomCallBack<FAQBean>() {
            @Override
            public void onSuccess(Call<FAQBean> call, FAQBean bean) {
                // Rows are cleared first so a reload after a network error does not repeat them.
                rows.clear();
                // index counts questions over all groups, titles excluded; openRow is the row of
                // the question to open, titles included. With groups A (2 questions) and B (3) and
                // goToItem 3, rows are A, q0, q1, B, q2, q3..., and q3 opens at row 5.
                int index = 0;
                int openRow = -1;
                if (bean.getRes() != null) {
                    for (FAQBean.FAQGroupBean group : bean.getRes()) {
                        // Groups with an empty title add no title row, and their questions follow
                        // the previous group directly.
                        if (!TextUtils.isEmpty(group.getTitle())) {
                            rows.add(group.getTitle());
                        }
                        // A group with a null list adds only its title.
                        if (group.getList() == null) {
                            continue;
                        }
                        for (FAQBean.FAQItemBean item : group.getList()) {
                            if (index == goToItem) {
                                openItems.add(item);
                                openRow = rows.size();
                            }
                            rows.add(item);
                            index++;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                mProgressCombineView.showContent();
                // The opened question is scrolled to the top; a goToItem past the last question
                // leaves openRow at -1 and nothing scrolls.
                if (openRow >= 0) {
                    lvFaq.setSelection(openRow);
                }
            }

            @Override
            public void onError(BaseBean error) {
                // On an error response the loading view gives way to the list as it stands.
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<FAQBean> call, Throwable t) {
                super.onFailure(call, t);
                // A call cancelled by onDestroyView shows nothing, since the view is going away.
                if (call.isCanceled()) {
                    return;
                }
                // The error view's retry calls load() again.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        load();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (mCall != null) {
            mCall.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Reads rows and openItems of the fragment directly; every change to them is followed by
     * notifyDataSetChanged.
     */
    private class FaqAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Type 0 is a group title and type 1 a question; ListView hands back only views of the
         * same type as convertView.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof FAQBean.FAQItemBean ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Title rows are disabled, so they take no taps and show no pressed state.
            return getItemViewType(position) == 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int pad = ScreenUtils.dip2px(mContext, 16);
            Object row = rows.get(position);
            if (!(row instanceof FAQBean.FAQItemBean)) {
                // A title reuses a recycled TextView; question rows are LinearLayouts, so a
                // question view is never taken for a title.
                TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
                title.setPadding(pad, pad, pad, pad / 2);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                title.setTextColor(ViewUtils.getColor(R.color.text_gray));
                title.setText((String) row);
                return title;
            }
            LinearLayout itemView;
            TextView tvQuestion;
            TextView tvAnswer;
            if (convertView instanceof LinearLayout) {
                itemView = (LinearLayout) convertView;
                // Children 0 and 1 are the question and the answer, in the order they are added
                // below.
                tvQuestion = (TextView) itemView.getChildAt(0);
                tvAnswer = (TextView) itemView.getChildAt(1);
            } else {
                itemView = new LinearLayout(mContext);
                itemView.setOrientation(LinearLayout.VERTICAL);
                itemView.setPadding(pad, pad / 2, pad, pad / 2);
                tvQuestion = new TextView(mContext);
                tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvQuestion.setTypeface(Typeface.DEFAULT_BOLD);
                tvQuestion.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                itemView.addView(tvQuestion);
                tvAnswer = new TextView(mContext);
                tvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvAnswer.setTextColor(ViewUtils.getColor(R.color.theme_secondary_text_color));
                tvAnswer.setPadding(0, pad / 2, 0, 0);
                itemView.addView(tvAnswer);
            }
            FAQBean.FAQItemBean item = (FAQBean.FAQItemBean) row;
            tvQuestion.setText(item.getQuestion());
            tvAnswer.setText(item.getAnswer());
            // GONE, not INVISIBLE, so a closed question takes no room for its answer.
            tvAnswer.setVisibility(openItems.contains(item) ? View.VISIBLE : View.GONE);
            return itemView;
        }
    }
}
