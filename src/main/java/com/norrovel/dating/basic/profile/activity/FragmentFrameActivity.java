package com.norrovel.dating.basic.profile.activity;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;

/**
 * A screen whose page is one fragment (createFragment), in a frame under the toolbar;
 * MyProfileActivityCancer and AddPhotoActivityLeo.
 */
public abstract class FragmentFrameActivity extends ToolbarActivity {

    @Override
    protected void setContentBefore() {
        FrameLayout flContent = new FrameLayout(this);
        // initUI places the fragment by this id, so the two must agree.
        flContent.setId(R.id.flContentFrame);
        setContentView(flContent);
    }

    @Override
    protected void initUI() {
        // replace empties the frame first; committing with state loss avoids an exception after
        // onSaveInstanceState.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContentFrame, createFragment())
                .commitAllowingStateLoss();
    }

    /**
     * The page to show.
     */
    protected abstract Fragment createFragment();
}
