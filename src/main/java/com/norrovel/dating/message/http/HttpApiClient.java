/*
 * Static wrappers that turn method arguments into form-field maps and call a lazily created
 * Retrofit HttpApiService, returning the Call without executing it. Every call except
 * getErrorInfos passes RestClient.pathWithSession() as the {session} path segment.
 */
package com.norrovel.dating.message.http;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.message.model.ConnectionsBean;
import com.norrovel.dating.message.model.EmailBean;
import com.norrovel.dating.message.model.ErrorInfoBean;
import com.norrovel.dating.message.model.ImageBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;

public class HttpApiClient {

    private static HttpApiService httpApiService;

    /**
     * Creates the service once with double-checked locking on RestClient.class and returns the
     * same instance afterwards; the inner null check stops two threads that both saw null from
     * building it twice.
     */
    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }


        return httpApiService;
    }

    /**
     *
     * @param message_id 信件id
     * @param is_receiver  获得的是1  发送的是0
     */
    public static Call<EmailBean> showMail(String message_id, String is_receiver) {
        Map<String, Object> map = new HashMap<>();
        // Blank arguments are left out of the form rather than sent as empty fields, so
        // showMail(null, "1") posts only is_receiver=1.
        if(!TextUtils.isEmpty(message_id)) {
            map.put("message_id", message_id);
        }

        if(!TextUtils.isEmpty(is_receiver)) {
            map.put("is_receiver", is_receiver);
        }

        return getClient().showMail(RestClient.pathWithSession(), map);
    }

    /**
     * 上传图片
     * @param bitmap
     */
    public static Call<ImageBean> uploadImage(Bitmap bitmap) {
        HashMap<String, Object> params = new HashMap<>();

        MultipartBody.Part file;
        // file0 is the part name handed to RestClient.createFilePart; the params map stays empty,
        // so no extra text parts accompany the image.
        file = RestClient.createFilePart("file0", bitmap);
        return getClient().uploadImage(RestClient.pathWithSession(), params, file);
    }

    /**
     * 联想好友
     */
    public static Call<ConnectionsBean> getConnections(int start, int limit) {
        Map<String, Object> params = new HashMap<>();

        // The arguments go out under different field names: getConnections(0, 20) posts from=0 and
        // offset=20.
        params.put("from", start);
        params.put("offset", limit);
        return getClient().getConnections(RestClient.pathWithSession(), params);
    }

    /**
     * 获得可能感兴趣的用户匹配结果
     */
    public static Call<ConnectionsBean> getMightLikeMembers() {
        return getClient().getMightLikeMembers(RestClient.pathWithSession());
    }

    /**
     * 获得用户聊天之后的匹配结果
     */
    public static Call<ConnectionsBean> getRecommendMembers() {
        return getClient().getRecommendMembers(RestClient.pathWithSession());
    }
    /**
     * 检查对方是否不允删除wink 如果不允许删除会弹框提示用户
     * @param prof_id 对方的usr_id
     */
    public static Call<String> reminderOfDeleteWink(String prof_id) {
        Map<String,Object> map = new HashMap<>();
        // prof_id is put in even when null or empty, unlike the checks in showMail.
        map.put("prof_id", prof_id);
        return getClient().reminderOfDeleteWink(RestClient.pathWithSession(), map);
    }

    /**
     * 获得错误码信息
     * @param timestamp 最后一条的时间戳
     */
    public static Call<ErrorInfoBean> getErrorInfos(long timestamp) {
        Map<String, Object> params = new HashMap<>();
        // The timestamp is posted as a numeric field, and this request carries no session segment.
        params.put("timestamp", timestamp);
        return getClient().getErrorInfos(params);
    }
}
