package com.norrovel.dating.basic.profile;

import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.BasicJobCase;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.RestClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PhotosJobTest extends BasicJobCase {

    @Test
    public void uploadPublicAndPrivatePhotosThenDeleteOne() throws Exception {
        UserBean me = register("pho");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivityPisces main = openMain();
        tap(main.findViewById(R.id.nvTabLeft), "My profile");
        waitUntil("my profile", () -> main.findViewById(R.id.pelPublic) != null && main.findViewById(R.id.pelPublic).isShown());

        upload(main, main.findViewById(R.id.pelPublic));
        waitUntil("the public photo stored", () -> profile(me).getPictures().size() == 1);
        upload(main, main.findViewById(R.id.pelPrivate));
        waitUntil("the private photo stored", () -> profile(me).getPrivate_pictures().size() == 1);

        // the album page: open the photo and delete it
        View publicAlbum = main.findViewById(R.id.pelPublic).findViewById(R.id.rvPhotos);
        // the first cell adds a photo, the next shows the one there is
        waitUntil("the photo shown", () -> ((android.view.ViewGroup) publicAlbum).getChildCount() > 1);
        tap(((android.view.ViewGroup) publicAlbum).getChildAt(1).findViewById(R.id.slPhoto));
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
    private static void upload(MainActivityPisces main, View albumLayout) throws Exception {
        tap(albumLayout.findViewById(R.id.lnlAdd));
        clickItem(ShadowDialog.getLatestDialog().findViewById(com.norrovel.dating.lib.R.id.gvPhotoType),
                app().getString(com.norrovel.dating.lib.R.string.import_photo_gallery));
        pickPicture(next(ImageSelectorActivity.class));
    }

    private static UserProfileBean profile(UserBean me) {
        try {
            return RestClient.getUserProfile(me.getUsr_id(), 0).execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
