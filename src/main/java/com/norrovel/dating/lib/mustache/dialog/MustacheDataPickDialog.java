/*
 * A bottom-anchored DialogFragment lets the user pick one or several entries from a MustacheBase
 * data list and reports the picked keys and values to a listener. The static getInstance overloads
 * pack every option into the arguments Bundle, and onViewCreated reads them back, shows or hides
 * the header controls and builds the MustacheDataAdapter. onStart then sizes the window and
 * scrolls to the first selected row. Picks end in onDataPicked, which dismisses the dialog and
 * then calls either the plain or the multi-state listener. The public fields mutexKeysMap and
 * mOnMustacheDataPickedListener, and the values set by setSelectMaximum and setTitle2Content, are
 * only read in onViewCreated or later, so they must be set before the dialog is shown.
 */
package com.norrovel.dating.lib.mustache.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.adapter.MustacheDataAdapter;
import com.norrovel.dating.lib.mustache.listener.OnMultiStateMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CollectionUtils;
import com.norrovel.dating.lib.utils.Flog;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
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

/**
 * Mustache数据选择弹窗
 */

public class MustacheDataPickDialog extends DialogFragment implements MustacheDataAdapter.OnDismissDialogListener {
    /**
     * Argument Bundle keys that getInstance writes and onViewCreated reads back, so the options
     * survive the fragment being recreated.
     */
    public static final String ARG_MUSTACHE_DATA = "arg_mustache_data";
    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_IS_MULTI_SELECT = "arg_is_multi_select";// 是否多选
    public static final String ARG_SELECTED_KEYS = "arg_selected_keys";// 传入进来时已选择的项
    public static final String ARG_HAS_MULTI_STATE = "arg_has_multi_state";// 是否支持“具备多重状态”
    public static final String ARG_EXCLUDED_KEYS = "arg_excluded_keys";// 排斥项选中数据
    public static final String ARG_HAS_PREVIOUS_STATE = "arg_has_previous_state"; // 是否有上一项
    public static final String ARG_HAS_NEXT_STATE = "arg_has_next_state"; // 是否有下一项
    public static final String ARG_AFTER_NEED_GOLD = "arg_after_need_gold"; // 设置条件需要金币
    public static final String ARG_NEED_GOLD_KEYS = "arg_need_gold_keys"; // 需要金币的条件项(需要和ARG_AFTER_NEED_GOLD一起使用)
    public static final String ARG_IS_LIVING_WITH = "age_is_living_with";// 是否跟宠物同住
    public static final String ARG_CUSTOM_HEIGHT = "arg_custom_height";// 自定义弹窗高度
    public static final String ARG_SHOW_GOLD_KEY_ICON = "arg_show_gold_key_icon";// 需要金币的条件项是否显示图标(需要和ARG_AFTER_NEED_GOLD一起使用)

    /**
     * Index of mMustacheBase.defaultKey in the data list, used by setSelected only when no
     * passed-in selected key is found at an index above 0.
     */
    private int DefaultPostion;

    private int customHeight;

    /**
     * Passed to the adapter in onViewCreated, so changes made after the view is created do not
     * reach the adapter.
     */
    public Map<String, String> mutexKeysMap;

    /**
     * Upper limit on picks, forwarded to the adapter. The value 0 from an unset field is passed
     * through unchanged.
     */
    private int selectMaximum;

    @BindViewById
    private TextView btnSave;

    @BindViewById(id = "tvTitle")
    private TextView tvTitle;

    @BindViewById
    private TextView tvSubtitle;

    @BindViewById
    private LinearLayout lnlSelect;

    @BindViewById(id = "lnlContent")
    private ViewGroup lnlContent;

    @BindViewById(id = "rvDataList")
    private RecyclerView rvDataList;

    @BindViewById
    private TextView ibDone;

    @BindViewById
    private View vDivider;

    @BindViewById(id = "ibBack")
    private TextView ibBack;

    @BindViewById
    private View vTitleDivider;

