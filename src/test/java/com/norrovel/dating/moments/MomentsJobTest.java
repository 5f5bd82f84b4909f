/*
 * Robolectric tests that drive the moments screens through the AppTestCase helpers and check each
 * action against what the server returns when asked directly through HttpApiClient. stored() reads
 * a member's newest moment back from the server, and post() drives the posting flow that two tests
 * share. post() opens the page of App.getUser_2, so a member must be signed in or registered
 * before it is called. postWithPhoto deletes every moment it made, so the other tests' feeds start
 * from the seeded moments.
 */
package com.norrovel.dating.moments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.dating.moments.activity.MomentsActivity;
import com.norrovel.dating.moments.http.HttpApiClient;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.service.MomentsService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 27: the moments feed (browse, like, comment in the details page, filter) and posting; job
 * 28: the luxury show, which this program's switches keep out of the menus, opened by its route.
 */
public class MomentsJobTest extends AppTestCase {

    /** The member's newest moment as the server gives it to the signed-in member now. */
    private static ActivityItemBean stored(String profileId) {
        // The read goes to the server rather than the screen, so the assertions check stored
        // state. An empty list gives null, which rejectedPostStaysQueued relies on through
        // assertNull.
        List<ActivityItemBean> list = call(HttpApiClient.getMoments(profileId, null, "", 0, 0, 8, null)).getRes();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Posts a moment from the signed-in member's moments page: a picture from the gallery, of the
     * size, and the text; gives the page.
     */
    private static MomentsActivity post(String text, int pictureSize) throws Exception {
        MomentsActivity moments = openMoments(App.getUser_2().getUsr_id());
        tapAction(moments.getToolBar(), R.id.action_moment_add);
        // The add action both starts ImageSelectorActivity and shows the editor dialog, so both
        // are captured before anything in the editor is tapped.
        ImageSelectorActivity selector = next(ImageSelectorActivity.class);
        Dialog editor = dialog();
        // The storage permissions are granted before the photo button is tapped, because that
        // button is the way into the gallery.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(editor.findViewById(R.id.btnTakePhoto));
        chooseGallery();
        // pictureSize sets both the width and the height. For example, 60 gives a 60 by 60
        // picture, which is below the server's 100 pixel minimum.
        pickPicture(selector, pictureSize, pictureSize);
        ((EditText) editor.findViewById(R.id.etDesc)).setText(text);
        tap(editor.findViewById(R.id.btnDone));
        return moments;
    }

    @Test
    public void browseLikeAndComment() throws Exception {
        signIn("noah_ny", PASSWORD);
        String olivia = idOf("olivia_sf");
        MomentsActivity moments = openMoments(olivia);
        waitUntil("olivia's moment", () -> shows(root(moments), "San Francisco!"));
        View desc = text(root(moments), "San Francisco!");
        // The moment starts unliked at "0", so the tap below can be seen turning it into "1".
        assertEquals("0", stored(olivia).getLiked());

        // near() finds the like view in the same row as the description, so the tap lands on
        // Olivia's moment and not on another row.
        tap(near(desc, R.id.lv_like));
        waitUntil("the like stored", () -> "1".equals(stored(olivia).getLiked()));

        tap(near(desc, R.id.btnComment));
        DetailActivity detail = next(DetailActivity.class);
        waitUntil("the comments", () -> shows(root(detail), "Looks great!"));
        // A height above zero shows that the like row was laid out, not just present in the view
        // tree.
        assertTrue("the like row shown", detail.findViewById(R.id.lv_like).getHeight() > 0);
        ((EditText) detail.findViewById(R.id.etComment)).setText("Lovely view!");
        tap(detail.findViewById(R.id.btnSubmit));
        waitUntil("the new comment shown", () -> shows(detail.findViewById(R.id.rvCommentsList), "Lovely view!"));
        List<MomentCommentBean> comments = stored(olivia).getComment_list();
        // The new comment is expected last in the server's comment list.
        assertEquals("Lovely view!", comments.get(comments.size() - 1).getText());
    }

    @Test
    public void postWithPhoto() throws Exception {
        String me = register("poster", WOMAN).getUsr_id();
        for (int i = 0; i < 8; i++) {
            // System.nanoTime keeps each upload's key unique across runs. The texts are numbered 0
            // to 7, so "Earlier moment 0" is the oldest one and appears only after more pages
            // load.
            succeeded(RestClient.uploadMomentText("earlier" + i + System.nanoTime(), "Earlier moment " + i));
        }
        MomentsActivity moments = post("Sunset on the beach", 480);
        waitUntil("the post in the feed", () -> shows(root(moments), "Sunset on the beach"));
        assertFalse("the empty tip", shows(root(moments), app().getString(R.string.tips_empty_moments)));
        ActivityItemBean posted = stored(me);
        assertEquals("Sunset on the beach", posted.getActivity_desc());
        assertEquals(1, posted.getNew_images().size());
        // An empty queue means the upload went through. rejectedPostStaysQueued expects exactly
        // one entry instead.
        assertTrue("nothing left to upload", MomentsService.getMomentsStatus(1, false).isEmpty());
        // more than a page (8): scrolling to the end loads the older ones
        RecyclerView list = openMoments(me).findViewById(R.id.mRecyclerView);
        waitUntil("her moments", () -> shows(list, "Sunset on the beach"));
        // The list is scrolled to its last item and left to go idle first, so that reaching the
        // end loads the older moments before scrollTo searches for them.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("the scroll", () -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        waitUntil("the oldest moment", () -> scrollTo(list, "Earlier moment 0") != null);
        // the feeds of the other tests start from the seed's moments again
        for (ActivityItemBean mo : call(HttpApiClient.getMoments(me, null, "", 0, 0, 20, null)).getRes()) {
            succeeded(HttpApiClient.deleteMoments(mo.getActivity_id()));
        }
    }

    @Test
    public void rejectedPostStaysQueued() throws Exception {
        String me = register("rejected", WOMAN).getUsr_id();
        // The server takes no photo under 100 x 100 pixels.
        MomentsActivity moments = post("Tiny photo", 60);

        waitUntil("the post kept to send again", () -> {
            List<MomentsStatusBean> queued = MomentsService.getMomentsStatus(1, false);
            return queued.size() == 1 && "Tiny photo".equals(queued.get(0).getText());
        });
        // The view is checked for null before isShown, because it may not exist until the upload
        // has failed.
        waitUntil("the retry button", () -> moments.findViewById(R.id.ivRetry) != null
                && moments.findViewById(R.id.ivRetry).isShown());
        // The rejected post never reached the server, so the member has no stored moment.
        assertNull(stored(me));
    }

    @Test
    public void filterByGender() throws Exception {
        assertTrue("an untouched filter is the default", new MomentsFilterBean().isDefault());
        register("seeker", MAN);
        MainActivityPisces main = openMain();
        Fragment moments = main.gotoPage(com.norrovel.dating.basic.R.id.flContentFrame, "Moments", "Browse");
        // The feed is a child fragment that appears after gotoPage returns, so the test waits for
        // it before looking up the list.
        waitUntil("the moments", () -> moments.getChildFragmentManager().getFragments().size() > 0);
        RecyclerView list = moments.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.mRecyclerView);
        waitUntil("a woman's moment", () -> scrollTo(list, "San Francisco!") != null);
        // A new male member sees women's moments by default: "San Francisco!" is shown and
        // "Miami!" is not.
        assertNull("a man's moment", scrollTo(list, "Miami!"));

        tapAction(main.getToolBar(), R.id.action_filter);
        // The started intent is taken from the shadow, and FilterActivity is built from it by
        // hand. Its result code is later handed back to main with receiveResult.
        Intent request = shadowOf(app()).getNextStartedActivity();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, request).setup().get();
        // A loading dialog given a message shows it.
        Dialog saving = ProgressDialogUtil.getCustomProgressDialog(filter, "Saving");
        saving.show();
        assertTrue(dialogShows("Saving"));
        saving.dismiss();
        // Tapping Men and then Women leaves the filter on men, as the checks after saving show.
        tap(root(filter), "Men");
        tap(root(filter), "Women");
        tap(filter.findViewById(R.id.tvSave));
        waitUntil("the filter saved", filter::isFinishing);
        // Only the result code is passed back, with no data intent.
        shadowOf(main).receiveResult(request, shadowOf(filter).getResultCode(), null);
        waitUntil("a man's moment", () -> scrollTo(list, "Miami!") != null);
        assertNull("a woman's moment", scrollTo(list, "San Francisco!"));
    }

    @Test
    public void luxuryShow() throws Exception {
        String me = register("luxe", WOMAN).getUsr_id();
        MainActivityPisces main = openMain();
        Fragment show = main.gotoPage(com.norrovel.dating.basic.R.id.flContentFrame, "LuxuryShow", "Browse");
        // The page's view exists only after the fragment has been created, so the test waits for
        // it before finding the publish button.
        waitUntil("the luxury show", () -> show.getView() != null);

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(show.getView().findViewById(R.id.tvPublishLuxury));
        pickFromGallery();
        Dialog editor = dialog();
        tap(editor.findViewById(R.id.tvPhotoCategory));
        // The photo category is picked from a list dialog before the description is written.
        answerDialog("Travel");
        ((EditText) editor.findViewById(R.id.etDesc)).setText("On the yacht");
        tap(editor.findViewById(R.id.btnDone));

        waitUntil("the photo in the luxury show", () -> shows(show.getView(), "On the yacht"));
        assertFalse("the empty tip", show.getView().findViewById(R.id.tvEmptyTips).isShown());
        // The luxury show lists only luxury photos, so an ordinary moment is never found in it.
        assertNull("an ordinary moment", scrollTo(show.getView().findViewById(R.id.mRecyclerView), "Miami!"));
        // The query passes "21" where the other reads pass null, and expects the yacht photo
        // first, with exactly one image.
        List<ActivityItemBean> luxury = call(HttpApiClient.getMoments(me, "21", "", 0, 0, 8, null)).getRes();
        assertEquals("On the yacht", luxury.get(0).getActivity_desc());
        assertEquals(1, luxury.get(0).getNew_images().size());
    }
}
