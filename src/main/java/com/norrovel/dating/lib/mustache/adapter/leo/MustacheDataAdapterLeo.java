/*
 * Backs a RecyclerView list of pick options, each a key/value entry from a MustacheBase whose
 * value holds the display title, optionally followed by "_" and a tag such as "gold". Selection
 * state lives in selectDataSet and excludedDataSet, which the constructor seeds from key strings;
 * each bind reads them to draw checkmarks or state labels, and most clicks edit them and call
 * notifyDataSetChanged so every row is redrawn. Single choice adds premium gating that can open an
 * upgrade page, plain multi choice applies mutual-exclusion rules and an optional maximum, and
 * multi-state mode cycles each tap through selected, excluded and normal. The selection set is
 * reported through OnRadioDataPickedListener, and an optional header view takes position 0,
 * shifting data rows by one.
 */
package com.norrovel.dating.lib.mustache.adapter.leo;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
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

public class MustacheDataAdapterLeo extends RecyclerView.Adapter {

    /**
     * Each state pairs a label string resource with a color resource; updateStage applies both to
     * a row's state text in multi-state mode.
     */
    protected enum Stage {
        Normal(R.string.mustache_dialog_item_state_normal, R.color.mustache_data_option_state_normal),
        Selected(R.string.mustache_dialog_item_state_selected, R.color.mustache_data_option_state_selected),
        Excluded(R.string.mustache_dialog_item_state_excluded, R.color.mustache_data_option_state_excluded);

        Stage(int promptMessage, int promptTextColor) {
            this.promptMessage = promptMessage;
            this.promptTextColor = promptTextColor;
        }

        final int promptMessage;
        final int promptTextColor;
    }

    /**
     * Keys whose options need a premium account; they get the gold icon and, in single choice,
     * open the upgrade page for users who are not golden.
     */
    private List<String> needGoldKeys;
    private Context mContext;
    private MustacheBase mMustacheBase;
    private List<Map.Entry<String, String>> mustacheDataList;
    private LayoutInflater mLayoutInflater;
    /**
     * Insertion order is kept, so listeners iterating the set see entries in the order they were
     * picked.
     */
    private LinkedHashSet<Map.Entry<String, String>> selectDataSet = new LinkedHashSet<>(); //选中项的key-value映射
    /**
     * In multi-state mode these entries are drawn struck through with the excluded label.
     */
    private Set<Map.Entry<String, String>> excludedDataSet = new HashSet<>();
    private boolean isMultiSelect;
    private boolean hasMultiState = false; //是否有多态(即加入Na)
    private String selectedKeys;
    /**
     * When true, single-choice picks positioned after the initially selected entry (selectIndex)
     * are gated behind premium.
     */
    private boolean afterNeedGold = false;//在这之后的选项，是否需要Premium

    /**
     * Each value is either "one_to_all", meaning its key excludes every other option, or a
     * comma-separated key list that getDataSetByKeys resolves to entries.
     */
    public Map<String, String> mutexKeysMap; //互斥字典

    public OnRadioDataPickedListener mOnRadioDataPickedListener;
    public OnDismissDialogListener mOnDismissDialogListener;

    /**
     * Set by doMutex whenever the map has a "one_to_all" rule and kept across clicks; it steers
     * doMutex to its one-to-all branch.
     */
    private boolean isOneToAll = false; //某一项跟所有项互斥
    private String mutexKeyForOne = "";

    private int layoutResource = R.layout.item_mustache_pick_dialog_leo;