    @BindViewById(id = "ivPrevious")
    private ImageView ivPrevious;

    @BindViewById(id = "ivNext")
    private ImageView ivNext;

    private Context mContext;

    private MustacheBase mMustacheBase;

    private String title;

    private boolean isMultiSelect = false;

    public OnMustacheDataPickedListener mOnMustacheDataPickedListener;

    public OnMultiStateMustacheDataPickedListener mOnMultiStateMustacheDataPickedListener;

    private MustacheDataAdapter mMustacheDataAdapter;

    private String selectedKeys;

    private boolean hasMultiState = false;

    private boolean hasPrevious = false; // 是否有上一页

    private boolean hasNext = false; // 是否有下一页

    private String title2Content;

    /**
     * When false, a confirm with neither selected nor excluded entries is ignored and the dialog
     * stays open.
     */
    public boolean isCancelable = true;

    private String excludedKeys = "";

    /**
     * Height in dp of the title bar, taken away from half the window height to get the scroll
     * offset in setSelected.
     */
    private int MUSTACHEDATAPICKDIALOGTITLE_HEIGHT = 50;

    LinearLayoutManager mLayoutManager;

    private boolean afterNeedGold = false;

    private List<String> needGoldKeys = null;

    private boolean showGoldKeyIcon = true;

    /**
     * The cached data list, read only for its size when onStart decides whether the dialog may
     * shrink to its content.
     */
    List<Map.Entry<String, String>> mData;

    /**
     * Final window height in pixels, set in onStart and then used by setSelected to centre the
     * first selected row.
     */
    int acHeight;

    public int layoutRes = R.layout.item_mustache_pick_dialog;//App自定义弹窗样式

    public void setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    public int getDialogHeight() {
        return dialogHeight;
    }

    public int dialogHeight = ScreenUtils.getScreenHeight(getContext()) * 2 / 3;

    /**
     * -1 means the initial scroll has not run yet. Reset in onViewCreated so each new view scrolls
     * once.
     */
    private int firstSelectedIndex = -1;

    public void setLayoutRes(int res) {
        this.layoutRes = res;
    }

    public static MustacheDataPickDialog getInstance(MustacheBase mMustacheBase, String title, boolean isMultiSelect, String selectedData, boolean hasMultiState, String excludeKey,
                                                     boolean hasPrevious, boolean hasNext, boolean afterNeedGold,
                                                     List<String> needGoldKeys) {
        // Passes customHeight 0 so onStart computes the height itself, and shows the gold-key icon
        // only when needGoldKeys is non-empty.
        return getInstance(mMustacheBase, title, isMultiSelect, selectedData,
                hasMultiState, excludeKey, hasPrevious, hasNext, afterNeedGold, needGoldKeys, 0, CollectionUtils.isNotEmpty(needGoldKeys));
    }

    public static MustacheDataPickDialog getInstance(MustacheBase mMustacheBase, String title, boolean isMultiSelect, String selectedData, boolean hasMultiState, String excludeKey,
                                                     boolean hasPrevious, boolean hasNext, boolean afterNeedGold,
                                                     List<String> needGoldKeys, int customHeight, boolean showGoldKeyIcon) {
        MustacheDataPickDialog mMustacheDataPickDialog = new MustacheDataPickDialog();
        Bundle p = new Bundle();
        p.putSerializable(ARG_MUSTACHE_DATA, mMustacheBase);
        p.putString(ARG_TITLE, title);
        p.putBoolean(ARG_IS_MULTI_SELECT, isMultiSelect);
        p.putString(ARG_SELECTED_KEYS, selectedData);
        p.putBoolean(ARG_HAS_MULTI_STATE, hasMultiState);
        p.putString(ARG_EXCLUDED_KEYS, excludeKey);
        p.putBoolean(ARG_HAS_PREVIOUS_STATE, hasPrevious);
        p.putBoolean(ARG_HAS_NEXT_STATE, hasNext);
        p.putBoolean(ARG_AFTER_NEED_GOLD, afterNeedGold);
        p.putInt(ARG_CUSTOM_HEIGHT, customHeight);
        p.putBoolean(ARG_SHOW_GOLD_KEY_ICON, showGoldKeyIcon);
        // The key is written only for a non-empty list, so an empty list reads back as null and
        // needGoldKeys stays null. The list is copied because putStringArrayList takes an
        // ArrayList.
        if (needGoldKeys != null && needGoldKeys.size() > 0) {
            // 需要金币的条件项
            p.putStringArrayList(ARG_NEED_GOLD_KEYS, new ArrayList<>(needGoldKeys));
        }
        mMustacheDataPickDialog.setArguments(p);
        return mMustacheDataPickDialog;
    }

