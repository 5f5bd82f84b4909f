/*
 * Shows a ConnectionsFragment in flContent under a centered Facebook-connection title and gives
 * the toolbar's first child press feedback. The fragment is added in initTopBar, and the touch
 * listener and title are set in initUI.
 */
package com.norrovel.dating.basic.profile.activity;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.fragment.ConnectionsFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_facebook_connect")
public class FacebookConnectActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        ConnectionsFragment fragment = new ConnectionsFragment();
        // commitAllowingStateLoss avoids an exception if the activity state was already saved when
        // this runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void initUI() {
        // On press the navigation icon is tinted with the disabled color, and on release with the
        // nav color. Returning false leaves the touch to the view's own click handling, so back
        // navigation still works.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
                  @Override
                  public boolean onTouch(View view, MotionEvent motionEvent) {
                      if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                          switch (motionEvent.getAction()) {
                              case MotionEvent.ACTION_DOWN:
                                  mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                                  break;
                              case MotionEvent.ACTION_UP:
                                  mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
                                  break;
                          }
                      }
                      return false;
                  }
        });
        setCenterTitle(R.string.label_facebook_connection);
    }
}
