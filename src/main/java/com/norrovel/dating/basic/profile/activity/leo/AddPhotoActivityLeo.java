/*
 * getExtraData reads the album type, which initTopBar then uses for the title and createFragment
 * passes to AddPhotoFragment.
 */
package com.norrovel.dating.basic.profile.activity.leo;

import android.support.v4.app.Fragment;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.FragmentFrameActivity;
import com.norrovel.dating.basic.profile.fragment.leo.AddPhotoFragment;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * The own public or private album of the leo screens ("photo_type", as
 * R.integer.photo_edit_layout_public / _private), shown by AddPhotoFragment.
 */
public class AddPhotoActivityLeo extends FragmentFrameActivity {
    /**
     * Holds 0 until getExtraData runs; a missing extra becomes the public type.
     */
    private int photoType;

    @Override
    protected void getExtraData() {
        photoType = getIntent().getIntExtra(AddPhotoFragment.EXTRA_PHOTO_TYPE,
                ViewUtils.getInteger(R.integer.photo_edit_layout_public));
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        // Any value other than the private type gets the public title, including the default.
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            setCenterTitle(R.string.label_private_album);
        } else {
            setCenterTitle(R.string.label_public_album);
        }
    }

    @Override
    protected Fragment createFragment() {
        return AddPhotoFragment.newInstance(photoType);
    }
}
