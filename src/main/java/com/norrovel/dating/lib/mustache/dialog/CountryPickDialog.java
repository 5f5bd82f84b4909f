/*
 * Runs a region pick inside a dialog fragment, using a ViewPager of pages: a country list, then
 * either a state list or a zip code entry, then a city list. Each list page is a RecyclerView
 * tagged with its first item, so onPageSelected and onDataPicked tell the page kind apart by
 * instanceof or by the zip string tag. Picking an item in DataViewHolder records it in the shared
 * selected*Bean fields and drops deeper pages when the choice changes. It then either appends the
 * next level's page or ends the pick when that level has no entries. onDataPicked ends the pick by
 * reporting country, state and city to mListener and dismissing; on the zip page it first fetches
 * the state from the server by zip code.
 */
package com.norrovel.dating.lib.mustache.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationStateBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheCountry;
import com.norrovel.dating.lib.mustache.country.BaseDictBean;
import com.norrovel.dating.lib.mustache.country.CityTable;
import com.norrovel.dating.lib.mustache.country.CountryTable;
import com.norrovel.dating.lib.mustache.country.StateTable;
import com.norrovel.dating.lib.mustache.listener.OnRegionPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.view.RecyclerViewNoBugLinearLayoutManager;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautifulEdittextParent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

/**
 * Registers itself as the pager's page listener, so page changes update the title, the Done button
 * and currentPageIndex.
 */
public class CountryPickDialog extends DialogFragment implements ViewPager.OnPageChangeListener{

    /**
     * Keys of the argument Bundle filled by getInstance and read back in onViewCreated.
     */
    public static final String ARG_SELECTED_COUNTRY = "arg_selected_country";

    public static final String ARG_SELECTED_STATE = "arg_selected_state";

    public static final String ARG_SELECTED_CITY = "arg_selected_city";

    public static final String ARG_ZIP_CODE = "zip_code";

    public static final String ARG_IS_CANCELABLE="is_cancelable";

    /**
     * Assigned by the caller; when it is null, a finished pick still dismisses the dialog but
     * reports nothing.
     */
    public OnRegionPickedListener mListener;

    @BindViewById(id = "vpDataPick")
    private ViewPager vpDataPick;

    @BindViewById(id = "ibDone")
    private ImageButton ibDone;

    @BindViewById(id = "lnlContent")
    private LinearLayout lnlContent;

    @BindViewById(id = "tvTitle")
    private TextView tvTitle;

    /**
     * The check-mark view currently shown for each level, kept so that a new pick at that level
     * can hide the old mark.
     */
    private ImageView selectedCountryView;

    private ImageView selectedStateView;

    private ImageView selectedCityView;

    private PageAdapter pageAdapter;

    /**
     * Index of the shown page: 0 is the country list, 1 is the state list or the zip page, 2 is
     * the city list.
     */
    private int currentPageIndex=0;

    private CountryTable selectedCountryBean;

    private StateTable selectedStateBean;

    private CityTable selectedCityBean;

    private String selectedCountryID;

    private String selectedStateID;

    private String selectedCityID;

    private String selectedZipCode="";

    private BeautifulEdittextParent etZipCode;

    private TextView tvZipCodePrompt;

    /**
     * The same list instance that PageAdapter holds, so every add or remove here changes the
     * pager's pages once notifyDataSetChanged runs.
     */
    private List<View> pageList=new ArrayList<>();

    private boolean isCancelable =false;

    //需要输入zipcode才能确定state的国家iD
    private static Set<String> ZIP_CODE_COUNTRY_SET=new HashSet<>();
    static {
        // Matched against ""+id in onOptionSelect, so the entries are country ids in string form.
        ZIP_CODE_COUNTRY_SET.add("0");
        ZIP_CODE_COUNTRY_SET.add("31");
        ZIP_CODE_COUNTRY_SET.add("180");
    }

    private Context mContext;

    private MustacheCountry mMustacheCountry;

    /**
     * Tag for the zip page's type; list pages are tagged with a bean instead, so only a String tag
     * marks the zip page.
     */
    private static final String TAG_ZIP_CODE="zipCode";

