/*
 * Declares the Retrofit endpoints for questions. Every path starts with a session segment filled
 * from the first argument. Two pairs of methods share one URL each and differ only in the bean the
 * response is converted into. Reads send their arguments as query parameters and answers send them
 * as a form body.
 */
package com.norrovel.dating.question.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.question.NextQuestionResBean;
import com.norrovel.dating.lib.bean.question.QuestionAnswerAgainResBean;
import com.norrovel.dating.lib.bean.question.QuestionCompareBean;
import com.norrovel.dating.lib.bean.question.QuestionListResBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HttpApiService {

    /**
     * status and prof_id are appended as query parameters.
     */
    @GET("{session}/5.0/q_get_questions")
    Call<QuestionListResBean> getQuestionList(@Path("session") String path,
                                              @Query("status") int status,
                                              @Query("prof_id") String prof_id);


    @GET("{session}/5.0/q_get_questions")
    Call<QuestionCompareBean> getProfileQuestionList(@Path("session") String path,
                                              @Query("status") int status,
                                              @Query("prof_id") String prof_id);

    @FormUrlEncoded
    @POST("{session}/5.0/q_answer_question")
    Call<NextQuestionResBean> answerQuestion(@Path("session") String path,
                                             @Field("question_id") String question_id,
                                             @Field("answer_id") String answer_id);
    @FormUrlEncoded
    @POST("{session}/5.0/q_answer_question")
    Call<QuestionAnswerAgainResBean> questionAnswerAgain(@Path("session") String path,
                                             @Field("question_id") String question_id,
                                             @Field("answer_id") String answer_id);

    /**
     * Skipping is sent as a GET to the reset endpoint, with the question id in the query.
     */
    @GET("{session}/5.0/q_reset_answered_question")
    Call<BaseBean> skipAnsweredQuestion(@Path("session") String path,@Query("question_id") String question_id);
}
