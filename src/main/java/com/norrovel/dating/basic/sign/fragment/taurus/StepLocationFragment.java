/*
 * Determines the user's location during registration and copies it into RegisterBean. viewCreated
 * builds a LocationDialogManager once and gives it a callback. If GPS is on, it starts a silent
 * GPS lookup, then always calls pickLocation. pickLocation requests the location permissions and,
 * on grant, calls pickRegion. pickRegion either opens the manual chooser or runs a GPS lookup.
 * Every result comes back through the callback, which fills country, state, city, zip and
 * coordinates, updates the label and clears isRegionNone. release closes dialogs and stops
 * location updates on both detach and destroy.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.List;

public class StepLocationFragment extends BaseFragment implements OnStepListener
{
    @BindViewById   private TextView tvLocation;
    
    private LocationChooseDialog locationChooseDialog;
    private LocationDialogManager locationDialogManager;
    /**
     * Starts true, so the step is blocked until a location with a non-empty country reaches the
     * callback.
     */
    private boolean isRegionNone = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_register_location, container,
                false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState)
    {
        if (locationDialogManager == null)
        {
            locationDialogManager = new LocationDialogManager(mActivity,new LocationDialogManager.LocationDialogChooseItem()
            {

                        @Override
                        public void chooseItem(LocationBean locationBean)
                        {
                            RegisterBean registerBean = RegisterBean.getInstance();
                            // A result without a country is ignored. It only marks the region as
                            // missing if the bean has no country name from an earlier pick either.
                            if( TextUtils.isEmpty(locationBean.getCountry()))
                            {
                                if( TextUtils.isEmpty(registerBean.getCountryName()))
                                {
                                    isRegionNone = true;
                                }
                                return;
                            }
                            
                            isRegionNone = false;
                            registerBean.setCountry(locationBean.getCountry());
                            registerBean.setCountryName(locationBean.getCountry_name());
                            registerBean.setCountryShortName(locationBean.getCountry_short_name());

                            registerBean.setState(locationBean.getState());
                            registerBean.setStateName(locationBean.getState_name());
                            registerBean.setStateShortName(locationBean.getState_short_name());
                            
                            registerBean.setCity(locationBean.getCity());
                            registerBean.setCityName(locationBean.getCity_name());
                            
                            // The zip code is stored only for countries the chooser reports as
                            // having zip codes. For others the bean keeps whatever zip it already
                            // had.
                            if( LocationChooseDialog.isHasZipCode(locationBean.getCountry()))
                            {
                                registerBean.setGps_zip(locationBean.getZip_code());
                            }
                            
                            registerBean.setGps_lat(locationBean.getGps_latitude());
                            registerBean.setGps_lon(locationBean.getGps_longitude());
                            
                            showRegion(registerBean);
                        }
            });
        }
        
        if (Utils.isGPSOpen(getContext())) 
        {
            locationDialogManager.selectLocationByGPSNoDialog();
        }
        
        pickLocation();
    }
    
    /**
     * Builds the label from the bean: the state prefers its short name. Both city and state give
     * "city, state", for example "Austin, TX". A state alone is shown on its own, and with no
     * state the country name is used. Nothing is shown without a country name.
     */
    private void showRegion(RegisterBean register)
    {
        String countryName =null, stateName =null, cityName=null;
            
        if (register.getCountryName()!=null)
            countryName =register.getCountryName();
        
        if (register.getStateName()!=null) {
            if (!TextUtils.isEmpty(register.getStateShortName()))
                stateName =register.getStateShortName();
            else
                stateName =register.getStateName();
        }
        
        if (register.getCityName()!=null)
            cityName =register.getCityName();
        
        String str = "";
        if (!TextUtils.isEmpty(countryName))
        {
            // 没有州时显示国家名
            str = countryName;
            if (!TextUtils.isEmpty(stateName) && !TextUtils.isEmpty(cityName))
                str = cityName+ ", " +stateName;
            else if (!TextUtils.isEmpty(stateName) && TextUtils.isEmpty(cityName))
                str = stateName;
            else if (!TextUtils.isEmpty(stateName))
                str = "";
        }
                
        tvLocation.setText(str);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    @OnClickEvent(ids = { "lnlLocation", "tvLocation"})
    public void onClick(View v)
    {
        // Clicks arriving while the fragment has no activity, or right after another click, are
        // ignored.
        if (mActivity == null)
            return;

        if (ViewUtils.isFastClick())
            return;

        pickLocation();
    }

    private void pickLocation()
    {
        // The two branches request the same permissions. With manual selection disabled, this
        // listener does not override onDenied, so a denial does not call pickRegion. With it
        // enabled, denial still leads to pickRegion.
        if (ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg) == false)
        {
            ((BaseActivity) getActivity()).requestRunTimePermission(new String[]
            {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,}, new BasePermissionListener(getContext()) {
                
                @Override
                public void onLessTarget()
                {
                    pickRegion();
                }

                @Override
                public void onGranted()
                {
                    pickRegion();
                }

                @Override
                public void onGranted(List<String> allDeniedPermissions)
                {
                    
                }
                
            }, PermissionEnum.LOCATION);
        }
        else
        {
            ((BaseActivity) getActivity()).requestRunTimePermission(new String[]
            {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,}, new BasePermissionListener(getContext()) {
                
                @Override
                public void onLessTarget()
                {
                    pickRegion();

                }

                @Override
                public void onGranted()
                {
                    pickRegion();
                }

                @Override
                public void onDenied(List<String> deniedPermissions)
                {
                    pickRegion();
                }

                @Override
                public void onGranted(List<String> allDeniedPermissions)
                {
                    
                }
                
            }, PermissionEnum.LOCATION);
        }
    }
    
    private void pickRegion()
    {
        // The manual chooser opens only when a country is already known and manual selection is
        // allowed. Otherwise a GPS lookup with its dialog runs.
        if (TextUtils.isEmpty(RegisterBean.getInstance().getCountry()) == false && ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg))
        {
            locationChooseDialog = locationDialogManager.selectLocation(false, false);
        }
        else
        {
            locationDialogManager.selectLocationByGPS();
        }
    }
    
    
    
    @Override
    public void onDetach()
    {
        release();
        super.onDetach();
    }
    
    /**
     * Runs from both onDetach and onDestroy. Nulling the manager lets the second call skip closing
     * the dialog. The last chooser dialog is not cleared, so its keyboard is closed on each call.
     */
    private void release()
    {
        if (locationDialogManager != null)
        {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        new LocationCustomManager().clearUpdates();
        if (locationChooseDialog != null)
        {
            locationChooseDialog.closeSoftKeyboard();
        }
    }
    
  
    @Override
    public void onDestroy()
    {
        release();
        super.onDestroy();
    }
    
    @Override
    public void OnContinueClick(boolean state)
    {
        
    }
 
    @Override
    public boolean canContinue()
    {
        // Shows the "item is required" prompt for the location label, and the step stays blocked,
        // until a location with a country has been received.
        if( isRegionNone )
        {
            showErrorPrompt(R.string.tips_item_is_requested,R.string.label_location);
        }
        
        return !isRegionNone;
    }
}