    /**
     * Packs the preselected ids, zip code and cancelable flag into arguments, which the fragment
     * keeps across recreation, instead of into fields.
     */
    public static CountryPickDialog getInstance(String selectedCountryID, String selectedStateID, String selectedCityID, String zipCode, boolean isCancelable) {
        CountryPickDialog dialog = new CountryPickDialog();
        Bundle args = new Bundle();
        args.putString(CountryPickDialog.ARG_SELECTED_COUNTRY, selectedCountryID);
        args.putString(CountryPickDialog.ARG_SELECTED_STATE, selectedStateID);
        args.putString(CountryPickDialog.ARG_SELECTED_CITY, selectedCityID);
        args.putString(CountryPickDialog.ARG_ZIP_CODE, zipCode);
        args.putBoolean(CountryPickDialog.ARG_IS_CANCELABLE, isCancelable);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // Removes the title bar and clears the window background, so only the inflated layout's
        // own look shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        View root = inflater.inflate(R.layout.dialog_country_choose, container);
        // Must run before onViewCreated, which reads the annotated fields tvTitle and vpDataPick.
        MasonViewUtils.getInstance(mContext).inject(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Missing keys give null ids and zip; the isEmpty checks below and in addZipCodeView
            // treat null the same as empty.
            selectedCountryID = getArguments().getString(ARG_SELECTED_COUNTRY);
            selectedStateID = getArguments().getString(ARG_SELECTED_STATE);
            selectedCityID = getArguments().getString(ARG_SELECTED_CITY);
            selectedZipCode = getArguments().getString(ARG_ZIP_CODE);
            isCancelable = getArguments().getBoolean(ARG_IS_CANCELABLE);
        }
        // Without the argument, isCancelable stays false, so back press and outside taps do not
        // close the dialog.
        setCancelable(isCancelable);
        tvTitle.setText(R.string.Country);
        mMustacheCountry = MustacheManager.getInstance().getCountry();
        // Preselected beans drive the check marks in DataAdapter; an empty id leaves its level
        // unselected.
        if (!TextUtils.isEmpty(selectedCountryID)){
            selectedCountryBean = mMustacheCountry.getByID(selectedCountryID);
        }
        if (!TextUtils.isEmpty(selectedStateID)){
            selectedStateBean=mMustacheCountry.getStateById(selectedStateID);
        }
        if (!TextUtils.isEmpty(selectedCityID)){
            selectedCityBean=mMustacheCountry.getCityById(selectedCityID);
        }
        // Keeps one page on each side alive, which is enough for the three pages this dialog can
        // hold.
        vpDataPick.setOffscreenPageLimit(1);
        pageAdapter = new PageAdapter(pageList);
        vpDataPick.setAdapter(pageAdapter);
        vpDataPick.addOnPageChangeListener(this);
        // Only the country page is built up front; state, zip and city pages are appended as items
        // are picked.
        initPage(mMustacheCountry.getCountryList());
    }

    /**
     * Appends one list page and returns true, or returns false and adds nothing when the list is
     * null or empty; callers treat false as "this level has no entries" and end the pick.
     */
    private boolean initPage(List<? extends BaseDictBean> list){
        if (list != null && list.size() > 0) {
            RecyclerView rcAreaPickRoot = (RecyclerView) LayoutInflater.from(mContext).inflate(R.layout.page_country_choose, null);
            LinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(mContext);
            manager.setOrientation(LinearLayout.VERTICAL);
            rcAreaPickRoot.setLayoutManager(manager);
            DataAdapter dataAdapter = new DataAdapter(mContext, list);
            rcAreaPickRoot.setAdapter(dataAdapter);
            // Tags the page with its first item so that its level can be read back by instanceof.
            rcAreaPickRoot.setTag(R.id.tag_country_pick_page_type,list.get(0));
            pageList.add(rcAreaPickRoot);
            pageAdapter.setViewList(pageList);
            pageAdapter.notifyDataSetChanged();
        }else{
            return false;
        }
        return true;
    }

