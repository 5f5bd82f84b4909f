/*
 * Shows the user's own profile by placing one profile fragment into the container view under a
 * toolbar; toolbar home, the left back text and the system back key all end the activity.
 */
package com.norrovel.dating.basic.profile.activity.leo;

import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.leo.MyProfileFragmentLeo;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_my_profile_leo")
public class MyProfileActivityLeo extends ToolbarActivity {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                closeKeyBoard();
                finish();
                // Returning true marks the home item as handled, so the superclass handler is
                // skipped.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        setLeftTextAsHome(R.string.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initUI() {
        MyProfileFragmentLeo fragment = new MyProfileFragmentLeo();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, MyProfileFragmentLeo.class.getSimpleName());
        // Unlike commit, this does not throw once state is saved, though the change may then be
        // lost.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so no fragment back stack is popped first.
        finish();
    }
}
