/*
 * Hosts the add-photo screen for a public or private album. The album type comes from the
 * launching intent and picks the centered title and the argument passed to the fragment placed in
 * addPhotoContainer. The activity registers on the event bus in initUI and unregisters in
 * onDestroy, closing itself when an avatar update or a photo upload success event arrives.
 */
package com.norrovel.dating.basic.profile.activity.libra;

import android.graphics.PorterDuff;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.libra.AddPhotoFragmentLibra;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_add_photo_libra")
public class AddPhotoActivityLibra extends ToolbarActivity {
    private static final String TAG = "AddPhotoActivityLibra";
    /**
     * Intent extra key for the album type; a missing extra falls back to PHOTO_TYPE_PUBLIC.
     */
    public static final String EXTRA_PHOTO_TYPE = "photo_type";

    public static final int PHOTO_TYPE_PUBLIC = 0;
    public static final int PHOTO_TYPE_PRIVATE = 1;

    /**
     * Album type read from the intent, either PHOTO_TYPE_PUBLIC or PHOTO_TYPE_PRIVATE, and used by
     * both initTitle and the fragment.
     */
    private int type;

    @Override
    protected void initTopBar() {
        // Tint the navigation icon while it is pressed
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Skips tinting when the toolbar or its icon is gone, letting the touch through
                // unhandled.
                if (mToolbar == null || mToolbar.getNavigationIcon() == null) {
                    return false;
                }
                // Press sets the disabled color and release restores the nav color; other actions
                // such as cancel leave the tint as it is.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                    default:
                        break;
                }
                // Returning false keeps the view's own click handling, so navigation still fires.
                return false;
            }
        });
    }

    @Override
    protected void getExtraData() {
        type = getIntent().getIntExtra(EXTRA_PHOTO_TYPE, PHOTO_TYPE_PUBLIC);
    }

    @Override
    protected void initUI() {
        // Registering before the fragment is added means upload events posted from it are not
        // missed.
        EventUtils.registerEventBus(this);
        initTitle();
        AddPhotoFragmentLibra fragment = AddPhotoFragmentLibra.newInstance(type);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.addPhotoContainer, fragment);
        // The commit is allowed even after state was saved, so this replace may not survive a
        // restore.
        beginTransaction.commitAllowingStateLoss();
    }

    private void initTitle() {
        // Clears the default toolbar title so only the centered label shows; any other type value
        // leaves the title untouched.
        if (type == PHOTO_TYPE_PUBLIC) {
            mToolbar.setTitle("");
            setCenterTitle(R.string.label_public_album);
        } else if (type == PHOTO_TYPE_PRIVATE) {
            mToolbar.setTitle("");
            setCenterTitle(R.string.label_private_album);
        }
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initUI so a finished activity stops receiving events.
        EventUtils.unregisterEventBus(this);
    }
}
