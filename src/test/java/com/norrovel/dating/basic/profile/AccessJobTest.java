/*
 * Drives the private-album and public-photo request flows through the real screens, then checks
 * each outcome against the server with HttpApiClient calls. Each test registers its members first.
 * The ask helper sends a request right after registering the asker, then signs the owner in again,
 * so the owner's screens and server queries follow. Screen and server states are polled with
 * waitUntil rather than asserted once, because replies and list loads arrive later. approved and
 * photoRequests read the signed-in member's lists, so they only mean something while the owner is
 * the one signed in.
 */
package com.norrovel.dating.basic.profile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.profile.activity.ManageAccessActivity;
import com.norrovel.dating.basic.profile.activity.PublicPhotoRequestActivity;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.UpdateNoticeUtils;
import com.norrovel.dating.lib.widget.ImageClipData;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;

import org.junit.Test;

import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import okhttp3.Dispatcher;

import retrofit2.Call;

public class AccessJobTest extends AppTestCase {

    @Test
    public void privateAlbumRequestGrantedThenRevoked() throws Exception {
        UserBean owner = register("own", MAN);
        ImageClipData clip = new ImageClipData();
        clip.setBitmap(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888));
        // The blank 480 by 640 ARGB bitmap is uploaded while the owner, registered just before, is
        // signed in; the asker's view of his profile must then offer the request.
        succeeded(RestClient.uploadPhoto("", 11, "", clip, null));
        // his private photo, blurred on his profile, with the request for it
        UserBean asker = register("ask", MAN);
        // The profile is opened after the asker registers, so it is seen from the asker's side.
        UserProfileActivity profile = openProfile(owner.getUsername());
        // the request stands whole within the photo pager
        waitUntil("the request", () -> shows(root(profile), app().getString(R.string.lbl_request_access)));
        View request = text(root(profile), app().getString(R.string.lbl_request_access));
        View photos = profile.findViewById(R.id.vpAlbum);
        // The request's drawing rect is mapped into vpAlbum's coordinates; in a 640-high pager,
        // top 600 and bottom 700 fail the assert, while top 500 and bottom 600 pass.
        Rect at = new Rect();
        request.getDrawingRect(at);
        ((ViewGroup) photos).offsetDescendantRectToMyCoords(request, at);
        assertTrue(at.top >= 0 && at.bottom <= photos.getHeight());
        tap(request);
        // profile(owner) is polled because the tap's request is sent asynchronously; the status
        // field only turns "1" once the server has stored it.
        waitUntil("the request sent", () -> "1".equals(profile(owner).getStatus().getRequsted_private_album()));
        // the request shows in his chat with the asker
        seenInChat(owner, asker, app().getString(R.string.label_private_album_request, asker.getUsername()));

        ActivityUtils.getInstance().openPage(app(), "ManageAccess");
        ManageAccessActivity page = next(ManageAccessActivity.class);
        // row waits for the asker's row with a visible Access button, so the tap lands on the
        // pending request and not on a row from another tab.
        tap(row(page, asker.getUsername()).findViewById(R.id.btnAccess));
        // approved polls the server's list of members the owner shares with, returning 1 once the
        // asker appears in it.
        waitUntil("access granted", () -> approved(owner, asker) == 1);

        // the member now shows under "shared", where access is taken back
        tap(page.findViewById(R.id.mIndicatorView), app().getString(R.string.label_shared));
        // After the tab switch, only a row with a shown Decline button counts; the rows of the
        // other tab keep theirs hidden.
        waitUntil("the shared list", () -> rowWith(page, asker.getUsername(), R.id.btnDecline) != null);
        // The empty-list message must be gone once the asker is listed as shared.
        assertFalse(shows(root(page), app().getString(R.string.no_share_private_with_anyone)));
        tap(rowWith(page, asker.getUsername(), R.id.btnDecline).findViewById(R.id.btnDecline));
        waitUntil("access revoked", () -> approved(owner, asker) == 0);

