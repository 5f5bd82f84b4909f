/*
 * Keeps an in-memory map of error descriptions, keyed by the error code as a decimal string and
 * backed by a Realm table. The first getErrorInfo call runs init. It fills the map from the stored
 * rows or, when the table is empty, parses a bundled JSON asset, saves those entries and caches
 * them. syncErrorInfos asks the server for entries using the largest stored timestamp, and
 * putErrorInfos writes any returned entries to both the table and the map. The map and the load
 * flag are static, so every caller of the singleton shares them.
 */
package com.norrovel.dating.message.manager;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.model.ErrorInfoBean;

import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ErrorInfoManager {
    private static final ErrorInfoManager INSTANCE = new ErrorInfoManager();

    private ErrorInfoManager() {
    }

    public static ErrorInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keys are built by joining the code onto an empty string, so code 404 becomes "404". This
     * matches the String.valueOf key used by getErrorInfo.
     */
    private static final HashMap<String,ErrorInfoBean> ERROR_INFOS = new HashMap<String,ErrorInfoBean>();

    private static boolean sLoaded = false;

    private void init(){
        MessageDao messageDao =new MessageDao();
        // An empty table in the database triggers seeding from the asset; a null result leaves the
        // table unloaded, so init runs again on the next lookup.
        RealmResults<ErrorInfoBean> results = messageDao.findAll(ErrorInfoBean.class);
        if(results!=null && results.size()>0){
            // copyFromRealm detaches the rows, so the cached beans stay readable after closeRealm
            // runs at the end of init.
            for(ErrorInfoBean errorInfoBean : messageDao.mRealm.copyFromRealm(results)){
                ERROR_INFOS.put(""+errorInfoBean.getErrorCode(),errorInfoBean);
            }
        }else if (results !=null){
            // Nothing stored yet: seed the table from the bundled asset
            InputStreamReader inputStreamReader = null;
            StringBuilder sb = new StringBuilder();
            try {
                inputStreamReader = new InputStreamReader(App.getInstance().getResources().getAssets().open("error_codes.json"));
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The asset holds one wrapper object whose res list carries the individual entries.
            ErrorInfoBean errorInfoBean = JSON.parseObject(sb.toString(), ErrorInfoBean.class);
            messageDao.saveOrUpdateBatch(errorInfoBean.getRes());
            for(ErrorInfoBean errorInfo: errorInfoBean.getRes()){
                ERROR_INFOS.put(""+errorInfo.getErrorCode(),errorInfo);
            }
        }
        sLoaded = results != null;
        messageDao.closeRealm();
    }

    private void putErrorInfos(List<ErrorInfoBean> errorInfos){
        MessageDao messageDao =new MessageDao();
        // Rows are written to the table before they go into the map.
        messageDao.saveOrUpdateBatch(errorInfos);
        messageDao.closeRealm();
        for(ErrorInfoBean errorInfoBean : errorInfos){
            ERROR_INFOS.put(""+errorInfoBean.getErrorCode(),errorInfoBean);
        }
    }

    public void syncErrorInfos(){
        MessageDao messageDao =new MessageDao();
        // max returns null when the table has no rows, and 0 is then sent as the timestamp.
        Number number = messageDao.mRealm.where(ErrorInfoBean.class).max("timestamp");
        messageDao.closeRealm();
        HttpApiClient.getErrorInfos(number!=null?number.longValue():0).enqueue(new Callback<ErrorInfoBean>() {
            @Override
            public void onResponse(Call<ErrorInfoBean> call, Response<ErrorInfoBean> response) {
                // A null body, a missing res list or an empty list leaves both the table and the
                // map unchanged; onFailure does nothing either.
                if (response.body() !=null && response.body().getRes()!=null &&response.body().getRes().size()>0){
                    ErrorInfoManager.this.putErrorInfos(response.body().getRes());
                }
            }

            @Override
            public void onFailure(Call<ErrorInfoBean> call, Throwable t) {

            }
        });
    }

    public ErrorInfoBean getErrorInfo(int errorCode){
        // Lazy load on first lookup; once the table has been loaded, entries added later by
        // a sync never cause a reload.
        if(!sLoaded){
            init();
        }
        return ERROR_INFOS.get(String.valueOf(errorCode));
    }
}
