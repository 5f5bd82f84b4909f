/*
 * Adapter variant for received gifts that shows each gift's send time and takes its icon from a
 * catalog bundled in the app assets. The constructor runs the parent setup, then loads Gifts.json
 * into localGiftList. setGiftInfo reads that list on every bind to map the gift's type_id to an
 * image. Rows whose bean has no gift are left unchanged.
 */
package com.norrovel.dating.basic.profile.adapter.taurus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.basic.profile.adapter.MyGiftListAdapter;
import com.norrovel.dating.basic.profile.bean.LocalGiftBean;
import com.norrovel.dating.lib.bean.gift.GiftItemBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftBean;
import com.norrovel.dating.lib.utils.TimeUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftListAdapterTaurus extends MyGiftListAdapter {

    public MyGiftListAdapterTaurus(Context context, List<ReceivedGiftBean> listData) {
        super(context, listData);
        // The catalog loads only after the parent constructor has returned, so it is empty during
        // that constructor.
        initGiftsData();
    }

    @Override
    protected void setGiftInfo(ViewHolderMyGift viewHolder, ReceivedGiftBean data) {
        GiftItemBean giftItemBean = data.getGift();
        // Without a gift, none of the row's views are updated on this bind.
        if (giftItemBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(giftItemBean.getSent_date())) {
            // A fixed US locale keeps parsing of "MM/dd/yyyy HH:mm:ss" independent of the device
            // locale.
            SimpleDateFormat inFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",Locale.US);
            try {
                Date parse = inFormat.parse(giftItemBean.getSent_date());
                String goal =TimeUtils.transformTimeGift(parse);
                viewHolder.tvItemGiftAgeAndRegion.setText(goal);

            } catch (ParseException e) {
                // On a parse failure the text keeps its previous value, but the view is still made
                // visible below.
                e.printStackTrace();
            }

            viewHolder.tvItemGiftAgeAndRegion.setVisibility(View.VISIBLE);



        } else {
            viewHolder.tvItemGiftAgeAndRegion.setText("");
            viewHolder.tvItemGiftAgeAndRegion.setVisibility(View.GONE);
        }
        // The count view is hidden on every row.
        viewHolder.tvItemMyGiftCount.setVisibility(View.GONE);
        for (LocalGiftBean bean : localGiftList){
            // Type ids are compared as strings, so type_id 7 matches a catalog entry whose type is
            // "7". The loop has no break, so the last match wins; with no match the image is left
            // unchanged.
            if (bean.getType().equals(String.valueOf(giftItemBean.getType_id()))){
                viewHolder.ivItemMyGift.setImageURI(Uri.parse("asset:///"+bean.getResourceName()+".png"));
            }
        }
    }

    /**
     * 礼物列表 （来自Gifts.json）
     */
    private ArrayList<LocalGiftBean> localGiftList;
    /**
     * Each array element must carry name, an integer price, type and ResourceName. A JSONException
     * stops the loop and keeps the entries parsed so far. If the asset could not be read, the
     * empty string makes JSONArray throw, and the list stays empty.
     */
    private void initGiftsData(){

        localGiftList = new ArrayList<>();
        String giftListJson = getLocalGiftListJson();
        try {
            JSONArray ja = new JSONArray(giftListJson);
            for (int i = 0; i < ja.length(); i++) {
                LocalGiftBean bean = new LocalGiftBean();
                JSONObject jsonOBJ = ja.getJSONObject(i);
                bean.setName(jsonOBJ.getString("name"));
                bean.setPrice(jsonOBJ.getInt("price"));
                bean.setType(jsonOBJ.getString("type"));
                bean.setResourceName(jsonOBJ.getString("ResourceName"));
                localGiftList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the lines without separators, which JSON parsing tolerates; on an IOException it
     * returns the empty string.
     */
    private String getLocalGiftListJson() {
        String json = "";
        try {
            InputStream is = mContext.getResources().getAssets().open("Gifts.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String str = null;
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            reader.close();
            return sb.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

}
