/*
 * Shows a picker for where a new photo should come from: Facebook, Instagram, the device library
 * or the camera. Once the runtime permissions are handled through the hosting BaseActivity, it
 * opens ImageSelectorActivity with the caller's Bundle plus a "show_camera_intent" code: 3 for
 * Facebook, 2 for Instagram, 0 for the library and 1 for the camera. showUploadPhotoDialog builds
 * a grid dialog keyed by fixed item ids. If the Bundle sets NEED_SHOW_CENTER, it hands off to
 * showUploadPhotoCenterDialog, which builds a centered action sheet keyed by localized labels.
 * Both read the same Bundle keys to pick a tip and to decide, through ImageSelectorCallFrom,
 * whether the Facebook and Instagram items appear.
 */
package com.norrovel.dating.lib.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.virgo.UploadPhotoGridDialog;

import java.util.List;

public class UploadPhotoUtil {
    /**
     * Static, so one listener is shared by every dialog this class shows and stays set until
     * replaced. The Facebook and Instagram items call onCameraClick and the library item calls
     * onEalbumClick, each before its permission request; the take-photo item notifies nobody.
     */
    public static OnitemClickListener mOnitemClickListener;

    /**
     * Bundle flag read by showUploadPhotoDialog; when true, the centered action sheet is shown
     * instead of the grid dialog.
     */
    public static final String NEED_SHOW_CENTER = "needshowcenter";
    /**
     * Bundle flag passed to the centered action sheet's setPaddingLeftAndRight; it defaults to
     * false when absent.
     */
    public static final String NEED_PADDING_LEFT_AND_RIGHT = "needPaddingLeftAndRight";

