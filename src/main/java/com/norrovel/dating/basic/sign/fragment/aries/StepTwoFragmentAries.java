/*
 * Runs one registration step that collects the user's own gender, age, living-with choice and
 * location, writing each choice straight into the shared RegisterBean singleton. initUI builds the
 * gender grid, then the age seek bar, then the location dialog manager. A gender click also sets a
 * looking-for value by matching positions across the male, female and couple key lists. Clicks on
 * the living-with and location rows open pickers whose callbacks update the bean, the labels and
 * the flags that canContinue checks. onResume rebuilds the living-with label from the bean's
 * stored total, and doNetWork submits registration with the email, username and password already
 * held in the bean.
 */
package com.norrovel.dating.basic.sign.fragment.aries;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.SpaceItemDecoration;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.adapter.GenderListAdapter;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.FlowLayout;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Relies on mContext, mActivity, showErrorPrompt and doRegister, which come from AccountController
 * because this class does not declare them.
 */
public class StepTwoFragmentAries extends AccountController {

    @BindViewById
    private FlowLayout flGender;
    @BindViewById
    private NoScrollRecyclerView rvGenderList;
    private GenderListAdapter mAdapter;
    /**
     * Holds the chosen gender key as a string; an empty string means nothing is chosen yet, and
     * canContinue rejects that.
     */
    private String selectedGender = "";
    private TextView selectedOption;

    // Age
    @BindViewById
    private TextView tvAge;
    @BindViewById
    private SeekBar sbAge;
    /**
     * Absolute age in years, always seek progress plus defaultMiniAge.
     */
    private int selectedAge = 0;
    /**
     * Boxed so that null can mean the bean had no age stored yet.
     */
    private Integer cachedAge;
    /**
     * Offset between seek progress and age, because SeekBar progress starts at 0 while the
     * picker's age range does not.
     */
    private int defaultMiniAge;

    //Living With
    @BindViewById
    private TextView tvLivingWith;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Starts true and becomes false only inside the living-with pick callback, so a total restored
     * by onResume alone does not clear it.
     */
    private boolean isLivingWithNone = true;

    //Location
    @BindViewById
    private TextView tvLocation;
    private LocationDialogManager locationDialogManager;
    private boolean isRegionNone = true;///when first use app,init is empty
    /**
     * Kept so onStop can close its soft keyboard; it is only assigned on the manual selectLocation
     * path in pickRegion.
     */
    private LocationChooseDialog locationChooseDialog;

