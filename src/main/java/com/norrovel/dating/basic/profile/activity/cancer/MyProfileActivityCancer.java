package com.norrovel.dating.basic.profile.activity.cancer;

import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.cancer.MyProfileInsideFragmentCancer;
import com.norrovel.dating.lib.app.ToolbarActivity;

/**
 * The own profile of the cancer screens (photos, about texts, details, verification), opened from
 * the profile tab's summary; the page is MyProfileInsideFragmentCancer.
 */
public class MyProfileActivityCancer extends ToolbarActivity {
    private FrameLayout flContent;

    @Override
    protected void setContentBefore() {
        flContent = new FrameLayout(this);
        flContent.setId(R.id.flContentFrame);
        setContentView(flContent);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_profile);
    }

    @Override
    protected void initUI() {
        getSupportFragmentManager().beginTransaction()
                .replace(flContent.getId(), new MyProfileInsideFragmentCancer())
                .commitAllowingStateLoss();
    }
}
