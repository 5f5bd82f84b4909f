/*
 * Shows the signed-in user's photos from one album (public, private or luxury, picked by type) in
 * a full-screen pager, with actions to make a photo the main photo, move it to another album, edit
 * its caption and delete it. onAttach builds pictureBeans from the cached profile returned by
 * App.getUser_2(), and onCreateView binds that list to the pager through GalleryFullScreenAdapter
 * and wires the buttons and the "more" popup. The index field follows the shown page and is read
 * by every action. Each action starts an HTTP request kept in one of the call fields; on success
 * it edits the cached profile, saves it with App.saveUser, refreshes the adapter and posts
 * EventBus events so other screens reload. The progress dialog's cancel listener and onDetach both
 * cancel whichever of those requests are still set.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.am.utility.utils.ToastHelper;
import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.widget.EditPhotoMorePopupWindow;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.EditDesDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Implements EditPhotoMorePopupWindow.ItemClickLister, so taps on the popup's items reach
 * onClick(View) below, where they are told apart by view id.
 */
public class GalleryDialogEditFragment extends DialogFragment implements EditPhotoMorePopupWindow.ItemClickLister {
    public static final String TAG = "GalleryDialogFragment";
    /**
     * Bundle keys written by the newInstance factories and read back in onAttach.
     */
    public static final String KEY_INDEX = "index";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SHOW_MILLIONAIRE_ON_FIRST = "showMillionaireonFirst";
    /**
     * Target values for exchangePhotoAlbum: PUBTOEXTRA is sent to the server as "to_extra", and
     * both other values are sent as "to_pub".
     */
    public static final String LUXURYTOPUB = "luxury_to_pub";
    public static final String PRIVATETOPUB = "privete_to_pub";
    public static final String PUBTOEXTRA = "pub_to_extra";
    /**
     * Album kinds held in type; they are also passed to the popup's setPopupViewItemVisibility.
     */
    public static final int PUBLIC_PHOTO = 0;
    public static final int PRIVATE_PHOTO = 1;
    public static final int LUXURY_PHOTO = 2;
    /**
     * Static, so one value is shared by every instance; the two longer newInstance overloads set
     * it to true.
     */
    public static boolean isSupportPrivateAblum = true;
    /**
     * index is the pager's current page: it starts from KEY_INDEX and is updated in onPageSelected
     * and by setAsHeader, deletePhoto and exchangePhotoAlbum. type never changes after onAttach.
     */
    int index, type;
    /**
     * Request handles: call moves a photo between albums, call1 sets the main photo, call2 saves a
     * caption, call3 deletes and call4 checks whether a move is allowed. They are fields so the
     * cancel listener and onDetach can reach them.
     */
    Call call;
    Call call1;
    Call call2;
    Call call3;
    Call call4;
    /**
     * Shared by setAsHeader, deletePhoto and the move flow; the move flow keeps it open across two
     * chained requests.
     */
    CustomProgressDialog progressDialog;
    private OnDeleteCallBack onDeleteCallBack;
    private OnItemRemoveListener onItemRemoveListener;
    private TextView indicator;
    private ImageView iv_dismiss_gallery;
    /**
     * Built once in onCreateView and reused for each tap on the delete button.
     */
    private CustomAlertDialog delteDialog;
    private TextView mImageViewDelete;
    private TextView mTvMore;//更多
    private EditDesDialog editDesDialog;
    private ImageView iv_millionaire;
    private TextView mImageViewSetAvatar;
    private TextView mImageViewSetPrivacyLockOrUnlock, mImageViewSetPubilc;
    private MultipleTouchViewPager mViewPager;
    private TextView photo_description_edit;
    private RelativeLayout mChangeStateLayout;
    private RelativeLayout rl_descriptionback;
    private TextView ivEditDesc;
    private GalleryFullScreenAdapter galleryFullScreenAdapter;
    private EditPhotoMorePopupWindow mEditPhotoMorePopupWindow;//更多的popupwindow