    /**
     * 获取一个实例（不支持多重状态）
     *
     * @param hasPrevious   是否支持上一条
     * @param hasNext       是否支持下一条
     * @param afterNeedGold 设置条件是否需要金币
     */
    public static MustacheDataPickDialog getInstance(MustacheBase mMustacheBase, String title, boolean isMultiSelect, String selectedData,
                                                     boolean hasPrevious, boolean hasNext, boolean afterNeedGold, List<String> needGoldKeys) {
        // Turns off multi-state and uses an empty excluded-key string.
        return getInstance(mMustacheBase, title, isMultiSelect, selectedData, false, "", hasPrevious, hasNext, afterNeedGold, needGoldKeys);
    }

    public static MustacheDataPickDialog getInstance(MustacheBase mMustacheBase, String title, boolean isMultiSelect, String selectedData,
                                                     boolean hasPrevious, boolean hasNext, boolean afterNeedGold) {
        return getInstance(mMustacheBase, title, isMultiSelect, selectedData, false, "", hasPrevious, hasNext, afterNeedGold, null);
    }

    /**
     * Leaves the title empty and turns off previous/next navigation and gold checks.
     */
    public static MustacheDataPickDialog getInstance(MustacheBase mMustacheBase, boolean isMultiSelect, String selectedData, boolean hasMultiState, String excludeKey) {
        return getInstance(mMustacheBase, "", isMultiSelect, selectedData,
                hasMultiState, excludeKey, false, false, false, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_MustacheDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A tap outside dismisses a single-select dialog, but not a multi-select one, so unsaved
        // choices are not lost by a stray tap.
        getDialog().setCanceledOnTouchOutside(getArguments() == null || !getArguments().getBoolean(ARG_IS_MULTI_SELECT)); // 多选时，屏幕外是否可以取消Dialog
        View view = inflater.inflate(R.layout.dialog_mustache_choose, container);
        // Binds the @BindViewById fields and registers onClickEvent for the listed ids. This must
        // happen before onViewCreated touches those views.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Resetting here makes setSelected scroll again for a view created anew, for example after
        // a configuration change.
        firstSelectedIndex = -1;
        if (getArguments() != null) {
            try {
                // If the cast fails, the rest of the setup is skipped. onStart then leaves the
                // window alone because mMustacheBase is still null.
                mMustacheBase = (MustacheBase) getArguments().getSerializable(ARG_MUSTACHE_DATA);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            title = getArguments().getString(ARG_TITLE);
            isMultiSelect = getArguments().getBoolean(ARG_IS_MULTI_SELECT);
            selectedKeys = getArguments().getString(ARG_SELECTED_KEYS);
            hasMultiState = getArguments().getBoolean(ARG_HAS_MULTI_STATE);
            excludedKeys = getArguments().getString(ARG_EXCLUDED_KEYS);
            hasPrevious = getArguments().getBoolean(ARG_HAS_PREVIOUS_STATE);
            hasNext = getArguments().getBoolean(ARG_HAS_NEXT_STATE);
            afterNeedGold = getArguments().getBoolean(ARG_AFTER_NEED_GOLD);
            customHeight = getArguments().getInt(ARG_CUSTOM_HEIGHT);
            if (getArguments().getStringArrayList(ARG_NEED_GOLD_KEYS) != null) {
                needGoldKeys = getArguments().getStringArrayList(ARG_NEED_GOLD_KEYS);
            }
            // The default only matters when the Bundle lacks the key. Bundles from getInstance
            // always carry it.
            showGoldKeyIcon = getArguments().getBoolean(ARG_SHOW_GOLD_KEY_ICON, CollectionUtils.isNotEmpty(needGoldKeys));
        }
        // 初始化默认选中的位置
        DefaultPostion = mMustacheBase.getFirstSelectedIndex(mMustacheBase.defaultKey, isMultiSelect ? 1 : 2);

        // The confirm control starts as ibDone. When hasNext is set it becomes ivNext, and ibDone
        // is hidden.
        tvTitle.setText(title);
        // 后一页
        View Next = ibDone;
        // With a previous step, the back text button is replaced by the previous arrow. Both go
        // through clearSelected.
        if (hasPrevious) {
            ibBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        }
        if (hasNext) {
            Next = ivNext;
            if (ibDone != null) {
                ibDone.setVisibility(View.GONE);
            }
        }

        // Custom styling uses a plain background colour for multi-select and a shaped drawable for
        // single-select.
        if (MustacheManager.getInstance().getHasCustomerStyle()) {
            rvDataList.setBackgroundResource(isMultiSelect ? R.color.color_mustache_dialog_bg : R.drawable.shape_mustache_dialog_custom_bg);
        }

        // 保存按钮
        if (btnSave != null) {
            btnSave.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
        }

        // 分隔线
        if (vDivider != null) {
            vDivider.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
        }

        // 操作按钮
        if (Next != null) {
            // The confirm control is shown only for multi-select. Single-select confirms by
            // tapping a row, through the radio listener below.
            if (isMultiSelect) {
                Next.setVisibility(View.VISIBLE);
            } else {
                Next.setVisibility(View.GONE);
            }
            if (isMultiSelect) {
                if (!TextUtils.isEmpty(selectedKeys)) {
                    changeViewState(Next, true);
                } else {
                    changeViewState(Next, false);
                }
            }
        }


        // A vertical layout manager is kept in a field because setSelected scrolls it with an
        // offset later.
        mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDataList.setLayoutManager(mLayoutManager);

        rvDataList.addItemDecoration(new RecyclerViewDivider(mContext, 0, R.color.mustache_divider_default_color));

        // The adapter gets the raw selectedKeys and excludedKeys strings and builds its own
        // selected and excluded sets from them.
        mMustacheDataAdapter = new MustacheDataAdapter(mContext, mMustacheBase,
                hasMultiState, isMultiSelect, selectedKeys, excludedKeys, afterNeedGold, needGoldKeys, showGoldKeyIcon);
        mMustacheDataAdapter.setLayoutResource(mMustacheBase.layoutRes);
        mMustacheDataAdapter.setOnDismissDialogListener(this);
        // Cached here so onStart can read the item count without fetching the list again.
        mData = mMustacheBase.getCacheDataList();

        //注册互斥key
        mMustacheDataAdapter.setMutexKeysMap(mutexKeysMap);

        // The lambda needs an effectively final copy because Next is reassigned above.
        final View finalNext = Next;
        mMustacheDataAdapter.mOnRadioDataPickedListener = new MustacheDataAdapter.OnRadioDataPickedListener() {
            @Override
            public void onRadioDataPicked(Set<Map.Entry<String, String>> selectDataSet) {
                // In single-select, a non-empty pick confirms straight away, and an empty one just
                // closes the dialog. In multi-select, each change only turns the confirm control
                // on or off.
                if (!isMultiSelect) {
                    if (selectDataSet != null && selectDataSet.size() > 0) {
                        onDataPicked();
                    } else {
                        dismiss();
                    }
                } else {
                    if (selectDataSet != null && selectDataSet.size() > 0) {
                        changeViewState(finalNext, true);
                    } else {
                        changeViewState(finalNext, false);
                    }
                }
            }
        };
        // Must run before the adapter is attached so the limit applies from the first pick.
        mMustacheDataAdapter.setSelectMaximum(selectMaximum);
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mustache_header, null);
        TextView headTitle = (TextView) headView.findViewById(R.id.tvTitle);
        // Multi-select with a custom head layout puts the subtitle into a header row inside the
        // list. Without one, the subtitle, back button and divider show only when title2Content is
        // non-empty, and the subtitle also needs the mustache_needshow_subtitle flag.
        // Single-select always hides the subtitle.
        if (isMultiSelect) {
            if (MustacheManager.getInstance().hasCustomHeadLayout) {
                mMustacheDataAdapter.setHeadView(headView);
                if (!TextUtils.isEmpty(title2Content)) {
                    headTitle.setText(title2Content);
                }
            } else {
                ibBack.setVisibility(View.VISIBLE);
                if (vTitleDivider != null) {
                    vTitleDivider.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(title2Content)) {
                    if (ViewUtils.getBoolean(R.bool.mustache_needshow_subtitle)) {
                        tvSubtitle.setVisibility(View.VISIBLE);
                        tvSubtitle.setText(title2Content);
                    }
                } else {
                    ibBack.setVisibility(View.GONE);
                    if (vTitleDivider != null) {
                        vTitleDivider.setVisibility(View.GONE);
                    }
                    tvSubtitle.setVisibility(View.GONE);
                }
            }
        } else {
            if (!MustacheManager.getInstance().hasCustomHeadLayout) {
                ibBack.setVisibility(View.GONE);
                if (vTitleDivider != null) {
                    vTitleDivider.setVisibility(View.GONE);
                }
            }
            tvSubtitle.setVisibility(View.GONE);
        }
        rvDataList.setAdapter(mMustacheDataAdapter);
        // The confirm state is set again from the adapter's parsed selection, which can differ
        // from the raw selectedKeys check done earlier.
        if (isMultiSelect) {
            Set<Map.Entry<String, String>> selectedSet = mMustacheDataAdapter.getSelectDataSet();
            if (selectedSet != null && selectedSet.size() > 0) {
                changeViewState(Next, true);
            } else {
                changeViewState(Next, false);
            }
        }

    }

    /**
     * Runs once per created view. A lookup result of 0 or -1 does not scroll, since row 0 is
     * already at the top. In multi-select the target is shifted by one because a head row can take
     * position 0. The offset puts the row near mid-window: with acHeight 1000 and 50dp as 150px,
     * the offset is 500 - 150 = 350.
     */
    private void setSelected() {
        if (-1 == firstSelectedIndex) {
            firstSelectedIndex = mMustacheBase.getFirstSelectedIndex(selectedKeys, isMultiSelect ? 1 : 2);
            if (firstSelectedIndex > 0) {
                mLayoutManager.scrollToPositionWithOffset(isMultiSelect ? firstSelectedIndex + 1 : firstSelectedIndex, acHeight / 2 - ScreenUtils.dip2px(getContext(), MUSTACHEDATAPICKDIALOGTITLE_HEIGHT));
            } else if (DefaultPostion > 0) {
                mLayoutManager.scrollToPositionWithOffset(isMultiSelect ? DefaultPostion + 1 : DefaultPostion, acHeight / 2 - ScreenUtils.dip2px(getContext(), MUSTACHEDATAPICKDIALOGTITLE_HEIGHT));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Skipped when argument parsing failed, because mMustacheBase is null then.
        if (dialog != null && mMustacheBase != null) {
            int w = ScreenUtils.getScreenWidth(getContext());
            acHeight = 0;
            // A positive customHeight overrides everything. Otherwise a list of 10 items or fewer,
            // with a preset height no more than two thirds of the screen, may shrink to its
            // content. Longer lists, or a taller preset, use the preset height.
            if (customHeight > 0) {
                acHeight = customHeight;
            } else {
                int dh = mMustacheBase.dialogHeight;
                if (mData.size() <= 10 && dh <= ScreenUtils.getScreenHeight(getContext()) * 2 / 3) {
                    // measure(0, 0) passes UNSPECIFIED specs, giving the content's natural height.
                    // For example, a measured 500px against dh 800 gives 500, unless isFixedHeight
                    // forces 800.
                    lnlContent.measure(0, 0);
                    int c = lnlContent.getMeasuredHeight();
                    acHeight = (c < dh ? c : dh);
                    if (mMustacheBase.isFixedHeight) {
                        acHeight = dh;
                    }
                } else {
                    acHeight = dh;
                }
            }
            // Full screen width, anchored to the bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(w, acHeight);

            // Called after setLayout so acHeight is final when the scroll offset is computed.
            setSelected();

        }
    }

    @OnClickEvent(ids = {"ibBack", "ibDone", "btnSave", "ivPrevious", "ivNext"})
    public void onClickEvent(View v) {
        int id = v.getId();
        // Back and previous close the dialog without reporting a pick. Done, next and save all
        // confirm the current selection.
        if (id == R.id.ibBack || id == R.id.ivPrevious) {
            clearSelected();
        } else if (id == R.id.ibDone || id == R.id.ivNext || id == R.id.btnSave) {
            onDataPicked();
        }
    }

    /**
     * Dismisses before calling back(), so the listener runs with the dialog already on its way
     * out.
     */
    private void clearSelected() {
        dismiss();
        if (mOnMustacheDataPickedListener != null) {
            mOnMustacheDataPickedListener.back();
        }
    }

    public void setTitle2Content(String subTitle) {
        title2Content = subTitle;
    }

    /**
     * 设置最多可以选择的数量
     */
    public void setSelectMaximum(int selectMaximum) {
        this.selectMaximum = selectMaximum;
    }

    /**
     * Collects selected and excluded entries from the adapter, builds comma-joined key and value
     * strings, and hands them to the multi-state or plain listener after dismissing.
     */
    private void onDataPicked() {
        Set<Map.Entry<String, String>> selectDataSet = mMustacheDataAdapter.getSelectDataSet();
        Set<Map.Entry<String, String>> excludedDataSet = mMustacheDataAdapter.getExcludedDataSet();

        // Only blocks an empty confirm when the dialog is not cancelable. A cancelable dialog goes
        // on and reports an empty pick.
        if (!isCancelable && (selectDataSet == null || selectDataSet.size() == 0)
                && (excludedDataSet == null || excludedDataSet.size() == 0)) {
            return;
        }
        // Keys are joined with "," and trimmed. For example, keys 1 and 4 give "1,4" and
        // selectedValue 5.
        int selectedValue = 0;
        String selectedKeysTemp = "";
        for (Map.Entry<String, String> entry : selectDataSet) {
            selectedKeysTemp += entry.getKey() + ",";
            // Every key must parse as an int, or a NumberFormatException is thrown here.
            selectedValue += Integer.parseInt(entry.getKey());
        }
        // Values are built separately so they follow list order rather than set iteration order.
        String selectedValuesTemp = makeSelectValuesStr(selectDataSet);
        if (selectedKeysTemp.endsWith(",")) {
            selectedKeysTemp = selectedKeysTemp.substring(0, selectedKeysTemp.length() - 1);
        }
        if (selectedValuesTemp.endsWith(", ")) {
            selectedValuesTemp = selectedValuesTemp.substring(0, selectedValuesTemp.length() - 2);
        }

        // 多选且既无选中项也无排斥项时不处理
        if (isMultiSelect && TextUtils.isEmpty(selectedValuesTemp)
                && excludedDataSet.size() == 0 && TextUtils.isEmpty(excludedKeys)) {
            return;
        }
        // Multi-state also reports the excluded entries, joined and summed the same way as the
        // selected ones.
        if (hasMultiState) {
            int excludedValue = 0;
            String excludedKeysTemp = "";
            String excludedValuesTemp = "";
            for (Map.Entry<String, String> entry : excludedDataSet) {
                excludedKeysTemp += entry.getKey() + ",";
                excludedValuesTemp += entry.getValue() + ", ";
                excludedValue += Integer.parseInt(entry.getKey());
            }
            if (excludedKeysTemp.endsWith(",")) {
                excludedKeysTemp = excludedKeysTemp.substring(0, excludedKeysTemp.length() - 1);
            }
            if (excludedValuesTemp.endsWith(", ")) {
                excludedValuesTemp = excludedValuesTemp.substring(0, excludedValuesTemp.length() - 2);
            }
            // In both branches the dialog is dismissed before the listener fires.
            dismiss();
            if (mOnMultiStateMustacheDataPickedListener != null) {
                mOnMultiStateMustacheDataPickedListener.onMultiStateMustacheDataPicked(selectDataSet, selectedKeysTemp, selectedValuesTemp, selectedValue
                        , excludedDataSet, excludedKeysTemp, excludedValuesTemp, excludedValue);
            }
        } else {
            dismiss();
            if (mOnMustacheDataPickedListener != null) {
                mOnMustacheDataPickedListener.onMustacheDataPicked(selectDataSet, selectedKeysTemp, selectedValuesTemp, selectedValue);
            }
        }
    }

    /**
     * 根据传进来的Map数据，找到对应的Values的拼接。
     * 主要是应用于多选项数据拼接
     */
    private String makeSelectValuesStr(Set<Map.Entry<String, String>> selectDataSet) {
        // Finds each selected key's index in the data list by linear search, sorts the indexes,
        // and joins the values at those indexes with ", ". For example, with data [A:1, B:2, C:3]
        // and set order {3, 1}, the positions are [2, 0], sorted to [0, 2], giving "A, C, ". The
        // caller trims the trailing separator.
        List<Map.Entry<String, String>> data = mMustacheBase.getCacheDataList();
        int position = 0;
        String selectedValuesTemp = "";
        // One slot per selected entry, filled in set iteration order before sorting.
        int[] positions = new int[selectDataSet.size()];
        for (Map.Entry<String, String> entry : selectDataSet) {
            int i = 0;
            for (Map.Entry<String, String> entryKey : data) {
                if (entryKey.getKey().equals(entry.getKey())) {
                    positions[position] = i;
                    break;
                }
                i++;
            }
            position++;
        }

        Arrays.sort(positions);

        int i = 0;
        while (i < positions.length) {
            selectedValuesTemp += (data.get(positions[i])).getValue() + ", ";
            i++;
        }
        return selectedValuesTemp;
    }

    /**
     * Greys out a disabled control. A TextView switches between white and 50% white text. An
     * ImageView gets a black10 multiply filter, or the filter is cleared.
     */
    private void changeViewState(View v, boolean enable) {
        if (v instanceof TextView) {
            if (!enable) {
                ((TextView) v).setTextColor(ViewUtils.getColor(R.color.white50));
            } else {
                ((TextView) v).setTextColor(ViewUtils.getColor(R.color.white));
            }
        } else if (v instanceof ImageView) {
            if (!enable) {
                ((ImageView) v).setColorFilter(ViewUtils.getColor(R.color.black10), PorterDuff.Mode.MULTIPLY);
            } else {
                ((ImageView) v).clearColorFilter();
            }
        }
    }

    /**
     * Adapter callback. The dialog closes when the adapter asks for it, or when it reports any
     * keys.
     */
    @Override
    public void isDismissDialog(boolean isDismiss, List<String> keys) {
        if (isDismiss) {
            this.dismiss();
        }
        if (keys != null && keys.size() > 0) {
            dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // super.show throws IllegalStateException when the manager has already saved its
            // state. The exception is logged instead of crashing the caller.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Flog.e("DialogFragment show Exception " + e);
        }
    }

    /**
     * Does nothing while the host activity is gone or finishing.
     */
    @Override
    public void dismiss() {
        if (alreadyFinish()) {
            return;
        }
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (alreadyFinish()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }


    /**
     * True when the fragment has no activity or its activity is finishing.
     */
    private boolean alreadyFinish() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isFinishing();
    }
}
