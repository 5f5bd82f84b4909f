/*
 * Feeds a RecyclerView with the key/value option entries of a MustacheBase, draws each row's
 * selection state and turns row taps into changes of a shared selection set and exclusion set. The
 * constructor fills those sets from the preselected and excluded keys. Binding reads the sets to
 * show a check image, a checkbox or, in three-state mode, a Normal/Selected/Excluded label. The
 * view holder's click handler changes the sets, or opens an upgrade page instead for gold-gated
 * options, reports the selection set to OnRadioDataPickedListener and then rebinds every row
 * through notifyDataSetChanged. An optional header view takes adapter position 0 and shifts every
 * data position by one, while mutex rules given through setMutexKeysMap decide which selected
 * entries a new multi-select pick removes.
 */
package com.norrovel.dating.lib.mustache.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MustacheDataAdapter extends RecyclerView.Adapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * List taken from mMustacheBase.getCacheDataList(); data positions index it after the header
     * shift, and a single-select tap rewrites the value of the picked entry in place.
     */
    private List<Map.Entry<String, String>> mustacheDataList;
    private MustacheBase mMustacheBase;

    /**
     * Read in onCreateViewHolder, so a new layout set through setLayoutResource or a constructor
     * only affects rows created afterwards.
     */
    private int layoutResource = R.layout.item_mustache_pick_dialog;
    private View headView;

    /**
     * Header type is returned only for position 0 while headView is non-null; every other position
     * uses the normal type.
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER = 1001;

    //selectedKeys 代表的选中状态 View
    private View singleSelectedView;
    /**
     * Entries marked excluded; in three-state mode they are drawn with a strike-through. The
     * single-select constructor path adds at most one entry.
     */
    private Set<Map.Entry<String, String>> excludedDataSet;
    /**
     * Insertion order is kept, so listeners see picks in the order they were made; this same
     * instance is handed to listeners and returned by getSelectDataSet, so later taps change what
     * callers hold.
     */
    private LinkedHashSet<Map.Entry<String, String>> selectDataSet;
    /**
     * When true, rows show tvSelectedState text, and each multi-select tap moves an entry Normal
     * to Selected to Excluded and back to Normal.
     */
    private boolean hasMultiState;//三态（选中/排除/正常）

    /**
     * Maps an option key either to "one_to_all" or to a comma-separated list of conflicting keys;
     * read by doMutex. Assigning it directly instead of through setMutexKeysMap leaves overEntry
     * unset.
     */
    public Map<String, String> mutexKeysMap;
    public OnRadioDataPickedListener mOnRadioDataPickedListener;
    public OnDismissDialogListener mOnDismissDialogListener;
    private boolean isMultiSelect;//是否多选
    private String selectedKeys; //选中的key
    //设置判断在参数之后是否需要再次查看参数
    private boolean afterNeedGold = false;
    /**
     * Index in mustacheDataList of the preselected single-select key, or -1. For example, with the
     * preselected entry at index 3 and afterNeedGold on, a non-golden user tapping index 5 is sent
     * to an upgrade page while index 2 goes through.
     */
    private int selectIndex;
    private List<String> needGoldKeys;//需要黄金会员的key
    /**
     * Zero, the default, means no limit; once the limit is reached, a tap on an unselected entry
     * adds nothing.
     */
    private int selectMaximum;//多选选中的最大个数
    /**
     * Set only by doMutex and only ever to true or to a key in the shown code, so once a
     * one_to_all rule has been seen it stays in force for this adapter.
     */
    private boolean isOneToAll = false;
    private String mutexKeyForOne = "";
    private Map.Entry<String, String> overEntry;//适用于一个互斥选项，而且还是最后一个的情况，如果前面的选项都不选，那前面选项默认选择一个
    /**
     * Only gates the needGoldKeys icon check while binding; a value carrying the "_gold" suffix
     * shows the icon regardless.
     */
    private boolean showGoldKeyIcon = true;

    /**
     * Main constructor; every other constructor delegates here. The selection set is filled before
     * the exclusion set, and in single-select mode the exclusion entry is only added once
     * selectedKeys is found in the data list.
     */
    public MustacheDataAdapter(Context context, MustacheBase mustacheBase, boolean hasMultiState,
                               boolean isMultiSelect, String selectedKeys, String excludedKey, boolean afterNeedGold,
                               List<String> needGoldKeys, boolean showGoldKeyIcon) {
        this.selectIndex = -1;
        this.mContext = context;
        this.selectDataSet = new LinkedHashSet<>();
        this.excludedDataSet = new HashSet<>();
        this.mMustacheBase = mustacheBase;
        this.mustacheDataList = mustacheBase.getCacheDataList();
        this.hasMultiState = hasMultiState;
        this.isMultiSelect = isMultiSelect;
        this.selectedKeys = selectedKeys;
        this.afterNeedGold = afterNeedGold;
        this.needGoldKeys = needGoldKeys;
        this.showGoldKeyIcon = showGoldKeyIcon;
        this.selectDataSet.clear();
        // Multi-select resolves selectedKeys as a group through getDataSetByKeys; single-select
        // adds one entry, and only when the key exists in the cached data map.
        if (isMultiSelect) {
            selectDataSet.addAll(mustacheBase.getDataSetByKeys(selectedKeys));
        } else {
            Map<String, String> dataMap = mustacheBase.getCacheDataMap();
            if (dataMap.containsKey(selectedKeys)) {
                selectDataSet.add(mustacheBase.getDataEntryByKey(selectedKeys));
            }
        }
        this.excludedDataSet.clear();
        if (!isMultiSelect) {
            // Scans for the preselected key to record selectIndex; an empty selectedKeys never
            // matches, so selectIndex stays -1 and no excluded entry is added.
            for (int i = 0; i < mustacheDataList.size(); i++) {
                Map.Entry<String, String> dataEntry = mustacheDataList.get(i);
                if (!TextUtils.isEmpty(selectedKeys) && dataEntry.getKey().equals(selectedKeys)) {
                    this.selectIndex = i;
                    excludedDataSet.add(mustacheBase.getDataEntryByKey(excludedKey));
                    break;
                }
            }
        } else {
            excludedDataSet.addAll(mustacheBase.getDataSetByKeys(excludedKey));
        }
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnDismissDialogListener(OnDismissDialogListener listener) {
        this.mOnDismissDialogListener = listener;
    }

    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public Set<Map.Entry<String, String>> getExcludedDataSet() {
        return excludedDataSet;
    }

    public Set<Map.Entry<String, String>> getSelectDataSet() {
        return selectDataSet;
    }

    public Map<String, String> getMutexKeysMap() {
        return mutexKeysMap;
    }

    /**
     * Looks for the first mutex rule valued "one_to_all" and stores the data entry with that key
     * as overEntry, which setAutoSelectDefaultOption falls back to; only that first rule is used
     * because of the outer break.
     */
    public void setMutexKeysMap(Map<String, String> mutexKeysMap) {
        this.mutexKeysMap = mutexKeysMap;
        if (mutexKeysMap != null) {
            for (Map.Entry<String, String> entry : mutexKeysMap.entrySet()) {
                if (entry.getValue().equals("one_to_all")) {
                    for (Map.Entry<String, String> dataEntry : mustacheDataList) {
                        if (entry.getKey().equals(dataEntry.getKey())) {
                            this.overEntry = dataEntry;
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Convenience constructor with empty selected and excluded keys, no position-based gold gate,
     * no gold keys and the gold-key icon turned off.
     */
    public MustacheDataAdapter(Context context, MustacheBase mustacheBase, boolean hasMultiState, boolean isMultiSelect) {
        this(context, mustacheBase, hasMultiState, isMultiSelect, "", "", false, null, false);
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Same defaults as the short constructor, but with a caller-chosen row layout.
     */
    public MustacheDataAdapter(Context context, MustacheBase mustacheBase, boolean hasMultiState,
                               boolean isMultiSelect, int layoutResource) {
        this(context, mustacheBase, hasMultiState, isMultiSelect, "", "", false, null, false);
        this.layoutResource = layoutResource;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The header case reuses the single headView instance. Normal rows are inflated without a
     * parent, which drops the layout's root params, so full-width, wrap-content params are set by
     * hand.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headView.setLayoutParams(lp);
            return new MustacheDataViewHolder(headView);
        }
        View view = mLayoutInflater.inflate(layoutResource, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new MustacheDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row is supplied fully built and needs no binding.
        if (isHeaderView(position)) {
            return;
        }
        // With a header, adapter position 1 binds mustacheDataList index 0, and so on.
        if (haveHeaderView()) {
            position = position - 1;
        }
        Map.Entry<String, String> dataEntry = mustacheDataList.get(position);
        final MustacheDataViewHolder mHolder = (MustacheDataViewHolder) holder;
        mHolder.dataEntry = dataEntry;
        final String value = dataEntry.getValue();
        boolean needGold = false;
        //items数据需要其他字符串去标志，例如,gold, 但是又不能影响tv_option的显示
        if (value.split("_").length > 1 && "gold".equals(value.split("_")[1])) {
            mHolder.imIcon.setVisibility(View.VISIBLE);
            needGold = true;
        }
        // Otherwise a row counts as gold when its key is listed in needGoldKeys, checked only
        // while showGoldKeyIcon is on and the key is non-empty.
        if (!needGold) {
            //某些情况的金钱展示可由基类配置
            String curKey = dataEntry.getKey();
            if (!TextUtils.isEmpty(curKey) && showGoldKeyIcon) {
                List<String> needGoldKyes = this.needGoldKeys;
                if (needGoldKyes != null && needGoldKyes.size() > 0) {
                    for (String key : needGoldKyes) {
                        if (curKey.equals(key)) {
                            needGold = true;
                            break;
                        }
                    }
                }
            }
        }
        if (needGold) {
            mHolder.imIcon.setVisibility(View.VISIBLE);
        } else {
            mHolder.imIcon.setVisibility(View.GONE);
        }
        // Only the text before the first "_" is displayed, after passing through
        // StringUtils.liveWithNoParenthese.
        String itemStr = StringUtils.liveWithNoParenthese(value.split("_")[0]);
        mHolder.tvOption.setText(itemStr);
        // Clears paint flags first so a recycled row that showed an excluded strike-through does
        // not keep it.
        mHolder.tvOption.getPaint().setFlags(0);
        // Italic is chosen when the lower-cased text contains the leave_this_blank string
        // resource; that resource itself is compared as stored, not lower-cased.
        Typeface typeface = (!TextUtils.isEmpty(itemStr)
                && itemStr.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) ?
                Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC) :
                Typeface.create("sans-serif", Typeface.NORMAL);
        mHolder.tvOption.setTypeface(typeface);
        // Two-state rows use the checkbox when the layout has one, otherwise the check image. An
        // unselected image is INVISIBLE rather than GONE, so row widths stay the same.
        if (!hasMultiState) {
            if (selectDataSet.contains(dataEntry)) {
                if (mHolder.mCheckBox == null) {
                    mHolder.ivSelected.setVisibility(View.VISIBLE);
                } else {
                    mHolder.ivSelected.setVisibility(View.GONE);
                    mHolder.mCheckBox.setVisibility(View.VISIBLE);
                    mHolder.mCheckBox.setChecked(true);
                }
                mHolder.tvOption.setSelected(true);
            } else {
                if (mHolder.mCheckBox == null) {
                    mHolder.ivSelected.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.ivSelected.setVisibility(View.GONE);
                    mHolder.mCheckBox.setVisibility(View.VISIBLE);
                    mHolder.mCheckBox.setChecked(false);
                }
                mHolder.tvOption.setSelected(false);
            }
        } else {
            // Selection is tested before exclusion, so an entry present in both sets is shown as
            // selected.
            if (selectDataSet.contains(dataEntry)) { //先选中
                updateStage(mHolder.tvSelectedState, Stage.Selected);
            } else if (excludedDataSet.contains(dataEntry)) { //再排除
                mHolder.tvOption.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                updateStage(mHolder.tvSelectedState, Stage.Excluded);
            } else { //最后恢复
                updateStage(mHolder.tvSelectedState, Stage.Normal);
            }
        }
        // Remembers the marker view of the preselected row so the first single-select tap can hide
        // it.
        if (!isMultiSelect && mHolder.dataEntry.getKey().equals(this.selectedKeys)) {
            if (mHolder.mCheckBox == null) {
                singleSelectedView = mHolder.ivSelected;
            } else {
                singleSelectedView = mHolder.mCheckBox;
            }
        }
        //支持单选，设置不显示右侧的对号
        if (ViewUtils.getBoolean(R.bool.is_support_single_hide_check_img) && !isMultiSelect) {
            mHolder.ivSelected.setVisibility(View.GONE);
        }
        if (mHolder.mCheckBox != null && !isMultiSelect && !ViewUtils.getBoolean(R.bool.single_choose_need_checkbox)) {
            mHolder.mCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * A null data list counts as zero rows; the header adds one.
     */
    @Override
    public int getItemCount() {
        int dataSize = this.mustacheDataList == null ? 0 : mustacheDataList.size();
        if (headView != null) {
            return dataSize + 1;
        } else {
            return dataSize;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    private boolean haveHeaderView() {
        return headView != null;
    }

    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    class MustacheDataViewHolder extends RecycleBaseViewHolder {

        @BindViewById(id = "tvOption")
        public TextView tvOption;

        @BindViewById(id = "tvSelectedState")
        private TextView tvSelectedState;

        @BindViewById(id = "ivSelected")
        public ImageView ivSelected;

        @BindViewById(id = "imIcon")
        public ImageView imIcon;

        @BindViewById
        public CheckBox mCheckBox;

        /**
         * Replaced on each bind, so the click handler always acts on the entry last bound to this
         * row.
         */
        public Map.Entry<String, String> dataEntry;

        public MustacheDataViewHolder(View itemView) {
            super(itemView);
            // Three-state setup needs tvSelectedState plus at least one selection marker; it hides
            // the markers and starts the label at the normal state text.
            if (hasMultiState && (ivSelected != null || mCheckBox != null) && tvSelectedState != null) {
                if (ivSelected != null) {
                    ivSelected.setVisibility(View.GONE);
                }
                if (mCheckBox != null) {
                    mCheckBox.setVisibility(View.GONE);
                }
                tvSelectedState.setVisibility(View.VISIBLE);
                tvSelectedState.setText(R.string.mustache_dialog_item_state_normal);
            }
        }

        /**
         * Handles a row tap. An entry with an empty key changes nothing and only re-reports the
         * current selection set.
         */
        @OnClickEvent(ids = "lnlRootView")
        public void onOptionSelect(View view) {
            if (TextUtils.isEmpty(dataEntry.getKey())) {
                if (mOnRadioDataPickedListener != null) {
                    mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
                }
                return;
            }
            if (!isMultiSelect) {
                // Position gate: with afterNeedGold on and a non-golden user, any entry after
                // selectIndex opens HalfPricePayment when a discount is active and enabled,
                // otherwise Upgrade, asks for the dialog to be dismissed, and leaves the selection
                // unchanged.
                if (afterNeedGold && !App.getUser_2().isGolden()) {
                    int curIndex = mustacheDataList.indexOf(dataEntry);
                    if (curIndex != -1 && curIndex > selectIndex) {
                        UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                        Bundle param = new Bundle();
                        param.putString("masonPayItFrom", "My_Profile_Income_Upgrade");
                        if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0
                                && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                            ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment", param);
                        } else {
                            ActivityUtils.getInstance().openPage(mContext, "Upgrade", param);
                        }
                        if (mOnDismissDialogListener != null) {
                            // The position gate passes an empty key list, while the gold-key gate
                            // below passes needGoldKeys.
                            mOnDismissDialogListener.isDismissDialog(afterNeedGold, new ArrayList<String>());
                        }
                        if (mMustacheBase instanceof MustacheManager.MustacheIncome) {
                            AnalyticsHelper.logEvent("My_Profile_Income_Upgrade");
                        }
                        return;
                    }
                }
                // Key gate: a non-golden user tapping a key in needGoldKeys is sent to an upgrade
                // page, and the selection is left unchanged.
                if (needGoldKeys != null && needGoldKeys.size() > 0 && !App.getUser_2().isGolden()) {
                    for (String goldKey : needGoldKeys) {
                        if (dataEntry.getKey().equals(goldKey)) {
                            Bundle param = new Bundle();
                            // Keys "-10", "-7" and "-2" each choose their own source label; any
                            // other gold key gets the fallback label. Analytics below logs only
                            // the three named labels and only for the two distance MustacheBase
                            // types.
                            if (TextUtils.equals(dataEntry.getKey(), "-10")) {
                                param.putString("masonPayItFrom", "Distance_25_Mile_Upgrade");
                            } else if (TextUtils.equals(dataEntry.getKey(), "-7")) {
                                param.putString("masonPayItFrom", "Distance_50_Mile_Upgrade");
                            } else if (TextUtils.equals(dataEntry.getKey(), "-2")) {
                                param.putString("masonPayItFrom", "Distance_100_Mile_Upgrade");
                            } else {
                                param.putString("masonPayItFrom", "Distance_Unkown_Mile_Upgrade");
                            }
                            UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                            if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0
                                    && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                                ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment", param);
                            } else {
                                ActivityUtils.getInstance().openPage(mContext, "Upgrade", param);
                            }
                            if (mOnDismissDialogListener != null) {
                                mOnDismissDialogListener.isDismissDialog(afterNeedGold, needGoldKeys);
                            }
                            if (mMustacheBase instanceof MustacheManager.MustacheDistance
                                    || mMustacheBase instanceof MustacheManager.MustacheDistanceFilter) {
                                if (TextUtils.equals(dataEntry.getKey(), "-10")) {
                                    AnalyticsHelper.logEvent("Distance_25_Mile_Upgrade");
                                } else if (TextUtils.equals(dataEntry.getKey(), "-7")) {
                                    AnalyticsHelper.logEvent("Distance_50_Mile_Upgrade");
                                } else if (TextUtils.equals(dataEntry.getKey(), "-2")) {
                                    AnalyticsHelper.logEvent("Distance_100_Mile_Upgrade");
                                }
                            }
                            return;
                        }
                    }
                }
                // Single-select: clears the previous pick and hides its marker before marking this
                // row, so at most one entry stays selected.
                selectDataSet.clear();
                if (singleSelectedView != null) {
                    singleSelectedView.setVisibility(View.INVISIBLE);
                }
                if (mCheckBox == null) {
                    ivSelected.setVisibility(View.VISIBLE);
                    singleSelectedView = ivSelected;
                } else {
                    ivSelected.setVisibility(View.GONE);
                    mCheckBox.setVisibility(View.VISIBLE);
                    mCheckBox.setChecked(true);
                    singleSelectedView = mCheckBox;
                }
                // Strips the "_" markers from the picked entry's stored value, so after rebinding
                // this row no longer shows the gold icon through its suffix.
                this.dataEntry.setValue(this.dataEntry.getValue().split("_")[0]);
                selectDataSet.add(dataEntry);
                if (mOnRadioDataPickedListener != null) {
                    mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
                }
            } else {
                // Two-state multi-select toggles membership; three-state mode instead cycles the
                // entry through both sets.
                if (!hasMultiState) {
                    if (selectDataSet.contains(dataEntry)) {
                        selectDataSet.remove(dataEntry);
                        if (mCheckBox == null) {
                            ivSelected.setVisibility(View.INVISIBLE);
                        } else {
                            ivSelected.setVisibility(View.GONE);
                            mCheckBox.setVisibility(View.VISIBLE);
                            mCheckBox.setChecked(false);
                        }
                        // After a deselect, setAutoSelectDefaultOption may put overEntry back so
                        // the set is not left empty.
                        setAutoSelectDefaultOption(dataEntry);
                    } else {
                        // Conflicting entries are removed before the limit check, so they are
                        // dropped even when the new pick is then refused for exceeding
                        // selectMaximum.
                        doMutex();
                        if (selectMaximum != 0) {
                            if (selectDataSet.size() < selectMaximum) {
                                selectDataSet.add(dataEntry);
                                if (mCheckBox == null) {
                                    ivSelected.setVisibility(View.VISIBLE);
                                } else {
                                    ivSelected.setVisibility(View.GONE);
                                    mCheckBox.setVisibility(View.VISIBLE);
                                    mCheckBox.setChecked(true);
                                }
                            }
                        } else {
                            selectDataSet.add(dataEntry);
                            if (mCheckBox == null) {
                                ivSelected.setVisibility(View.VISIBLE);
                            } else {
                                ivSelected.setVisibility(View.GONE);
                                mCheckBox.setVisibility(View.VISIBLE);
                                mCheckBox.setChecked(true);
                            }
                        }
                    }
                } else {
                    // Cycle: normal goes to selected, selected goes to excluded, excluded goes
                    // back to normal; an entry is never placed in both sets here.
                    if (!selectDataSet.contains(dataEntry) && !excludedDataSet.contains(dataEntry)) {//正常
                        selectDataSet.add(dataEntry);
                    } else if (selectDataSet.contains(dataEntry)) {//选中到排除
                        selectDataSet.remove(dataEntry);
                        excludedDataSet.add(dataEntry);
                    } else if (excludedDataSet.contains(dataEntry)) {//排除到正常
                        excludedDataSet.remove(dataEntry);
                    }
                }
                if (mOnRadioDataPickedListener != null) {
                    mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
                }
            }
            // Rebinds every row so all markers match the sets again, including the rows whose
            // entries doMutex or the single-select clear removed.
            notifyDataSetChanged();
        }

        /**
         * Runs only when overEntry was found by setMutexKeysMap. With one entry or none left it
         * shows this row's marker, and when the set is empty it adds overEntry; for example,
         * deselecting the last remaining pick leaves just overEntry selected.
         */
        private void setAutoSelectDefaultOption(Map.Entry<String, String> dataEntry) {
            if (overEntry != null) {
                if (selectDataSet.size() <= 1) {//适用于只有一个互斥选项
                    if (mCheckBox == null) {
                        ivSelected.setVisibility(View.VISIBLE);
                    } else {
                        ivSelected.setVisibility(View.GONE);
                        mCheckBox.setVisibility(View.VISIBLE);
                        mCheckBox.setChecked(true);
                    }
                    if (selectDataSet.size() == 0) {
                        selectDataSet.add(overEntry);
                    }
                }
            }
        }

        /**
         * Mutex pass before a multi-select add. With map {"0": "one_to_all"}, picking "0" clears
         * the set and picking any other key removes the entry for "0". With map {"b": "c,d"},
         * picking "b" removes c and d, and picking "c" removes b through the comma-wrapped match
         * ",c,d," containing ",c,".
         */
        private void doMutex() {
            if (mutexKeysMap == null) {
                return;
            }

            // The first one_to_all rule found turns on isOneToAll, so the last branch below is
            // reached only while no such rule exists.
            for (Map.Entry<String, String> entry : mutexKeysMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (value.equals("one_to_all")) {
                    isOneToAll = true;
                    mutexKeyForOne = key;
                    break;
                }
            }
            if (mutexKeysMap.containsKey(dataEntry.getKey())) {
                String mutexKeyString = mutexKeysMap.get(dataEntry.getKey());
                if (mutexKeyString.equals("one_to_all")) {
                    isOneToAll = true;
                    mutexKeyForOne = dataEntry.getKey();
                    selectDataSet.clear();
                } else {
                    Set<Map.Entry<String, String>> deletedDataSet =
                            mMustacheBase.getDataSetByKeys(mutexKeyString);
                    if (deletedDataSet == null || deletedDataSet.size() < 0) {
                        return;
                    }
                    selectDataSet.removeAll(deletedDataSet);
                }
            } else if (isOneToAll) {
                Set<Map.Entry<String, String>> removeData = mMustacheBase.getDataSetByKeys(mutexKeyForOne);
                selectDataSet.remove(removeData.iterator().next());
            } else {
                for (Map.Entry<String, String> entry : mutexKeysMap.entrySet()) {
                    if (("," + entry.getValue() + ",").contains("," + dataEntry.getKey() + ",")) {
                        Set<Map.Entry<String, String>> removeData = mMustacheBase.getDataSetByKeys(entry.getKey());
                        selectDataSet.remove(removeData.iterator().next());
                    }
                }
            }
        }
    }

    /**
     * Updates the three-state label text and colour from the stage's resources.
     */
    private void updateStage(TextView tvSelected, Stage stage) {
        tvSelected.setText(stage.promptMessage);
        tvSelected.setTextColor(ContextCompat.getColor(mContext, stage.promptTextColor));
    }

    /**
     * Three-state row labels, each pairing a string resource with a colour resource.
     */
    protected enum Stage {
        Normal(R.string.mustache_dialog_item_state_normal, R.color.mustache_data_option_state_normal),
        Selected(R.string.mustache_dialog_item_state_selected, R.color.mustache_data_option_state_selected),
        Excluded(R.string.mustache_dialog_item_state_excluded, R.color.mustache_data_option_state_excluded),
        ;

        final int promptMessage;
        final int promptTextColor;

        Stage(int promptMessage, int promptTextColor) {
            this.promptMessage = promptMessage;
            this.promptTextColor = promptTextColor;
        }
    }

    /**
     * Receives the live selectDataSet itself, not a snapshot.
     */
    public interface OnRadioDataPickedListener {
        void onRadioDataPicked(Set<Map.Entry<String, String>> dateSet);
    }

    /**
     * Called when a gold gate sends the user to an upgrade page, with afterNeedGold and either an
     * empty list or needGoldKeys depending on which gate fired.
     */
    public interface OnDismissDialogListener {
        void isDismissDialog(boolean afterNeedGold, List<String> goldKeys);
    }

    /**
     * Should be set before taps start; zero turns the limit off.
     */
    public void setSelectMaximum(int selectMaximum) {
        this.selectMaximum = selectMaximum;
    }
}
