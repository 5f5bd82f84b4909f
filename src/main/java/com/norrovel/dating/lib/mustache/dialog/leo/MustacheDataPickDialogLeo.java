/*
 * A full-screen dialog anchored to the bottom that lets the user pick one or several entries from
 * the key/value list of a MustacheBase and reports the result to a listener. The getInstance
 * factories pack every option into the arguments Bundle. onViewCreated reads them back, sets up
 * the title and the back, done, next and save controls, and builds the adapter that holds the
 * selection. In single-select mode a radio pick submits at once; in multi-select mode the done
 * control is recoloured as the selection changes, and submitting waits for a click. onStart sizes
 * the window and scrolls once toward the selected or default row, and onDataPicked joins, sums and
 * delivers the picked keys and values.
 */
package com.norrovel.dating.lib.mustache.dialog.leo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.adapter.leo.MustacheDataAdapterLeo;
import com.norrovel.dating.lib.mustache.listener.OnMultiStateMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.view.RecyclerViewNoBugLinearLayoutManager;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MustacheDataPickDialogLeo extends DialogFragment implements MustacheDataAdapterLeo.OnDismissDialogListener {

    /**
     * These views are bound by MasonViewUtils.inject in onCreateView; ibDone, btnSave and
     * vTitleDivider are null-checked before use wherever they are touched.
     */
    @BindViewById
    private TextView ibDone;

    @BindViewById(id = "ibBack")
    private TextView ibBack;

    @BindViewById
    private View vTitleDivider;

    @BindViewById
    private TextView tvSubtitle;

    @BindViewById
    private TextView btnSave;

    @BindViewById(id = "ivPrevious")
    private ImageView ivPrevious;

    @BindViewById(id = "ivNext")
    private ImageView ivNext;

    @BindViewById(id = "tvTitle")
    private TextView tvTitle;

    @BindViewById(id = "rvDataList")
    private RecyclerView rvDataList;

    @BindViewById(id = "lnlContent")
    private ViewGroup lnlContent;

    private String title;
    private String selectedKeys;
    /**
     * Replaced by the Bundle value in onViewCreated; onDataPicked tests it with TextUtils.isEmpty,
     * so null and "" count alike as no keys excluded beforehand.
     */
    private String excludedKeys = "";
    private String title2Content;

    private boolean isMultiSelect = false;
    /**
     * When false, onDataPicked ignores a submit that has nothing selected and nothing excluded, so
     * the dialog stays open.
     */
    public boolean isCancelable = true;
    private boolean hasMultiState = false;
    private boolean hasPrevious = false;
    private boolean hasNext = false;
    /**
     * Only handed on to the adapter; needGoldKeys stays null unless the arguments carried a
     * non-empty list.
     */
    private boolean afterNeedGold = false;
    private List<String> needGoldKeys = null;

    private MustacheDataAdapterLeo mMustacheDataAdapter;
    private MustacheBase mMustacheBase;
    private Context mContext;
    LinearLayoutManager mLayoutManager;
    List<Map.Entry<String,String>> mData;
    // 单选-互斥
    public Map<String,String> mutexKeysMap;

    /**
     * The plain listener receives both back() and onMustacheDataPicked; the multi-state listener
     * is called only when hasMultiState is set.
     */
    public OnMustacheDataPickedListener mOnMustacheDataPickedListener;
    public OnMultiStateMustacheDataPickedListener mOnMultiStateMustacheDataPickedListener;

    // 待选项最大数量
    private int selectMaximum;

    /**
     * Keys of the arguments Bundle that getInstance writes and onViewCreated reads back.
     */
    public static final String ARG_MUSTACHE_DATA = "arg_mustache_data";
    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_IS_MULTI_SELECT = "arg_is_multi_select";
    public static final String ARG_SELECTED_KEYS = "arg_selected_keys";
    public static final String ARG_HAS_MULTI_STATE = "arg_has_multi_state";
    public static final String ARG_EXCLUDED_KEYS = "arg_excluded_keys";
    public static final String ARG_HAS_PREVIOUS_STATE = "arg_has_previous_state";
    public static final String ARG_HAS_NEXT_STATE = "arg_has_next_state";
    public static final String ARG_AFTER_NEED_GOLD = "arg_after_need_gold";
    public static final String ARG_NEED_GOLD_KEYS = "arg_need_gold_keys";
    public static final String ARG_IS_LIVING_WITH = "age_is_living_with";
    /**
     * Half of this value, minus the 50 dp title height, is the scroll offset used by setSelected.
     */
    int acHeight;
    /**
     * List index of mMustacheBase.defaultKey, used by setSelected when selectedKeys yield no
     * positive index.
     */
    private int DefaultPostion;
    private int MUSTACHEDATAPICKDIALOGTITLE_HEIGHT = 50;
    /**
     * -1 means no scroll has been tried yet; setSelected runs only while it is -1, and
     * onViewCreated resets it so a recreated view scrolls again.
     */
    private int firstSelectedIndex = -1;

    public void setOnMustacheDataPickedListener(OnMustacheDataPickedListener onMustacheDataPickedListener) {
        mOnMustacheDataPickedListener = onMustacheDataPickedListener;
    }

    /**
     * needGoldKeys is stored only when non-empty and copied into an ArrayList as
     * putStringArrayList needs, so an empty list and null both come back as absent.
     */
    public static MustacheDataPickDialogLeo getInstance(MustacheBase mustacheBase, String title, boolean isMultiSelect, String selectedKeys, boolean hasMultiState, String excludedKeys, boolean hasPrevious, boolean hasNext, boolean afterNeedGold, List<String> needGoldKeys) {
        MustacheDataPickDialogLeo dialog = new MustacheDataPickDialogLeo();
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_MUSTACHE_DATA, mustacheBase);
        arg.putString(ARG_TITLE, title);
        arg.putBoolean(ARG_IS_MULTI_SELECT, isMultiSelect);
        arg.putString(ARG_SELECTED_KEYS, selectedKeys);
        arg.putBoolean(ARG_HAS_MULTI_STATE, hasMultiState);
        arg.putString(ARG_EXCLUDED_KEYS, excludedKeys);
        arg.putBoolean(ARG_HAS_PREVIOUS_STATE, hasPrevious);
        arg.putBoolean(ARG_HAS_NEXT_STATE, hasNext);
        arg.putBoolean(ARG_AFTER_NEED_GOLD,afterNeedGold);
        if(needGoldKeys!=null && needGoldKeys.size()>0){
            arg.putStringArrayList(ARG_NEED_GOLD_KEYS,new ArrayList<String>(needGoldKeys));
        }

        dialog.setArguments(arg);
        return dialog;
    }

    /**
     * Same as the full factory, with no excluded keys and afterNeedGold false.
     */
    public static MustacheDataPickDialogLeo getInstance(MustacheBase mustacheBase, String title, boolean isMultiSelect, String selectedKeys, boolean hasMultiState, boolean hasPrevious, boolean hasNext,List<String> needGoldKeys) {
        String excludedKeys = "";
        return getInstance(mustacheBase, title, isMultiSelect, selectedKeys, hasMultiState, excludedKeys, hasPrevious, hasNext, false, needGoldKeys);
    }

    /**
     * Same as the full factory, with no excluded keys, afterNeedGold false and no paid keys.
     */
    public static MustacheDataPickDialogLeo getInstance(MustacheBase mustacheBase, String title, boolean isMultiSelect, String selectedKeys, boolean hasMultiState, boolean hasPrevious, boolean hasNext) {
        String excludedKeys = "";
        return getInstance(mustacheBase, title, isMultiSelect, selectedKeys, hasMultiState, excludedKeys, hasPrevious, hasNext, false, null);
    }
    /**
     * Empty title, no previous or next page, afterNeedGold false and no paid keys.
     */
    public static MustacheDataPickDialogLeo getInstance(MustacheBase mustacheBase, boolean isMultiSelect, String selectedKeys, boolean hasMultiState, String excludedKeys) {
        String title = "";
        return getInstance(mustacheBase, title, isMultiSelect, selectedKeys, hasMultiState, excludedKeys, false, false, false,null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for the theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_MustacheDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // Android accepts a window feature request only before content is added, so this must come
        // before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps cancel only in single-select mode, so a multi-selection that has not been
        // submitted is not dropped by a stray tap.
        getDialog().setCanceledOnTouchOutside(!(getArguments() != null && getArguments().getBoolean(ARG_IS_MULTI_SELECT)));

        View contentView = inflater.inflate(R.layout.dialog_mustache_choose_leo, container);
        // Binds the annotated fields and routes clicks to onClickEvent.
        MasonViewUtils.getInstance(mContext).inject(this, contentView);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        firstSelectedIndex = -1;

        // 取数据
        if (getArguments() != null) {
            // A failed cast is only printed, leaving mMustacheBase unchanged.
            try {
                mMustacheBase = (MustacheBase) getArguments().getSerializable(ARG_MUSTACHE_DATA);
            } catch (Exception e) {
                e.printStackTrace();
            }
            title = getArguments().getString(ARG_TITLE);
            isMultiSelect = getArguments().getBoolean(ARG_IS_MULTI_SELECT);
            selectedKeys = getArguments().getString(ARG_SELECTED_KEYS);
            hasMultiState = getArguments().getBoolean(ARG_HAS_MULTI_STATE);
            excludedKeys = getArguments().getString(ARG_EXCLUDED_KEYS);
            hasPrevious = getArguments().getBoolean(ARG_HAS_PREVIOUS_STATE);
            hasNext = getArguments().getBoolean(ARG_HAS_NEXT_STATE);
            afterNeedGold = getArguments().getBoolean(ARG_AFTER_NEED_GOLD);
            if(getArguments().getStringArrayList(ARG_NEED_GOLD_KEYS)!=null){
                needGoldKeys = getArguments().getStringArrayList(ARG_NEED_GOLD_KEYS);
            }

        }
        // Mode code 1 is passed for multi-select and 2 for single-select, the same codes
        // setSelected uses.
        DefaultPostion = mMustacheBase.getFirstSelectedIndex(mMustacheBase.defaultKey, isMultiSelect?1:2);

        tvTitle.setText(title);

        // 有下一页时，用右上角的下一页按钮代替done
        View doneView = ibDone;
        if (hasPrevious) {
            ibBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        }
        if (hasNext) {
            if (ibDone != null) {
                ibDone.setVisibility(View.GONE);
            }
            if (btnSave != null) {
                btnSave.setVisibility(View.GONE);
            }
            doneView = ivNext;
        }
        // Only multi-select shows a submit control, since single-select submits from the radio
        // callback.
        if (doneView != null) {
            if (isMultiSelect) {
                doneView.setVisibility(View.VISIBLE);
            } else {
                doneView.setVisibility(View.GONE);
            }
            if (isMultiSelect) {
                if (!TextUtils.isEmpty(selectedKeys)) {
                    changeViewState(doneView, true);
                } else {
                    changeViewState(doneView, false);
                }
            }
        }

        mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 默认就是VERTICAL
        rvDataList.setLayoutManager(mLayoutManager);
        rvDataList.addItemDecoration(new RecyclerViewDivider(mContext, 0, R.color.list_divider_default_color));

        // The adapter owns the selection state; this dialog reads it back through getSelectDataSet
        // and getExcludedDataSet.
        mMustacheDataAdapter = new MustacheDataAdapterLeo(mContext, mMustacheBase, hasMultiState, isMultiSelect, selectedKeys, excludedKeys,afterNeedGold,needGoldKeys);
        mMustacheDataAdapter.setOnDismissDialogListener(this);

        mData = mMustacheBase.getCacheDataList();

        mMustacheDataAdapter.setMutexKeysMap(mutexKeysMap);

        // A final copy is needed so the anonymous listener below can capture whichever control was
        // chosen as the submit button.
        final View finalDoneView = doneView;
        // Single-select: a non-empty pick submits through onDataPicked, an empty one just
        // dismisses with no callback. Multi-select: only the submit control's colour changes.
        mMustacheDataAdapter.mOnRadioDataPickedListener = new MustacheDataAdapterLeo.OnRadioDataPickedListener() {

            @Override
            public void onRadioDataPicked(Set<Map.Entry<String, String>> dataSet) {
                if (!isMultiSelect) {
                    if (dataSet != null && dataSet.size() > 0) {
                        // 直接提交
                        onDataPicked();
                    } else {
                        dismiss();
                    }
                } else {
                    if (dataSet != null && dataSet.size() > 0) {
                        changeViewState(finalDoneView, true);
                    } else {
                        changeViewState(finalDoneView, false);
                    }
                }
            }
        };

        mMustacheDataAdapter.setSelectMaximum(selectMaximum);

        View headView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mustache_header, null);
        // This local shadows the field tvTitle, so title2Content goes to the header row's title,
        // not the dialog's title bar.
        TextView tvTitle = (TextView)headView.findViewById(R.id.tvTitle);

        // With a custom head layout the header becomes an adapter row; otherwise back, divider and
        // subtitle are shown only when title2Content is non-empty.
        if (isMultiSelect) {
            if (MustacheManager.getInstance().hasCustomHeadLayout) {
                mMustacheDataAdapter.setHeadView(headView);
                if(!TextUtils.isEmpty(title2Content)){
                    tvTitle.setText(title2Content);
                }
            } else {
                ibBack.setVisibility(View.VISIBLE);
                if (vTitleDivider != null) {
                    vTitleDivider.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(title2Content)) {
                    tvSubtitle.setVisibility(View.VISIBLE);
                    tvSubtitle.setText(title2Content);
                }else {
                    ibBack.setVisibility(View.GONE);
                    if (vTitleDivider != null) {
                        vTitleDivider.setVisibility(View.GONE);
                    }
                    tvSubtitle.setVisibility(View.GONE);
                }
            }

        } else {
            // 如果title需要特殊处理的话
            if (!MustacheManager.getInstance().hasCustomHeadLayout) {
                ibBack.setVisibility(View.GONE);
                if (vTitleDivider != null) {
                    vTitleDivider.setVisibility(View.GONE);
                }
            }

            tvSubtitle.setVisibility(View.GONE);
        }
        rvDataList.setAdapter(mMustacheDataAdapter);

            // Recolours the submit control from the adapter's real selection, overriding the
            // earlier tint, which only tested whether the selectedKeys string was empty.
            if (isMultiSelect) {
                // 初始化选中状态
                Set<Map.Entry<String,String>> dataSet = mMustacheDataAdapter.getSelectDataSet();
                if (dataSet != null && dataSet.size() > 0) {
                    changeViewState(doneView, true);
                }else {
                    changeViewState(doneView, false);
                }
            }
    }

    /**
     * Scrolls to the first selected row, else to the default row; index 0 is skipped because the
     * list already starts there. In multi-select the position is shifted by one: index 5 scrolls
     * to position 6. With acHeight 1200 and a density of 3, the offset is 600 - 150 = 450 px.
     */
    private void setSelected() {
        if (-1 == firstSelectedIndex) {
            firstSelectedIndex = mMustacheBase.getFirstSelectedIndex(selectedKeys, isMultiSelect?1:2);
            if (firstSelectedIndex > 0) {
                mLayoutManager.scrollToPositionWithOffset(isMultiSelect ? firstSelectedIndex + 1 :firstSelectedIndex, acHeight/2 - ScreenUtils.dip2px(getContext(),MUSTACHEDATAPICKDIALOGTITLE_HEIGHT));
            } else if (DefaultPostion > 0) {
                mLayoutManager.scrollToPositionWithOffset(isMultiSelect ? DefaultPostion + 1 :DefaultPostion, acHeight/2 - ScreenUtils.dip2px(getContext(),MUSTACHEDATAPICKDIALOGTITLE_HEIGHT));
            }
        }
    }

    /**
     * The window fills the screen, anchored to the bottom. setSelected runs here because the
     * layout manager it uses exists only after onViewCreated.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ScreenUtils.getScreenWidth(getContext());
            int height = ScreenUtils.getScreenHeight(getContext());
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(width, height);
            setSelected();
        }
    }

    /**
     * Back and previous close the dialog and call back(); done, next and save go through
     * onDataPicked.
     */
    @OnClickEvent(ids = {"ibBack", "ibDone", "btnSave", "ivPrevious", "ivNext"})
    public void onClickEvent(View v){
        int id = v.getId();
        if (id == R.id.ibBack || id == R.id.ivPrevious) {
            clearSelected();
        } else if (id == R.id.ibDone || id == R.id.ivNext || id == R.id.btnSave) {
            onDataPicked();
        }
    }

    /**
     * 关闭dialog并回调back
     */
    private void clearSelected() {
        dismiss();
        if (mOnMustacheDataPickedListener != null) {
            mOnMustacheDataPickedListener.back();
        }
    }

    public void setTitle2Content(String title2Content){
        this.title2Content = title2Content;
    }

    public void setSelectMaximum(int max){
        this.selectMaximum = max;
    }

    /**
     * key 是原始内容, value 是看到的内容
     */
    private void onDataPicked() {
        Set<Map.Entry<String, String>> selectDataSet = mMustacheDataAdapter.getSelectDataSet();
        Set<Map.Entry<String, String>> excludedDataSet = mMustacheDataAdapter.getExcludedDataSet();
        // Checked first so a non-cancelable dialog with an empty result neither dismisses nor
        // calls back.
        if (!isCancelable && (selectDataSet == null || selectDataSet.size() == 0) && (excludedDataSet == null || excludedDataSet.size() == 0)) {
            return;
        }

        String selectedKeys = "";
        String excludedKeys = "";
        int selectedSum = 0;
        // Keys are joined with "," in set order and summed as integers, e.g. keys "2" and "8" give
        // "2,8" and 10; a key that is not numeric makes Integer.parseInt throw
        // NumberFormatException.
        for (Map.Entry<String, String> stringStringEntry : selectDataSet) {
            selectedKeys += stringStringEntry.getKey() + ",";
            selectedSum += Integer.parseInt(stringStringEntry.getKey());
        }
        // Values follow list order, not set order, so the joined text reads in the order shown to
        // the user.
        String selectedValues = makeSelectValuesStr(selectDataSet);

        if (selectedKeys.endsWith(",")) {
            selectedKeys = selectedKeys.substring(0, selectedKeys.length() - 1);
        }
        if (selectedValues.endsWith(", ")) {
            selectedValues = selectedValues.substring(0, selectedValues.length() - 2);
        }
        // A multi-select submit with nothing picked is ignored unless something is excluded now or
        // excluded keys were passed in, so clearing earlier exclusions can still be reported.
        if (isMultiSelect && TextUtils.isEmpty(selectedValues) && excludedDataSet.size() == 0 && TextUtils.isEmpty(this.excludedKeys)) {
            return;
        }

        // Excluded entries are joined and summed the same way; the dialog is dismissed before the
        // listener runs, in both branches.
        if(hasMultiState){
            String excludedValues = "";
            int excludedSum = 0;
            for (Map.Entry<String, String> stringStringEntry : excludedDataSet) {
                excludedKeys += stringStringEntry.getKey() + ",";
                excludedValues += stringStringEntry.getValue() + ", ";
                excludedSum += Integer.parseInt(stringStringEntry.getKey());
            }
            if (excludedKeys.endsWith(",")) {
                excludedKeys = excludedKeys.substring(0, excludedKeys.length() - 1);
            }
            if (excludedValues.endsWith(", ")) {
                excludedValues = excludedValues.substring(0, excludedValues.length() - 2);
            }
            dismiss();
            if (mOnMultiStateMustacheDataPickedListener != null) {
                mOnMultiStateMustacheDataPickedListener.onMultiStateMustacheDataPicked(selectDataSet, selectedKeys, selectedValues, selectedSum, excludedDataSet, excludedKeys, excludedValues, excludedSum);
            }
        }else {
            dismiss();
            if (mOnMustacheDataPickedListener != null) {
                mOnMustacheDataPickedListener.onMustacheDataPicked(selectDataSet, selectedKeys, selectedValues, selectedSum);
            }
        }
    }

    /**
     * 根据被选中的keys，生成values
     * @param selectSet
     * @return
     */
    private String makeSelectValuesStr(Set<Map.Entry<String, String>> selectSet){
        // Finds each selected key's position in the cached list, sorts the positions and joins the
        // values with ", ", leaving a trailing separator for the caller to trim. For the list
        // (1,A),(2,B),(3,C) and the selection {3,1}, positions [2,0] sort to [0,2] and give "A, C,
        // ".
        List<Map.Entry<String, String>> mustacheKVs = mMustacheBase.getCacheDataList();
        int[] indexArray=new int[selectSet.size()];
        int count=0;
        for (Map.Entry<String, String> stringStringEntry : selectSet) {
            int i=0;
            for (Map.Entry<String, String> entry : mustacheKVs) {
                if (entry.getKey().equals(stringStringEntry.getKey())) {
                    indexArray[count]=i;
                    break;
                }
                i++;
            }
            count++;
        }
        Arrays.sort(indexArray);
        String selectedValues = "";
        for (int i = 0; i < indexArray.length; i++) {
            selectedValues += mustacheKVs.get(indexArray[i]).getValue() + ", ";
        }
        return selectedValues;
    }

    /**
     * A TextView turns white or half-transparent white; an ImageView is darkened with a MULTIPLY
     * filter or has it cleared; any other view is left unchanged.
     */
    private void changeViewState(View view,boolean isSelected){
        if(view instanceof TextView){
            if(!isSelected){
                ((TextView) view).setTextColor(ContextCompat.getColor(mContext,R.color.white50));
            }else {
                ((TextView) view).setTextColor(ContextCompat.getColor(mContext,R.color.white));
            }
        }else if(view instanceof ImageView){
            if(!isSelected){
                ((ImageView) view).setColorFilter(ContextCompat.getColor(mContext,R.color.black10), PorterDuff.Mode.MULTIPLY);
            }else {
                ((ImageView) view).clearColorFilter();
            }
        }
    }

    /**
     * Called by the adapter; it dismisses when asked to or when paid keys are reported, and in
     * neither case does a picked listener run.
     */
    @Override
    public void isDismissDialog(boolean isDismiss, List<String> needGoldKeys) {
        if(isDismiss){
            dismiss();
        }
        //如果存在付费项
        if (needGoldKeys != null && needGoldKeys.size() > 0) {
            dismiss();
        }
    }
}