        // the grant shows in the asker's chat with him
        seenInChat(asker, owner, app().getString(R.string.private_photos_access_message_rev_body, owner.getUsername()));
    }

    /** Signs the member in and waits until his chat with the partner shows the text. */
    private static void seenInChat(UserBean member, UserBean partner, String text) {
        signIn(member.getUsername(), PASSWORD);
        imLogin();
        IntentUtils.toChat(app(), listItem(partner.getUsername()));
        ChatActivity chat = next(ChatActivity.class);
        // The chat list is polled because the messages load after ChatActivity opens.
        waitUntil("the chat with " + text, () -> shows(chat.mChatListView, text));
    }

    @Test
    public void declineLowersTheRequestCountByOne() throws Exception {
        UserBean owner = register("own", MAN);
        ask(owner, RestClient::requestPrivateAlbum);
        // Two askers make two requests; only the second asker's is declined, so exactly one should
        // remain.
        UserBean latest = ask(owner, RestClient::requestPrivateAlbum);
        // uptateNotice refreshes app().cache_noticeBean; the count of 2 is then awaited so that
        // the later value of 1 proves one decline and not a stale cache.
        new UpdateNoticeUtils().uptateNotice();
        waitUntil("the two requests counted", () -> app().cache_noticeBean.getRequested_private_album_count() == 2);

        ActivityUtils.getInstance().openPage(app(), "ManageAccess");
        ManageAccessActivity page = next(ManageAccessActivity.class);
        tap(row(page, latest.getUsername()).findViewById(R.id.btnDecline));
        // The wait ends only when the server lists one request and the shared OkHttp dispatcher
        // has no running or queued call, so every reply to the decline has arrived.
        Dispatcher calls = RestClient.httpClient.build().dispatcher();
        waitUntil("the decline answered", () -> call(HttpApiClient.whoRequestPrivatePhoto(0, 15)).getRes().size() == 1
                && calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // Idling the main looper runs the tasks those replies posted, and those tasks update the
        // cached count before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 2 requests minus the 1 declined leaves 1.
        assertEquals(1, app().cache_noticeBean.getRequested_private_album_count());
    }

    @Test
    public void requestsForAPublicPhotoListedAndDeleted() throws Exception {
        UserBean owner = register("nopic", MAN);
        UserBean asker = ask(owner, RestClient::sendPhotoRequest);

        MainActivityPisces main = openMyProfile();
        tap(main.findViewById(R.id.pelPublic).findViewById(R.id.lnlOperate));
        PublicPhotoRequestActivity page = next(PublicPhotoRequestActivity.class);
        waitUntil("the asker listed", () -> shows(root(page), asker.getUsername()));
        View row = text(root(page), asker.getUsername());
        // Climbs from the name's text view to the direct child of the RecyclerView, the list item
        // that takes the long click.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        // pressed again while the list still loads more, as a person would
        View item = row;
        // The dialog showing before the press is kept so the wait can tell a newly opened one
        // apart from it.
        Dialog before = dialog();
        // The long click is repeated on each poll until it is handled and a different dialog is on
        // top.
        waitUntil("the delete question", () -> item.performLongClick() && dialog() != before);
        answerDialog("Yes");
        waitUntil("the request deleted", () -> photoRequests() == 0);
    }

    private static int photoRequests() {
        // Counts the entries in the server's reply to getPhotoRequest for the signed-in member;
        // the test only needs zero versus non-zero.
        return call(HttpApiClient.getPhotoRequest(0, 15)).getRes().size();
    }

    /** A new member asks the owner with the request; then the owner signs in again. */
    private static UserBean ask(UserBean owner, Function<String, Call<?>> request) {
        UserBean asker = register("ask", MAN);
        // The request takes the owner's usr_id and goes out in the asker's session, before the
        // owner signs in again.
        call(request.apply(owner.getUsr_id()));
        signIn(owner.getUsername(), PASSWORD);
        return asker;
    }

    /** 1 when the owner (signed in) shares the private album with the asker, as the server says. */
    private static int approved(UserBean owner, UserBean asker) {
        // Matches on usr_id across the returned list; a member missing from that reply counts as
        // 0.
        for (CommonArrayBean b : call(HttpApiClient.whoAccessPrivatePhoto(0, 15)).getRes()) {
            if (b.getUsr_id().equals(asker.getUsr_id())) {
                return 1;
            }
        }
        return 0;
    }

    private static View row(Activity page, String username) {
        // The row is looked up again after the wait, since the lambda cannot hand out the view it
        // found.
        waitUntil("the row of " + username, () -> rowWith(page, username, R.id.btnAccess) != null);
        return rowWith(page, username, R.id.btnAccess);
    }

    /** The list row that shows the name and holds a visible button with the id. */
    private static View rowWith(Activity page, String username, int button) {
        // If the name is not shown, text gives no view, and the loop then returns null at once.
        View v = text(root(page), username);
        // Climbs parents until one holds a shown button with the id; a row whose button is hidden
        // is passed over, and reaching a parent that is not a View ends with null.
        while (v != null && (v.findViewById(button) == null || !v.findViewById(button).isShown())) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }
}
