/*
 * Lets the user add a photo to the public or private album, using either the camera or the
 * gallery. newInstance stores the album type in the arguments, and viewCreated reads it back into
 * photoType. The click handler builds a Bundle of selector options from the signed-in user's
 * picture counts and hands it to takePhoto or uploadPhotoFromGallery. Each of those requests
 * runtime permissions, then adds a camera flag to the same Bundle and opens ImageSelectorActivity.
 */
package com.norrovel.dating.basic.profile.fragment.libra;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.List;

public class AddPhotoFragmentLibra extends BaseFragment {

    @BindViewById
    private TextView tvUploadPhotoTitle;
    @BindViewById
    private View tvUseCamera;
    @BindViewById
    private View tvPickFromGallery;
    /**
     * 0 means the public album and 1 the private album; it stays 0 when the fragment has no
     * arguments, so that case takes the public path.
     */
    private int photoType;

    /**
     * The "photo_type" key written here must match the key that viewCreated reads.
     */
    public static AddPhotoFragmentLibra newInstance(int photoType) {
        AddPhotoFragmentLibra addPhotoFragmentLibra = new AddPhotoFragmentLibra();
        Bundle bundle = new Bundle();
        bundle.putInt("photo_type", photoType);
        addPhotoFragmentLibra.setArguments(bundle);
        return addPhotoFragmentLibra;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_photo_fragment_libra, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            photoType = getArguments().getInt("photo_type");
        }
    }

    @OnClickEvent(ids = {"tvUseCamera", "tvPickFromGallery"})
    public void onClickEvent(View view) {
        // Ignores a click that ViewUtils judges too soon after the previous one, so a quick double
        // tap does not start two permission requests or launches.
        if (ViewUtils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        // With a null profile, or a photoType other than 0 or 1, the Bundle carries only the
        // upload flag and request code added below.
        UserProfileBean userProfileBean = App.getUser_2().getComplete_profile_info();

        if (userProfileBean != null) {
            if (photoType == 0) {
                // The check uses strict greater-than: with a limit of 9, ten pictures show the
                // toast and stop, while nine still go on to the selector.
                if (userProfileBean.getPictures().size() > ViewUtils.getInteger(R.integer.public_album_num)) {
                    ToastUtils.textToast(mContext, R.string.image_selector_many);
                    return;
                } else if (userProfileBean.getPictures().size() == 0) {
                    bundle.putInt("ImageSelectorCallFrom", 2);
                } else {
                    bundle.putInt("ImageSelectorCallFrom", 1);
                }
                bundle.putBoolean("UploadPhotoWithoutDesc", true);
                // The current count and the maximum travel together, so the selector has both the
                // number already used and the cap.
                bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userProfileBean.getPictures().size());
                bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", ViewUtils.getInteger(R.integer.public_album_num));
            } else if (photoType == 1) {
                // The private album is checked against the same public_album_num resource as the
                // public one.
                if (userProfileBean.getPrivate_pictures().size() > ViewUtils.getInteger(R.integer.public_album_num)) {
                    ToastUtils.textToast(mContext, R.string.image_selector_many);
                    return;
                }
                bundle.putInt("ImageSelectorCallFrom", 11);
                bundle.putBoolean("UploadPhotoWithoutDesc", true);
                bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userProfileBean.getPrivate_pictures().size());
                bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", ViewUtils.getInteger(R.integer.public_album_num));
            }
        }
        // The current time in milliseconds serves as a per-click request code for the selector.
        long upphotototabalbumrequestcode = System.currentTimeMillis();
        bundle.putBoolean("phtot_upload_from_addphotoactivity", true);
        bundle.putLong("ImageSelectorRequestCode", upphotototabalbumrequestcode);
        // Only the two ids registered in OnClickEvent reach this point, and each maps to one
        // launch path.
        int id = view.getId();
        if (id == R.id.tvUseCamera) {
            takePhoto(mContext, bundle);
        } else if (id == R.id.tvPickFromGallery) {
            uploadPhotoFromGallery(mContext, bundle);
        }
    }

    /**
     * Asks for storage read and write under the PHOTO group. The listener's onLessTarget or
     * onGranted sets show_camera_intent to 0 in the caller's Bundle and starts
     * ImageSelectorActivity with flag 131072. mContext is cast to BaseActivity here, so the
     * fragment's host must be one.
     */
    private void uploadPhotoFromGallery(final Context context, final Bundle bundle) {
        BaseActivity baseActivity = (BaseActivity) mContext;
        baseActivity.requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new BasePermissionListener(context) {
                    @Override
                    public void onLessTarget() {
                        bundle.putInt("show_camera_intent", 0);
                        ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                    }

                    @Override
                    public void onGranted() {
                        bundle.putInt("show_camera_intent", 0);
                        ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, 131072);

                    }

                    // This list variant is empty, so launching relies only on the two no-argument
                    // callbacks.
                    @Override
                    public void onGranted(List<String> grantedPermission) {
                    }

                }, PermissionEnum.PHOTO);

    }

    /**
     * Follows the gallery flow, but also requests CAMERA under the CAMERA group and sets
     * show_camera_intent to 1 before the same launch; it casts the context passed in rather than
     * mContext.
     */
    public void takePhoto(final Context context, final Bundle bundle) {
        BaseActivity baseActivity = (BaseActivity) context;

        baseActivity.requestRunTimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new BasePermissionListener(context) {

                    @Override
                    public void onLessTarget() {
                        bundle.putInt("show_camera_intent", 1);
                        ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, 131072);

                    }

                    @Override
                    public void onGranted() {
                        bundle.putInt("show_camera_intent", 1);
                        ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, 131072);

                    }

                    @Override
                    public void onGranted(List<String> grantedPermission) {
                    }

                }, PermissionEnum.CAMERA);
    }
}
