/*
 * Holds a label table that maps numeric string keys to display text and turns stored selections
 * into text, and it opens the pick dialog for that table. init loads the table once from an asset
 * path: a path set on an annotation replaces any value passed to setDataPath, getDataPath() is
 * used only when nothing was set, and a file for the device language is used when one exists.
 * Lookups work in two modes: type 2 matches one key exactly, and type 1 treats the key as a
 * bitmask and joins the values of every stored key whose bits overlap it. Comma lists of keys are
 * summed into one mask first, and the result of that sum is used as a bitmask. The
 * showDataPickDialog overloads fill in defaults and all end in the fourteen-argument form, which
 * passes this object and the current selected value to MustacheDataPickDialog.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.annotation.BindMustacheByName;
import com.norrovel.dating.lib.mustache.dialog.MustacheDataPickDialog;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.utils.MustacheUtils;
import com.norrovel.dating.lib.utils.CollectionUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MustacheBase implements Serializable, Parcelable {

    public static final Parcelable.Creator<MustacheBase> CREATOR = new Parcelable.Creator<MustacheBase>() {
        @Override
        public MustacheBase createFromParcel(Parcel parcel) {
            return new MustacheBase();
        }

        @Override
        public MustacheBase[] newArray(int i) {
            return new MustacheBase[i];
        }
    };

    /**
     * Kept in insertion order, which sets the order of joined labels, of entry sets and of the
     * first match in setFilterNormalKey. Any non-blank key reaching the bitmask scans must parse
     * as an int, or Integer.parseInt throws.
     */
    protected LinkedHashMap<String, String> mCacheDataMap = new LinkedHashMap<String, String>();

    /**
     * transient leaves the context out of Java serialization; it stays null until init runs.
     */
    protected transient Context mContext;
    public Map<String, String> mutexKeysMap;
    /**
     * May hold one key or a comma list; the no-key getData overloads and the pick dialog both read
     * it.
     */
    public String selected = "";// default selected key
    public String excluded = "";
    public String defaultKey;
    private String dataPath = "";
    public int layoutRes = R.layout.item_mustache_pick_dialog;
    /**
     * Evaluated when the object is built, before init has set mContext.
     */
    public int dialogHeight = ScreenUtils.getScreenHeight(getContext()) * 2 / 3;
    public boolean isFixedHeight = false;

    public LinkedHashMap<String, String> getmCacheDataMap() {
        return mCacheDataMap;
    }

    public void setDataPath(String dataJson) {
        dataPath = dataJson;
    }

    /**
     * The context argument is not used; mContext always comes from App.getInstance(). The cache is
     * filled only while it is empty, so a second call keeps the loaded data, while the path steps
     * above it still run again.
     */
    public void init(Context context) {
        mContext = App.getInstance();
        // Runs before the empty check so an annotation path wins over getDataPath(); it also
        // replaces any path given earlier through setDataPath.
        injectObject(this);
        if (TextUtils.isEmpty(dataPath)) {
            dataPath = getDataPath();
        }

        // prefer a localized data file named like "name$language.ext" when it exists in assets
        if (!dataPath.contains("$")) {
            String cuntry = App.getInstance().getResources().getConfiguration().locale.getLanguage();
            // Only names with exactly one dot qualify: with language "fr", "height.json" becomes
            // "height$fr.json" if that file exists, while "a.b.json" is left as it is.
            String[] split = dataPath.split("\\.");
            if (split.length == 2) {
                if (isFileExists(split[0] + "$" + cuntry + "." + split[1])) {
                    dataPath = split[0] + "$" + cuntry + "." + split[1];
                }
            }
        }
        if (mCacheDataMap.size() <= 0) {
            mCacheDataMap = MustacheUtils.getInstance().getData(mContext, dataPath);
        }
    }

    /**
     * Checks only the top level of assets, comparing against the trimmed name; a listing failure
     * counts as not found.
     */
    private boolean isFileExists(String fileName) {
        AssetManager assets = App.getInstance().getAssets();
        try {
            String fileNames[] = assets.list("");
            for (int index = 0; index < fileNames.length; index++) {
                if (fileNames[index].equals(fileName.trim())) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Goes through the public setDataPath by reflection, so a subclass override of it is the one
     * called. Any failure is printed and ignored, leaving dataPath as it was.
     */
    private void injectObject(Object mustacheBase) {
        Class<?> clazz = mustacheBase.getClass();
        BindMustacheByName json = clazz.getAnnotation(BindMustacheByName.class);
        if (json != null) {
            try {
                Method method = clazz.getMethod("setDataPath", new Class[]{String.class});
                String value = json.dataPath();
                if (!TextUtils.isEmpty(value))
                    method.invoke(mustacheBase, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An exact key hit returns that value at once. Otherwise every stored key that shares a bit
     * with key is joined in map order. With {1:A, 2:B, 4:C} and key 5: 5&1=1 and 5&4=4 match,
     * giving "A, C, ", and the last sign plus space is cut to "A, C". The cut removes two
     * characters, which fits a one-character sign. If nothing matches, valueDefault is returned.
     */
    protected String getMustacheData(Integer key, String sign, String valueDefault) {
        String strKey = String.valueOf(key);
        String value = "";
        String noPreferenceKey = "" + strKey;
        if (mCacheDataMap.containsKey(noPreferenceKey))
            return mCacheDataMap.get(noPreferenceKey);
        for (String keyBase : mCacheDataMap.keySet()) {
            if (TextUtils.isEmpty(keyBase.trim())) {
                continue;
            }
            // Blank keys are skipped above; any other non-numeric key makes parseInt throw.
            int aKey = Integer.parseInt(keyBase);
            if (isContains(key, aKey)) {
                value += mCacheDataMap.get(keyBase) + sign + " ";
            }
        }
        if (!TextUtils.isEmpty(value)) {
            if (value.endsWith(sign + " "))
                valueDefault = value.substring(0, value.length() - 2);
            else
                valueDefault = value;
        }
        return valueDefault;
    }

    /**
     * Same as getMustacheData, except each value is cut at its first newline, so "Tall\n180cm"
     * adds just "Tall".
     */
    protected String getMustacheDataAbbr(Integer key, String sign, String valueDefault) {
        String strKey = String.valueOf(key);
        String value = "";
        String noPreferenceKey = "" + strKey;
        if (mCacheDataMap.containsKey(noPreferenceKey))
            return mCacheDataMap.get(noPreferenceKey).indexOf("\n") != -1 ? mCacheDataMap.get(noPreferenceKey)
                    .substring(0, mCacheDataMap.get(noPreferenceKey).indexOf("\n")) : mCacheDataMap.get(noPreferenceKey);
        for (String keyBase : mCacheDataMap.keySet()) {
            if (TextUtils.isEmpty(keyBase.trim())) {
                continue;
            }
            int aKey = Integer.parseInt(keyBase);
            if (isContains(key, aKey)) {
                value += (mCacheDataMap.get(keyBase).indexOf("\n") != -1 ? mCacheDataMap.get(keyBase).substring(0,
                        mCacheDataMap.get(keyBase).indexOf("\n")) : mCacheDataMap.get(keyBase)) + sign + " ";
            }
        }
        if (!TextUtils.isEmpty(value)) {
            if (value.endsWith(sign + " "))
                valueDefault = value.substring(0, value.length() - 2);
            else
                valueDefault = value;
        }
        return valueDefault;
    }

    /**
     * A stored key of 0 never matches, because 0 & anything is 0; a result with the sign bit set
     * is negative and also counts as no match.
     */
    public boolean isContains(int a, int b) {
        return (a & b) > 0;
    }

    public Map<String, String> getCacheDataMap() {
        return mCacheDataMap;
    }

    /**
     * Fetched from MustacheUtils on each call with the current dataPath, not copied from
     * mCacheDataMap.
     */
    public List<Map.Entry<String, String>> getCacheDataList() {
        return MustacheUtils.getInstance().getDataList(mContext, dataPath);
    }

    /**
     * A single key is first expanded from a bitmask into its member keys through getKeysByTotal,
     * and a comma list is used as given. The returned set follows cache order, not input order.
     * With {1:A, 2:B, 4:C}, "6" becomes "2,4" and yields B and C. Empty input returns an empty
     * set.
     */
    public Set<Map.Entry<String, String>> getDataSetByKeys(String keys) {
        if (TextUtils.isEmpty(keys))
            return new HashSet<Map.Entry<String, String>>();
        LinkedHashSet<Map.Entry<String, String>> set = new LinkedHashSet<Map.Entry<String, String>>();
        String[] arrayKeys = keys.split(",");
        List<String> allKeys;
        if (arrayKeys.length == 1) {
            allKeys = Arrays.asList(getKeysByTotal(keys, 1).split(","));
        } else {
            allKeys = Arrays.asList(arrayKeys);
        }
        for (Map.Entry<String, String> entry : mCacheDataMap.entrySet()) {
            if (allKeys.contains(entry.getKey())) {
                set.add(entry);
            }
        }
        return set;
    }

    /**
     * Uses the current selected value, so setSelected must run first for a meaningful result.
     */
    public String getData() {
        return getData(selected);
    }

    public String getData(int keyType) {
        return getData(selected, keyType);
    }

    public String getData(int keyType, String defaultValue) {
        return getData(selected, keyType, defaultValue);
    }

    /**
     * A single key is looked up exactly (type 2). Comma-separated keys are summed and looked up as
     * a total (type 1), so the values of all of them are joined with ", ".
     */
    public String getData(String key) {
        // With {1:A, 2:B, 4:C}, "1,4" sums to "5" and gives "A, C", while "4" gives only "C".
        String defaultValue = ViewUtils.getString(R.string.mustache_data_default_value);
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (key.contains(",")) { // more than one selected item, need to plus
            return getData(getKeySum(key), 1);
        }
        return getData(key, 2);
    }

    /**
     * @param keyType 1 is a totalKey , 2 is a key
     */
    public String getData(String key, int keyType) {
        String defaultValue = ViewUtils.getString(R.string.mustache_data_default_value);
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (key.contains(",")) { // more than one selected item, need to plus
            key = getKeySum(key);
        }
        return getData(key, keyType, defaultValue);
    }

    /**
     * @param dataType 1 is a totalKey , 2 is a key
     */
    public String getData(String key, int dataType, String defaultValue) {
        // The literal string "null" is treated like an empty key. A dataType other than 1 or 2
        // always gives defaultValue.
        if (TextUtils.isEmpty(key) || "null".equals(key)) {
            return defaultValue;
        }
        if (key.contains(",")) { // more than one selected item, need to plus
            key = getKeySum(key);
        }
        if (dataType == 1) {
            // A summed or single key that is not numeric makes parseInt throw here.
            return getData(Integer.valueOf(Integer.parseInt(key)), ",", defaultValue);
        }
        if (dataType == 2 && mCacheDataMap.containsKey(key)) {
            return mCacheDataMap.get(key);
        }
        return defaultValue;
    }

    public String getData(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (key.contains(",")) {  // more than one selected item, need to plus
            return getData(getKeySum(key), 1, defaultValue);
        }
        return getData(key, 2, defaultValue);
    }

    /**
     * Blank and "null" parts are skipped, so "1,,4" gives "5" and "" gives "0". No overflow check:
     * the total wraps past Integer.MAX_VALUE.
     */
    public String getKeySum(String keys) {
        String[] split = keys.split(",");
        int total = 0;
        for (String part : split) {
            if (part != null && !TextUtils.isEmpty(part) && !"null".equals(part))
                total = total + Integer.parseInt(part);
        }
        keys = total + "";
        return keys;
    }


    /**
     * Same as the String form for a key that is already numeric: 1 does the bitmask join, 2 an
     * exact lookup.
     */
    public String getData(Integer key, int dataType, String defaultValue) {
        if (dataType == 1) {
            return getData(key, ",", defaultValue);
        }
        if (dataType == 2 && mCacheDataMap.containsKey("" + key)) {
            return mCacheDataMap.get("" + key);
        }
        return defaultValue;
    }

    public String getData(Integer key, String defaultValue) {
        return getData(key, 2, defaultValue);
    }

    public String getData(Integer key, String sign, String defaultValue) {
        return getMustacheData(key, sign, defaultValue);

    }

    /**
     * @param type key type : 0 or 1 is totalKey , 2 is key
     */
    public String getKeysByTotal(String key, int type) {
        // An exact key or an existing comma list comes back unchanged; otherwise a numeric mask is
        // broken into the stored keys it covers. With {1,2,4} and "5" the result is "1,4". Type 2,
        // a non-numeric key or a mask that matches nothing gives "". Unlike the other scans, blank
        // stored keys are not skipped here.
        if (mCacheDataMap.containsKey(key) || key.contains(","))
            return key;

        if (TextUtils.isEmpty(key))
            return "";

        if (!StringUtils.isNumeric(key))
            return "";

        int total = Integer.parseInt(key);
        String keys = "";
        if (type == 0 || type == 1) {
            for (String keyBase : mCacheDataMap.keySet()) {
                int aKey = Integer.parseInt(keyBase);
                if (isContains(total, aKey)) {
                    keys=keys+aKey+",";
                }
            }
        }
        if (!TextUtils.isEmpty(keys)) {
            if (keys.endsWith(","))
                keys = keys.substring(0, keys.length() - 1);
        }
        return keys;
    }

    /**
     * Builds a new one-entry HashMap, so calling setValue on the returned entry leaves the cache
     * unchanged; null when the key is missing.
     */
    public Map.Entry<String, String> getDataEntryByKey(String key) {
        if (mCacheDataMap.containsKey(key)) {
            Map<String, String> temp = new HashMap<String, String>();
            temp.put(key, mCacheDataMap.get(key));
            return temp.entrySet().iterator().next();
        }
        return null;
    }

    /**
     * @param dataType 1 is totalKey , 2 is key
     */
    public int getFirstSelectedIndex(String key, int dataType) {
        // The key is summed first, so "1,4" is searched as 5. Entries whose value is exactly "No
        // preference" are never returned but still advance index, so the result is a position in
        // the full list. Type 2 needs the summed key to equal an entry key. Any other type returns
        // the first entry sharing a bit, so mask 5 over keys 1,2,4 gives 0.
        if (TextUtils.isEmpty(key))
            return -1;
        int index = 0;
        key = "" + getTotalKeys(key);
        List<Map.Entry<String, String>> mList = getCacheDataList();
        for (Map.Entry<String, String> entry : mList) {
            if (!entry.getValue().equals("No preference")) {
                if (dataType == 2) {
                    if (key.equals(entry.getKey()))
                        return index;
                } else {
                    if (isContains(Integer.parseInt(key), Integer.parseInt(entry.getKey())))
                        return index;
                }
            }
            index++;
        }
        return -1;
    }

    /**
     * Unlike getKeySum, parts are not filtered, so an empty or "null" part makes parseInt throw;
     * an empty key gives 0.
     */
    private int getTotalKeys(String key) {
        int totalKey = 0;
        if (!TextUtils.isEmpty(key)) {
            if (key.contains(",")) {
                String[] keyArray = key.split(",");
                int tempKey = 0;
                for (int i = 0; i < keyArray.length; i++) {
                    tempKey = Integer.parseInt(keyArray[i]);
                    totalKey = totalKey + tempKey;
                }
            } else {
                totalKey = Integer.parseInt(key);
            }
        }
        return totalKey;
    }

    /**
     * @param number           number of selected items
     * @param itemDesUnit      description of the single selected item
     * @param wantDialogBtnTxt unit shown after the number when more than one item is selected
     */
    public String dillWithSelectedData(int number, String itemDesUnit, String wantDialogBtnTxt) {
        // One item shows just the first line of its description; two or more show the count with
        // the unit, such as "3 STDs" when the unit falls back to the string resource; zero or a
        // negative count gives "Ask me".
        if (TextUtils.isEmpty(wantDialogBtnTxt))
            wantDialogBtnTxt = ViewUtils.getString(R.string.STDs);
        if (1 == number) {
            if (!TextUtils.isEmpty(itemDesUnit) && itemDesUnit.contains("\n"))
                itemDesUnit = itemDesUnit.split("\n")[0];
        } else if (number > 1) {
            itemDesUnit = number + " " + wantDialogBtnTxt;
        } else {
            itemDesUnit = "Ask me";
        }
        return itemDesUnit;
    }

    /**
     * show dialog
     */
    public void showDataPickDialog(FragmentManager fm, String title, boolean include_0, boolean isSearchable, OnMustacheDataPickedListener mOnMustacheDataPickedListener, List<String> disableList) {
        showDataPickDialog(fm, title, include_0, isSearchable, mOnMustacheDataPickedListener, 0, false, false, false, false, false, disableList);
    }

    public void showDataPickDialog(FragmentManager fm, String title, boolean include_0, boolean isSearchable, OnMustacheDataPickedListener mOnMustacheDataPickedListener) {
        showDataPickDialog(fm, title, include_0, isSearchable, mOnMustacheDataPickedListener, 0, false, false, false, false, false, null);
    }

    public void showDataPickDialog(FragmentManager fm, String title, boolean include_0, boolean isSearchable, OnMustacheDataPickedListener mOnMustacheDataPickedListener, boolean isDisplayAll, boolean isScreenDensityAdapt) {
        showDataPickDialog(fm, title, include_0, isSearchable, mOnMustacheDataPickedListener, 0, isDisplayAll, isScreenDensityAdapt, false, false, false, null);
    }

    public void showDataPickDialog(FragmentManager fm, String title, boolean include_0, boolean isSearchable, OnMustacheDataPickedListener mOnMustacheDataPickedListener, int selectNumMax, boolean isDisplayAll, boolean isScreenDensityAdapt, boolean isMultiple, boolean isMultipleNoLimit, boolean isCustomBtn, List<String> disableList) {
        // The disable list is passed as the last argument, which the fourteen-argument form uses
        // as isSentNumber, so it is true exactly when a non-empty disableList is given. findItem
        // is 0.
        showDataPickDialog(fm, title, include_0, isSearchable, mOnMustacheDataPickedListener, selectNumMax, isDisplayAll, isScreenDensityAdapt, isMultiple, isMultipleNoLimit, isCustomBtn, disableList, 0, CollectionUtils.isNotEmpty(disableList));
    }

    public void showDataPickDialog(FragmentManager fm, String title, boolean include_0, boolean isSearchable, OnMustacheDataPickedListener mOnMustacheDataPickedListener, int selectNumMax, boolean isDisplayAll, boolean isScreenDensityAdapt, boolean isMultiple, boolean isMultipleNoLimit, boolean isCustomBtn, List<String> disableList, boolean isDisplayNamber) {
        showDataPickDialog(fm, title, include_0, isSearchable, mOnMustacheDataPickedListener, selectNumMax, isDisplayAll, isScreenDensityAdapt, isMultiple, isMultipleNoLimit, isCustomBtn, disableList, 0, isDisplayNamber);
    }

    /**
     * The third argument becomes the dialog's isCancelable, whatever the caller named it. The
     * mutex map is handed over only when it is non-empty. When both a maximum and the no-limit
     * flag apply, the no-limit subtitle is set last and replaces the maximum text; with 10 cached
     * entries and isCustomBtn the count reads "(9 in total)".
     */
    public void showDataPickDialog(FragmentManager fm, String title, boolean canceledOnTouchOutside, boolean include_0, OnMustacheDataPickedListener mOnMustacheDataPickedListener, int selectNumMax, boolean isDisplayAll, boolean isScreenDensityAdapt, boolean isMultiple, boolean isMultipleNoLimit, boolean isCustomBtn, List<String> disableList, int findItem, boolean isSentNumber) {
        MustacheDataPickDialog mFragment = MustacheDataPickDialog.getInstance(this, title, include_0, selected, false, "", isDisplayAll, isScreenDensityAdapt, isMultiple, disableList, findItem, isSentNumber);
        mFragment.isCancelable = canceledOnTouchOutside;
        if (mutexKeysMap != null && mutexKeysMap.size() > 0) {
            mFragment.mutexKeysMap = mutexKeysMap;
        }
        mFragment.mOnMustacheDataPickedListener = mOnMustacheDataPickedListener;
        if (selectNumMax > 0) {
            mFragment.setTitle2Content(ViewUtils.getString(R.string.You_can_select_a_maximum, selectNumMax + ""));
            mFragment.setSelectMaximum(selectNumMax);
        }
        if (isMultipleNoLimit && mCacheDataMap != null && mCacheDataMap.size() > 0) {
            if (isCustomBtn) {
                mFragment.setTitle2Content(ViewUtils.getString(R.string.You_can_select_multiple) + " (" + (mCacheDataMap.size() - 1) + " in total)");
            } else {
                mFragment.setTitle2Content(ViewUtils.getString(R.string.You_can_select_multiple) + " (" + mCacheDataMap.size() + " in total)");
            }
        }
        mFragment.show(fm, "MustacheDataPickDialog");
    }

    public void showDataPickDialog(FragmentManager fm, int title, boolean include_0, OnMustacheDataPickedListener l, boolean isMultiple, boolean isMultipleNoLimit, boolean isCustomBtn) {
        // Each int-title overload resolves the string resource and then calls the String-title
        // forms with the arguments in the order written here.
        showDataPickDialog(fm, ViewUtils.getString(title), true, include_0, l, 0, false, false, false, isMultiple, isCustomBtn, null);
    }

    public void showDataPickDialog(FragmentManager fm, int title, boolean include_0, OnMustacheDataPickedListener l, boolean isDisplayAll, boolean isScreenDensityAdapt) {
        showDataPickDialog(fm, ViewUtils.getString(title), true, include_0, l, 0, isDisplayAll, isScreenDensityAdapt, false, false, false, null);
    }

    public void showDataPickDialog(FragmentManager fm, int title, boolean include_0, OnMustacheDataPickedListener l, boolean isDisplayAll, boolean isScreenDensityAdapt, int findItem) {
        showDataPickDialog(fm, ViewUtils.getString(title), true, include_0, l, 0, isDisplayAll, isScreenDensityAdapt, false, false, false, null, findItem, false);
    }

    public void showDataPickDialog(FragmentManager fm, int title, boolean include_0, OnMustacheDataPickedListener l, int selectNumMax, Boolean isMultiple, boolean isMultipleNoLimit) {
        showDataPickDialog(fm, ViewUtils.getString(title), true, include_0, l, selectNumMax, false, false, isMultiple, isMultipleNoLimit, false, null);
    }

    public void showDataPickDialog(FragmentManager fm, String title, boolean canceledOnTouchOutside, OnMustacheDataPickedListener l) {
        showDataPickDialog(fm, title, true, canceledOnTouchOutside, l);
    }

    public void showDataPickDialog(FragmentManager fm, int title, boolean canceledOnTouchOutside, OnMustacheDataPickedListener l) {
        showDataPickDialog(fm, ViewUtils.getString(title), true, canceledOnTouchOutside, l);
    }

    public void showDataPickDialog(FragmentManager fm, int title, boolean canceledOnTouchOutside, OnMustacheDataPickedListener l, List<String> disableList) {
        showDataPickDialog(fm, ViewUtils.getString(title), true, canceledOnTouchOutside, l, disableList);
    }

    public void showDataPickDialog(FragmentManager fm, int title, boolean canceledOnTouchOutside, OnMustacheDataPickedListener l, boolean isMultipleNoLimit) {
        showDataPickDialog(fm, ViewUtils.getString(title), true, canceledOnTouchOutside, l, 0, false, false, false, isMultipleNoLimit, false, null);
    }

    public void showDataPickDialog(FragmentManager fm, int title, boolean canceledOnTouchOutside, boolean include_0, OnMustacheDataPickedListener l) {
        showDataPickDialog(fm, ViewUtils.getString(title), canceledOnTouchOutside, include_0, l);
    }

    public void showDataPickDialog(FragmentManager fm, int title, boolean canceledOnTouchOutside, boolean include_0, OnMustacheDataPickedListener l, boolean isDisplayAll, boolean isScreenDensityAdapt, boolean isMultipleNoLimit) {
        showDataPickDialog(fm, ViewUtils.getString(title), canceledOnTouchOutside, include_0, l, 0, isDisplayAll, isScreenDensityAdapt, false, isMultipleNoLimit, false, null);
    }

    /**
     * A single key returns the raw cached value, which may be null, and ignores valueDefault. For
     * a list, the labels follow input order and are matched by numeric value, so "4,1" gives "C,
     * A". The same two-character cut as getMustacheData drops the trailing sign.
     */
    public String getMustacheData(String keys, String sign, String valueDefault) {
        String[] split = keys.split(",");
        if (split.length == 1) {
            return mCacheDataMap.get(keys);
        }
        String value = "";
        for (int i = 0; i < split.length; i++) {
            for (String keyBase : mCacheDataMap.keySet()) {
                if (TextUtils.isEmpty(keyBase.trim()) || Integer.parseInt(keyBase) != Integer.parseInt(split[i])) {
                    continue;
                }
                value += mCacheDataMap.get(split[i]) + sign + " ";
            }
        }
        if (!TextUtils.isEmpty(value)) {
            if (value.endsWith(sign + " "))
                valueDefault = value.substring(0, value.length() - 2);
            else
                valueDefault = value;
        }
        return valueDefault;
    }

    /**
     * Returns this so it can be chained, for example setSelected(k).getData().
     */
    public MustacheBase setSelected(String selected) {
        this.selected = selected;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * @param keys     id :"1001,1002,1003"
     * @param excluded key that need exclude
     * @return values joined by ", " with " and " before the last one
     */
    public String getDataShowExcludeKey(String keys, String excluded) {
        // The excluded entry is removed only from the new set returned by getDataSetByKeys, not
        // from the cache. With keys "1,2,4" and labels A, B, C the result is "A, B and C"; with
        // excluded "2" it is "A and C". An empty result gives "".
        Set<Map.Entry<String, String>> entries = getDataSetByKeys(keys);
        String show = "";
        if (entries != null && entries.size() > 0) {
            if (!TextUtils.isEmpty(excluded)) {
                Map.Entry rightKey = null;
                for (Map.Entry<String, String> map : entries) {
                    if (excluded.equals(map.getKey())) {
                        rightKey = map;
                        break;
                    }
                }
                if (rightKey != null)
                    entries.remove(rightKey);
            }
            if (entries != null && entries.size() > 0) {
                int index = 0;
                for (Map.Entry map : entries) {
                    if (index > 0) {
                        if (index == entries.size() - 1) {
                            show = show + " and ";
                        } else {
                            show = show + ", ";
                        }
                    }
                    show = show + (String) map.getValue();
                    index++;
                }
            }
        }
        return show;
    }

    /**
     * With false, selected becomes the first key whose value equals the No_preference string. With
     * true, defaultKey becomes the first key whose value contains the default_height_value string.
     * Either way, the loop stops at the first match.
     */
    public void setFilterNormalKey(boolean needNoPreferenceStr) {
        for (Map.Entry<String, String> entry : getmCacheDataMap().entrySet()) {
            if (!needNoPreferenceStr && ViewUtils.getString(R.string.No_preference).equals(entry.getValue())) {
                selected = entry.getKey();
                break;
            } else if (needNoPreferenceStr && entry.getValue().contains(ViewUtils.getString(R.string.default_height_value))) {
                defaultKey = entry.getKey();
                break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    /**
     * Subclasses override this to name their asset; init reads it only when no path was set
     * before.
     */
    protected String getDataPath(){
        return "";
    }

}
