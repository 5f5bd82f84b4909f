/*
 * Lists payment price options from ItemInfo objects and picks one of two row layouts by the
 * app_is_truly_mm boolean resource. Each row's button carries its ItemInfo as a tag. This adapter
 * is the click listener for every button, and a tap calls pay2Gold on the hosting context by
 * reflection with the item's index and isSub flag. isSpecial is read only at bind time, so rows
 * already shown change only after they are bound again.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PaymentItemAdapter extends RecyclerView.Adapter<PaymentViewHolder> implements View.OnClickListener {
    private List<ItemInfo> mItemInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater = null;

    private Context mContext = null;

    /**
     * When true, every row hides its save area and detail text and blanks the detail.
     */
    public boolean isSpecial = false;

    /**
     * Starts with an empty list, and rows appear once setmItemInfos supplies one.
     */
    public PaymentItemAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public PaymentItemAdapter(List<ItemInfo> itemInfos, Context context) {
        this.mItemInfos = itemInfos;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list by reference and redraws every row.
     */
    public void setmItemInfos(List<ItemInfo> mItemInfos) {
        this.mItemInfos = mItemInfos;
        notifyDataSetChanged();
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The boolean resource picks the row layout for the whole adapter, and both layouts are
        // bound through the same PaymentViewHolder.
        if (mContext.getResources().getBoolean(R.bool.app_is_truly_mm))
            view = mLayoutInflater.inflate(R.layout.item_payment_price_mm, parent, false);
        else
            view = mLayoutInflater.inflate(R.layout.item_payment_price, parent, false);
        PaymentViewHolder holder = new PaymentViewHolder(view, mContext);
        // One listener, this adapter, serves every row. The tapped item comes from the button's
        // tag, not from a position.
        holder.mItemBtn.setOnClickListener(PaymentItemAdapter.this);
        return holder;
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        ItemInfo itemInfo = mItemInfos.get(position);
        holder.mItemBtn.setText(itemInfo.btnStr);
        // onClick reads this tag to know which item was tapped.
        holder.mItemBtn.setTag(itemInfo);
        if (isSpecial)
            holder.mItemDetail.setText(" ");
        else
            holder.mItemDetail.setText(itemInfo.detailStr);
        // Visibility is set in both branches so a reused holder never keeps the previous item's
        // state.
        if (isSpecial || TextUtils.isEmpty(itemInfo.saveStr)) {
            holder.mItemSave.setVisibility(View.GONE);
            holder.mSaveArea.setVisibility(View.GONE);
            holder.mItemDetail.setVisibility(View.GONE);
        } else {
            holder.mItemSave.setVisibility(View.VISIBLE);
            holder.mSaveArea.setVisibility(View.VISIBLE);
            Spannable sp = new SpannableString(itemInfo.saveStr);
            // Everything from index 5 to the end is drawn at 18sp, so saveStr needs at least five
            // characters or setSpan throws. For example, "Save 40%" enlarges "40%".
            sp.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 18)), 5, itemInfo.saveStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mItemSave.setText(sp);
        }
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
            // getDeclaredMethod on the direct superclass finds pay2Gold only if that exact class
            // declares it. So the context must be a direct subclass of that class, and
            // setAccessible allows a private method to be called.
            Method method = cls.getSuperclass().getDeclaredMethod("pay2Gold", int.class, boolean.class);
            method.setAccessible(true);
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
