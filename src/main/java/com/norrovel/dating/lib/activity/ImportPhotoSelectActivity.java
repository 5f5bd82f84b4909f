/*
 * Lets the user pick photos from a list imported from another service and then either hands the
 * chosen URLs back to the caller or uploads them to one of the user's albums. getExtraData reads
 * the launch extras and a JSON photo list stored in LockSharedpreferences, and initUI builds a
 * four-column grid from them. Each tap in the grid updates the title and the selected flag, then
 * rebuilds the menu so the confirm button's enabled state follows the selection. Confirming runs
 * doPhotoSelected, which picks one of three outcomes from returnUrl and mType. Uploads patch the
 * cached user in App, save it, post several EventBus events, set RESULT_OK and finish.
 */
package com.norrovel.dating.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.GridSpacingItemDecoration;
import com.norrovel.dating.lib.adapter.ImportPhotoSelectAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.FbAndInsCloseActivityEvent;
import com.norrovel.dating.lib.event.FbAndInsImageEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessWithInsAndFbEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_import_photo_select")
public class ImportPhotoSelectActivity extends ToolbarActivity {

    @BindViewById(id = "rvPhotos")
    private RecyclerView rvPhotos;
    private ImportPhotoSelectAdapter photoAdapter;
    /**
     * Set by the adapter click callback and read in onPrepareOptionsMenu to enable or disable the
     * confirm button.
     */
    private boolean hasItemSelected;
    private MenuItem doneMenuItem;
    private List<ImportPhotoBean> photoList = null;
    /**
     * Album capacity and how many photos the album already holds; their difference is the most the
     * user may still pick, and both are passed to the adapter.
     */
    private int maxNumber = 0;
    private int alreadyNumber = 0;
    /**
     * Chooses the upload path in doPhotoSelected: 1 or 2 for uploadPublicPhotos, 9 or 11 for
     * uploadExtraPhotos; the default -1 matches neither.
     */
    private int mType = -1;
    /**
     * When true, confirming returns the URLs to the caller without uploading, whatever mType is.
     */
    private Boolean returnUrl = false;
    /**
     * Used as the LockSharedpreferences key for the photo JSON, not as an intent extra key.
     */
    public static final String DATA_SELECT_KEY = "data_extra_import_photo_select";
    private String jsonStr;
    /**
     * When true, leaving the screen posts FbAndInsCloseActivityEvent, and analytics events use the
     * INSTAGRAM names instead of the FB names.
     */
    private boolean isfromInstagram = false;

