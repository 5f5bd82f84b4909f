/*
 * Gives question screens static access to the question endpoints through one Retrofit service that
 * is created on first use. Each wrapper puts RestClient.pathWithSession() into the session path
 * segment and returns an unstarted Call that the caller must enqueue or execute.
 */
package com.norrovel.dating.question.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.question.NextQuestionResBean;
import com.norrovel.dating.lib.bean.question.QuestionAnswerAgainResBean;
import com.norrovel.dating.lib.bean.question.QuestionCompareBean;
import com.norrovel.dating.lib.bean.question.QuestionListResBean;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

public class HttpApiClient {
    private static HttpApiService httpApiService;

    public static HttpApiService getClient(){
        // The null check is repeated inside the lock on RestClient.class, so two threads that both
        // saw null still create the service only once.
        if(httpApiService == null){
            synchronized (RestClient.class) {
                if(httpApiService == null){
                    httpApiService = RestClient.createHttpService(HttpApiService.class,RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /**获取问题列表*/
    public static Call<QuestionListResBean> getQuestionList(int status, String profId) {
        return getClient().getQuestionList(RestClient.pathWithSession(), status,profId);
    }

    /**获取自己和配对者的问题列表*/
    public static Call<QuestionCompareBean> getProfileQuestionList(int status, String profId) {
        // Calls the same q_get_questions endpoint as getQuestionList, but the response is read
        // into QuestionCompareBean instead.
        return getClient().getProfileQuestionList(RestClient.pathWithSession(), status,profId);
    }

    /**回答问题*/
    public static Call<NextQuestionResBean> answerQuestion(String questionId, String answerId) {
        return getClient().answerQuestion(RestClient.pathWithSession(), questionId,answerId);
    }

    /**回答过问题，再次回答*/
    public static Call<QuestionAnswerAgainResBean> questionAnswerAgain(String questionId, String answerId) {
        // Posts to the same endpoint as answerQuestion, with the reply converted to
        // QuestionAnswerAgainResBean.
        return getClient().questionAnswerAgain(RestClient.pathWithSession(), questionId,answerId);
    }

    /**跳过当前问题*/
    public static Call<BaseBean> skipAnsweredQuestion(String questionId) {
        return getClient().skipAnsweredQuestion(RestClient.pathWithSession(), questionId);
    }

}
