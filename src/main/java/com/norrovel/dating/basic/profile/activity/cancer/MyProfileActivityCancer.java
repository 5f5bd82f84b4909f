package com.norrovel.dating.basic.profile.activity.cancer;

import android.support.v4.app.Fragment;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.FragmentFrameActivity;
import com.norrovel.dating.basic.profile.fragment.cancer.MyProfileInsideFragmentCancer;

/**
 * The own profile of the cancer screens (photos, about texts, details, verification), opened from
 * the profile tab's summary; the page is MyProfileInsideFragmentCancer.
 */
public class MyProfileActivityCancer extends FragmentFrameActivity {

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_profile);
    }

    /**
     * A new page each time the frame asks for one.
     */
    @Override
    protected Fragment createFragment() {
        return new MyProfileInsideFragmentCancer();
    }
}
