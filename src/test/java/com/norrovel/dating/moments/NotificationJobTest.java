/*
 * Checks that a like and a comment left by another member on a moment reach its owner as notices,
 * and that a notice opens that moment. The owner registers and posts a text moment, then another
 * member signs in and likes and comments on it through the HTTP clients. App.saveUser then puts
 * the owner back as the current user before the notices page opens.
 */
package com.norrovel.dating.moments;

import android.content.Intent;

import com.norrovel.dating.basic.main.activity.NotificationActivity;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.http.HttpApiClient;

import org.junit.Test;

import java.util.UUID;

import static org.junit.Assert.assertTrue;

/** Job 30: the notices of likes and comments on the member's moments, each opening its moment. */
public class NotificationJobTest extends AppTestCase {

    @Test
    public void likesAndCommentsOnMyMoment() throws Exception {
        UserBean me = register("noticed", WOMAN);
        // The activity id from the upload response names the moment for the like and comment calls
        // below.
        String moment = RestClient.uploadMomentText(UUID.randomUUID().toString(), "Coffee time").execute().body().getActivity_id();
        signIn("noah_ny", PASSWORD);
        RestClient.postActivityLike(moment).execute();
        HttpApiClient.postActivityComment(moment, "Looks tasty").execute();
        // signIn made the second member current, so the owner is saved again before her notices
        // are opened.
        App.saveUser(me);

        // The moments page's notice button opens the route.
        ActivityUtils.getInstance().openPage(app(), "NotificationActivity", null, Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationActivity notices = next(NotificationActivity.class);
        // Only the comment notice is waited for; the like notice is then asserted at once, since
        // it must be on screen by that point.
        waitUntil("the comment notice", () -> shows(root(notices), "noah_ny Commented on your moment: Coffee time."));
        assertTrue("the like notice", shows(root(notices), "noah_ny Liked your moment: Coffee time."));

        // Tapping the comment notice must open DetailActivity, and the moment there must show the
        // comment text.
        tap(root(notices), "noah_ny Commented on your moment");
        DetailActivity detail = next(DetailActivity.class);
        waitUntil("the comment in the moment", () -> shows(root(detail), "Looks tasty"));
    }
}
