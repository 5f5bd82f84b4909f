/*
 * Confirms and performs unblocking a user. showUnblockDialog opens a confirmation dialog whose
 * button calls unBlock. unBlock first announces the unblock on the EventBus, then sends un_block.
 * Success records status 0 locally and notifies the callback, while a network failure or server
 * error posts the opposite event so subscribers roll back.
 */
package com.norrovel.dating.lib.manager;

import android.content.Context;
import android.view.View;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.callback.UnBlockCallBack;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ProfileManager {

    private Context mContext;

    /**
     * Not a singleton: each call builds a new instance bound to the given context.
     */
    public static ProfileManager getInstance(Context context) {
        return new ProfileManager(context);
    }

    public ProfileManager(Context mContext) {
        this.mContext = mContext;
    }




    public void showUnblockDialog(final String userId, final UnBlockCallBack callBack) {

        CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unBlock(userId, callBack);
            }
        }).show();

    }


    /**
     * un_block
     * 解除拉黑
     */
    private void unBlock(final String userId, final UnBlockCallBack callBack) {

        // Posted before the request so subscribers update at once; the handlers below undo it on
        // failure.
        EventBus.getDefault().post(new UserBlockEvent(userId, "0"));

        RestClient.block("un_block", userId).enqueue(
                new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean list) {
                        // userId must be a decimal integer such as "42", or parseInt throws
                        // NumberFormatException; the local status is written before the context
                        // check.
                        Utils.upBlockStatus(Integer.parseInt(userId), 0);
                        if (mContext == null) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable e) {
                        super.onFailure(call, e);
                        EventBus.getDefault().post(new UserBlockEvent(userId, "1"));
                        if (callBack != null) {
                            // A network failure reaches onNetworkError while a server-side error
                            // reaches onError, so callers can tell them apart.
                            callBack.onNetworkError();
                        }

                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                    }

                    // On a server error or a network failure the event is reversed.
                    @Override
                    public void onError(BaseBean baseBean) {
                        EventBus.getDefault().post(new UserBlockEvent(userId, "1"));
                        if (callBack != null) {
                            callBack.onError();
                        }
                    }
                }
        );
    }



}
