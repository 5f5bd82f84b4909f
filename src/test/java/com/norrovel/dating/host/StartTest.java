package com.norrovel.dating.host;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.browse.fragment.BrowseFragment;
import com.norrovel.dating.lib.app.App;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The start's path: the launcher offers a visitor the sign-in choice; a stored member gets to Browse. */
public class StartTest extends AppTestCase {

    @Test
    public void visitorGetsSignInChoiceMemberGetsBrowse() {
        // The stored account of an earlier test in this process is forgotten: a new visitor.
        App.saveUser(null);
        Activity launcher = StartApp.signChoice(launch());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.btnSplashLogin).getVisibility());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.btnSplashRegister).getVisibility());

        // emma_la is a seed member, so the seed PASSWORD signs her in.
        MainActivityPisces main = StartApp.logInToMain(launcher, "emma_la", PASSWORD);
        waitUntil("the Browse page", () -> {
            // Browse counts only once it is the fragment in the content frame and visible, not
            // just added.
            Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.flContentFrame);
            return page instanceof BrowseFragment && page.isVisible();
        });
    }
}
