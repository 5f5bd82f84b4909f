/*
 * Fetches register-screen settings through RestClient.appSettings and caches the returned bean in
 * one eagerly created instance. A listener set beforehand receives each non-null result. The two
 * getters turn the cached integer flags into booleans.
 */
package com.norrovel.dating.lib.manager;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CloudUIConfigBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

public class CloudUIConfigManager {
    private static CloudUIConfigManager instance = new CloudUIConfigManager();
    /**
     * Starts as a freshly built bean, so the getters read its defaults until a fetch succeeds;
     * failures and null results keep the previous bean.
     */
    private CloudUIConfigBean cloudUIConfigBean;
    public OnNetWorkListener onNetWorkListener;

    public interface OnNetWorkListener{
        public void onListener(CloudUIConfigBean bean);
    }
    private CloudUIConfigManager(){
        cloudUIConfigBean=new CloudUIConfigBean();
    }
    public static CloudUIConfigManager getInstance(){
       return instance;
    }
    public void getRegisterUIConfig(){
        RestClient.appSettings().enqueue(new CustomCallBack<CloudUIConfigBean>() {
            @Override
            public void onSuccess(Call<CloudUIConfigBean> call, CloudUIConfigBean cloudUIConfigBean) {
                if (cloudUIConfigBean!=null){
                    if (onNetWorkListener!=null){
                        // The listener runs before the cache is replaced, so getters called inside
                        // it still see the old values.
                        onNetWorkListener.onListener(cloudUIConfigBean);
                    }
                    CloudUIConfigManager.this.cloudUIConfigBean=cloudUIConfigBean;
                }
            }

            @Override
            public void onError(BaseBean baseBean) {

            }
        });
    }

    public boolean getIsChangeRegisterOneAndTwoPage(){
        // Only exactly 1 means true; 0, 2 or any other value gives false.
        return this.cloudUIConfigBean.getIsChangeRegisterOneAndTwoPage()==1?true:false;
    }
    public boolean getIsHideRegisterAboutMe(){
        return this.cloudUIConfigBean.getIsHideRegisterAboutMe()==1?true:false;
    }

    public void setOnNetWorkListener(OnNetWorkListener onNetWorkListener) {
        this.onNetWorkListener=onNetWorkListener;
    }
}
