/*
 * Sends a wink to another user. A wink type is picked at random from the app's cached list and the
 * target id is taken from the bean before the request goes out through RestClient. On success, a
 * MessageManager created by reflection from a route name records the wink message, and the
 * caller's WinkCallback receives success, error or network-failure events. getRoute instantiates
 * any class registered by name in CorePageManager.
 */
package com.norrovel.dating.lib.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import retrofit2.Call;

public class AppUtils {

    public static void wink(final Object bean, final WinkCallback mWinkCallback) {
        App mApp = App.getInstance();
        // Stays empty and is still sent when the cached wink list is null or empty.
        String wink_type = "";

        List<HttpWinkResBean.WinkResBean> winkMessageList = mApp.winkMessageList;
        if (winkMessageList != null && mApp.winkMessageList.size() > 0) {
            Random random = new Random();
            int i = random.nextInt(mApp.winkMessageList.size());
            wink_type = mApp.winkMessageList.get(i).wink_type;
        }

        // target usr_id
        String id = "";
        // For any other bean type the id stays empty and the request is still sent.
        if (bean instanceof UserProfileBean) {
            id = ((UserProfileBean) bean).getAccount().getUsr_id();
        } else if (bean instanceof UserProfileItemBean) {
            id = ((UserProfileItemBean) bean).getUsr_id();
        }

        // Wink
        final String tempMsgId = UUID.randomUUID().toString();
        final String finalWink_type = wink_type;
        String finalId = id;
        RestClient.sendWink(tempMsgId, finalId, finalWink_type).enqueue(new CustomCallBack<WinkBean>() {
            @Override
            public void onSuccess(Call<WinkBean> call, final WinkBean winkBean) {
                // Without a logged-in user id, the success is dropped and the caller's onSuccess
                // is not called either.
                if (App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
                    return;
                }

                // send wink message
                MessageManager messageManager = getRoute("MessageManagerImp");
                if (messageManager != null) {
                    messageManager.sendWinkMessage(bean, tempMsgId, winkBean);
                }

                if (mWinkCallback != null) {
                    mWinkCallback.onSuccess();
                }
            }

            @Override
            public void onError(final BaseBean baseBean) {
                if ("98".equals(baseBean.getErrcode())) {

                }
                // Only codes 97 and 99 reach the caller's onError; any other code, 98 included,
                // shows the server's errmsg as a long toast.
                if (baseBean.getErrcode().equals("97") || baseBean.getErrcode().equals("99")) {
                    if (mWinkCallback != null) {
                        mWinkCallback.onError(baseBean);
                    }
                } else {
                    ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<WinkBean> call, Throwable t) {
                super.onFailure(call, t);
                if (mWinkCallback != null) {
                    mWinkCallback.onNetworkError();
                }
            }

            @Override
            public void onFinish(Call<WinkBean> call) {
                super.onFinish(call);
            }
        });
    }

    /**
     * Instantiates the class through its no-argument constructor. Any exception is printed and
     * null returned. The cast to S is unchecked, so a wrong type shows up as a ClassCastException
     * where the caller assigns the result.
     */
    public static synchronized <S> S getRoute(String className) {
        S route = null;
        Class clazz = CorePageManager.getInstance().getClazzByName(className);
        if (clazz != null) {
            try {
                route = (S) clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return route;
    }
}
