package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.callback.SendRoseCallback;
import com.norrovel.dating.lib.dialog.SendRoseDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

/**
 * Shows the rose picker for a member and sends the picked roses as a gift.
 */
public class SendRoseUtil {
    /**
     * Gift type of the single rose, which is free while the member may still receive a free
     * gift and not offered otherwise.
     */
    private static final int TYPE_FREE_ROSE = 7;

    /**
     * @param canSendFreeRose whether the single free rose may be sent
     * @param targetUserId    the member who gets the roses
     * @param callback        told the gift type on success or failure
     * @param fragmentManager the caller's fragment manager (the picker is a plain dialog and does
     *                        not need it)
     */
    public static void showSendRose(Context context, FragmentManager fragmentManager, final boolean canSendFreeRose,
                                    final String targetUserId, final SendRoseCallback callback) {
        final SendRoseDialog dialog = new SendRoseDialog(context, canSendFreeRose);
        dialog.setOnSendRoseListener(new SendRoseDialog.OnSendRoseListener() {
            @Override
            public void onClickSend(final int giftType) {
                // The picker may still offer the free rose. A tap on it without the right to send
                // it is ignored, and the dialog stays open.
                if (giftType == TYPE_FREE_ROSE && !canSendFreeRose) {
                    return;
                }
                // The dialog closes before the request is sent, so the outcome reaches the caller
                // only through the callback.
                dialog.dismiss();
                // The sender is always the member returned by App.getUser_2().
                RestClient.buyGift(App.getUser_2().getUsr_id(), targetUserId, giftType)
                        .enqueue(new CustomCallBack<BaseBean>() {
                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                                callback.onSendSuccess(giftType);
                            }

                            @Override
                            public void onError(BaseBean bean) {
                                callback.onSendFail(giftType);
                            }

                            @Override
                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                // The base handling runs first. Both error paths then report the
                                // same gift type as failed.
                                super.onFailure(call, t);
                                callback.onSendFail(giftType);
                            }
                        });
            }
        });
        dialog.show();
    }
}