    /**
     * Appends the zip entry page, prefilled with the zip passed in the arguments, and keeps
     * etZipCode and tvZipCodePrompt for checkZipCode.
     */
    private void addZipCodeView() {
        LinearLayout lnlZipCodeSetRoot = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.page_zipcode_set, null);
        etZipCode = (BeautifulEdittextParent) lnlZipCodeSetRoot.findViewById(R.id.etZipCode);
        if (!TextUtils.isEmpty(selectedZipCode)){
            etZipCode.setContent(selectedZipCode);
        }
        tvZipCodePrompt = (TextView) lnlZipCodeSetRoot.findViewById(R.id.tvZipCodePrompt);
        lnlZipCodeSetRoot.setTag(R.id.tag_country_pick_page_type, TAG_ZIP_CODE);
        pageList.add(lnlZipCodeSetRoot);
        pageAdapter.setViewList(pageList);
        pageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Steps one page back; for example, at index 1 it shows the country page, while at index 0 the
     * index becomes -1 and the pick is abandoned.
     */
    @OnClickEvent(ids = "ibBack")
    public void onBackClick(View view){
        currentPageIndex--;
        if (currentPageIndex>=0){
            vpDataPick.setCurrentItem(currentPageIndex);
        }else{//地区选择放弃
            clearSelected();
            dismiss();
        }
    }

    @OnClickEvent(ids = "ibDone")
    public void onDoneClick(View view){
        onDataPicked();
    }

    /**
     * Resets every selection to null or empty before closing, so that nothing stale remains.
     */
    private void clearSelected(){
        selectedCountryBean = null;
        selectedCountryID = "";
        selectedCityBean = null;
        selectedCityID = "";
        selectedStateBean = null;
        selectedStateID = "";
        if (etZipCode != null) {
            etZipCode.setContent("");
        }
        dismiss();
    }

    /**
     * Decides, from the tag of the current page, between a zip lookup and an immediate report; on
     * a list page it reports whatever beans are set, any of which may be null.
     */
    private void onDataPicked() {
        Object pageType=pageList.get(currentPageIndex).getTag(R.id.tag_country_pick_page_type);
        if (pageType instanceof String&&pageType.toString().equals(TAG_ZIP_CODE)){
            checkZipCode();
        }else{
            if (mListener!=null){
                mListener.onRegionPicked(selectedCountryBean,selectedStateBean,selectedCityBean);
            }
            // The zip page is dismissed once its lookup succeeds.
            dismiss();
        }
    }

    /**
     * An empty zip returns without a request or a listener call, and the dialog stays open.
     */
    private void checkZipCode() {
        String zipCode = etZipCode.getContent();
        if (TextUtils.isEmpty(zipCode)){
            return ;
        }
        // The progress dialog stays up until onFinish cancels it.
        final CustomProgressDialog progressDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        progressDialog.show();
        // selectedCountryBean is set by this point, because onOptionSelect assigns it after adding
        // the zip page.
        Call<LocationStateBean> cb = RestClient.checkZipCode(selectedCountryBean.id,zipCode);
        cb.enqueue(new CustomCallBack<LocationStateBean>() {
            @Override
            public void onSuccess(Call<LocationStateBean> call, LocationStateBean response) {
                // Sets selectedStateBean, reports the pick and closes the dialog.
                selectedStateBean = stateBeanToStateTable(response);
                // Replaces the zip copied from the response in stateBeanToStateTable with the code
                // the user typed.
                selectedStateBean.setR_zip(zipCode);
                tvZipCodePrompt.setVisibility(View.GONE);
                if (mListener!=null){
                    mListener.onRegionPicked(selectedCountryBean,selectedStateBean,selectedCityBean);
                }
                dismiss();
            }

            // On failure the dialog stays open on the zip page and shows a generic error prompt.
            @Override
            public void onFailure(Call<LocationStateBean> call, Throwable t) {
                super.onFailure(call, t);
                tvZipCodePrompt.setVisibility(View.VISIBLE);
                tvZipCodePrompt.setText(R.string.request_failed);
            }

            @Override
            public void onFinish(Call<LocationStateBean> call) {
                super.onFinish(call);
                // Closes the progress dialog here rather than in the success and failure branches,
                // so that one place handles it.
                progressDialog.cancel();
            }

            @Override
            public void onError(BaseBean baseBean) {
                tvZipCodePrompt.setVisibility(View.VISIBLE);
                tvZipCodePrompt.setText(baseBean.getErrmsg());
            }
        });
    }

    /**
     * Serves prebuilt views straight from the shared page list, and the view itself is the key
     * that isViewFromObject compares.
     */
    public class PageAdapter extends PagerAdapter{

