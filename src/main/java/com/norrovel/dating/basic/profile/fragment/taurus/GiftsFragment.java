/*
 * Shows the user's coin balance and a three-column grid of received gifts. It reads a local gift
 * catalog from the Gifts.json asset and joins the profile's received gifts to catalog entries
 * whose type matches the gift's type_id. Each match adds a display item to the list shared with
 * the adapter and adds that gift's count to the total shown. Clicking the title or any grid item
 * opens the gift list page, and the buy button opens the coin purchase page.
 */
package com.norrovel.dating.basic.profile.fragment.taurus;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.SpaceItemDecoration;
import com.norrovel.dating.basic.model.MyProfileGiftBean;
import com.norrovel.dating.basic.profile.adapter.MyProfileGiftsAdapter;
import com.norrovel.dating.basic.profile.bean.LocalGiftBean;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ItemClickSupport;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftsFragment extends BaseFragment {

    @BindViewById
    private TextView tv_coins_num;

    @BindViewById
    private TextView tv_gifts_num;

    @BindViewById
    private RecyclerView rv_gifts;

    private MyProfileGiftsAdapter myProfileGiftsAdapter;

    /**
     * The same list object is given to the adapter, so initGiftsData clears and refills it in
     * place and then notifies the adapter; assigning a new list would disconnect it.
     */
    private ArrayList<MyProfileGiftBean> giftList = new ArrayList<>();

    private UserProfileBean userProfileBean;

    public static GiftsFragment newInstance(UserProfileBean userProfileBean) {
        GiftsFragment fragment = new GiftsFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_profile", userProfileBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A missing or null "user_profile" entry leaves userProfileBean null, and then neither the
        // coins nor the gifts are filled.
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("user_profile");
            if (serializable != null) {
                userProfileBean = (UserProfileBean) serializable;
            }
        }
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gifts, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // initUI must run first, because initGiftsData calls notifyDataSetChanged on the adapter
        // that initUI creates.
        initUI();
        initGiftsData();
    }

    /**
     * Writes to views and the adapter directly, so it needs a created view and a non-null bean.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        tv_coins_num.setText(String.valueOf(userProfileBean.getCoins()));
        initGiftsData();
    }

    private void initUI() {
        if (userProfileBean != null) {
            tv_coins_num.setText(String.valueOf(userProfileBean.getCoins()));
        }
        rv_gifts.setLayoutManager(new GridLayoutManager(mContext, 3));
        myProfileGiftsAdapter = new MyProfileGiftsAdapter(mContext, giftList);
        rv_gifts.setAdapter(myProfileGiftsAdapter);
        // A 10dp gap between grid cells, converted to pixels for the decoration.
        int spacingInPixels = ScreenUtils.dip2px(10.0f);
        rv_gifts.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        ItemClickSupport.addTo(rv_gifts).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The clicked position is not used, so every cell opens the same full list.
                openMyGiftsList();
            }
        });
    }

    private void initGiftsData() {
        ArrayList<LocalGiftBean> localGiftBeanArrayList = new ArrayList<>();
        int noReceivedCount = 0;
        String localGiftListJson = getLocalGiftListJson();
        // Invalid or empty JSON, including the empty string returned when the asset cannot be
        // read, throws JSONException. The catalog then keeps only the entries parsed before the
        // failure, and a missing key stops parsing the same way.
        try {
            JSONArray jsonArray = new JSONArray(localGiftListJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                LocalGiftBean localGiftBean = new LocalGiftBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                localGiftBean.setName(jsonObject.getString("name"));
                localGiftBean.setPrice(jsonObject.getInt("price"));
                localGiftBean.setType(jsonObject.getString("type"));
                localGiftBean.setResourceName(jsonObject.getString("ResourceName"));
                localGiftBeanArrayList.add(localGiftBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Clearing first keeps repeated calls, such as from setUserProfileBean, from duplicating
        // items.
        giftList.clear();
        if (userProfileBean != null) {
            for (GiftBean giftBean : userProfileBean.getReceived_gift()) {
                for (LocalGiftBean localGiftBean : localGiftBeanArrayList) {
                    // Matching is a nested scan: a received gift with no catalog entry of that
                    // type is dropped and not counted, and one that matches two catalog entries is
                    // added and counted twice. For example, a gift with cnt 3 and one match adds
                    // one cell and 3 to the total.
                    if (localGiftBean.getType().equals(giftBean.getType_id())) {
                        MyProfileGiftBean myProfileGiftBean = new MyProfileGiftBean(giftBean);
                        myProfileGiftBean.setResourceName(localGiftBean.getResourceName());
                        giftList.add(myProfileGiftBean);
                        noReceivedCount += giftBean.getCnt();
                    }
                }
            }
        }
        // The total is the sum of cnt values, not the number of grid cells.
        tv_gifts_num.setText(String.valueOf(noReceivedCount));
        myProfileGiftsAdapter.notifyDataSetChanged();
    }

    @OnClickEvent(ids = {"ll_gift_title", "bt_buy_coins"})
    public void onClickEvent(View view) {
        // Clicks that come too fast are dropped.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_gift_title) {//礼物
            openMyGiftsList();
        } else if (id == R.id.bt_buy_coins) {//去买Coin
            openPage("ActivityBuyCoins");
        }
    }

    private void openMyGiftsList() {

        openPage("GiftListActivity");
    }

    /**
     * Returns the asset's lines joined without separators, or an empty string if opening or
     * reading fails.
     */
    private String getLocalGiftListJson() {
        String jsonString = "";
        try {
            InputStream inputStream = mContext.getResources().getAssets().open("Gifts.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            jsonString = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
