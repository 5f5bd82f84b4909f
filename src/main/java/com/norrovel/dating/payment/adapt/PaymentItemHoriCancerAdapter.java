/*
 * Shows payment options as cards, three across, from ItemInfo objects. Each card shows the month
 * count, a singular or plural unit, a save label and an average price per month. Cards are sized
 * from the screen width when created. Binding sets every text and visibility on each pass, so
 * reused holders show the current item. A tap on a card's box reads the ItemInfo from its tag and
 * calls pay2Gold on the hosting context by reflection.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PaymentItemHoriCancerAdapter extends RecyclerView.Adapter<PaymentViewHoriCancerHolder> implements View.OnClickListener {
    private List<ItemInfo> mItemInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater = null;

    private Context mContext = null;


    public PaymentItemHoriCancerAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public PaymentItemHoriCancerAdapter(List<ItemInfo> itemInfos, Context context) {
        this.mItemInfos = itemInfos;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setmItemInfos(List<ItemInfo> mItemInfos) {
        this.mItemInfos = mItemInfos;
        notifyDataSetChanged();
    }

    @Override
    public PaymentViewHoriCancerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = mLayoutInflater.inflate(R.layout.item_payment_price_cancer, parent, false);
        // Three items share the screen width minus the margins

        int dip20 = ScreenUtils.dip2px(mContext, 30);

        int dip10 = ScreenUtils.dip2px(mContext, 20);

        int screenWidth = ScreenUtils.getScreenWidth(App.getInstance());
        // The 20dp and 30dp margins are taken off before dividing by three. Integer division drops
        // the remainder, so the three cards can come up to 2px short of the space.
        int itemWidth = (screenWidth - dip10 - dip20) / 3;
        view.getLayoutParams().width=itemWidth;

        PaymentViewHoriCancerHolder holder = new PaymentViewHoriCancerHolder(view, mContext);
        holder.boxView.setOnClickListener(PaymentItemHoriCancerAdapter.this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PaymentViewHoriCancerHolder holder, final int position) {
        // The position stored on the root view is not what clicks use; they read the box view's
        // ItemInfo tag.
        holder.mRootView.setTag(position);
        final ItemInfo itemInfo = mItemInfos.get(position);
        holder.boxView.setTag(itemInfo);
        holder.mSaveText.setText(itemInfo.saveStr);
        // Concatenating turns the int into a String. Passing the bare int to setText would be read
        // as a resource id.
        holder.mMonthNum.setText(""+itemInfo.month);
        // Only 3-month and 6-month items show the save label.
        if(itemInfo.month==3||itemInfo.month==6){
            holder.mSaveText.setVisibility(View.VISIBLE);
        }else{
            holder.mSaveText.setVisibility(View.GONE);
        }
        // The plural unit is used for more than one month. A count of 1, 0 or less gets the
        // singular.
        if(itemInfo.month>1){
            holder.mMonthUnit.setText(ViewUtils.getString(R.string.payment_month0s));
        }else{
            holder.mMonthUnit.setText(ViewUtils.getString(R.string.payment_month0));
        }

        // Example: avgStr "$9.99" gives "$9.99/m", and its last two characters, "/m", are drawn at
        // 8sp. A null avgStr would read "null/m".
        String sb = String.format("%s/m", itemInfo.avgStr);
        Spannable sp = new SpannableString(sb);
        int length = sb.length();
        sp.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 8)), length-2, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mPriceText.setText(sp);
    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }

    @Override
    public void onClick(View v) {
        ItemInfo item = (ItemInfo) v.getTag();
        try {
            Class<?> cls = mContext.getClass();
            // Found only if the context's direct superclass itself declares pay2Gold(int,
            // boolean), and setAccessible allows a private method.
            Method method = cls.getSuperclass().getDeclaredMethod("pay2Gold", int.class, boolean.class);
            method.setAccessible(true);
            // The item's index and isSub flag go to the host. Any exception is printed and
            // swallowed.
            method.invoke(mContext, item.index, item.isSub);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