    /**
     * The same list the adapter shows, so a click position indexes straight into it.
     */
    private List<Map.Entry<String, String>> genderList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_two_aries, container, false);
    }

    @Override
    protected void initUI() {

        RegisterBean bean = RegisterBean.getInstance();
        // When enabled, a default gender is preselected so canContinue passes without a tap; the
        // string field and the bean get the same integer value.
        if (ViewUtils.getBoolean(R.bool.auto_gender_when_register)) {
            selectedGender = ViewUtils.getInteger(R.integer.register_default_gender) + "";
            bean.setGender(ViewUtils.getInteger(R.integer.register_default_gender));
        }

        // own gender
        rvGenderList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // Item spacing is 20dp, converted to pixels for the current screen density.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(ScreenUtils.dip2px(mContext, 20));
        rvGenderList.addItemDecoration(itemDecoration);
        genderList = MustacheManager.getInstance().getGender().getCacheDataList();
        mAdapter = new GenderListAdapter(mContext, genderList);


        // Each string is split on commas into parallel arrays, where position i of the male list
        // pairs with position i of the female list. For example, with male keys "1,3" and female
        // keys "2,4", picking "3" finds index 1 and looking-for becomes 4.
        String[] femaleKeys = mMustacheManager.getGender().keysOfFemale.split(",");
        String[] MaleKeys = mMustacheManager.getGender().keysOfMale.split(",");
        String[] coupleKeys = mMustacheManager.getGender().keysOfCouple.split(",");

        mAdapter.setOnItemClickListener(new GenderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The key is parsed with Integer.valueOf, so a non-numeric key throws
                // NumberFormatException here.
                selectedGender = genderList.get(position).getKey();
                RegisterBean.getInstance().setGender(Integer.valueOf(selectedGender));
                boolean male = mMustacheManager.getGender().isMale(selectedGender);
                // If the key is not found in its list, index stays 0 and looking-for falls back to
                // the first paired key.
                int index = 0;
                if (male) {// if male is chosen, looking for is the female key at the same position
                    for (int i = 0; i < MaleKeys.length; i++) {
                        if (selectedGender.equals(MaleKeys[i])) {
                            index = i;
                            break;
                        }
                    }
                    RegisterBean.getInstance().setLookingfor(StringUtils.toInt(femaleKeys[index]));
                }

                // These are separate ifs rather than else-if, and index is shared between them, so
                // a key classed in more than one category ends with the last matching branch's
                // value.
                if (mMustacheManager.getGender().isFemale(selectedGender)) {
                    for (int j = 0; j < femaleKeys.length; j++) {
                        if (selectedGender.equals(femaleKeys[j])) {
                            index = j;
                            break;
                        }
                    }
                    RegisterBean.getInstance().setLookingfor(StringUtils.toInt(MaleKeys[index]));
                }

                // For a couple, looking-for is taken from the same couple array at the found
                // index, which is the selected key itself when it is found.
                if (mMustacheManager.getGender().isCouple(selectedGender)) {
                    for (int k = 0; k < coupleKeys.length; k++) {
                        if (selectedGender.equals(coupleKeys[k])) {
                            index = k;
                            break;
                        }
                    }
                    RegisterBean.getInstance().setLookingfor(StringUtils.toInt(coupleKeys[index]));
                }

            }
        });

        rvGenderList.setAdapter(mAdapter);

        initAgeSeek();
        initLocationManager();
    }

    /**
     * Inflates one tag view per cached entry and stores the key and value as view tags so a click
     * listener can read them back. Only the entry whose key equals selectedGender is drawn as
     * checked.
     */
    private void makeFlowLayout(MustacheBase mustacheBase, FlowLayout flAvailable, View.OnClickListener listener) {
        List<Map.Entry<String, String>> list = mustacheBase.getCacheDataList();
        for (Map.Entry<String, String> entry : list) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_gender_tag, null, false);
            TextView view = (TextView) ViewUtils.findViewById(linearLayout, R.id.tvOption);
            view.setText(entry.getValue());
            linearLayout.setTag(R.id.tagKey, entry.getKey());
            linearLayout.setTag(R.id.tagValue, entry.getValue());
            if (listener != null) {
                linearLayout.setOnClickListener(listener);
            }
            if (selectedGender.equals(entry.getKey())) {
                setChecked(view, true);
            } else {
                setChecked(view, false);
            }
            flAvailable.addView(linearLayout, null);
        }
    }

    /**
     * Switches the background and text colour between the selected style and the normal style.
     */
    private void setChecked(TextView txtState, boolean isChecked) {
        if (isChecked) {
            txtState.setBackgroundResource(R.drawable.shape_gender_tag_activity);
            txtState.setTextColor(ViewUtils.getColor(R.color.white));
        } else {
            txtState.setBackgroundResource(R.drawable.shape_register_basic_info_normal);
            txtState.setTextColor(ViewUtils.getColor(R.color.text_theme));
        }
    }

    //初始化选择年龄
    private void initAgeSeek() {
        // Resets the preferred min and max ages to the resource defaults each time this runs,
        // overwriting any earlier values in the bean.
        RegisterBean.getInstance().setMinage(ViewUtils.getInteger(R.integer.register_default_min_age));
        RegisterBean.getInstance().setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));

        cachedAge = RegisterBean.getInstance().getAge();
        defaultMiniAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
        int maxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
        // The seek range runs from 0 to max minus min. For example, a 18 to 80 picker gives a max
        // of 62, and progress 7 maps to age 25.
        sbAge.setMax(maxAge - defaultMiniAge);
        // The listener is attached before the setProgress call below, so that programmatic move
        // also updates tvAge and the bean whenever the progress value actually changes.
        sbAge.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                selectedAge = progress + defaultMiniAge;
                tvAge.setText(Integer.toString(selectedAge));
                RegisterBean.getInstance().setAge(selectedAge);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // With no stored age, the resource default age is used as the starting position.
        if (cachedAge == null) {
            cachedAge = ViewUtils.getInteger(R.integer.age_picker_default_age);
        }
        selectedAge = cachedAge;

        //Set seekbar position
        sbAge.setProgress(cachedAge - defaultMiniAge);
        // 计算对应的出生年月日
        RegisterBean.getInstance().setAge(selectedAge);
        setCurrentAge(selectedAge);
    }

    /**
     * Derives a birth date of January 1 of the current year minus age; for age 30 that is 1/1 of
     * the year thirty years back. It is called only from initAgeSeek, and the seek listener
     * updates only the age field.
     */
    private void setCurrentAge(int age) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) - age;
        RegisterBean.getInstance().setAge_year(year + "");
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }

    //初始化地区选择管理器
    private void initLocationManager() {
        // Shows any location already saved in the bean before the manager exists; isRegionNone is
        // not changed by this call.
        showRegion(RegisterBean.getInstance());
        // The manager is created once per fragment instance and reused if initUI runs again.
        if (locationDialogManager == null) {

            locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem() {
                @Override
                public void chooseItem(LocationBean locationBean) {

                    RegisterBean bean = RegisterBean.getInstance();
                    // A result without a country is ignored. The flag goes back to true only when
                    // the bean also lacks a country name, so an earlier valid choice still counts.
                    if (TextUtils.isEmpty(locationBean.getCountry())) {
                        if (TextUtils.isEmpty(bean.getCountryName())) {
                            isRegionNone = true;
                        }
                        return;
                    } else {
                        isRegionNone = false;
                    }

                    bean.setCountry(locationBean.getCountry());
                    bean.setCountryName(locationBean.getCountry_name());
                    bean.setCountryShortName(locationBean.getCountry_short_name());

                    bean.setState(locationBean.getState());
                    bean.setStateName(locationBean.getState_name());
                    bean.setStateShortName(locationBean.getState_short_name());

                    bean.setCity(locationBean.getCity());
                    bean.setCityName(locationBean.getCity_name());

                    // The zip code is stored only for countries that use one; otherwise the bean
                    // keeps its previous gps_zip.
                    if (LocationChooseDialog.isHasZipCode(locationBean.getCountry())) {
                        bean.setGps_zip(locationBean.getZip_code());
                    }

                    bean.setGps_lat(locationBean.getGps_latitude());
                    bean.setGps_lon(locationBean.getGps_longitude());

                    showRegion(bean);
                }
            });


        }
    }

    /**
     * Builds the location label, using the state's short name when one exists. For example, city
     * "Austin" with state short name "TX" gives "Austin, TX"; a state without a city gives just
     * the state; a missing state gives the country name.
     */
    private void showRegion(RegisterBean bean) {
        String region = "";
        String country = "";
        String state = "";
        String city = "";

        if (!TextUtils.isEmpty(bean.getCountryName())) {
            country = bean.getCountryName();
        }
        if (!TextUtils.isEmpty(bean.getStateName())) {
            if (TextUtils.isEmpty(bean.getStateShortName())) {
                state = bean.getStateName();
            } else {
                state = bean.getStateShortName();
            }
        }
        if (!TextUtils.isEmpty(bean.getCityName())) {
            city = bean.getCityName();
        }

        // Without a country name the label stays empty, even if a state or city is present.
        if (!TextUtils.isEmpty(country)) {
            if (!TextUtils.isEmpty(state) && !TextUtils.isEmpty(city)) {
                region = city + ", " + state;
            } else if (!TextUtils.isEmpty(state) && TextUtils.isEmpty(city)) {
                region = state;
            } else if (TextUtils.isEmpty(state)) {
                region = country;
            }
        }

        tvLocation.setText(region);
    }

    /**
     * The text, editor-action and next-page hooks do nothing on this step.
     */
    @Override
    protected void onTextChanged(int requestCode, CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void openNextPage() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips the refresh when the fragment has no activity.
        if (mActivity == null) return;

        RegisterBean bean = RegisterBean.getInstance();
        // Copies the bean's total into the picker's selected field as a string, then parses it
        // back to build a ";"-joined label, so the label survives returning to this screen.
        mMustacheManager.getDisability().selected = bean.liveWithTotal + "";
        String livingWithSelect = mMustacheManager.getDisability().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getDisability().selected), ";", "");
        tvLivingWith.setText(StringUtils.liveWithNoParenthese(livingWithSelect));
    }

    @Override
    @OnClickEvent(ids = {"lnlLivingWith", "tvLivingWith", "lnlLocation", "tvLocation"})
    public void onClick(View v) {

        // Ignores taps while detached and rapid repeated taps.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.lnlLivingWith || id == R.id.tvLivingWith) {
            //pick living with dialog
            pickLivingWith();
        } else if (id == R.id.lnlLocation || id == R.id.tvLocation) {
            // Both branches request the same location permissions. Only the branch used when
            // manual selection is allowed overrides onDenied, so a denial still opens the picker
            // there; otherwise denial is left to BasePermissionListener.
            if (!ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
                String permission[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                ((BaseActivity) getActivity()).requestRunTimePermission(permission, new BasePermissionListener(getContext()) {
                    @Override
                    public void onLessTarget() {
                        // Pick location
                        pickRegion();
                    }
                    @Override
                    public void onGranted() {
                        // Pick location
                        pickRegion();
                    }
                    @Override
                    public void onGranted(List<String> grantedPermissions) {
                    }
                }, PermissionEnum.LOCATION);

            } else {
                String permission[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                ((BaseActivity) getActivity()).requestRunTimePermission(permission, new BasePermissionListener(getContext()) {

                    @Override
                    public void onLessTarget() {
                        // Pick location
                        pickRegion();
                    }

                    @Override
                    public void onGranted() {
                        // Pick location
                        pickRegion();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        pickRegion();
                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions) {
                    }
                }, PermissionEnum.LOCATION);
            }
        }
    }

    private void pickLivingWith() {

        mMustacheManager.getDisability().showDataPickDialog(getFragmentManager(), R.string.label_living_with, false, true, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> entries, String selectedKey, String selectedValue, int tempTotal) {

                // The picked key is stored on the picker so reopening it shows the current choice.
                mMustacheManager.getDisability().selected = selectedKey;

                // For this one key, a success-level tip toast is shown before the label updates.
                if ("1003".equals(selectedKey)) {
                    ToastUtils.textToast(getContext(), R.string.tips_display_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                }
                String selectedLiveWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(tempTotal, ";", "");
                tvLivingWith.setText(StringUtils.liveWithNoParenthese(selectedLiveWith));

                // The total is saved to the bean so onResume can rebuild the label later.
                RegisterBean.getInstance().liveWithTotal = tempTotal;
                // Marks living-with as answered for canContinue.
                isLivingWithNone = false;
            }

            @Override
            public void back() {
            }
        }, false, false, true);
    }

    private void pickRegion() {

        // Opens the manual chooser only when the bean already has a country and manual selection
        // is enabled; otherwise it resolves the location by GPS, and locationChooseDialog is left
        // unchanged.
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountry()) && ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            locationChooseDialog = locationDialogManager.selectLocation(false, false);
        } else {
            locationDialogManager.selectLocationByGPS();
        }
    }

    /**
     * Checks gender, then living-with, then location, shows an error for the first missing item
     * and returns false. Age is not checked because initAgeSeek always gives it a value.
     */
    public boolean canContinue() {
        if (TextUtils.isEmpty(selectedGender)) {
            String error = ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_own_gender));
            showErrorPrompt(error);
            return false;
        }

        if (isLivingWithNone) {
            String error = ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_living_with));
            showErrorPrompt(error);
            return false;
        }
        if (isRegionNone) {
            String error = ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_location));
            showErrorPrompt(error);
            return false;
        }

        return true;
    }

    /**
     * Registers with the credentials that earlier steps stored in the shared bean; the result goes
     * to the supplied callback.
     */
    public void doNetWork(NewWorkCallback newWorkCallback) {
        RegisterBean bean = RegisterBean.getInstance();
        doRegister(bean.getEmail(), bean.getUsername(), bean.getPassword(), newWorkCallback);
    }

    /**
     * Credential error callbacks on this step only write a log line.
     */
    @Override
    public void onUserNameAndEmailError(String error) {
        Log.i("DevTest", "============onUserNameAndEmailError");
    }

    @Override
    public void onUserNameError(String error) {
        Log.i("DevTest", "============onUserNameError");
    }

    @Override
    public void onEmailError(String error) {
        Log.i("DevTest", "============onEmailError");
    }

    @Override
    public void onPasswordError(String error) {
        Log.i("DevTest", "============onPasswordError");
    }


    @Override
    public void onStop() {
        super.onStop();
        // Closes the chooser dialog's soft keyboard when the fragment stops, if a manual dialog
        // was opened.
        if (locationChooseDialog != null) {
            locationChooseDialog.closeSoftKeyboard();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns an empty string for any input, since this step has no username, email or password
     * fields.
     */
    @Override
    protected String checkUserInput(String userName, String email, String password) {
        return "";
    }

}
