/*
 * Shows the gifts a user has received as a horizontal list with 10dp spacing. At construction it
 * parses the Gifts.json asset into local gift entries, each with a name, price, type and resource
 * name. setUserProfileBean rebuilds the displayed list by pairing each received gift with the
 * local entries whose type matches the gift's type id. The adapter holds the same giftList
 * instance, so clearing it, refilling it and calling notifyDataSetChanged is enough to refresh the
 * list.
 */
package com.norrovel.dating.basic.profile.widget.taurus;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.SpaceItemDecoration;
import com.norrovel.dating.basic.model.MyProfileGiftBean;
import com.norrovel.dating.basic.profile.adapter.UserProfileGiftsAdapterTaurus;
import com.norrovel.dating.basic.profile.bean.LocalGiftBean;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 个人信息的礼物页面
 */
public class GiftLayoutTaurus extends FrameLayout {

    @BindViewById
    private RecyclerView rv_gifts;
    private UserProfileGiftsAdapterTaurus giftsAdapter;
    /**
     * Built once and shared with the adapter. It is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the current contents.
     */
    private ArrayList<MyProfileGiftBean> giftList = new ArrayList<>();
    private ArrayList<LocalGiftBean> localGiftList;
    private Context mContext;
    private UserProfileBean userProfileBean;


    public GiftLayoutTaurus(Context context) {
        this(context, null);
    }

    public GiftLayoutTaurus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftLayoutTaurus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_gift_taurus, null, false);
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        addView(view);
        rv_gifts.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        giftsAdapter = new UserProfileGiftsAdapterTaurus(mContext, giftList);
        rv_gifts.setAdapter(giftsAdapter);
        int space = ScreenUtils.dip2px(10);
        rv_gifts.addItemDecoration(new SpaceItemDecoration(space));
        // Runs after the adapter is set, so the local table is ready before any setUserProfileBean
        // call.
        initLocalGiftBean();
    }

    private void initLocalGiftBean() {
        localGiftList = new ArrayList<LocalGiftBean>();
        String jsonString = getLocalGiftListJson();
        try {
            // Any missing key or malformed element stops parsing at that point. Entries added
            // before it stay in the list.
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                LocalGiftBean localGiftBean = new LocalGiftBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                localGiftBean.setName(jsonObject.getString("name"));
                localGiftBean.setPrice(jsonObject.getInt("price"));
                localGiftBean.setType(jsonObject.getString("type"));
                localGiftBean.setResourceName(jsonObject.getString("ResourceName"));
                localGiftList.add(localGiftBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        initGiftsData();
    }

    private void initGiftsData() {
        // Cleared first, so repeated calls replace the list rather than append to it. A null
        // profile leaves the list empty.
        giftList.clear();
        if (userProfileBean != null) {

            for (GiftBean giftBean : userProfileBean.getReceived_gift()) {
                for (LocalGiftBean localGiftBean : localGiftList) {

                    // A received gift is added once for each local entry with an equal type. A
                    // gift whose type has no local entry is not shown.
                    if (localGiftBean.getType().equals(giftBean.getType_id())) {
                        MyProfileGiftBean myProfileGiftBean = new MyProfileGiftBean(giftBean);
                        myProfileGiftBean.setResourceName(localGiftBean.getResourceName());
                        giftList.add(myProfileGiftBean);
                    }

                }

            }
        }
        giftsAdapter.notifyDataSetChanged();
    }

    /**
     * 获取本地gift的json字符串
     *
     * @return
     */
    private String getLocalGiftListJson() {
        // Stays the empty result if the asset cannot be opened or read.
        String Result = "";
        try {
            InputStream is = mContext.getResources().getAssets().open("Gifts.json");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line breaks, so the lines are joined directly. This is harmless for
            // JSON, because whitespace between tokens is optional.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            Result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Result;
    }

}
