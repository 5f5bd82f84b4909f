/*
 * Shows three subscription plans (one, three and six months), a subscribe button, and a tip line
 * whose service-agreement label works as a link. setPaymentItemList fills each plan row's prices
 * from the matching list entry and stores that entry's list index as the row's tag. Tapping a row
 * makes it the only selected row. Tapping subscribe reads the selected row's tag and reports that
 * index through PaymentItemClickListener. The six-month row is selected when the view is created.
 */
package com.norrovel.dating.payment.fragment.libra;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.model.ItemInfo;

import java.util.List;

import retrofit2.Call;

public class PaymentFramementLibra extends BasePaymentFragment {
    @BindViewById
    private TextView tvSubTip;
    @BindViewById
    private LinearLayout lnlOneMonth;//一个月
    @BindViewById
    private LinearLayout lnlThreeMonth;//三个月
    @BindViewById
    private LinearLayout lnlSixMonth;//六个月
    @BindViewById
    private TextView tvOneMonthTotalPrice;//一个月总费用
    @BindViewById
    private TextView tvThreeMonthTotalPrice;//三个月总费用
    @BindViewById
    private TextView tvThreeMonthAveragePrice;//三个月平均费用
    @BindViewById
    private TextView tvSixMonthTotalPrice;//六个月总费用
    @BindViewById
    private TextView tvSixMonthAveragePrice;//六个月平均费用
    /**
     * Holds the three plan rows in one array so selectPayItem can clear them together; it is
     * filled in viewCreated after injection.
     */
    private LinearLayout[] payItems;
    /**
     * The row whose tag is read when subscribe is tapped; it starts as the six-month row.
     */
    private LinearLayout mCurrentSelectedItem;
    private List<SkuShowTextBean> mData;
    private Call call;
    /**
     * Receives the index of the chosen plan within the list that was given to setPaymentItemList.
     */
    private PaymentItemClickListener paymentItemClickListener;

    public void setPaymentItemClickListener(PaymentItemClickListener paymentItemClickListener) {
        this.paymentItemClickListener = paymentItemClickListener;
    }

    @Override
    public void setPaymentItemList(List<SkuShowTextBean> datas) {
        this.mData = datas;
        setData();
    }


    /**
     * Matches entries to rows by month count only: null entries and any month other than 1, 3 or 6
     * are skipped, and if two entries share a month, the later one's text and index win. Price
     * text is the unit followed by the price, e.g. unit "$" and price "9.99" give "$9.99".
     */
    private void setData() {
        for (int i = 0; i < mData.size(); ++i) {
            SkuShowTextBean bean = mData.get(i);
            if (bean == null) {
                continue;
            }
            if (1 == bean.getMonth()) {
                tvOneMonthTotalPrice.setText(bean.getUnit() + bean.getPrice());
                // The row keeps the list index, not the bean; subscribe later reports this number.
                lnlOneMonth.setTag(i);
            } else if (3 == bean.getMonth()) {
                // The per-month price arrives as a string and is shown exactly as given.
                String payMoPrice = bean.getPayMoPrice();
                tvThreeMonthAveragePrice.setText(payMoPrice);
                tvThreeMonthTotalPrice.setText(bean.getUnit() + bean.getPrice());
                lnlThreeMonth.setTag(i);
            } else if (6 == bean.getMonth()) {
                String payMoPrice = bean.getPayMoPrice();
                tvSixMonthTotalPrice.setText(bean.getUnit() + bean.getPrice());
                tvSixMonthAveragePrice.setText(payMoPrice);
                lnlSixMonth.setTag(i);
            }
        }
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_libra, null, true);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(contentLp);
        MasonViewUtils.getInstance(getContext()).inject(this, view);

        // Built only after injection, because these fields are null until then.
        payItems = new LinearLayout[]{lnlOneMonth, lnlThreeMonth, lnlSixMonth};
        // Six months is the default choice until the user taps another row.
        selectPayItem(lnlSixMonth);
        tvSubTip.getText().toString();
        // The agreement link uses the theme text colour and is underlined.
        initAgreement(getResources().getColor(R.color.text_theme), true);
    }

    /**
     * Runs when the agreement link in the tip is tapped; it asks openPage for the Settings page
     * and passes target page and tab values in the bundle.
     */
    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 打开设置页中的服务协议
            Bundle mBundle = new Bundle();
            mBundle.putInt("extra_target_page", 274);
            mBundle.putInt("target_tab", 272);
            openPage("Settings", mBundle);
        }
    };

    /**
     * Makes the first occurrence of the agreement label inside the tip text clickable. The tip
     * must contain that label, because the span's start and end come from indexOf.
     * LinkMovementMethod is what lets the TextView pass taps to the span, and the highlight colour
     * matches the link colour, so a press does not flash a different colour.
     */
    public void initAgreement(int mColor, boolean mIsShowUnderline) {
        String content = tvSubTip.getText().toString();
        SpannableString spanableInfo = new SpannableString(content);
        String vipService = ViewUtils.getString(R.string.label_service_agreement);
        spanableInfo.setSpan(new Clickable(onServiceAgreementClick, mColor, mIsShowUnderline),
                content.indexOf(vipService),
                content.indexOf(vipService) + vipService.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSubTip.setText(spanableInfo);
        tvSubTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvSubTip.setHighlightColor(mColor);
    }

    /**
     * Clears every row before selecting the given one, so exactly one row shows as selected; the
     * caller must pass one of the three plan rows.
     */
    private void selectPayItem(LinearLayout item) {
        for (int i = 0; i < payItems.length; i++) {
            LinearLayout linearLayout = payItems[i];
            linearLayout.setSelected(false);
        }
        item.setSelected(true);
        mCurrentSelectedItem = item;

    }

    /**
     * Bound to the three rows and the subscribe button; tapping a row only changes the selection.
     */
    @OnClickEvent(ids = {"lnlThreeMonth","lnlSixMonth","lnlOneMonth","btnSubscribe"})
    public void onClickListener(View view) {
        int viewId = view.getId();
        if (R.id.lnlThreeMonth == viewId) {
            selectPayItem(lnlThreeMonth);
        } else if (R.id.lnlSixMonth == viewId) {
            selectPayItem(lnlSixMonth);
        } else if (R.id.lnlOneMonth == viewId) {
            selectPayItem(lnlOneMonth);
        } else if (R.id.btnSubscribe == viewId) {
            if (paymentItemClickListener != null) {
                // Reads the tag set in setData; if data has not arrived or had no item for the
                // selected month, the tag is null and nothing is reported.
                Object tag = mCurrentSelectedItem.getTag();
                if (tag instanceof Integer) {
                    paymentItemClickListener.onItemClick((Integer) tag);
                }
            }
        }
    }

    @Override
    protected ViewGroup getDotContainer() {
        // Returns no container for indicator dots.
        return null;
    }

    @Override
    public void setItemList(List<ItemInfo> list) {

    }

    /**
     * Called with the list index stored in the selected row's tag.
     */
    public interface PaymentItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Link span that passes taps to the given listener and draws the text in a fixed colour, with
     * an optional underline.
     */
    public class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        private int color;
        private boolean isShowUnderline;

        public Clickable(View.OnClickListener l, int mColor, boolean isShowUnderline) {

            mListener = l;
            color = mColor;
            this.isShowUnderline = isShowUnderline;

        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base draw state is applied first, then the colour and underline flag given here
            // replace its defaults.
            super.updateDrawState(ds);
            ds.setUnderlineText(isShowUnderline);
            ds.setColor(color);
        }
    }
}