    public void setOnDeleteCallBack(OnDeleteCallBack onDeleteCallBack) {
        this.onDeleteCallBack = onDeleteCallBack;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvDefaultPhoto) {
            popupWindowDismiss();
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());
            customAlertDialog
                    .builder()
                    .setCanceledOnTouchOutside(true)
                    .setMsg(R.string.ask_set_main_photo)
                    .setNegativeButton(R.string.label_cancel, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAlertDialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.lable_YES, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAlertDialog.dismiss();
                            setAsHeader();
                        }
                    })
                    .show();
        } else if (id == R.id.tvMakePrivatePhoto) {
            popupWindowDismiss();
            new CustomAlertDialog(getActivity())
                    .builder()
                    .setMsg(R.string.Move_photo_to_private_album)
                    .setNegativeButton(R.string.label_cancel, new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton(R.string.lable_YES, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            movePhoto();
                        }
                    })
                    .setCanceledOnTouchOutside(true)
                    .show();
        } else if (id == R.id.tvEditCaption) {
            popupWindowDismiss();
            showEditDescDialog();
        } else if (id == R.id.tvDeletePhoto) {
            popupWindowDismiss();
            if (mViewPager != null) {
                showDeleteDialog(mViewPager.getCurrentItem());
            }
        } else if (id == R.id.tvMakePublicPhoto) {
            popupWindowDismiss();
            new CustomAlertDialog(getActivity())
                    .builder()
                    .setMsg(R.string.Move_photo_to_public_album)
                    .setNegativeButton(R.string.label_cancel, new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton(R.string.lable_YES, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            movePhoto();
                        }
                    })
                    .setCanceledOnTouchOutside(true)
                    .show();
        }
    }

    /**
     * 取消显示PopupWindow
     */
    private void popupWindowDismiss() {
        if (mEditPhotoMorePopupWindow != null && mEditPhotoMorePopupWindow.isShowing()) {
            mEditPhotoMorePopupWindow.dismiss();
        }
    }

    public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
        this.onItemRemoveListener = onItemRemoveListener;
    }

    /**
     * Read from KEY_SHOW_MILLIONAIRE_ON_FIRST in onAttach; when true, the badge view is shown
     * while page 0 of the public album is on screen.
     */
    boolean showMillionaireonFirst = false;
    /**
     * Only this overload stores KEY_SHOW_MILLIONAIRE_ON_FIRST; with the other overloads the key is
     * absent and onAttach reads false.
     */
    public static GalleryDialogEditFragment newInstance(int index, int type, boolean isSupportPrivateAblum, boolean showMillionaireonFirst) {
        GalleryDialogEditFragment webViewDialogFragment = new GalleryDialogEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDEX, index);
        bundle.putInt(KEY_TYPE, type);
        bundle.putBoolean(KEY_SHOW_MILLIONAIRE_ON_FIRST, showMillionaireonFirst);
        webViewDialogFragment.setArguments(bundle);
        GalleryDialogEditFragment.isSupportPrivateAblum = true;
        return webViewDialogFragment;
    }
    public static GalleryDialogEditFragment newInstance(int index, int type, boolean isSupportPrivateAblum) {
        GalleryDialogEditFragment webViewDialogFragment = new GalleryDialogEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDEX, index);
        bundle.putInt(KEY_TYPE, type);
        webViewDialogFragment.setArguments(bundle);
        GalleryDialogEditFragment.isSupportPrivateAblum = true;
        return webViewDialogFragment;
    }

    /**
     * Unlike the other two overloads, this one leaves the static isSupportPrivateAblum flag as it
     * is.
     */
    public static GalleryDialogEditFragment newInstance(int index, int type) {
        GalleryDialogEditFragment webViewDialogFragment = new GalleryDialogEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDEX, index);
        bundle.putInt(KEY_TYPE, type);
        webViewDialogFragment.setArguments(bundle);
        return webViewDialogFragment;
    }

    /**
     * The list the pager shows. It starts empty; for the private and luxury albums onAttach
     * replaces it with the list returned by the profile getter, while for the public album entries
     * are copied into this new list.
     */
    LinkedList<PictureBean> pictureBeans = new LinkedList<PictureBean>();
    /**
     * Written by isCanExchangePhotoAlbum and then passed on to exchangePhotoAlbum.
     */
    boolean isCanMoveToOther = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() returns null unless a newInstance factory set the bundle, so the fragment
        // has to be created through one of them.
        index = getArguments().getInt(KEY_INDEX, 0);
        type = getArguments().getInt(KEY_TYPE, 0);
        showMillionaireonFirst = getArguments().getBoolean(KEY_SHOW_MILLIONAIRE_ON_FIRST, false);
        switch (type) {
            case PUBLIC_PHOTO://公开相册
                // Public album: live pictures first, then denied pictures marked deleted, so those
                // always sit at the end. Example: 3 pictures and 1 denied gives 4 pages, and only
                // page 3 (zero-based) reports isDeleted(). setDeleted(true) changes the cached
                // bean itself.
                if (App.getUser_2().getComplete_profile_info().getPictures() != null
                        && App.getUser_2().getComplete_profile_info().getPictures().size() > 0) {
                    pictureBeans.addAll(App.getUser_2().getComplete_profile_info().getPictures());
                }
                if (App.getUser_2().getComplete_profile_info().getDeleted_pictures() != null
                        && App.getUser_2().getComplete_profile_info().getDeleted_pictures().size() > 0) {
                    for (PictureBean p : App.getUser_2().getComplete_profile_info().getDeleted_pictures()) {
                        p.setDeleted(true);
                        pictureBeans.add(p);
                    }
                }
                break;
            case LUXURY_PHOTO://豪华尊享相册
                // Luxury photos are the map entry under key "9"; when that entry is missing an
                // empty list is shown instead.
                if (App.getUser_2().getComplete_profile_info().getExtra_pictures().get("9") == null) {
                    pictureBeans = new LinkedList<PictureBean>();
                } else {
                    pictureBeans = App.getUser_2().getComplete_profile_info().getExtra_pictures().get("9");
                }
                break;
            case PRIVATE_PHOTO://私人相册
                // No empty-list fallback here, unlike the luxury branch; the getter's result is
                // shown as returned.
                pictureBeans = App.getUser_2().getComplete_profile_info().getPrivate_pictures();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Gallery_Photo);
    }

    @Override
    public void onStart() {
        super.onStart();
        // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES exists only from API 28. This changes the host
        // activity's window, not the dialog's own window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(attributes);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_gallery_edit, container);
        iv_millionaire = (ImageView) view.findViewById(R.id.iv_millionaire);
        progressDialog = new CustomProgressDialog(getContext());
        progressDialog.setCancelable(true);
        // Lets the user back out of a slow request: cancelling the progress dialog cancels every
        // request field that has been set.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (call != null) {
                    call.cancel();
                }
                if (call1 != null) {
                    call1.cancel();
                }
                if (call2 != null) {
                    call2.cancel();
                }
                if (call3 != null) {
                    call3.cancel();
                }
                if (call4 != null) {
                    call4.cancel();
                }
            }
        });

        mViewPager = (MultipleTouchViewPager) view.findViewById(R.id.photo_viewpager);
        indicator = (TextView) view.findViewById(R.id.tv_indicator);
        mEditPhotoMorePopupWindow = new EditPhotoMorePopupWindow(getActivity());
        // mTvMore has to be found before setMoreButton runs, because that method sets the button's
        // icon.
        mTvMore = (TextView) view.findViewById(R.id.tvMore);
        // Like the pictureBeans.get(index) calls further down, this needs a non-empty list and an
        // index inside it, or onCreateView throws.
        setMoreButton();
        mTvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPotiotn = mViewPager.getCurrentItem();
                // On a denied photo the icon is the delete icon, and a tap deletes it at once,
                // with no popup and no confirmation.
                if (pictureBeans.get(currentPotiotn).isDeleted()) {
                    deletePhoto();
                    return;
                }
                if (mEditPhotoMorePopupWindow != null) {
                    if (mEditPhotoMorePopupWindow.isShowing()) {
                        mEditPhotoMorePopupWindow.dismiss();
                    } else {
                        // Passes false for page 0 of the public album and for every page of the
                        // private and luxury albums, and true for later public pages.
                        if (type == PUBLIC_PHOTO) {
                            if (currentPotiotn == 0) {
                                mEditPhotoMorePopupWindow.setPopupViewItemVisibility(type, false);
                            } else {
                                mEditPhotoMorePopupWindow.setPopupViewItemVisibility(type, true);
                            }
                        } else if (type == PRIVATE_PHOTO || type == LUXURY_PHOTO) {
                            mEditPhotoMorePopupWindow.setPopupViewItemVisibility(type, false);
                        }
                        // The x offset lines the popup's right edge up 10dp inside the button's
                        // right edge. Example: button 120px wide, popup 400px, 10dp = 30px gives x
                        // = 120 - 400 - 30 = -310, so the popup ends 30px short of the button's
                        // right edge.
                        int contentWidth = mEditPhotoMorePopupWindow.getContentView().getMeasuredWidth();
                        int moreW = mTvMore.getWidth();
                        int margent = (int) ViewUtil.dip2px(getContext(), 10);
                        mEditPhotoMorePopupWindow.showAsDropDown(mTvMore, moreW-contentWidth-margent, 0);
                    }
                }
            }
        });
        mEditPhotoMorePopupWindow.setItemListener(this);
        photo_description_edit = (TextView) view.findViewById(R.id.photo_description_edit);
        rl_descriptionback = (RelativeLayout) view.findViewById(R.id.rl_descriptionback);
        ivEditDesc = (TextView) view.findViewById(R.id.ivEditDesc);
        mChangeStateLayout = (RelativeLayout) view.findViewById(R.id.change_state_layout);
        //描述文本内可滚动
        photo_description_edit.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The Runnable lets the adapter close this dialog.
        galleryFullScreenAdapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans,
                new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
        mViewPager.setPageMargin(0);
        mViewPager.setAdapter(galleryFullScreenAdapter);
        // The page listener is added later, so onPageSelected does not fire for this first page;
        // that is why the indicator and description are set by hand just below. Example: index 2
        // of 5 photos shows "3/5".
        mViewPager.setCurrentItem(index);
        mViewPager.setOffscreenPageLimit(1);
        indicator.setText((index + 1) + "/" + pictureBeans.size());
        PictureBean pictureBean = pictureBeans.get(index);
        if (pictureBean != null) {
            String photo_description = pictureBean.getDesc();
            photo_description_edit.setText(StringUtils.deleteUselessEnter(photo_description));
        }
        // The description band is hidden whenever the cleaned text is empty, so a photo with no
        // caption leaves no empty box.
        if (TextUtils.isEmpty(photo_description_edit.getText())) {
            rl_descriptionback.setVisibility(View.GONE);
        } else {
            rl_descriptionback.setVisibility(View.VISIBLE);
        }
        mImageViewSetAvatar = (TextView) view.findViewById(R.id.imageview_set_as_avatar);
        // This button calls setAsHeader straight away, while the popup's "default photo" item asks
        // for confirmation first.
        mImageViewSetAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsHeader();
            }
        });
        mImageViewSetPrivacyLockOrUnlock = (TextView) view.findViewById(R.id.imageview_change_privacy_option);
        mImageViewSetPrivacyLockOrUnlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomAlertDialog(getActivity())
                        .builder()
                        .setMsg(R.string.Move_photo_to_private_album)
                        .setNegativeButton(R.string.Cancel, new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton("Yes", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                movePhoto();
                            }
                        })
                        .setCanceledOnTouchOutside(true)
                        .show();
            }
        });
        mImageViewSetPubilc = (TextView) view.findViewById(R.id.imageview_change_public_option);
        // This button moves nothing; it only shows a notice. isFastClick drops rapid repeat taps
        // so only one notice opens.
        mImageViewSetPubilc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isFastClick()) {
                    return;
                }
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getContext()).builder();
                customAlertDialog.setMsg(R.string.This_is_a_private_phot).setCanceledOnTouchOutside(true)
                        .setPositiveButton(R.string.OK, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customAlertDialog.dismiss();
                            }
                        }).show();
            }
        });
        // Sets up buttons per album. In the public album page 0 is already the main photo, so the
        // set-avatar button is hidden there. The luxury album hides all three state buttons,
        // clears the caption button's margins and hides the whole state row.
        switch (type) {
            case PUBLIC_PHOTO://公开相册
                if (index == 0) {
                    mImageViewSetAvatar.setVisibility(View.GONE);
                    if (showMillionaireonFirst) {
                        iv_millionaire.setVisibility(View.VISIBLE);
                    }
                } else {
                    mImageViewSetAvatar.setVisibility(View.VISIBLE);
                }
                mImageViewSetPubilc.setVisibility(View.GONE);
                mImageViewSetPrivacyLockOrUnlock.setBackgroundResource(R.drawable.public_to_private);
                mImageViewSetPrivacyLockOrUnlock.setVisibility(View.VISIBLE);
                break;
            case PRIVATE_PHOTO://私人相册
                mImageViewSetAvatar.setVisibility(View.GONE);
                mImageViewSetPubilc.setVisibility(View.VISIBLE);
                mImageViewSetPrivacyLockOrUnlock.setBackgroundResource(R.drawable.public_to_private);
                mImageViewSetPrivacyLockOrUnlock.setVisibility(View.GONE);
                break;
            case LUXURY_PHOTO://豪华尊享相册 (extro)
                mImageViewSetAvatar.setVisibility(View.GONE);
                mImageViewSetPrivacyLockOrUnlock.setVisibility(View.GONE);
                mImageViewSetPubilc.setVisibility(View.GONE);
                LinearLayout.LayoutParams edit_bt = (LinearLayout.LayoutParams) ivEditDesc.getLayoutParams();
                edit_bt.setMargins(0,0,0,0);
                ivEditDesc.setLayoutParams(edit_bt);
                mChangeStateLayout.setVisibility(View.GONE);
                break;
        }
        // Its positive button opens showDeleteDialog for the current page, which asks a second
        // time before deletePhoto runs.
        if (delteDialog == null) {
            delteDialog = new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Delete_photo)
                    .setNegativeButton(R.string.Cancel, new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton(R.string.btn_delete, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteDialog(mViewPager.getCurrentItem());
                        }
                    }).setCanceledOnTouchOutside(true);
        }
        mImageViewDelete = (TextView) view.findViewById(R.id.imageview_delete);
        mImageViewDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing a dialog on a finishing activity is skipped.
                if (!getActivity().isFinishing())
                    delteDialog.show();
            }
        });
        ivEditDesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDescDialog();
            }
        });

        // Keeps index, the "more" icon, the indicator, the caption and the public-album buttons in
        // step with the page shown, because every action reads index.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                index = position;

                setMoreButton();

                indicator.setText((index + 1) + "/" + pictureBeans.size());
                if (pictureBeans.get(position).getFrom_local() == 1) {
                } else {
                    if (pictureBeans.get(position).isDeleted()) {
                    } else {
                    }
                }
                String photo_description = pictureBeans.get(position).getDesc();

                photo_description_edit.setText(StringUtils.deleteUselessEnter(photo_description));

                if (TextUtils.isEmpty(photo_description_edit.getText())) {
                    rl_descriptionback.setVisibility(View.GONE);
                } else {
                    rl_descriptionback.setVisibility(View.VISIBLE);
                }
                // The else branch hides the badge, so it shows only on page 0 of the public album
                // and only when showMillionaireonFirst is set.
                if (type == PUBLIC_PHOTO) {
                    if (index == 0) {
                        mImageViewSetAvatar.setVisibility(View.GONE);
                        if (showMillionaireonFirst) {
                            iv_millionaire.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mImageViewSetAvatar.setVisibility(View.VISIBLE);
                        iv_millionaire.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Treats a touch as a tap when the finger moves less than 10px sideways between down and
        // up, and closes the dialog. Example: down at x=300, up at 305 gives d=5 and closes; up at
        // 340 gives d=40 and stays. Returning false leaves swipes to the pager.
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastX = event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float d = Math.abs(lastX - event.getX());
                        if (d < 10) {
                            dismiss();
                        }
                    }
                }
                return false;
            }
        });
        if (pictureBeans.get(index).getFrom_local() == 1) {
        } else {
            if (pictureBeans.get(index).isDeleted()) {
            } else {
            }
        }
        iv_dismiss_gallery = (ImageView) view.findViewById(R.id.iv_dismiss_gallery);
        iv_dismiss_gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * 设置更多按钮menu
     **/
    private void setMoreButton() {
        // Picks the delete icon for a denied photo and the menu icon otherwise, based on
        // pictureBeans.get(index), so index must be valid when this is called.
        Drawable drawable = null;
        if (pictureBeans.get(index).isDeleted()) {
            drawable = ViewUtils.getDrawable(R.drawable.deny_deletephoto);
        } else {
            drawable = ViewUtils.getDrawable(R.drawable.profile_more_menu);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so bounds must be set first;
        // here they are the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() * 1, drawable.getMinimumHeight() * 1);
        // SRC_IN tints the icon white whatever its original colors.
        drawable.setColorFilter(ViewUtils.getColor(R.color.white),
                PorterDuff.Mode.SRC_IN);
        mTvMore.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 显示编辑描述dialog
     */
    private void showEditDescDialog() {
        // A new dialog is made on each open, and the photo at index is captured now. The success
        // callback writes the new caption into that bean.
        editDesDialog = new EditDesDialog(getContext());
        final PictureBean pictureBean = pictureBeans.get(index);

        String edit_content = pictureBean.getDesc();

        if (!TextUtils.isEmpty(edit_content)) {
            editDesDialog.setContent(edit_content);
        }
        // This loading dialog is separate from progressDialog, so the cancel listener that cancels
        // the request fields is not attached to it.
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(getContext());

        editDesDialog.setDoneOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editDesDialog.hideSoftKeyboard();
                loadingDialog.show();
                CustomCallBack<BaseBean> callBack = new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        // The saved caption is only applied after the server accepts it: the band,
                        // the cached bean, the list entry at index and the adapter are updated,
                        // and then PhotoUpdateEvent tells other screens.
                        rl_descriptionback.setVisibility(View.VISIBLE);
                        String DesContent = editDesDialog.getContent();
                        photo_description_edit.setText(StringUtils.deleteUselessEnter(DesContent));
                        pictureBean.setDesc(editDesDialog.getContent());
                        pictureBeans.set(index, pictureBean);
                        galleryFullScreenAdapter.notifyDataSetChanged();
                        editDesDialog.cancel();
                        pictureBean.setActive(0);
                        EventUtils.post(new PhotoUpdateEvent());
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onError(BaseBean result) {
                        // getContext() is null once the fragment is detached; the failure toast is
                        // skipped then.
                        if (getContext() != null) {
                            ToastHelper.showToast(getContext(), R.string.edit_photo_desc_failed);
                        }
                    }
                };

                // The public album uses updatePhotoDesc; the private and luxury albums both use
                // updateExtraPhotoDesc.
                if (type == PUBLIC_PHOTO) {
                    //公有photo
                    call2 = HttpApiClient.updatePhotoDesc(pictureBean.getItem_id(), editDesDialog.getContent());
                    call2.enqueue(callBack);
                } else {
                    //额外相册
                    call2 = HttpApiClient.updateExtraPhotoDesc(pictureBean.getItem_id(), editDesDialog.getContent());
                    call2.enqueue(callBack);
                }
            }
        });

        editDesDialog.show();
    }

    // 设置为头像
    private void setAsHeader() {
        progressDialog.show();
        final PictureBean pictureBean = pictureBeans.get(index);
        // The set-avatar button is hidden while the request runs and shown again by onFailure or
        // onError.
        mImageViewSetAvatar.setVisibility(View.INVISIBLE);
        call1 = HttpApiClient.setPhotoOrder(pictureBean.getItem_id());
        call1.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // Swaps the chosen photo with the old main photo. Example: [A,B,C,D] with index 2:
                // remove C gives [A,B,D], add C at 0 gives [C,A,B,D], take A from 1 gives [C,B,D],
                // insert A at 2 gives [C,B,A,D].
                pictureBeans.remove(index);
                pictureBeans.add(0, pictureBean);

                PictureBean tempHead = pictureBeans.get(1);
                pictureBeans.remove(1);
                pictureBeans.add(index, tempHead);
                // Denied entries are dropped before the order is saved as the profile's pictures,
                // since in the public album they are only shown at the end of the pager.
                LinkedList<PictureBean> list = new LinkedList<PictureBean>();
                if (pictureBeans != null && pictureBeans.size() > 0) {
                    for (PictureBean p : pictureBeans) {
                        if (!p.isDeleted()) {
                            list.add(p);
                        }
                    }
                }

                galleryFullScreenAdapter.notifyDataSetChanged();
                App.getUser_2().getComplete_profile_info().setPictures(list);
                App.saveUser();
                if (onItemRemoveListener != null) {
                    // The listener gets the chosen photo's old index; the pager then jumps to page
                    // 0, where the new main photo now is.
                    onItemRemoveListener.onItemRemoved(index);
                }
                mViewPager.setCurrentItem(0);
                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                mImageViewSetAvatar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }

            @Override
            public void onError(BaseBean result) {
                mImageViewSetAvatar.setVisibility(View.VISIBLE);
                // Chooses between two toast strings from the lib module based on NetworkUtil's
                // network check.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(),
                            com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(),
                            com.norrovel.dating.lib.R.string.network_offline_msg);
                }
            }
        });
    }

    /**
     * 移动相片所在相册
     */
    private void movePhoto() {
        // The target is chosen from the current album: public goes to PUBTOEXTRA, while private
        // and luxury go to PRIVATETOPUB and LUXURYTOPUB, both sent as "to_pub".
        switch (type) {
            case PUBLIC_PHOTO://现在在公有相册--》 移动到私有 和 豪华尊享
                isCanExchangePhotoAlbum(type, index, PUBTOEXTRA);
                break;
            case PRIVATE_PHOTO:
                isCanExchangePhotoAlbum(type, index, PRIVATETOPUB);
                break;
            case LUXURY_PHOTO://现在在豪华尊享相册；
                isCanExchangePhotoAlbum(type, index, LUXURYTOPUB);
                break;
        }
    }

    /**
     * Moving a photo takes two requests: first ask the server through canUploadPhoto whether the
     * move is allowed, then check the target album's size locally, and only then call
     * exchangePhotoAlbum.
     */
    private boolean isCanExchangePhotoAlbum(final int type, final int index, final String topublic) {
        progressDialog.show();
        // Sends 11 when the source is the public album and 1 otherwise.
        call4 = RestClient.canUploadPhoto(type == PUBLIC_PHOTO ? 11 : 1);
        call4.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean result) {
                // Only the exact string "1" allows the move; any other result, null included,
                // blocks it.
                if ("1".equals(result.getResult())) {
                    isCanMoveToOther = true;
                } else {
                    isCanMoveToOther = false;
                }

                // The local album-size check below only allows the move when the server's result
                // was also "1". It switches on the fragment's type field, not the
                // parameter, though both hold the same value here.
                switch (GalleryDialogEditFragment.this.type) {
                    case PUBLIC_PHOTO:
                        // Example: with private_album_num 10 and 10 private photos, 10 < 10 fails,
                        // so exchangePhotoAlbum shows the album-limit toast. Moves from private or
                        // luxury compare against the public count and public_album_num.
                        if (isCanMoveToOther && App.getUser_2().getComplete_profile_info().getPrivate_pictures().size() < getResources().getInteger(R.integer.private_album_num)) {
                            isCanMoveToOther = true;
                        } else {
                            isCanMoveToOther = false;
                        }
                        break;
                    case PRIVATE_PHOTO:
                        if (isCanMoveToOther && App.getUser_2().getComplete_profile_info().getPictures().size() < getResources().getInteger(R.integer.public_album_num)) {
                            isCanMoveToOther = true;
                        } else {
                            isCanMoveToOther = false;
                        }
                        break;
                    case LUXURY_PHOTO:
                        if (isCanMoveToOther && App.getUser_2().getComplete_profile_info().getPictures().size() < getResources().getInteger(R.integer.public_album_num)) {
                            isCanMoveToOther = true;
                        } else {
                            isCanMoveToOther = false;
                        }
                        break;
                }
                exchangePhotoAlbum(index, topublic, isCanMoveToOther);
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                // onFinish below leaves the progress dialog open, because after success it has to
                // stay up through exchangePhotoAlbum, which closes it itself. So the failure and
                // error paths each close it here.
                super.onFailure(call, t);
                progressDialog.dismiss();
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean result) {
                progressDialog.dismiss();
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(),
                            com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(),
                            com.norrovel.dating.lib.R.string.network_offline_msg);
                }
            }
        });
        return isCanMoveToOther;
    }

    /**
     * dele photo  dialog
     */
    public void showDeleteDialog(int position) {
        // The positive button calls deletePhoto, which deletes the photo at the index field.
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(getContext())
                .builder()
                .setCanceledOnTouchOutside(true).setMsg(R.string.Delete_photo)
                .setNegativeButton(R.string.label_CANCEL, new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton(R.string.btn_delete, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePhoto();
                    }
                });

        // getChildCount counts the pager's attached page views, not list entries. When it is 1 in
        // the public album, the text changes to the main-photo warning and a title is added.
        if (type == PUBLIC_PHOTO && mViewPager.getChildCount() == 1) {
            //删除公有相册
            customAlertDialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
        }
        customAlertDialog.show();
    }

    /**
     * pupop 关闭
     */
    @Override
    public void dismiss() {
        // Also closes the "more" popup, so it does not stay on screen after the dialog is gone.
        super.dismiss();
        popupWindowDismiss();
    }

    // 删除点击
    private void deletePhoto() {
        progressDialog.show();
        final PictureBean pictureBean = pictureBeans.get(index);
        if (index >= pictureBeans.size()) {
            index = pictureBeans.size() - 1;
        }
        // Denied photos have their own endpoint. Other photos pass null as the second argument for
        // the public album and "1" for the private and luxury albums; the id is turned into a
        // string by concatenation.
        if (pictureBean.isDeleted()) {
            call3 = HttpApiClient.deleteDeniedPhoto("" + pictureBean.getItem_id());
        } else {
            call3 = HttpApiClient.deletePhoto("" + pictureBean.getItem_id(), type == PUBLIC_PHOTO ? null : "1");
        }

        call3.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                // Removes the bean from the cached profile lists: denied or public by its flag,
                // plus private or the "9" extra list by type. Any exception is caught so the save
                // and the refresh below still run.
                UserProfileBean bean = App.getUser_2().getComplete_profile_info();
                try {
                    if (pictureBean.isDeleted()) {
                        LinkedList<PictureBean> deleted_pictures = bean.getDeleted_pictures();
                        if (deleted_pictures != null) {
                            deleted_pictures.remove(pictureBean);
                        }
                    } else {
                        LinkedList<PictureBean> pictures = bean.getPictures();
                        if (pictures != null) {
                            pictures.remove(pictureBean);
                        }
                    }
                    if (type == PRIVATE_PHOTO) {
                        LinkedList<PictureBean> private_pictures = bean.getPrivate_pictures();
                        if (private_pictures != null) {
                            private_pictures.remove(pictureBean);
                        }
                    }
                    if (type == LUXURY_PHOTO){
                        LinkedList<PictureBean> extraPictures = bean.getExtra_pictures().get("9");
                        if (extraPictures != null){
                            extraPictures.remove(pictureBean);
                        }
                    }
                } catch (Exception e) {
                }


                App.saveUser();
                // Deleting page 0 may change the main photo, so the avatar is refreshed.
                if (index == 0) {
                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                }
                // For the public album pictureBeans is a separate copy, so it only becomes empty
                // when it shares its list with the album just edited. NoPhotoEvent marks whether
                // it was the private album that emptied.
                if (pictureBeans.size() == 0) {
                    NoPhotoEvent noPhotoEvent = new NoPhotoEvent();
                    if (type == PRIVATE_PHOTO) {
                        noPhotoEvent.setPrivateNoPhoto(true);
                    }
                    EventBus.getDefault().post(noPhotoEvent);
                    dismiss();
                } else {
                    mViewPager.getAdapter().destroyItem(mViewPager, 0, mViewPager.getChildAt(index));
                    indicator.setText((index + 1) + "/" + pictureBeans.size());
                }
                galleryFullScreenAdapter.notifyDataSetChanged();
                // Called with the index of the deleted page.
                if (onItemRemoveListener != null) {
                    onItemRemoveListener.onItemRemoved(index);
                }
                if (pictureBeans.size() > 0) {
                    // the shown list may share the removed entry's album list
                    if (index >= pictureBeans.size()) {
                        index = pictureBeans.size() - 1;
                    }
                    String photo_description3 = pictureBeans.get(index).getDesc();
                    photo_description_edit.setText(StringUtils.deleteUselessEnter(photo_description3));
                    if (TextUtils.isEmpty(photo_description_edit.getText())) {
                        rl_descriptionback.setVisibility(View.GONE);
                    } else {
                        rl_descriptionback.setVisibility(View.VISIBLE);
                    }
                } else {
                    dismiss();
                }

                // PhotoUpdateMomentsEvent carries the deleted bean. The dialog then closes on
                // every successful deletion, whether or not photos remain.
                EventBus.getDefault().post(new PhotoUpdateEvent());
                EventBus.getDefault().post(new PhotoUpdateMomentsEvent(pictureBean));
                dismiss();
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                // Closes the progress dialog after success, failure or error alike.
                progressDialog.dismiss();
            }

            @Override
            public void onError(BaseBean result) {
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(),
                            com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(),
                            com.norrovel.dating.lib.R.string.network_offline_msg);
                }
            }
        });

    }

    /**
     * Checks that curIndex is still inside the list before reading it, since the list can shrink
     * while the permission request is running.
     */
    private void exchangePhotoAlbum(final int curIndex, String tagetAlbumType, boolean isCanMoveToOther) {
        if (curIndex >= pictureBeans.size()) {
            return;
        }
        final PictureBean pictureBean = pictureBeans.get(curIndex);
        if (isCanMoveToOther) {
            // The third argument is always empty.
            call = HttpApiClient.changePhotoAlbum(tagetAlbumType.equals(PUBTOEXTRA) ? "to_extra" : "to_pub",
                    pictureBean.getItem_id()+ "",
                    "");
            call.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    switch (type) {
                        case PUBLIC_PHOTO:
                            // Public to private: if the moved photo was page 0 (the main photo),
                            // the avatar is refreshed.
                            App.getUser_2().getComplete_profile_info().getPrivate_pictures().add(pictureBean);
                            App.getUser_2().getComplete_profile_info().getPictures().remove(pictureBean);
                            App.saveUser();
                            if (curIndex == 0) {
                                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                            }
                            ToastUtils.textToast(App.getInstance(), ViewUtils.getString(R.string.Photo_has_been_moved_to_private_album_success),
                                    1,
                                    ToastUtils.TOAST_LEVEL_SUCCESS);
                            dismiss();
                            break;
                        case PRIVATE_PHOTO:
                            App.getUser_2().getComplete_profile_info().getPictures().add(pictureBean);
                            App.getUser_2().getComplete_profile_info().getPrivate_pictures().remove(pictureBean);
                            App.saveUser();
                            // If the public album now has exactly one photo, the moved photo
                            // became the main photo. Example: moving into an empty public album
                            // makes its size 1, so the avatar event is posted.
                            if (App.getUser_2().getComplete_profile_info().getPictures().size() == 1) {
                                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                            }
                            ToastUtils.textToast(App.getInstance(), ViewUtils.getString(R.string.Photo_has_been_moved_to_public_album_success),
                                    1,
                                    ToastUtils.TOAST_LEVEL_SUCCESS);
                            dismiss();
                            break;
                        case LUXURY_PHOTO:
                            App.getUser_2().getComplete_profile_info().getPictures().add(pictureBean);
                            // Luxury photos live in the extra-pictures entry under key "9", the
                            // same entry onAttach read.
                            LinkedList<PictureBean> extraPictures = App.getUser_2().getComplete_profile_info().getExtra_pictures().get("9");
                            extraPictures.remove(pictureBean);
                            App.saveUser();
                            if (App.getUser_2().getComplete_profile_info().getPictures().size() == 1) {
                                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                            }
                            ToastUtils.textToast(App.getInstance(),
                                    ViewUtils.getString(R.string.Photo_has_been_moved_to_public_album_success),
                                    1,
                                    ToastUtils.TOAST_LEVEL_SUCCESS);
                            dismiss();
                            break;
                    }
                    // Runs after the album-specific branch; those branches already called
                    // dismiss(), so this refresh reaches listeners and the adapter while the
                    // dialog is closing.
                    EventBus.getDefault().post(new PhotoUpdateEvent());
                    galleryFullScreenAdapter.notifyDataSetChanged();
                    indicator.setText((index + 1) + "/" + pictureBeans.size());
                    if (onItemRemoveListener != null) {
                        onItemRemoveListener.onItemRemoved(index);
                    }
                    if (pictureBeans.size() > 0) {
                        // the shown list may share the moved entry's album list
                        if (index >= pictureBeans.size()) {
                            index = pictureBeans.size() - 1;
                        }
                        String photo_description = pictureBeans.get(index).getDesc();
                        photo_description_edit.setText(StringUtils.deleteUselessEnter(photo_description));
                        if (TextUtils.isEmpty(photo_description_edit.getText())) {
                            rl_descriptionback.setVisibility(View.GONE);
                        } else {
                            rl_descriptionback.setVisibility(View.VISIBLE);
                        }
                    } else {
                        dismiss();
                    }
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                    progressDialog.dismiss();
                }

                @Override
                public void onError(BaseBean error) {
                    // Server error text is shown only when it is non-empty; otherwise the failure
                    // is silent apart from the progress dialog closing.
                    if (!TextUtils.isEmpty(error.getErrmsg())) {
                        ToastUtils.textToast(error.getErrmsg());
                    }
                }
            });
        } else {
            // Not allowed by the server or the album limit: the progress dialog opened by
            // isCanExchangePhotoAlbum closes here, the limit toast is shown and the dialog closes.
            progressDialog.dismiss();
            ToastUtils.textToast(getActivity(), R.string.Photo_album_limit);
            dismiss();
        }
    }

    @Override
    public void onPause() {
        // Hides the caption dialog's soft keyboard before the fragment is paused.
        if (editDesDialog != null) {
            editDesDialog.hideSoftKeyboard();
        }
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Drops the listener and cancels any request that is still set, so no result is delivered
        // after the fragment leaves its activity.
        if (onItemRemoveListener != null) {
            onItemRemoveListener = null;
        }
        if (call != null) {
            call.cancel();
        }
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        if (call3 != null) {
            call3.cancel();
        }
        if (call4 != null) {
            call4.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (onItemRemoveListener != null) {
            onItemRemoveListener = null;
        }
        // Closes the popup along with the fragment.
        popupWindowDismiss();
        super.onDestroy();
    }

    /**
     * X position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
     */
    float lastX = 0;

    /**
     * Told the page index after a set-main, delete or move succeeds; registered with
     * setOnItemRemoveListener and cleared in onDetach and onDestroy.
     */
    public interface OnItemRemoveListener {
        void onItemRemoved(final int index);
    }
    
    /**
     * Set through setOnDeleteCallBack and held in onDeleteCallBack.
     */
    public interface OnDeleteCallBack {
        void typePicture(int type);
    }
}
