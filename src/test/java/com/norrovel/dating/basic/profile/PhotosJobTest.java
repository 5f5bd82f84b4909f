/*
 * Drives the profile photo flow as a newly registered man, from his own profile page. He uploads
 * one gallery photo each to the public and private albums, checks the public album's cells and
 * main ribbon, deletes the public photo from the album page, then imports two photos from a
 * Facebook album. Each step is checked against the stored profile, not only the screen. The order
 * matters: the deletion expects exactly one public photo, and the final count of two holds only
 * because the public album was emptied first.
 */
package com.norrovel.dating.basic.profile;

import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.activity.ImportPhotoSelectActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.stub.facebook.FacebookStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotosJobTest extends AppTestCase {

    @Test
    public void uploadPublicAndPrivatePhotosThenDeleteOne() throws Exception {
        UserBean me = register("pho", MAN);
        // Storage read and write permissions are granted before the profile opens and any gallery
        // pick runs.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivityPisces main = openMyProfile();

        upload(main.findViewById(R.id.pelPublic));
        // The public count must reach 1 before the private upload starts, so the two albums are
        // checked one at a time.
        waitUntil("the public photo stored", () -> profile(me).getPictures().size() == 1);
        upload(main.findViewById(R.id.pelPrivate));
        waitUntil("the private photo stored", () -> profile(me).getPrivate_pictures().size() == 1);

        // the album page: open the photo and delete it
        ViewGroup publicAlbum = main.findViewById(R.id.pelPublic).findViewById(R.id.rvPhotos);
        // the first cell adds a photo, the next shows the one there is
        waitUntil("the photo shown", () -> publicAlbum.getChildCount() > 1);
        // no empty-album text beside it, and the MAIN ribbon on the first photo only
        assertFalse(main.findViewById(R.id.pelPublic).findViewById(R.id.tvEmptyPhotos).isShown());
        // Cell 0 of the album is the add cell, so cell 1 is the first stored photo, the one that
        // carries the main ribbon.
        assertTrue(publicAlbum.getChildAt(1).findViewById(R.id.cornerViewMain).isShown());
        assertFalse(publicAlbum.getChildAt(2).findViewById(R.id.cornerViewMain).isShown());
        tap(publicAlbum.getChildAt(1).findViewById(R.id.slPhoto));
        AddPhotoActivity album = next(AddPhotoActivity.class);
        android.widget.AdapterView<?> grid = album.findViewById(R.id.mDragGridView);
        waitUntil("the album", () -> grid.getChildCount() > 1);
        tap(grid.getChildAt(1).findViewById(R.id.rlPhoto));
        DialogFragment photo = (DialogFragment) album.getSupportFragmentManager().findFragmentByTag("GalleryDialogFragment");
        tap(photo.getView().findViewById(R.id.imageview_delete));
        // Deleting asks twice, and each dialog is answered with Delete before the stored list is
        // checked.
        answerDialog("Delete");
        answerDialog("Delete");
        waitUntil("the photo deleted", () -> profile(me).getPictures().isEmpty());
        // Deleting the public photo leaves the private album as it was, still one photo.
        assertEquals(1, profile(me).getPrivate_pictures().size());

        // both photos picked in a Facebook album are imported
        FacebookStandIn.register(app());
        tap(main.findViewById(R.id.pelPublic).findViewById(R.id.lnlAdd));
        // The add button opens a dialog of photo sources, and the Facebook import is picked by its
        // label.
        clickItem(dialog().findViewById(R.id.gvPhotoType), app().getString(R.string.import_photo_facebook));
        ImageSelectorActivity selector = next(ImageSelectorActivity.class);
        facebookSignIn(selector, "noah.reed@example.com");
        // The album label's count of 2 matches the two cells waited for below.
        tap(root(selector), "Noah's photos (2)");
        ImportPhotoSelectActivity fbAlbum = next(ImportPhotoSelectActivity.class);
        ViewGroup fbPhotos = fbAlbum.findViewById(R.id.rvPhotos);
        waitUntil("the album's photos", () -> fbPhotos.getChildCount() == 2);
        tap(fbPhotos.getChildAt(0));
        tap(fbPhotos.getChildAt(1));
        // Both cells are selected before confirming, so one confirm imports both.
        tapAction(fbAlbum.getToolBar(), R.id.action_confirm);
        // The expected 2 counts only the imports, because the public album was emptied at the
        // delete step.
        waitUntil("both photos stored", () -> profile(me).getPictures().size() == 2);
    }

    /** Adds a photo from the gallery to the album of the layout. */
    private static void upload(View albumLayout) throws Exception {
        tap(albumLayout.findViewById(R.id.lnlAdd));
        pickFromGallery();
    }
}