    @Override
    public void setStatusBar() {
        // The status bar is made transparent only when the boolean resource is true; otherwise the
        // base behaviour is kept.
        if (ViewUtils.getBoolean(R.bool.status_bar_is_transparent)) {
            StatusBarUtil.setTransparent(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LayoutInflater inflater = getLayoutInflater();
        // Kept so the replacement factory below can delegate to it first and views it creates are
        // not lost.
        final LayoutInflater.Factory existingFactory = inflater.getFactory();
        try {
            // LayoutInflater allows setFactory only once and throws if a factory is already set;
            // clearing its private mFactorySet flag by reflection lets a second factory be
            // installed. If the field is missing or inaccessible, the empty catch blocks skip the
            // swap and the menu inflates with default text colours.
            Field field = LayoutInflater.class.getDeclaredField("mFactorySet");
            field.setAccessible(true);
            field.setBoolean(inflater, false);
            getLayoutInflater().setFactory(new LayoutInflater.Factory() {
                @Override
                public View onCreateView(String name, Context context, AttributeSet attrs) {
                    View view = null;
                    if (existingFactory != null) {
                        view = existingFactory.onCreateView(name, context, attrs);
                    }
                    // Only action menu item views are changed: one is created here if the earlier
                    // factory returned none, and if it is a TextView its text gets the white/gray
                    // selector colour.
                    if (name.equalsIgnoreCase("com.android.internal.view.menu.ActionMenuItemView")) {
                        try {
                            if (view == null) {
                                view = LayoutInflater.from(context).createView(name, null, attrs);
                            }
                            if (view instanceof TextView) {
                                TextView tv = (TextView) view;
                                tv.setTextColor(getResources().getColor(R.color.text_white_gray_selector));
                            }
                        } catch (InflateException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    return view;
                }
            });
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        // Inflated after the factory swap so the confirm item's view passes through the new
        // factory.
        getMenuInflater().inflate(R.menu.menu_photo_selected, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        doneMenuItem = menu.findItem(R.id.action_confirm);
        doneMenuItem.setVisible(true);

        // The confirm item uses an action view, so its first child gets the click listener and
        // enabled state. This method runs again after each supportInvalidateOptionsMenu from the
        // grid callback, so the button follows hasItemSelected.
        ViewGroup menuItemView = (ViewGroup) MenuItemCompat.getActionView(doneMenuItem);
        menuItemView.getChildAt(0).setEnabled(hasItemSelected);
        menuItemView.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPhotoSelected();
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the keyboard and finishes directly, without posting the close
        // event that onBackPressed posts.
        if (item.getItemId() == android.R.id.home) {
            closeKeyBoard();
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_confirm) {
            doPhotoSelected();
        }
        return super.onOptionsItemSelected(item);
    }

    private void doPhotoSelected() {
        // The adapter builds one string from the chosen photo URLs; the same string is either
        // returned or sent to the upload call.
        String result = photoAdapter.getUrlStrings();
        // The order of checks matters: returnUrl wins over mType. Example: returnUrl false with
        // mType -1 or 5 falls into the middle branch, and since it is neither 9 nor 11, nothing
        // happens and the screen stays open.
        if (returnUrl) {
            FbAndInsImageEvent loadInsImageEvent = new FbAndInsImageEvent(result);
            Intent intent = new Intent();
            // The URL string is both placed in the result intent and posted as a
            // FbAndInsImageEvent, so callers waiting on either one receive it.
            intent.putExtra("EXTRA_IMPORT_PHOTO_URLS", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
            EventUtils.post(loadInsImageEvent);
        } else if (mType != 1 && mType != 2) {
            if (mType == 11 || mType == 9) {
                uploadExtraPhotos(mType, result);
            }
        } else {
            uploadPublicPhotos(result);
        }
    }

    @Override protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // SRC_IN tints the back icon with the navigation colour while keeping its shape.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the toolbar back button also posts the close
                // event when isfromInstagram is set.
                onBackPressed();
            }
        });
        // The default toolbar title is cleared so that only the centred title shows.
        mToolbar.setTitle("");
        setCenterTitle("Select photo");
    }

    @Override
    public void onBackPressed() {
        if (isfromInstagram) {
            EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key gets the same handling as onBackPressed: post the close event if
        // needed, then finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isfromInstagram) {
                EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
            }
            finish();
        }
        return false;
    }

    @Override protected void initUI() {
        // Four columns with 8 spacing; the column count given to the decoration must match the
        // layout manager's span count.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rvPhotos.setLayoutManager(layoutManager);
        rvPhotos.addItemDecoration(new GridSpacingItemDecoration(4, 8, false));
        // Needs getExtraData to have set photoList, alreadyNumber and maxNumber, because their
        // values are copied into the adapter here.
        photoAdapter = new ImportPhotoSelectAdapter(this, photoList, alreadyNumber, maxNumber);
        photoAdapter.setClickCallback(new ImportPhotoSelectAdapter.ItemClickCallback() {
            @Override public void onItemClickListener(int number) {
                // The callback gets the current selection count. Example: maxNumber 9,
                // alreadyNumber 3 and two picks gives the title "Select photo (2/6)"; a count of 0
                // or less resets the title and disables confirm.
                if (number <= 0) {
                    setCenterTitle("Select photo");
                    hasItemSelected = false;
                } else {
                    setCenterTitle("Select photo" + " (" + number + "/" + (maxNumber - alreadyNumber) + ")");
                    hasItemSelected = true;
                }
                supportInvalidateOptionsMenu();
            }
        });
        rvPhotos.setAdapter(photoAdapter);
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override
    protected void getExtraData() {
        // getExtras() is used without a null check, so the launching intent must carry extras.
        Bundle bundle = getIntent().getExtras();
        isfromInstagram = bundle.getBoolean("EXTRA_IMPORT_PHOTO_INSTAGRAM", false);
        // The photo list comes from shared preferences under DATA_SELECT_KEY, not from the intent,
        // so the caller has to store it there before starting this screen.
        jsonStr = LockSharedpreferences.getPhotoJson(DATA_SELECT_KEY);
        returnUrl = bundle.getBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", false);
        mType = bundle.getInt("ImageSelectorCallFrom", -1);
        // If no limit is passed, at most one photo can be chosen (default 1).
        maxNumber = bundle.getInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
        alreadyNumber = bundle.getInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);

        photoList = new Gson().fromJson(jsonStr, new TypeToken<List<ImportPhotoBean>>() {
        }.getType());
    }

    /**
     * Kept so onDestroy can cancel a pending public upload.
     */
    private Call<NewAllPhotosBean> publicPhotosCall;

    private void uploadPublicPhotos(String urls) {
        final CustomProgressDialog progressDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        progressDialog.show();

        // The server adds the photos from the URLs and returns the created pictures, which are
        // then added to the cached user.
        publicPhotosCall = RestClient.uploadPhotoFromUrl(urls);
        publicPhotosCall.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean bean) {
                // Type 2 puts only the first returned picture at the head of the album and then
                // sends the new order to the server; type 1 appends every returned picture at the
                // end.
                if (mType == 2) {
                    App.getUser_2().getComplete_profile_info().getPictures().addFirst(bean.getPicture().get(0));
                    // rearrange album, save order
                    saveAlbumOrder(App.getUser_2().getComplete_profile_info().getPictures());
                } else if (mType == 1) {
                    App.getUser_2().getComplete_profile_info().getPictures().addAll(bean.getPicture());
                }

                // The patched user is saved before any events are posted, so listeners that reload
                // the user see the new photos.
                App.saveUser();
                progressDialog.dismiss();
                boolean isAvatar = false;
                // isAvatar is true only when the first returned picture has active == 0; an empty
                // result leaves it false.
                if (bean != null && bean.getPicture().size() > 0 && bean.getPicture().get(0).getActive() == 0) {
                    isAvatar = true;
                }

                // AvatarUpdatedEvent goes out only when the album holds at least one picture after
                // the insert.
                if (App.getUser_2().getComplete_profile_info().getPictures() != null
                    && App.getUser_2().getComplete_profile_info().getPictures().size() >= 1) {
                    EventUtils.post(new AvatarUpdatedEvent(isAvatar));
                }
                // Three events report the same outcome: a general upload event carrying mType, and
                // one ApprovalEvent each for the add-photo screen tag and the main screen tag.
                EventBus.getDefault().post(new PhotoUploadSuccessEvent(isAvatar, mType));
                ApprovalEvent event = new ApprovalEvent(isAvatar);
                event.setApprovalTag(ApprovalEvent.AddPotoActivityApproval);
                EventUtils.post(event);
                ApprovalEvent mainApprovalEvent = new ApprovalEvent(isAvatar);
                mainApprovalEvent.setApprovalTag(ApprovalEvent.MainActivityApproval);
                EventUtils.post(mainApprovalEvent);
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
                if (mType == 1
                    || mType == 2) {
                    if (isfromInstagram) {
                        AnalyticsHelper.logEvent("Me_Public photo_Upload_photo_from_INSTAGRAM_Successful");
                    } else {
                        AnalyticsHelper.logEvent("Me_Public photo_Upload_photo_from_FB_Successful");
                    }
                }
            }

            @Override public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                progressDialog.dismiss();
                ToastUtils.textToast(R.string.upload_failed);
                if (mType == 1
                    || mType == 2) {
                    if (isfromInstagram) {
                        AnalyticsHelper.logEvent("Me_Public photo_Upload_photo_from_INSTAGRAM_Failure");
                    } else {
                        AnalyticsHelper.logEvent("Me_Public photo_Upload_photo_from_FB_Failure");
                    }
                }
            }

            @Override public void onError(BaseBean bean) {
                progressDialog.dismiss();
                // Error code "122" gets a dialog with the image_selector_small message; its OK
                // listener has an empty body. Any other error shows the generic upload_failed
                // toast.
                if (bean != null && "122".equals(bean.getErrcode())) {
                    CustomAlertDialog dialog =
                        new CustomAlertDialog(mContext).builder().setMsg(R.string.image_selector_small).
                            setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                @Override public void onClick(View v) {

                                }
                            });
                    dialog.show();
                } else {
                    ToastUtils.textToast(R.string.upload_failed);
                }
                if (mType == 1
                    || mType == 2) {
                    if (isfromInstagram) {
                        AnalyticsHelper.logEvent("Me_Public photo_Upload_photo_from_INSTAGRAM_Failure");
                    } else {
                        AnalyticsHelper.logEvent("Me_Public photo_Upload_photo_from_FB_Failure");
                    }
                }
            }
        });
    }

    /**
     * Sends the server the ids of the real photos in album order. Example: [A, placeholder, B
     * (deleted), C] becomes ["A", "C"]. The first argument is an empty string, and both callbacks
     * ignore the result.
     */
    private void saveAlbumOrder(LinkedList<PictureBean> pictures) {
        LinkedList<PictureBean> list = new LinkedList<>();
        for (PictureBean bean : pictures) {
            if (!bean.isPlaceHolder() && !bean.isDeleted()) {
                list.add(bean);
            }
        }
        String[] arr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get(i).getItem_id();
        }
        RestClient.setAlbumOrder("", arr).enqueue(new CustomCallBack<BaseBean>() {
            @Override public void onSuccess(Call call, BaseBean bean) {
            }

            @Override public void onError(BaseBean bean) {
            }
        });
    }

    /**
     * Kept so onDestroy can cancel a pending extra-album upload.
     */
    private Call<NewAllPhotosBean> extraPhotosCall;

    /**
     * album_type is always mType, since doPhotoSelected passes it in; it selects both the server
     * album and the local list to extend.
     */
    private void uploadExtraPhotos(final int album_type, String urls) {
        final CustomProgressDialog progressDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        progressDialog.show();

        extraPhotosCall = RestClient.uploadExtraPhotoFromUrl(album_type, urls);
        extraPhotosCall.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean bean) {
                // Type 9 appends to the extra_pictures map entry keyed "9", which must already
                // exist; type 11 appends to private_pictures.
                if (album_type == 9) {
                    LinkedList<PictureBean> extraPictures =
                        App.getUser_2().getComplete_profile_info().getExtra_pictures().get("9");
                    extraPictures.addAll(bean.getPicture());
                } else if (album_type == 11) {
                    App.getUser_2().getComplete_profile_info().getPrivate_pictures().addAll(bean.getPicture());
                }

                App.saveUser();
                progressDialog.dismiss();

                // Unlike the public path, this always sends true when the main album is not empty,
                // whatever was uploaded.
                if (App.getUser_2().getComplete_profile_info().getPictures() != null
                    && App.getUser_2().getComplete_profile_info().getPictures().size() >= 1) {
                    EventUtils.post(new AvatarUpdatedEvent(true));
                }

                // This path defaults to true and turns false only when the first returned
                // picture's active value is not 0, so an empty result stays true here but false in
                // uploadPublicPhotos.
                boolean isAvatar = true;
                if (bean != null && bean.getPicture().size() > 0 && bean.getPicture().get(0).getActive() != 0) {
                    isAvatar = false;
                }
                EventBus.getDefault().post(new PhotoUploadSuccessEvent(isAvatar, album_type));
                // An extra event carries the album type in its code field, in addition to the
                // general upload and approval events.
                PhotoUploadSuccessWithInsAndFbEvent event = new PhotoUploadSuccessWithInsAndFbEvent();
                event.code = album_type;
                EventBus.getDefault().post(event);
                ApprovalEvent eventApp = new ApprovalEvent(isAvatar);
                eventApp.setApprovalTag(ApprovalEvent.AddPotoActivityApproval);
                EventUtils.post(eventApp);
                ApprovalEvent mainApprovalEvent = new ApprovalEvent(isAvatar);
                mainApprovalEvent.setApprovalTag(ApprovalEvent.MainActivityApproval);
                EventUtils.post(mainApprovalEvent);
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
                // Analytics reads mType rather than album_type; they hold the same value, and the
                // event name depends on the album and on isfromInstagram.
                if (mType == 11) {
                    if (isfromInstagram) {
                        AnalyticsHelper.logEvent("Me_Private photo_Upload_photo_from_INSTAGRAM_Successful");
                    } else {
                        AnalyticsHelper.logEvent("Me_Private photo_Upload_photo_from_FB_Successful");
                    }
                } else if (mType == 9) {
                    if (isfromInstagram) {
                        AnalyticsHelper.logEvent("Me_Luxuries photo_Upload_photo_from_INSTAGRAM_Successful");
                    } else {
                        AnalyticsHelper.logEvent("Me_Luxuries photo_Upload_photo_from_FB_Successful");
                    }
                }
            }

            @Override public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                progressDialog.dismiss();
                ToastUtils.textToast(R.string.upload_failed);
                if (mType == 11) {
                    if (isfromInstagram) {
                        AnalyticsHelper.logEvent("Me_Private photo_Upload_photo_from_INSTAGRAM_Failure");
                    } else {
                        AnalyticsHelper.logEvent("Me_Private photo_Upload_photo_from_FB_Failure");
                    }
                } else if (mType == 9) {
                    if (isfromInstagram) {
                        AnalyticsHelper.logEvent("Me_Luxuries photo_Upload_photo_from_INSTAGRAM_Failure");
                    } else {
                        AnalyticsHelper.logEvent("Me_Luxuries photo_Upload_photo_from_FB_Failure");
                    }
                }
            }

            @Override public void onError(BaseBean bean) {
                progressDialog.dismiss();
                // Error handling matches uploadPublicPhotos: code "122" shows the
                // image_selector_small dialog, anything else shows the upload_failed toast.
                if (bean != null && "122".equals(bean.getErrcode())) {
                    CustomAlertDialog dialog =
                        new CustomAlertDialog(mContext).builder().setMsg(R.string.image_selector_small).
                            setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                @Override public void onClick(View v) {

                                }
                            });
                    dialog.show();
                } else {
                    ToastUtils.textToast(R.string.upload_failed);
                }
                if (mType == 11) {
                    if (isfromInstagram) {
                        AnalyticsHelper.logEvent("Me_Private photo_Upload_photo_from_INSTAGRAM_Failure");
                    } else {
                        AnalyticsHelper.logEvent("Me_Private photo_Upload_photo_from_FB_Failure");
                    }
                } else if (mType == 9) {
                    if (isfromInstagram) {
                        AnalyticsHelper.logEvent("Me_Luxuries photo_Upload_photo_from_INSTAGRAM_Failure");
                    } else {
                        AnalyticsHelper.logEvent("Me_Luxuries photo_Upload_photo_from_FB_Failure");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each field holds only the most recent call of its kind, and either one may still be null
        // if no upload was started.
        if (publicPhotosCall != null) {
            publicPhotosCall.cancel();
        }
        if (extraPhotosCall != null) {
            extraPhotosCall.cancel();
        }
        super.onDestroy();
    }
}
