package com.norrovel.dating.basic.profile;

import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.bean.profile.UserBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotosJobTest extends AppTestCase {

    @Test
    public void uploadPublicAndPrivatePhotosThenDeleteOne() throws Exception {
        UserBean me = register("pho", MAN);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivityPisces main = openMyProfile();

        upload(main.findViewById(R.id.pelPublic));
        waitUntil("the public photo stored", () -> profile(me).getPictures().size() == 1);
        upload(main.findViewById(R.id.pelPrivate));
        waitUntil("the private photo stored", () -> profile(me).getPrivate_pictures().size() == 1);

        // the album page: open the photo and delete it
        ViewGroup publicAlbum = main.findViewById(R.id.pelPublic).findViewById(R.id.rvPhotos);
        // the first cell adds a photo, the next shows the one there is
        waitUntil("the photo shown", () -> publicAlbum.getChildCount() > 1);
        // no empty-album text beside it, and the MAIN ribbon on the first photo only
        assertFalse(main.findViewById(R.id.pelPublic).findViewById(R.id.tvEmptyPhotos).isShown());
        assertTrue(publicAlbum.getChildAt(1).findViewById(R.id.cornerViewMain).isShown());
        assertFalse(publicAlbum.getChildAt(2).findViewById(R.id.cornerViewMain).isShown());
        tap(publicAlbum.getChildAt(1).findViewById(R.id.slPhoto));
        AddPhotoActivity album = next(AddPhotoActivity.class);
        android.widget.AdapterView<?> grid = album.findViewById(R.id.mDragGridView);
        waitUntil("the album", () -> grid.getChildCount() > 1);
        tap(grid.getChildAt(1).findViewById(R.id.rlPhoto));
        DialogFragment photo = (DialogFragment) album.getSupportFragmentManager().findFragmentByTag("GalleryDialogFragment");
        tap(photo.getView().findViewById(R.id.imageview_delete));
        answerDialog("Delete");
        answerDialog("Delete");
        waitUntil("the photo deleted", () -> profile(me).getPictures().isEmpty());
        assertEquals(1, profile(me).getPrivate_pictures().size());
    }

    /** Adds a photo from the gallery to the album of the layout. */
    private static void upload(View albumLayout) throws Exception {
        tap(albumLayout.findViewById(R.id.lnlAdd));
        pickFromGallery();
    }
}
