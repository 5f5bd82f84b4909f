/*
 * Shows a bottom sheet with a three-column grid of gifts read from the bundled Gifts.json asset,
 * and buys the tapped gift for another user. onCreate inflates and binds the views and styles the
 * window. It then fills giftList before initUI passes that list to the adapter, so the parse must
 * come first. A tap compares the gift's price with the signed-in user's coin balance: too few
 * coins opens the coin purchase page, otherwise sendGift calls the buy-gift endpoint. On success
 * the local balance is reduced and a GiftSentEvent is posted on the default EventBus, and onFinish
 * hides the progress dialog and cancels this dialog.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.SpaceItemDecoration;
import com.norrovel.dating.basic.profile.adapter.SendGiftItemAdapter;
import com.norrovel.dating.basic.profile.bean.LocalGiftBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ItemClickSupport;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class SendGiftDialog extends Dialog{

    @BindViewById
    private ImageView iv_close;
    @BindViewById
    private RecyclerView rv_gift;

    private SendGiftItemAdapter sendGiftItemAdapter;
    private Context mContext;

    /**
     * Filled once by initGiftList; the adapter and the click handler share this same list, so a
     * grid position always indexes the gift that was shown there.
     */
    private ArrayList<LocalGiftBean> giftList;
    /**
     * Recipient id for the buy-gift request; only the public constructor sets it.
     */
    private String other_user_id;
    /**
     * Created lazily on the first send and reused for later sends from the same dialog.
     */
    private CustomProgressDialog progressDialog;


    public SendGiftDialog(Context context,String other_user_id) {
        super(context, R.style.AlertDialogStyle);
        this.other_user_id = other_user_id;
    }

    private SendGiftDialog(@NonNull Context context) {
        super(context,R.style.AlertDialogStyle);
    }

    private SendGiftDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    private SendGiftDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because the asset read, the adapter and the spacing setup all need it
        // after onCreate returns.
        mContext = getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_send_gift, null);
        // Injection binds iv_close, rv_gift and the @OnClickEvent handler to views inside v, so it
        // has to run before any of those fields are used.
        MasonViewUtils.getInstance(mContext).inject(this,v);
        setContentView(v);
        Window w = getWindow();
        if (w != null) {
            // Clearing the decor padding together with a MATCH_PARENT width lets the sheet reach
            // both screen edges.
            w.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
            w.setAttributes(lp);
            w.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
            w.setWindowAnimations(R.style.dialog_animation2); //添加动画

        }

        // Must run before initUI, which hands giftList to the adapter and reads it in the click
        // handler.
        initGiftList();

        initUI();
    }

    private void initUI() {
        rv_gift.setLayoutManager(new GridLayoutManager(mContext,3));
        sendGiftItemAdapter = new SendGiftItemAdapter(mContext,giftList);
        rv_gift.setAdapter(sendGiftItemAdapter);
        // A 10dp gap converted to pixels for the current screen density.
        int mContentViewSpacing = ScreenUtils.dip2px(10);
        rv_gift.addItemDecoration(new SpaceItemDecoration(mContentViewSpacing));
        ItemClickSupport.addTo(rv_gift).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                int price = giftList.get(position).getPrice();
                // The check is strict less-than, so a balance equal to the price still sends: 50
                // coins and a price of 50 goes to sendGift.
                if (App.getUser_2().getComplete_profile_info().getCoins()<price){
                    // go to buy coins
                    ((BaseActivity) App.getInstance().currentActivity()).openPage("ActivityBuyCoins");
                }else {
                    // send gift
                    sendGift(giftList.get(position));
                }
            }
        });
    }

    private void sendGift(final LocalGiftBean localGiftBean) {
        if (progressDialog == null){
            // Attached to the activity that is current at the moment of the first send, not to
            // this dialog's context.
            progressDialog = ProgressDialogUtil.getCustomProgressDialog(App.getInstance().currentActivity());
        }
        progressDialog.show();

        String usr_id = App.getUser_2().getUsr_id();
        String target_usr_id = other_user_id;
        // The gift type is stored as a string in the JSON and sent as an int; a non-numeric type
        // throws NumberFormatException here, before any request is made.
        int gift_type_id = Integer.parseInt(localGiftBean.getType());

        Call<BaseBean> call = RestClient.buyGift(usr_id, target_usr_id, gift_type_id);


        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                UserProfileBean profileBean = App.getUser_2().getComplete_profile_info();
                int currentCoins = profileBean.getCoins();
                int price = localGiftBean.getPrice();
                // The balance is updated locally from the price rather than read back from the
                // response. For example, 30 coins minus a price of 50 gives -20, which is clamped
                // to 0.
                currentCoins = currentCoins - price;
                if(currentCoins < 0) {
                    currentCoins = 0;
                }
                profileBean.setCoins(currentCoins);
                GiftSentEvent giftSentEvent = new GiftSentEvent();
                giftSentEvent.setCurrentCoins(currentCoins);
                giftSentEvent.setGift_type_id(localGiftBean.getType());
                // Subscribers get both the new balance and the gift's type string.
                EventBus.getDefault().post(giftSentEvent);

                ToastUtils.textToast("Success",ToastUtils.TOAST_LEVEL_SUCCESS);
            }

            @Override
            public void onError(BaseBean response) {
                ToastUtils.textToast(response.getErrmsg());
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // The progress dialog is hidden before the dialog is cancelled, so no spinner is
                // left on screen after the sheet closes.
                progressDialog.dismiss();
                SendGiftDialog.this.cancel();
            }
        });
    }

    /**
     * Each array element must have name, price, type and ResourceName keys. A JSONException ends
     * the loop, keeping only the gifts parsed before the bad entry.
     */
    private void initGiftList() {
        giftList = new ArrayList<>();
        String jsonString = getLocalGiftListJson();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for(int i=0;i<jsonArray.length();i++) {
                LocalGiftBean localGiftBean = new LocalGiftBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                int price = jsonObject.getInt("price");
                String type = jsonObject.getString("type");
                String resource = jsonObject.getString("ResourceName");
                localGiftBean.setName(name);
                localGiftBean.setPrice(price);
                localGiftBean.setType(type);
                localGiftBean.setResourceName(resource);
                giftList.add(localGiftBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole asset into one string; readLine strips line breaks and they are not added
     * back. On IOException the trace is printed and the initial result is returned.
     */
    private String getLocalGiftListJson() {
        String result = "";
        InputStream is = null;
        try {
            is = mContext.getResources().getAssets().open("Gifts.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The close icon is wired by the injector through its view-id name.
     */
    @OnClickEvent(ids = {"iv_close"})
    public void onClickView(View v){
        if (v.getId() == iv_close.getId() ){
            cancel();
        }
    }

}
