/*
 * Backs a list of switches that hide the user from chosen genders, built from the cached
 * match-gender entries after the first entry whose label contains "Couple" is dropped. Each row's
 * key is parsed as an int, and its switch is on when selectedKeysTotal contains that key. Toggling
 * a switch adds or subtracts the key from the running total and then reports the earlier total to
 * the listener. Users who are not golden, when the gold feature is enabled, are sent to a payment
 * page instead, and the switch flips back.
 */
package com.norrovel.dating.basic.settings.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The adapter of the hide from gender page.
 */
public class HideFromGenderAdapter extends BaseAdapter {

    /**
     * Visible gender.
     */
    private List<Map.Entry<String, String>> genderList;
    /**
     * Kept for opening the payment pages from the switch callback.
     */
    private Context mContext;
    /**
     * The total value of the hidden tags.
     */
    private int selectedKeysTotal;

    private LayoutInflater mInflater;

    /**
     * Current combined total of every hidden gender key, updated in place as switches are toggled.
     */
    public int getSelectedKeysTotal() {
        return selectedKeysTotal;
    }

    /**
     * Redraws all rows so each switch's state is recomputed from the new total.
     */
    public void setSelectedKeysTotal(int selectedKeysTotal) {
        this.selectedKeysTotal = selectedKeysTotal;
        notifyDataSetChanged();
    }

    public void setListener(OnOptionSelectedListener l) {
        this.mListener = l;
    }

    private OnOptionSelectedListener mListener;

    /**
     * @param context Context.
     */
    public HideFromGenderAdapter(Context context) {
        mContext = context;
        // Entries map a numeric key string to a display label; the key must parse as an int in
        // getView.
        genderList = MustacheManager.getInstance().getMatchGender().getCacheDataList();
        // Must run before the list is used for counting or binding, so the dropped option never
        // appears as a row.
        removeCouple();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Remove the Couple option.
     */
    private void removeCouple() {
        if (genderList != null && genderList.size() > 0) {
            for (Map.Entry<String, String> entry : genderList) {
                // Entries with an empty label or no "Couple" in the label are kept.
                if (TextUtils.isEmpty(entry.getValue()) || !entry.getValue().contains("Couple")) continue;
                else {
                    // Breaking right after the removal means only the first match is removed and
                    // the loop never advances over the changed list.
                    genderList.remove(entry);
                    break;
                }
            }
        }
    }


    @Override
    public int getCount() {
        return genderList.size();
    }

    @Override
    public Object getItem(int position) {
        return genderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled; the holder caches the switch so only new rows call findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_privacy_hide_from_gender, null);
            holder.bsiOption = (BeautifulSlipButton) ViewUtils.findViewById(convertView, R.id.bsbOption);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Animation is turned off so that setting the state of a recycled row does not animate.
        holder.bsiOption.setSwichStateEnableAnimation(false);
        // The label is lower-cased before it is put into the "hide from" text.
        holder.bsiOption.setTitleText(ViewUtils.getString(R.string.label_hide_from, genderList.get(position).getValue().toLowerCase()));
        final int key = Integer.parseInt(genderList.get(position).getKey());
        // The on/off state is derived from the total, not stored per row, so it stays correct
        // after recycling.
        boolean isSelected = MustacheManager.getInstance().getGender().isContains(selectedKeysTotal, key);
        holder.bsiOption.updateSwichState(isSelected);
        holder.bsiOption.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSelected) {
                // Non-golden users are blocked only when the app has the gold feature; otherwise
                // the toggle is applied.
                if (!App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
                    // Jump to the payment page.
                    Bundle b = new Bundle();
                    AnalyticsHelper.logEvent("Setting_Hide_From_Gender_Upgrade");
                    b.putString("masonPayItFrom", "Setting_Hide_From_Gender_Upgrade");
                    UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                    // The half-price page is chosen only when a discount is allowed, its countdown
                    // is above zero and the half-price activity is enabled; any other case opens
                    // the regular upgrade page.
                    if(statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0
                            && ViewUtils.getBoolean(R.bool.has_half_price_activity))
                    ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment", b);
                    else
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", b);
                    // Reverts the switch, since the toggle was not applied and selectedKeysTotal
                    // is unchanged.
                    holder.bsiOption.updateSwichState(!isSelected);
                } else {
                    // The total before the change is passed on, so the listener can restore it if
                    // needed.
                    int tempTotal = selectedKeysTotal;
                    // Example: with a total of 0, switching on key 2 makes it 2 and the listener
                    // gets previousTotal 0; switching it off again returns the total to 0.
                    if (isSelected) {
                        selectedKeysTotal += key;
                    } else {
                        selectedKeysTotal -= key;
                    }
                    if (mListener != null) {
                        mListener.onOptionSelected(isSelected, tempTotal, holder.bsiOption);
                    }
                }
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        public BeautifulSlipButton bsiOption;
    }

    /**
     * Select listening.
     */
    public interface OnOptionSelectedListener {
        /**
         * @param isSelected    Status.
         * @param previousTotal Total value of the hidden tags before this change.
         * @param optionInput   The switch button.
         */
        void onOptionSelected(boolean isSelected, int previousTotal, BeautifulSlipButton optionInput);
    }
}
