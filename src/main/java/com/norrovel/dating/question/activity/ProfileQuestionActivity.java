/*
 * Shows the question list for one profile. getExtraData reads the profile id from the intent, and
 * initUI relies on that id to decide whether to add a header, sets the adapter and starts
 * getQuestionList. That method fetches page 1 for the id; on success it copies the target's and
 * the current user's gender and picture icon onto each result item before handing the whole
 * response bean to the adapter. Errors other than code "100" and network failures show a retry
 * view that calls getQuestionList again.
 */
package com.norrovel.dating.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.question.QuestionCompareBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.question.R;
import com.norrovel.dating.question.adapter.ProfileQuestionAdapter;
import com.norrovel.dating.question.http.HttpApiClient;

import java.util.List;

import retrofit2.Call;

/**
 * Profile::Question View
 */
@BindLayoutById(layoutId = "activity_profile_question")
public class ProfileQuestionActivity extends ToolbarActivity {
    @BindViewById
    private ListView lvQuestion;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    private ProfileQuestionAdapter mAdapter;
    /**
     * Holds the most recent request; each call to getQuestionList, including retries, replaces it.
     */
    private Call mGetQuestionCall;
    private String profileId;
    /**
     * These four values come from the last successful response and are never reset, so a later
     * response missing a part keeps the earlier values.
     */
    private String targetGender;
    private String targetPictureIcon;
    private String mGender;
    private String mPictureIcon;

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        // An empty or absent extra leaves profileId null, which initUI treats as viewing someone
        // else's profile.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("user_profile_id"))) {
            profileId = intent.getStringExtra("user_profile_id");
        }
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.question_title_user_profile);
    }

    @Override
    protected void initUI() {
        // The header linking to the user's own questions is added when no id was passed or the id
        // differs from the logged-in user's id; for the user's own profile there is no header.
        if (TextUtils.isEmpty(profileId) || !profileId.equals(App.getUser_2().getUsr_id())) {

            View view = View.inflate(this, R.layout.layout_question_list_head, null);
            lvQuestion.addHeaderView(view);
            ((LinearLayout) view.findViewById(R.id.txToOwnQuestions)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // True when the user has no question object or its selectedAnswerId is
                    // non-empty; false only when a question exists with an empty answer id.
                    boolean isSomeQuestionAnswered = App.getUser_2().getComplete_profile_info().question == null
                            || !TextUtils.isEmpty(App.getUser_2().getComplete_profile_info().question.selectedAnswerId);

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_some_question_answered", isSomeQuestionAnswered);
                    ActivityUtils.getInstance().openPage(mContext, "Question", bundle);
                }
            });
        }
        mAdapter = new ProfileQuestionAdapter(mContext);
        lvQuestion.setAdapter(mAdapter);
        getQuestionList();
    }

    private void getQuestionList() {
        mProgressCombineView.showLoading();
        mGetQuestionCall = HttpApiClient.getProfileQuestionList(1, profileId);
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionCompareBean>() {
            @Override
            public void onError(BaseBean baseBean) {
                // For error code "100" this method does nothing: no toast, and the loading view
                // set at the start is left showing.
                if (!baseBean.getErrcode().equals("100")) {
                    ToastUtils.textToast(mContext, baseBean.getErrmsg());
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getQuestionList();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Call<QuestionCompareBean> call, QuestionCompareBean questionListBean) {
                // Content is shown before any null check, so a null body or missing list still
                // leaves the content view visible with the adapter unchanged.
                mProgressCombineView.showContent();
                if (questionListBean != null) {
                    List<QuestionCompareBean.ResBean> res = questionListBean.getRes();
                    // Only null is filtered out here; an empty list still reaches the adapter.
                    if (res != null && res.size() >= 0) {
                        QuestionCompareBean.ProfileInfoBean profile_info = questionListBean.getProfile_info();
                        if (profile_info != null) {
                            QuestionCompareBean.ProfileInfoBean.TargetBean target = profile_info.getTarget();
                            // The current user's fields are read only inside this block, so when
                            // target is missing neither side is updated from this response.
                            if (target != null) {
                                targetGender = target.getGender();
                                QuestionCompareBean.ProfileInfoBean.TargetBean.PictureBean picture = target.getPicture();
                                if (picture != null) {
                                    targetPictureIcon = picture.getIcon();
                                }
                                QuestionCompareBean.ProfileInfoBean.MeBean me = profile_info.getMe();
                                if (me != null) {
                                    mGender = me.getGender();
                                    QuestionCompareBean.ProfileInfoBean.MeBean.PictureBeanX pictureBeanX = me.getPicture();
                                    if (pictureBeanX != null) {
                                        mPictureIcon = pictureBeanX.getIcon();
                                    }
                                }
                            }

                            // Runs only when profile_info is present, and every item gets the same
                            // four values.
                            for (QuestionCompareBean.ResBean resBean : res) {
                                resBean.setTargetGender(targetGender);
                                resBean.setTargetPictureIcon(targetPictureIcon);
                                resBean.setGender(mGender);
                                resBean.setPictureIcon(mPictureIcon);
                            }
                        }
                        // The adapter receives the whole response bean, not just the list, and
                        // gets it even when profile_info was null and the items were left without
                        // gender and icon.
                        mAdapter.setData(questionListBean);
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(Call<QuestionCompareBean> call, Throwable t) {
                super.onFailure(call, t);
                // Unlike onError, a transport failure always shows the retry view, after the base
                // class's own handling.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getQuestionList();
                    }
                });
            }

            @Override
            public void onFinish(Call<QuestionCompareBean> call) {
                super.onFinish(call);
            }
        });
    }


}
