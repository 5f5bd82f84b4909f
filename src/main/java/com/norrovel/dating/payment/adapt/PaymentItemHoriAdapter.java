/*
 * Shows payment options as fixed-width cards, three across the screen, from ItemInfo objects.
 * Creating a holder sizes its card from the screen width. Binding builds the month and price texts
 * with enlarged parts. It also adds a layout listener that decides, once the price view has a
 * width, whether the full price fits or must be split into number and currency prefix. Taps on a
 * card's box call pay2Gold on the hosting context by reflection with the ItemInfo from the box's
 * tag.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PaymentItemHoriAdapter extends RecyclerView.Adapter<PaymentViewHoriHolder> implements View.OnClickListener {
    private List<ItemInfo> mItemInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater = null;

    private Context mContext = null;


    public PaymentItemHoriAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public PaymentItemHoriAdapter(List<ItemInfo> itemInfos, Context context) {
        this.mItemInfos = itemInfos;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list by reference and redraws every card.
     */
    public void setmItemInfos(List<ItemInfo> mItemInfos) {
        this.mItemInfos = mItemInfos;
        notifyDataSetChanged();
    }

    @Override
    public PaymentViewHoriHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = mLayoutInflater.inflate(R.layout.item_payment_price_mm2, parent, false);
        // Three items share the screen width minus the margins

        int dip20 = ScreenUtils.dip2px(mContext, 30);

        int dip10 = ScreenUtils.dip2px(mContext, 20);

        int screenWidth = ScreenUtils.getScreenWidth(App.getInstance());
        int height = ScreenUtils.getScreenHeight(App.getInstance()) * 11 / 50;
        // Example: on a 1080px screen at density 3, 20dp is 60px and 30dp is 90px, so each card is
        // (1080 - 60 - 90) / 3 = 310px wide.
        int itemWidth = (screenWidth - dip10 - dip20) / 3;
        // Inflating with a parent and attachToRoot false gives the root layout params to change.
        // Only the width is fixed here, and the height comes from the layout.
        view.getLayoutParams().width=itemWidth;

        PaymentViewHoriHolder holder = new PaymentViewHoriHolder(view, mContext);
        holder.boxView.setOnClickListener(PaymentItemHoriAdapter.this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PaymentViewHoriHolder holder, final int position) {
        holder.mRootView.setTag(position);
        // Only position 0 shows the icon, and it is set in both branches because holders are
        // reused.
        if (position == 0) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else
            holder.iconView.setVisibility(View.GONE);


        final ItemInfo itemInfo = mItemInfos.get(position);
        holder.boxView.setTag(itemInfo);
        holder.mItemMonth.setText("6\nMonth");

        final Spannable sp;
        sp = new SpannableString(itemInfo.price);

        // index is where num starts inside price, so price must contain num. For example, price
        // "US$29.99" with num "29.99" gives index 3, and "US$" is drawn at 12sp. If num is not
        // found, index is -1 and setSpan throws.
        final int index = itemInfo.price.indexOf(itemInfo.num);
        sp.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 12)), 0, index,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final Spannable finalSp = sp;
        // The width check runs in a global layout callback because the TextView has no width until
        // it has been laid out.
        holder.mItemPrice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextPaint paintText = holder.mItemPrice.getPaint();
                paintText.setTextSize(holder.mItemPrice.getTextSize());
                // Measures the whole price string at the view's text size, without the smaller
                // span on the prefix.
                int TEXT_WIDTH = (int) paintText.measureText(finalSp.toString());

                holder.mItemPrice.setText(finalSp);
                // 5dp of slack lets a price that overflows by only a few pixels still be shown
                // whole.
                final int MAX_WIDTH = holder.mItemPrice.getWidth() + ScreenUtils.dip2px(mContext, 5);
                // Price too wide for the TextView: show the number and the currency prefix separately
                if (TEXT_WIDTH > MAX_WIDTH) {
                    holder.mItemPrice.setText(itemInfo.num);
                    // With index 0 there is no prefix, so the unit view is hidden.
                    if (index > 0 && !TextUtils.isEmpty(itemInfo.price)) {
                        holder.mPriceUnit.setVisibility(View.VISIBLE);
                        holder.mPriceUnit.setText(itemInfo.price.substring(0, index));
                    } else {
                        holder.mPriceUnit.setVisibility(View.GONE);
                    }

                } else {
                    holder.mItemPrice.setText(finalSp);
                    holder.mPriceUnit.setVisibility(View.GONE);
                }
                holder.fra_payment_mo.setText(itemInfo.avgStr + "/mo");
            }
        });

        // Example: month 12 gives "12\nmonths" with its first two characters at 26sp. Month 1
        // gives "1\nmonth" with one enlarged character.
        String sb = String.format("%d\nmonth", itemInfo.month);
        if (itemInfo.month != 1) {
            sb = sb + "s";
        }
        Spannable monthSp = new SpannableString(sb);
        if (itemInfo.month > 9)
            monthSp.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 26)), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            monthSp.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 26)), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.mItemMonth.setText(monthSp);
    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the ItemInfo stored during bind.
        ItemInfo item = (ItemInfo) v.getTag();
        try {
            Class<?> cls = mContext.getClass();
            // Found only if the context's direct superclass itself declares pay2Gold(int,
            // boolean). Failures are printed and the tap is dropped.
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
