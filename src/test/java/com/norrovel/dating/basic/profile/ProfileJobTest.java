/*
 * Robolectric tests of the member's own profile. One edits the headline, a lifestyle detail and
 * the location, then confirms through the fake server that each change was stored. The other adds
 * two text moments and checks that the profile shows the newest one. Each save is asynchronous, so
 * the tests wait for the stored value or the shown text instead of asserting right away.
 */
package com.norrovel.dating.basic.profile;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.profile.activity.DetailsEditActivity;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.basic.profile.dialog.EditDialog;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.moments.activity.MomentsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProfileJobTest extends AppTestCase {

    @Test
    public void viewAndEditOwnProfile() throws Exception {
        UserBean me = register("prof", MAN);
        MainActivityPisces main = openMyProfile();
        tap(main.findViewById(R.id.beiHeadLine));
        EditDialog edit = (EditDialog) dialog();
        edit.etContent.setText("Weekend hiker and coffee lover");
        tap(edit.findViewById(R.id.btnDone));
        // The edit dialog closing is taken as the sign that the headline save finished.
        waitUntil("the headline saved", () -> !edit.isShowing());

        tap(main.findViewById(R.id.tvEditDetail));
        DetailsEditActivity details = next(DetailsEditActivity.class);
        tap(details.findViewById(R.id.betSmoking));
        // The detail picker is a dialog fragment, found by its tag in the details page's fragment
        // manager.
        DialogFragment picker = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("MustacheDataPickDialog");
        tap(picker.getView(), "I smoke socially");
        waitUntil("the detail saved", () -> "2".equals(profile(me).getDetail().getLifestyle().getSmoking()));
        // The details page is finished so that later taps reach the profile under it.
        details.finish();

        // the own location, picked by hand: Canada by its postcode
        tap(main.findViewById(R.id.tvUsername));
        MyProfileEditActivity editPage = next(MyProfileEditActivity.class);
        tap(editPage.findViewById(R.id.tv_location_tip));
        Dialog location = dialog();
        // the country row first opens the postcode of the current country, then the list
        tap(location.findViewById(com.norrovel.dating.lib.R.id.country_rl));
        tap(location.findViewById(com.norrovel.dating.lib.R.id.country_rl));
        clickItem(location.findViewById(com.norrovel.dating.lib.R.id.location_lv), "Canada");
        ((EditText) location.findViewById(com.norrovel.dating.lib.R.id.zip_et)).setText("M5H");
        tap(location.findViewById(com.norrovel.dating.lib.R.id.ibDone));
        waitUntil("the location saved", () -> "Toronto".equals(profile(me).getAccount().getCity()));
        // The country and state codes are read from the user that login returns, not from the
        // profile.
        UserBean stored = call(RestClient.login(me.getUsername(), PASSWORD));
        assertEquals("180", stored.getCountry());
        assertEquals("1007", stored.getState());
        assertEquals("Ontario", profile(me).getAccount().getState_name());
        assertEquals("Weekend hiker and coffee lover", profile(me).getAbout().getHeadline());
    }

    @Test
    public void ownProfileShowsNewestTextMoment() throws Exception {
        register("writer", WOMAN);
        MainActivityPisces main = openMyProfile();
        for (String text : new String[]{"First words", "Second words"}) {
            // The moments page is opened again for each text, using the member's own user id.
            MomentsActivity moments = openMoments(App.getUser_2().getUsr_id());
            tapAction(moments.getToolBar(), R.id.action_moment_add);
            next(ImageSelectorActivity.class);
            Dialog editor = dialog();
            ((EditText) editor.findViewById(R.id.etDesc)).setText(text);
            tap(editor.findViewById(R.id.btnDone));
            // Each pass waits until the profile shows that pass's text, so the second pass proves
            // the newer moment replaced the first.
            waitUntil("the text moment on my profile", () -> text.equals(textOf(main.findViewById(R.id.tvMomentsDesc))));
        }
    }
}