    /**
     * The context must be a BaseActivity, since each click handler casts it to one to request
     * permissions. The bundle may be null, in which case the defaults below apply and the library
     * and camera items fall back to a fresh Bundle.
     */
    public static void showUploadPhotoDialog(Context context, Bundle bundle, boolean be_has_face_book_button, boolean be_has_instagram_button) {
        // Defaults used when bundle is null or a key is absent; ImageSelectorCallFrom 100 leads to
        // the short library-and-camera menu below.
        int imageSelectCallFrom = 100;
        boolean isVerifyPhoto = false;
        boolean isNoAvator = false;
        boolean isVerifyId=false;
        if (bundle != null) {
            // Hands off entirely, so none of the grid-dialog setup below runs for a centered
            // request.
            if (bundle.getBoolean(NEED_SHOW_CENTER, false)) {
                showUploadPhotoCenterDialog(context, bundle, be_has_face_book_button, be_has_instagram_button);
                return;
            }
            imageSelectCallFrom = bundle.getInt("ImageSelectorCallFrom", 100);
            isVerifyPhoto = bundle.getBoolean("isVerifyPhoto");
            isNoAvator = bundle.getBoolean("ImageSelectorCallForNoAvatar");
            isVerifyId= bundle.getBoolean("is_verify_id",false);
        }

        UploadPhotoGridDialog mDialog = new UploadPhotoGridDialog(context);
        mDialog.setCancelButtonTitle(context.getString(R.string.label_cancel));

        // Call-site codes 9, 11 and 2 pick a tip; any other code sets none here.
        if (imageSelectCallFrom == 9) {
            mDialog.setTip(ViewUtils.getString(R.string.luxury_photo_select_photo_tips));
        } else if (imageSelectCallFrom == 11) {
            mDialog.setTip(ViewUtils.getString(R.string.Select_photo_tips));
        } else if (imageSelectCallFrom == 2) {
            mDialog.setTip(ViewUtils.getString(R.string.Select_photo_tips));
        }

        // These checks run after the code-based tip. When several apply, the verify-photo tip is
        // the last one set: for example, code 9 with isVerifyPhoto true sets the luxury tip first
        // and then Verify_photo_tips.
        if (isNoAvator) {
            mDialog.setTip(ViewUtils.getString(R.string.Select_photo_no_avatar_income_tips));
        }

        if (isVerifyPhoto) {
            mDialog.setTip(ViewUtils.getString(R.string.Verify_photo_tips));
        }

        String[] menuString;
        // Codes 100 and 200, including the default when the key is missing, turn the tip off and
        // never offer Facebook or Instagram. A verify-id request only changes the title.
        if (imageSelectCallFrom == 100 || imageSelectCallFrom == 200) {
            mDialog.setNeedTip(false);
            //verify id
            if(isVerifyId){
                mDialog.setTitle(ViewUtils.getString(R.string.import_id));
            }

            menuString = new String[]{"chooselibrary", "TakePhoto"};
        } else {
            // The two feature flags choose among four layouts. Both true gives four items with
            // Facebook first. Both false gives the same two items as the 100/200 case.
            if (be_has_face_book_button && !be_has_instagram_button) {
                menuString = new String[]{"ChooseFacebook", "chooselibrary", "TakePhoto"};
            } else if (be_has_instagram_button && !be_has_face_book_button) {
                menuString = new String[]{"ChooseInstagram", "chooselibrary", "TakePhoto"};
            } else if (be_has_instagram_button && be_has_face_book_button) {
                menuString = new String[]{"ChooseFacebook", "ChooseInstagram", "chooselibrary", "TakePhoto"};
            } else {
                menuString = new String[]{"chooselibrary", "TakePhoto"};
            }
        }
        mDialog.addItems(menuString);

        mDialog.setCancelableOnTouchMenuOutside(true);
        // Items are matched by the fixed ids given to addItems, not by any displayed text, so an
        // id renamed in menuString must be renamed in these comparisons too.
        mDialog.setItemClickListener(new UploadPhotoGridDialog.OnItemClickListener() {

            @Override
            public void onItemClick(final String item_text) {
                // When ViewUtils.isFastClick() returns true, the click is ignored before any
                // listener call or permission request.
                if (ViewUtils.isFastClick()) return;
                // Both social items share one storage-permission request, and the callbacks below
                // tell them apart again by item_text.
                if (item_text.equals("ChooseFacebook") || item_text.equals("ChooseInstagram")) {
                    if (mOnitemClickListener != null) mOnitemClickListener.onCameraClick();
                    ((BaseActivity) (context)).requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(context) {
                        @Override
                        public void onLessTarget() {
                            if (item_text.equals("ChooseFacebook")) {
                                bundle.putInt("show_camera_intent", 3);
                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            } else if (item_text.equals("ChooseInstagram")) {
                                bundle.putInt("show_camera_intent", 2);
                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            }
                        }

                        @Override
                        public void onGranted() {
                            if (item_text.equals("ChooseFacebook")) {
                                bundle.putInt("show_camera_intent", 3);
                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            } else if (item_text.equals("ChooseInstagram")) {
                                bundle.putInt("show_camera_intent", 2);
                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            }
                        }

                        @Override
                        public void onGranted(List<String> permissionName) {

                        }

                    }, PermissionEnum.PHOTO);
                } else if (item_text.equals("chooselibrary")) {
                    if (mOnitemClickListener != null) mOnitemClickListener.onEalbumClick();
                    // Reuses the caller's Bundle when there is one, so its keys travel to the
                    // selector along with code 0; otherwise a new empty Bundle carries only the
                    // code.
                    final Bundle libraryBundle = bundle != null ? bundle : new Bundle();
                    ((BaseActivity) (context)).requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(context) {
                        @Override
                        public void onLessTarget() {
                            libraryBundle.putInt("show_camera_intent", 0);
                            ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, libraryBundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        }

                        @Override
                        public void onGranted() {
                            libraryBundle.putInt("show_camera_intent", 0);
                            ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, libraryBundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        }

                        @Override
                        public void onGranted(List<String> permissionName) {

                        }

                    }, PermissionEnum.PHOTO);
                } else if (item_text.equals("TakePhoto")) {
                    // The camera path has its own permission set, so it is delegated to takePhoto
                    // with the same null fallback as the library item.
                    takePhoto(context, bundle != null ? bundle : new Bundle());
                }
            }
        });
        mDialog.show();
    }

    /**
     * Reads the Facebook and Instagram visibility from boolean resources, so callers without their
     * own flags get the app-wide setting.
     */
    public static void showUploadPhotoDialog(Context context, Bundle bundle) {
        boolean be_has_face_book_button = ViewUtils.getBoolean(R.bool.splash_has_face_book_button);
        boolean be_has_instagram_button = ViewUtils.getBoolean(R.bool.splash_has_instagram_button);
        showUploadPhotoDialog(context, bundle, be_has_face_book_button, be_has_instagram_button);
    }

    public static void showUploadPhotoDialog(Context context, Bundle bundle, boolean be_has_face_book_button, boolean be_has_instagram_button, OnitemClickListener onitemClickListener) {
        // A null listener leaves the previously stored static listener in place rather than
        // clearing it.
        if (onitemClickListener != null) mOnitemClickListener = onitemClickListener;
        showUploadPhotoDialog(context, bundle, be_has_face_book_button, be_has_instagram_button);
    }

    /**
     * Requests CAMERA along with both storage permissions under PermissionEnum.CAMERA. Either
     * success callback then opens the selector with code 1. The bundle must be non-null because
     * putInt is called on it directly, and the context must be a BaseActivity.
     */
    public static void takePhoto(Context context, Bundle bundle) {
        ((BaseActivity) (context)).requestRunTimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(context) {
            @Override
            public void onLessTarget() {
                bundle.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted() {
                bundle.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted(List<String> permissionName) {

            }

        }, PermissionEnum.CAMERA);
    }

    /**
     * Reads every key straight from bundle, so callers must pass a non-null Bundle. When reached
     * through showUploadPhotoDialog, that method has already checked it.
     */
    public static void showUploadPhotoCenterDialog(Context context, Bundle bundle, boolean be_has_face_book_button, boolean be_has_instagram_button) {
        int imageSelectCallFrom = bundle.getInt("ImageSelectorCallFrom", 100);
        boolean isVerifyPhoto = bundle.getBoolean("isVerifyPhoto");
        boolean isNoAvator = bundle.getBoolean("ImageSelectorCallForNoAvatar");
        // Optional subtitle; it is applied below only when non-empty.
        String subTitle = bundle.getString("extra_dialog_subtitle");
        boolean needPaddingLeftAndRight = bundle.getBoolean(NEED_PADDING_LEFT_AND_RIGHT, false);

        String Upload_Photo = ViewUtils.getString(R.string.Upload_photo);
        String Take_Photo = context.getString(R.string.btn_take_photo);
        String Choose_Photo = context.getString(R.string.btn_pick_photo);
        String Choose_Instagram = context.getString(R.string.choose_frome_instagram);
        String Choose_Facebook = context.getString(R.string.choose_frome_facebook);

        // For call-site code 1, a resource flag swaps in a different Facebook label.
        if (imageSelectCallFrom == 1 && ViewUtils.getBoolean(R.bool.show_new_upload_failed_tip)) {
            Choose_Facebook = context.getString(R.string.upload_from_facebook);
        }

        // Every code except 1 and 11 replaces both social labels with the without-approval
        // variants. For example, code 9 shows choose_from_facebook_without_approval, while 11
        // keeps choose_frome_facebook. The check runs after the code-1 swap, so it never undoes
        // that swap.
        if (imageSelectCallFrom != 1 && imageSelectCallFrom != 11) {
            Choose_Instagram = ViewUtils.getString(R.string.choose_frome_instagram_without_approval);
            Choose_Facebook = context.getString(R.string.choose_from_facebook_without_approval);
        }

        ActionSheetDialog mDialog = new ActionSheetDialog(context);
        mDialog.setCancelButtonTitle(context.getString(R.string.label_cancel));
        mDialog.setShowInCenter(true);
        mDialog.setPaddingLeftAndRight(needPaddingLeftAndRight);

        if (!TextUtils.isEmpty(subTitle)) {
            mDialog.setSubtitle(subTitle);
        }

        // Tip precedence matches the grid dialog: the code-based tip first, then the no-avatar
        // tip, then the verify-photo tip set last.
        if (imageSelectCallFrom == 9) {
            mDialog.setTip(ViewUtils.getString(R.string.luxury_photo_select_photo_tips));
        } else if (imageSelectCallFrom == 11) {
            mDialog.setTip(ViewUtils.getString(R.string.Select_photo_tips));
        } else if (imageSelectCallFrom == 2) {
            mDialog.setTip(ViewUtils.getString(R.string.Select_photo_tips));
        }

        if (isNoAvator) {
            mDialog.setTip(ViewUtils.getString(R.string.Select_photo_no_avatar_income_tips));
        }

        if (isVerifyPhoto) {
            mDialog.setTip(ViewUtils.getString(R.string.Verify_photo_tips));
        }

        String[] menuString;
        // Codes 100 and 200 hide the title and list only library and camera. Every other code
        // starts the list with the Upload_Photo label, which matches none of the click branches
        // below, so tapping it does nothing.
        if (imageSelectCallFrom == 100 || imageSelectCallFrom == 200) {
            mDialog.setNeedTitle(false);
            menuString = new String[]{Choose_Photo, Take_Photo};
        } else {
            if (be_has_face_book_button && !be_has_instagram_button) {
                menuString = new String[]{Upload_Photo, Choose_Facebook, Choose_Photo, Take_Photo};
            } else if (be_has_instagram_button && !be_has_face_book_button) {
                menuString = new String[]{Upload_Photo, Choose_Instagram, Choose_Photo, Take_Photo};
            } else if (be_has_instagram_button && be_has_face_book_button) {
                menuString = new String[]{Upload_Photo, Choose_Facebook, Choose_Instagram, Choose_Photo, Take_Photo};
            } else {
                menuString = new String[]{Upload_Photo, Choose_Photo, Take_Photo};
            }
        }
        mDialog.addItems(menuString);
        mDialog.setCancelableOnTouchMenuOutside(true);
        // Choose_Facebook and Choose_Instagram may be reassigned above, so the anonymous listener
        // can only capture these final copies. A click is identified by comparing its label
        // against them.
        final String final_Choose_Facebook = Choose_Facebook;
        final String final_Choose_Instagram = Choose_Instagram;
        final String finalTake_photo = Take_Photo;
        final String finalChoose_photo = Choose_Photo;

        mDialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (ViewUtils.isFastClick()) return;
                // The listener gets a position, so the label is looked up in the same menuString
                // array passed to addItems. The index stays aligned only while both use that one
                // array.
                final String item_text = menuString[position];
                // If two labels ever resolve to the same text, the first matching branch wins, in
                // the order Facebook or Instagram, then library, then camera.
                if (item_text.equals(final_Choose_Facebook) || item_text.equals(final_Choose_Instagram)) {
                    if (mOnitemClickListener != null) mOnitemClickListener.onCameraClick();
                    ((BaseActivity) (context)).requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(context) {
                        @Override
                        public void onLessTarget() {
                            // Same codes as the grid dialog: 3 for Facebook and 2 for Instagram,
                            // written into the caller's Bundle before switching.
                            if (item_text.equals(final_Choose_Facebook)) {
                                bundle.putInt("show_camera_intent", 3);
                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            } else if (item_text.equals(final_Choose_Instagram)) {
                                bundle.putInt("show_camera_intent", 2);
                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            }
                        }

                        @Override
                        public void onGranted() {
                            if (item_text.equals(final_Choose_Facebook)) {
                                bundle.putInt("show_camera_intent", 3);
                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            } else if (item_text.equals(final_Choose_Instagram)) {
                                bundle.putInt("show_camera_intent", 2);
                                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            }
                        }

                        @Override
                        public void onGranted(List<String> permissionName) {

                        }

                    }, PermissionEnum.PHOTO);
                } else if (item_text.equals(finalChoose_photo)) {
                    if (mOnitemClickListener != null) mOnitemClickListener.onEalbumClick();
                    ((BaseActivity) (context)).requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(context) {
                        @Override
                        public void onLessTarget() {
                            // Unlike the grid dialog there is no fallback Bundle here; the
                            // non-null bundle required at entry is reused.
                            bundle.putInt("show_camera_intent", 0);
                            ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        }

                        @Override
                        public void onGranted() {
                            bundle.putInt("show_camera_intent", 0);
                            ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        }

                        @Override
                        public void onGranted(List<String> permissionName) {

                        }

                    }, PermissionEnum.PHOTO);
                } else if (item_text.equals(finalTake_photo)) {
                    // The camera item calls no listener method and relies on takePhoto for its own
                    // permission request.
                    takePhoto(context, bundle);
                }
            }
        });
        mDialog.showMenu();
    }

    /**
     * Implemented by callers to learn which source was picked before the permission request runs.
     */
    public interface OnitemClickListener {
        void onEalbumClick();

        void onCameraClick();
    }
}
