package com.norrovel.dating.basic.profile;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.BasicJobCase;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.profile.activity.ManageAccessActivity;
import com.norrovel.dating.basic.profile.activity.PublicPhotoRequestActivity;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AccessJobTest extends BasicJobCase {

    @Test
    public void privateAlbumRequestGrantedThenRevoked() throws Exception {
        UserBean owner = register("own");
        UserBean asker = register("ask");
        RestClient.requestPrivateAlbum(owner.getUsr_id()).execute();
        signIn(owner.getUsername(), PASSWORD);

        ActivityUtils.getInstance().openPage(app(), "ManageAccess");
        ManageAccessActivity page = next(ManageAccessActivity.class);
        tap(row(page, asker.getUsername()).findViewById(R.id.btnAccess));
        waitUntil("access granted", () -> approved(owner, asker) == 1);

        // the member now shows under "shared", where access is taken back
        tap(page.findViewById(R.id.mIndicatorView), app().getString(R.string.label_shared));
        waitUntil("the shared list", () -> rowWith(page, asker.getUsername(), R.id.btnDecline) != null);
        tap(rowWith(page, asker.getUsername(), R.id.btnDecline).findViewById(R.id.btnDecline));
        waitUntil("access revoked", () -> approved(owner, asker) == 0);
    }

    @Test
    public void requestsForAPublicPhotoListedAndDeleted() throws Exception {
        UserBean owner = register("nopic");
        UserBean asker = register("wants");
        RestClient.sendPhotoRequest(owner.getUsr_id()).execute();
        signIn(owner.getUsername(), PASSWORD);

        MainActivityPisces main = openMain();
        tap(main.findViewById(R.id.nvTabLeft), "My profile");
        waitUntil("my profile", () -> main.findViewById(R.id.pelPublic) != null && main.findViewById(R.id.pelPublic).isShown());
        tap(main.findViewById(R.id.pelPublic).findViewById(R.id.lnlOperate));
        PublicPhotoRequestActivity page = next(PublicPhotoRequestActivity.class);
        waitUntil("the asker listed", () -> findText(page.getWindow().getDecorView(), asker.getUsername(), true) != null);
        View row = findText(page.getWindow().getDecorView(), asker.getUsername(), true);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        // pressed again while the list still loads more, as a person would
        View item = row;
        Dialog before = ShadowDialog.getLatestDialog();
        waitUntil("the delete question", () -> item.performLongClick() && ShadowDialog.getLatestDialog() != before);
        answerDialog("Yes");
        waitUntil("the request deleted", () -> photoRequests() == 0);
    }

    private static int photoRequests() {
        try {
            return HttpApiClient.getPhotoRequest(0, 15).execute().body().getRes().size();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** 1 when the owner (signed in) shares the private album with the asker, as the server says. */
    private static int approved(UserBean owner, UserBean asker) {
        try {
            for (CommonArrayBean b : HttpApiClient.whoAccessPrivatePhoto(0, 15).execute().body().getRes()) {
                if (b.getUsr_id().equals(asker.getUsr_id())) {
                    return 1;
                }
            }
            return 0;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static View row(Activity page, String username) {
        waitUntil("the row of " + username, () -> rowWith(page, username, R.id.btnAccess) != null);
        return rowWith(page, username, R.id.btnAccess);
    }

    /** The list row that shows the name and holds a visible button with the id. */
    private static View rowWith(Activity page, String username, int button) {
        View v = findText(page.getWindow().getDecorView(), username, true);
        while (v != null && (v.findViewById(button) == null || !v.findViewById(button).isShown())) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }
}