        private List<View> viewList;

        public void setViewList(List<View> viewList){
            this.viewList=viewList;
        }

        public PageAdapter(List<View> viewList){
            this.viewList=viewList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return viewList==null?0:viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((View) object));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Uses the untagged setTag slot, which stays separate from the keyed page-type tag
            // read elsewhere.
            viewList.get(position).setTag(position);
            if (position < viewList.size()) {
                container.addView(viewList.get(position));
            }
            return viewList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, which is
            // how clearTopPage's removals disappear from view.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returns no saved state, so page positions are not restored by the pager itself.
            return null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPageIndex in step with swipes and setCurrentItem calls, because onBackClick
        // and onDataPicked index pageList with it.
        currentPageIndex=position;
        Object pageType=pageList.get(currentPageIndex).getTag(R.id.tag_country_pick_page_type);
        if (pageType instanceof String&&pageType.toString().equals(TAG_ZIP_CODE)){
            tvTitle.setText(R.string.Zip_code);
            // Done shows only on the zip page, since list pages end the pick by tapping an item.
            ibDone.setVisibility(View.VISIBLE);
        }else if (pageType instanceof CountryTable) {
            tvTitle.setText(R.string.Country);
            // INVISIBLE keeps Done's space in the title bar on the country page, while GONE on the
            // state and city pages removes it.
            ibDone.setVisibility(View.INVISIBLE);
        } else if (pageType instanceof StateTable) {
            tvTitle.setText(R.string.State);
            ibDone.setVisibility(View.GONE);
        } else if (pageType instanceof CityTable) {
            tvTitle.setText(R.string.City);
            ibDone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Binds one level's entries; the last row uses a footer layout.
     */
    public class DataAdapter extends RecyclerView.Adapter {

        private LayoutInflater mLayoutInflater;
        private List<? extends BaseDictBean> baseDataList;
        private static final int ITEM_TYPE_NORMAL = 1;
        private static final int ITEM_TYPE_FOOT = 2;

        public DataAdapter(Context cxt, List<? extends BaseDictBean> list) {
            baseDataList=list;
            mLayoutInflater = LayoutInflater.from(cxt);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout's root params, so full width is set
            // explicitly below.
            View view = mLayoutInflater.inflate(R.layout.item_mustache_pick_dialog, null);
            if (viewType==ITEM_TYPE_FOOT){
                view=mLayoutInflater.inflate(R.layout.item_mustache_pick_dialog_foot, null);
            }
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new DataViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseDictBean baseBean = baseDataList.get(position);
            DataViewHolder dataViewHolder = (DataViewHolder) holder;
            // Stores the bound entry on the holder for its click handler.
            dataViewHolder.mBaseDictBean = baseBean;
            dataViewHolder.tvOption.setText(baseBean.name);
            // Takes the selected id from the same level as the entry, so the check mark matches
            // only that level's choice.
            String currentTag =
                    baseBean instanceof CountryTable? (selectedCountryBean==null?"":selectedCountryBean.id)
                    : (baseBean instanceof StateTable? (selectedStateBean==null?"":selectedStateBean.id)
                    : (baseBean instanceof CityTable? (selectedCityBean==null?"":selectedCityBean.id)
                    :""));
            if (baseBean.id.equals(currentTag)) {
                dataViewHolder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                dataViewHolder.ivSelected.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return baseDataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is the footer; with one entry, that entry alone uses the footer
            // layout.
            if (position == getItemCount()-1){
                return ITEM_TYPE_FOOT;
            }
            return ITEM_TYPE_NORMAL;
        }
    }

    /**
     * Inner class, so its click handler reads and writes the dialog's selection fields and page
     * list directly.
     */
    class DataViewHolder extends RecycleBaseViewHolder{

        @BindViewById(id = "imIcon")
        public ImageView imIcon;
        @BindViewById(id = "tvOption")
        public TextView tvOption;
        @BindViewById(id = "lnlRootView")
        private LinearLayout lnlRootView;
        @BindViewById(id = "ivSelected")
        public ImageView ivSelected;

        public BaseDictBean mBaseDictBean;

        public DataViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Within each branch, selectedCountryBean and selectedStateBean still hold the previous
         * pick until the branch's last line, so the comparisons inside detect a change.
         */
        @OnClickEvent(ids = "lnlRootView")
        public void onOptionSelect(View view) {
            if (mBaseDictBean instanceof CountryTable){
                if (selectedCountryView!=null){
                    selectedCountryView.setVisibility(View.INVISIBLE);
                }
                ivSelected.setVisibility(View.VISIBLE);
                selectedCountryView=ivSelected;
                // Changing country resets state and city and drops pages from index 1 on.
                if (selectedCountryBean!=null&&!selectedCountryBean.id.equals(mBaseDictBean.id)){
                    // For example, switching from country A to country B with pages [countries,
                    // states] leaves [countries] before B's page is added.
                    selectedStateBean=null;
                    selectedCityBean=null;
                    if (pageList.size()>1){
                        clearTopPage(1);
                    }
                }
                // Zip countries get a zip page at index 1 unless the same country's page is
                // already there.
                if (ZIP_CODE_COUNTRY_SET.contains(""+mBaseDictBean.id)){
                    if (pageList.size()<2){
                        addZipCodeView();
                    }
                    // A zip country goes straight to the zip page; its Done button then runs
                    // checkZipCode.
                    vpDataPick.setCurrentItem(1);
                }else{
                    // Picking the same country again reuses its existing page instead of appending
                    // a second one.
                    if (selectedCountryBean != null && selectedCountryBean.id.equals(mBaseDictBean.id) && pageList.size()>1) {
                        vpDataPick.setCurrentItem(1);
                    } else {
                        if (initPage(mMustacheCountry.getStateList(mBaseDictBean.id))) {
                            vpDataPick.setCurrentItem(1);
                        } else {
                            // No states for this country: the pick ends at the country level.
                            selectedCountryBean = (CountryTable) mBaseDictBean;
                            onDataPicked();
                        }
                    }
                }
                // Records the new country only after the checks above have compared it with the
                // previous one.
                selectedCountryBean = (CountryTable) mBaseDictBean;
            }else if (mBaseDictBean instanceof StateTable) {
                if (selectedStateView!=null){
                    selectedStateView.setVisibility(View.INVISIBLE);
                }
                ivSelected.setVisibility(View.VISIBLE);
                selectedStateView=ivSelected;
                // A different state clears the city and the city page, keeping the country and
                // state pages.
                if (selectedStateBean!=null&&!selectedStateBean.id.equals(mBaseDictBean.id)){
                    selectedCityBean=null;
                    if (pageList.size()>2){
                        clearTopPage(2);
                    }
                }
                // Picking the same state again returns to its city page without rebuilding it.
                if (selectedStateBean != null && selectedStateBean.id.equals(mBaseDictBean.id)) {
                    vpDataPick.setCurrentItem(2);
                } else {
                    if (initPage(mMustacheCountry.getCityList(mBaseDictBean.id))) {
                        vpDataPick.setCurrentItem(2);
                    } else {
                        // With no cities, the pick ends at the state level; the current page is
                        // the state list, so onDataPicked reports and dismisses.
                        selectedStateBean = (StateTable) mBaseDictBean;
                        onDataPicked();
                    }
                }
                selectedStateBean = (StateTable) mBaseDictBean;
            }else if (mBaseDictBean instanceof CityTable){
                if (selectedCityView!=null){
                    selectedCityView.setVisibility(View.INVISIBLE);
                }
                ivSelected.setVisibility(View.VISIBLE);
                selectedCityView=ivSelected;
                // A city is the last level, so picking one always ends the pick.
                selectedCityBean = (CityTable)mBaseDictBean;
                onDataPicked();
            }
        }

        /**
         * Removes pages from the end down to index i; for example, with three pages and i = 1, it
         * removes indices 2 and then 1.
         */
        private void clearTopPage(int i) {
            for (int j = pageList.size()-1;j>=i;j--){
                pageList.remove(j);
            }
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a StateTable from the lookup response, copying city, zip, state and state id.
     */
    private StateTable stateBeanToStateTable(LocationStateBean response) {
        StateTable stateTable=new StateTable();
        stateTable.setCity(response.getCity());
        stateTable.setR_zip(response.getZip_code());
        stateTable.setState(response.getState());
        stateTable.setState_id(response.getState_id());
        return stateTable;
    }
}
