/*
 * Collects the user's age during registration and writes it, together with a birth date, into the
 * shared RegisterBean singleton. A seek bar sets the age, and setCurrentAge derives a birth date
 * of January 1 of the matching year. On resume, a Facebook birthday, when present, replaces that
 * date and moves the seek bar. The isBirthdayNone flag joins these paths: parsing or range
 * failures set it, any seek-bar movement clears it, and canContinue refuses to advance while it is
 * set.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Calendar;

public class StepAgeFragment extends BaseFragment implements OnStepListener , 
OnSeekChangeListener
{

    /**
     * True means no usable age is known yet. It starts false, so the default age set in
     * viewCreated already lets the user continue.
     */
    private boolean isBirthdayNone = false;
    
    @BindViewById  private IndicatorSeekBar isbAge;
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_register_age,
                container, false);
    }
    
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState)
    {
        isbAge.setOnSeekChangeListener(this); 
        // The default age is written into the bean before the min/max range, so the step has an
        // age even if the user never touches the seek bar.
        setCurrentAge(ViewUtils.getInteger(R.integer.age_picker_default_age));
        RegisterBean registerBean = RegisterBean.getInstance();
        // The minimum age is the same in both branches; only the maximum differs, coming from
        // register_default_max_age when the flag is set and from age_picker_max_age otherwise.
        if (ViewUtils.getBoolean(R.bool.app_has_default_age_rang)) {
            registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
            registerBean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));
        }else {
            registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
            registerBean.setMaxage(ViewUtils.getInteger(R.integer.age_picker_max_age));
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        RegisterBean registerBean = RegisterBean.getInstance();
        
        String birthday = FacebookBean.getInstance().getBirthday();
        if( !TextUtils.isEmpty(birthday) )
        {
            // Positions assume a fixed month-first layout: the first two characters are the month,
            // the last four the year, and the two characters ending five from the end the day; for
            // example "07/15/1990" gives month 7, day 15, year 1990.
            // A parse failure here is caught and treated like a missing birthday, so the user must
            // pick an age manually.
            try {
                int month = Integer.parseInt(birthday.substring(0,2));     //月
                int year = Integer.parseInt(birthday.substring(birthday.length()-4,birthday.length())); //年
                int days = Integer.parseInt(birthday.substring(birthday.length()-7,birthday.length()-5));   //日
                
                registerBean.setAge_year(year+"");
                registerBean.setAge_month(month+"");
                registerBean.setAge_day(days+"");
                
                isBirthdayNone = false;
                
                // The exact year, month and day were already stored above, so they stay in the
                // bean even when the computed age is rejected below.
                Integer calculateAge = Utils.calculateAge(year, month, days);
                // An age under the picker minimum sets the flag and leaves the seek bar alone, so
                // canContinue blocks until the user drags the bar.
                if( ViewUtils.getInteger(R.integer.age_picker_min_age) > calculateAge)
                {
                    isBirthdayNone = true;
                }else {
                    registerBean.setAge(calculateAge);
                    isBirthdayNone = false;
                    isbAge.setProgress(calculateAge);
                }
            } catch (Exception e) {
                e.printStackTrace();
                isBirthdayNone = true;
            }
        }
        
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public void OnContinueClick(boolean state)
    {
    }
    @Override
    public boolean canContinue()
    {
        // Shows the "item is required" prompt for the age label and blocks the step while no
        // usable age is known.
        if( isBirthdayNone )
        {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested,ViewUtils.getString(R.string.label_my_age)));
            return false;
        }
        return true;
    }

    
    @Override
    public void onSeeking(SeekParams seekParams)
    {
        // Any drag counts as a valid choice and clears an earlier Facebook failure. setCurrentAge
        // then replaces any Facebook-derived date with the January 1 date.
        isBirthdayNone = false;
        setCurrentAge(seekParams.progress);
    }
    
    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar)
    {
    }
    
    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar)
    {
    }
    
    
    /**
     * Derives a birth date from the age alone: the year is the calendar's current year minus the
     * age, and month and day are fixed at 1. For example, age 30 gives the current year minus 30,
     * month "1", day "1".
     */
    private void setCurrentAge(int age)
    {
        RegisterBean.getInstance().setAge(age);
        
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR)-age;
        
        RegisterBean.getInstance().setAge_year(year+"");
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }
}