    public MustacheDataAdapterLeo(Context context, MustacheBase base, boolean hasNa, boolean isMultiSelect, int layoutResource) {
        this(context, base, hasNa, isMultiSelect, "", "", false,null);
        // Assigned after the delegated constructor returns, but before any holder is created, so
        // onCreateViewHolder inflates this layout instead of the default.
        this.layoutResource = layoutResource;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public MustacheDataAdapterLeo(Context context, MustacheBase base, boolean hasNa, boolean isMultiSelect) {
        this(context, base, hasNa, isMultiSelect, "", "", false,null);
        mLayoutInflater = LayoutInflater.from(context);
    }

    private View headView;
    /**
     * Header and row types use the same holder class; the type only decides whether headView is
     * reused or a row layout is inflated.
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER = 1001;

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public MustacheDataAdapterLeo(Context context, MustacheBase base, boolean hasNa,
                                  boolean isMultiSelect, String selectedKeys, String excludedKeys,
                                  boolean afterNeedGold,List<String> needGoldKeys) {
        mContext = context;
        mMustacheBase = base;
        mustacheDataList = base.getCacheDataList();
        this.hasMultiState = hasNa;
        this.isMultiSelect = isMultiSelect;
        this.selectedKeys = selectedKeys;
        this.afterNeedGold = afterNeedGold;
        this.needGoldKeys = needGoldKeys;

        //存入选中的dataEntry
        selectDataSet.clear();
        if (isMultiSelect) {
            Set<Map.Entry<String, String>> dataSet = base.getDataSetByKeys(selectedKeys);
            selectDataSet.addAll(dataSet);
        } else {
            if (base.getCacheDataMap().containsKey(selectedKeys)) {
                selectDataSet.add(base.getDataEntryByKey(selectedKeys));
            }
        }

        excludedDataSet.clear();
        // Single select records where the selected key sits; selectIndex is declared below, but
        // field initializers run before this body, so the value stored here is kept. Example:
        // selected key at index 2 gives selectIndex 2; no match leaves it at -1.
        if (!isMultiSelect) {
            for (int i = 0; i < mustacheDataList.size(); i++) {
                Map.Entry<String, String> entry = mustacheDataList.get(i);
                if (!TextUtils.isEmpty(selectedKeys) && entry.getKey().equals(selectedKeys)) {
                    selectIndex = i;
                    excludedDataSet.add(base.getDataEntryByKey(excludedKeys));
                    break;
                }
            }
        } else {
            // Multi-select resolves excludedKeys the same way as selectedKeys.
            excludedDataSet.addAll(base.getDataSetByKeys(excludedKeys));
        }
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnDismissDialogListener(OnDismissDialogListener onDismissDialogListener) {
        this.mOnDismissDialogListener = onDismissDialogListener;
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

    //设置互斥字典
    public void setMutexKeysMap(Map<String, String> mutexKeysMap) {
        this.mutexKeysMap = mutexKeysMap;

        // Only the first "one_to_all" rule met is used, and overEntry stays null if its key is not
        // in the list. overEntry is the fallback that setAutoSelectDefaultOption re-adds when a
        // deselect empties the selection.
        if (mutexKeysMap != null) {
            //一对所有的情况
            for (Map.Entry<String, String> entry : mutexKeysMap.entrySet()) {
                if (entry.getValue().equals("one_to_all")) {
                    for (Map.Entry<String, String> tempEntry : mustacheDataList) {
                        if (entry.getKey().equals(tempEntry.getKey())) {
                            overEntry = tempEntry;
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    private Map.Entry<String, String> overEntry;

    //设置最大选择项数
    private int selectMaximum;

    public void setSelectMaximum(int max) {
        selectMaximum = max;
    }

    //单选时设置和显示当前选中项
    private ImageView singleSelectedView;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            // A header inflated elsewhere gets full-width, wrap-height params so it spans the
            // list.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headView.setLayoutParams(params);
            return new MustacheDataViewHolder(headView);
        } else {
            // Inflating with a null parent drops the root layout params from the XML, which is why
            // full-width params are set explicitly below.
            View view = mLayoutInflater.inflate(layoutResource, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return new MustacheDataViewHolder(view);
        }
    }

    private int selectIndex = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderView(position)) {
            return;
        }

        // Adapter positions count the header, data indices do not: with a header, position 3 reads
        // list index 2.
        if (haveHeaderView()) {
            position = position - 1;
        }

        Map.Entry<String, String> entry = mustacheDataList.get(position);

        MustacheDataViewHolder viewHolder = (MustacheDataViewHolder) holder;
        viewHolder.dataEntry = entry;

        boolean afterNeedGoldAble = false;
        String value = entry.getValue();

        // Value "Abc_gold" splits into ["Abc", "gold"], which marks the row as premium; "Abc"
        // alone has no tag.
        if (value.split("_").length > 1) {
            if ("gold".equals(value.split("_")[1])) {
                afterNeedGoldAble = true;
                viewHolder.imIcon.setVisibility(View.VISIBLE);
            }
        }

        // Rows without the suffix still get the icon when their key is in needGoldKeys; the icon
        // is always set to visible or gone here so recycled rows do not keep a stale icon.
        boolean showIcon = afterNeedGoldAble;
        if (!showIcon) {
            String key = entry.getKey();

            if (!TextUtils.isEmpty(key)) {
                if(needGoldKeys!=null&&needGoldKeys.size()>0) {
                    for (String k : needGoldKeys) {
                        if (key.equals(k)) {
                            showIcon = true;
                            break;
                        }
                    }
                }
            }
        }

        if (showIcon) {
            viewHolder.imIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imIcon.setVisibility(View.GONE);
        }

        // Only the part before the first "_" is shown, so "Abc_gold" displays as "Abc".
        String optionTitle = value.split("_")[0];

        optionTitle = StringUtils.liveWithNoParenthese(optionTitle);

        viewHolder.tvOption.setText(optionTitle);
        // Clearing paint flags removes a strike-through a recycled view may carry from an excluded
        // entry.
        viewHolder.tvOption.getPaint().setFlags(0);

        Typeface typeface;
        //when option is na, text style should be italic
        if (!TextUtils.isEmpty(optionTitle) && optionTitle.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
        } else {
            typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        viewHolder.tvOption.setTypeface(typeface);

        if (!hasMultiState) {
            // The icon and the text are set from the selection set on every bind, because
            // recycled views may still carry the state of another entry.
            if (selectDataSet.contains(entry)) {
                viewHolder.ivSelected.setSelected(true);
                viewHolder.tvOption.setSelected(true);
            } else {
                viewHolder.ivSelected.setSelected(false);
                viewHolder.tvOption.setSelected(false);
            }
        } else {
            // Selected wins over excluded when an entry is in both sets.
            if (selectDataSet.contains(entry)) {
                updateStage(viewHolder.tvSelectedState, Stage.Selected);
            } else if (excludedDataSet.contains(entry)) {
                viewHolder.tvOption.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                updateStage(viewHolder.tvSelectedState, Stage.Excluded);
            } else {
                updateStage(viewHolder.tvSelectedState, Stage.Normal);
            }
        }

        //设置和显示当前单选项的项
        if (!isMultiSelect && selectDataSet.contains(entry)) {
            singleSelectedView = viewHolder.ivSelected;
        }
    }

    @Override
    public int getItemCount() {
        if (mustacheDataList != null) {
            // The header adds one row on top of the data; with no data list only the header, if
            // any, is counted.
            return haveHeaderView()?mustacheDataList.size() + 1:mustacheDataList.size();
        } else {
            return haveHeaderView()?1:0;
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
        if (headView != null) {
            return true;
        }
        return false;
    }

    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    /**
     * The state text takes both the label and its resolved color from the Stage constant.
     */
    private void updateStage(TextView stateView, Stage stage) {
        stateView.setText(stage.promptMessage);
        stateView.setTextColor(ContextCompat.getColor(mContext, stage.promptTextColor));
    }

    /**
     * Fields are bound by view id; dataEntry is reassigned on every bind, so click handling always
     * acts on the entry the row currently shows.
     */
    class MustacheDataViewHolder extends RecycleBaseViewHolder {

        @BindViewById(id = "tvOption")
        public TextView tvOption;

        @BindViewById(id = "imIcon")
        public ImageView imIcon;

        @BindViewById(id = "ivSelected")
        public ImageView ivSelected;

        @BindViewById(id = "tvSelectedState")
        private TextView tvSelectedState;

        public Map.Entry<String, String> dataEntry;

        public MustacheDataViewHolder(View itemView) {
            super(itemView);

            // Multi-state rows swap the check icon for the state text; the null checks let a
            // holder be built from a layout without these views.
            if (hasMultiState && (ivSelected != null && tvSelectedState != null)) {
                ivSelected.setVisibility(View.GONE);
                ivSelected.setSelected(false);
                tvSelectedState.setVisibility(View.VISIBLE);
                tvSelectedState.setText(R.string.mustache_dialog_item_state_normal);
            }
        }

        @OnClickEvent(ids = {"lnlRootView"})
        public void onOptionSelect(View view) {

            // An entry with an empty key changes nothing and only reports the current selection;
            // no refresh follows.
            if(TextUtils.isEmpty(dataEntry.getKey())){

                if ( mOnRadioDataPickedListener != null) {
                    mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
                }
                return;
            }
            //单选选中代码块


            if (!isMultiSelect) {

                //检查是否是VIP
                if (afterNeedGold && !App.getUser_2().isGolden()) {
                    // Position gating: with selectIndex 2, tapping index 3 opens the upgrade page
                    // while index 2 or lower proceeds; when selectIndex is -1 every listed entry
                    // is gated.
                    int clickedIndex = mustacheDataList.indexOf(dataEntry);
                    if (clickedIndex != -1 && clickedIndex > selectIndex) {
                        Bundle bundle = new Bundle();
                        bundle.putString("masonPayItFrom", "My_Profile_Income_Upgrade");
                        ActivityUtils.getInstance().openPage(mContext,"Upgrade", bundle);
                        if (mOnDismissDialogListener != null) {
                            // An empty list is sent here, unlike the key-based gate below, which
                            // passes needGoldKeys.
                            mOnDismissDialogListener.isDismissDialog(afterNeedGold, new ArrayList<String>());
                        }

                        if(mMustacheBase instanceof MustacheManager.MustacheIncome){
                            AnalyticsHelper.logEvent("My_Profile_Income_Upgrade");
                        }

                        return;
                    }
                }

                if (needGoldKeys != null&&needGoldKeys.size()>0 && !App.getUser_2().isGolden()) {
                    boolean isContains = false;
                    for (String k : needGoldKeys) {
                        if (dataEntry.getKey().equals(k)) {
                            isContains = true;
                            break;
                        }
                    }

                    if (isContains) {

                        Bundle bundle = new Bundle();
                        bundle.putString("masonPayItFrom", "Distance_25_Mile_Upgrade");
                        ActivityUtils.getInstance().openPage(mContext,"Upgrade", bundle);
                        if (mOnDismissDialogListener != null) {
                            mOnDismissDialogListener.isDismissDialog(afterNeedGold, needGoldKeys);
                        }

                        // The upgrade page opens for any gated key, but this event is logged only
                        // for distance bases and key "-10".
                        if((mMustacheBase instanceof MustacheManager.MustacheDistance||mMustacheBase instanceof MustacheManager.MustacheDistanceFilter)&&dataEntry.getKey().equals("-10")){
                            AnalyticsHelper.logEvent("Distance_25_Mile_Upgrade");
                        }

                        return;
                    }
                }

                // Before the new pick, the previous row's icon is hidden and, if it is this same
                // row, deselected; the clicked row's icon is then shown and remembered.
                selectDataSet.clear();
                if (singleSelectedView != null) {
                    singleSelectedView.setVisibility(View.INVISIBLE);

                    if (ivSelected == singleSelectedView) {
                        ivSelected.setSelected(false);
                    }
                }
                ivSelected.setSelected(true);
                ivSelected.setVisibility(View.VISIBLE);
                singleSelectedView = ivSelected;
                //选中某一项则更新当前key-value的value
                dataEntry.setValue(dataEntry.getValue().split("_")[0]);
                selectDataSet.add(dataEntry);

                if (mOnRadioDataPickedListener != null) {
                    mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
                }
            } else { //多选

                if (!hasMultiState) {//没有“不填”状态
                    if (!selectDataSet.contains(dataEntry)) {//如果没有选中dataEntry,加入选择集
                        // Mutex removals run before the capacity check, so a conflicting pick can
                        // free room. With maximum 3 and three entries left after removals, the tap
                        // is refused and the icon cleared.
                        doMutex(); //互斥操作
                        if (selectMaximum == 0 || (selectMaximum != 0 && selectDataSet.size() < selectMaximum))
                        {
                            selectDataSet.add(dataEntry); //没选中,加入选择集
                            ivSelected.setSelected(true);
                        } else { //已到达最大项数
                            ivSelected.setSelected(false);
                        }
                    } else { //如果已经选中dataEntry,从选择集中删除
                        selectDataSet.remove(dataEntry);
                        ivSelected.setSelected(false); //取消选中状态
                        // Deselecting may put the one-to-all entry back when nothing else stays
                        // selected.
                        setAutoSelectDefaultOption(dataEntry);

                    }
                } else {

                    // Tap cycle per entry: normal goes to selected, selected to excluded, excluded
                    // back to normal; the sets are exclusive in this path, so the state labels
                    // follow on the refresh below.
                    if (selectDataSet.contains(dataEntry) || excludedDataSet.contains(dataEntry)) {

						/*
                         * 多态的循环状态为：“选中->排除” “排除->空” “空->选中”
						 */
                        if (selectDataSet.contains(dataEntry)) {
                            selectDataSet.remove(dataEntry);
                            excludedDataSet.add(dataEntry);
                        } else if (excludedDataSet.contains(dataEntry)) {
                            excludedDataSet.remove(dataEntry);
                        }

                    } else {//初始或空状态：点击选中
                        selectDataSet.add(dataEntry);
                    }
                }

                if (mOnRadioDataPickedListener != null) {
                    // The listener receives the adapter's own selection set object, not a
                    // snapshot.
                    mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
                }

            }

            // Rebinds every row so icons, labels and strike-through reflect the updated sets; the
            // early returns above skip it.
            notifyDataSetChanged();
        }

        /**
         * 设置默认选择项
         */
        private void setAutoSelectDefaultOption(Map.Entry<String, String> dataEntry) {
            //排他操作
            if (overEntry != null && selectDataSet.size() <= 1) {
                //选择集为空时选择overEntry项
                if (selectDataSet.size() == 0) {
                    selectDataSet.add(overEntry);
                }
                ivSelected.setSelected(selectDataSet.contains(dataEntry));
            }
        }


        /**
         * 执行互斥操作
         */
        private void doMutex() {
            if (mutexKeysMap == null) {
                return;
            }

            //一对所有的情况
            for (Map.Entry<String, String> entry : mutexKeysMap.entrySet()) {
                if (entry.getValue().equals("one_to_all")) {
                    isOneToAll = true;
                    mutexKeyForOne = entry.getKey();
                    break;
                }
            }

            if (mutexKeysMap.containsKey(dataEntry.getKey())) { //无论是一对一、一对多还是一对所有，清除选择集里的数据

                String deletekeys = mutexKeysMap.get(dataEntry.getKey());
                // Picking a one-to-all option clears all earlier picks before it is added.
                if (deletekeys.equals("one_to_all")) { //如果互斥选项互斥所有，则删除之前选择所有项
                    isOneToAll = true;
                    mutexKeyForOne = dataEntry.getKey();
                    selectDataSet.clear();
                } else {
                    Set<Map.Entry<String, String>> deleteDataSet = mMustacheBase.getDataSetByKeys(deletekeys);
                    if (deleteDataSet == null || deleteDataSet.size() < 0) {
                        return;
                    }
                    // One-to-one or one-to-many: the clicked key's listed keys are resolved to
                    // entries and dropped from the selection.
                    selectDataSet.removeAll(deleteDataSet); //从选择集中把对应的互斥key-value删除
                }
            } else {

                if (isOneToAll) {
                    Set<Map.Entry<String, String>> selectedDataSet = mMustacheBase.getDataSetByKeys(mutexKeyForOne);
                    // Picking any ordinary option drops the one-to-all option, taken as the first
                    // entry the base returns for that key.
                    selectDataSet.remove(selectedDataSet.iterator().next());
                } else {
                    Set<Map.Entry<String, String>> mutexDataSet;

                    for (Map.Entry<String, String> entry : mutexKeysMap.entrySet()) { //遍历多对一、多对多的情况
                        // Commas wrap both sides so keys match whole: for value "b,10", clicking
                        // "10" matches ",b,10," but clicking "1" does not. A match drops the entry
                        // of the rule's own key.
                        String mutexs = ("," + entry.getValue() + ",");
                        if (mutexs.contains("," + dataEntry.getKey() + ",")) {
                            mutexDataSet = mMustacheBase.getDataSetByKeys(entry.getKey());
                            selectDataSet.remove(mutexDataSet.iterator().next());
                        }
                    }
                }
            }
        }

    }

    /*************************** callback *************************************/
    public static interface OnRadioDataPickedListener { //回调选中的数据集
        /**
         * Called after most picks and toggles with the live selection set; single choice holds at
         * most one entry.
         */
        void onRadioDataPicked(Set<Map.Entry<String, String>> pickedDataSet);
    }

    public static interface OnDismissDialogListener { //是否需要关闭dialog，当点击了需要gold的选项时，需要关闭dialog去跳转到购买页面
        /**
         * Called before a premium gate returns, so the host can close the dialog while the upgrade
         * page opens.
         */
        void isDismissDialog(boolean isAfterNeedGold, List<String> needGoldKeys);
    }
}
