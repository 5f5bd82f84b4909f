package com.norrovel.dating.basic.profile.activity.leo;

import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.leo.AddPhotoFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * The own public or private album of the leo screens ("photo_type", as
 * R.integer.photo_edit_layout_public / _private), shown by AddPhotoFragment.
 */
public class AddPhotoActivityLeo extends ToolbarActivity {
    private FrameLayout flContent;
    private int photoType;

    @Override
    protected void setContentBefore() {
        flContent = new FrameLayout(this);
        flContent.setId(R.id.flContentFrame);
        setContentView(flContent);
    }

    @Override
    protected void getExtraData() {
        photoType = getIntent().getIntExtra(AddPhotoFragment.EXTRA_PHOTO_TYPE,
                ViewUtils.getInteger(R.integer.photo_edit_layout_public));
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            setCenterTitle(R.string.label_private_album);
        } else {
            setCenterTitle(R.string.label_public_album);
        }
    }

    @Override
    protected void initUI() {
        getSupportFragmentManager().beginTransaction()
                .replace(flContent.getId(), AddPhotoFragment.newInstance(photoType))
                .commitAllowingStateLoss();
    }
}
