/*
 * Shows the signed-in user's public or private photos full screen in a swipeable pager and lets
 * the user make a photo the main one, move it to the other album, or delete it. onAttach builds
 * pictureBeans from the profile held by App, onCreateView binds that list to the pager adapter,
 * and the index field tracks the page being shown. Every action runs the same way: it asks for
 * confirmation in a CustomAlertDialog, then sends a request through HttpApiClient or RestClient.
 * On success it edits the profile lists, saves the user, and posts EventBus events so other
 * screens refresh. The four Call fields hold the requests in flight, so cancelling the progress
 * dialog or detaching the fragment cancels them.
 */
package com.norrovel.dating.basic.profile.dialog.capricorn;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.am.utility.utils.NetworkUtil;
import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.dialog.GalleryDialogEditFragment;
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
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Implements the popup's item listener, so taps in the More menu arrive in onClick below.
 */
public class GalleryDialogEditFragmentCapr extends DialogFragment implements EditPhotoMorePopupWindow.ItemClickLister {

    private TextView mImageViewSetAvatar;
    private TextView mImageViewSetPrivacyLockOrUnlock;
    private TextView mImageViewSetPubilc;
    /**
     * call holds the album move, call1 the set-main request, call3 the delete and call4 the album
     * capacity check; they are kept so the progress dialog's cancel listener and onDetach can
     * cancel them.
     */
    Call call;
    Call call1;
    Call call3;
    Call call4;
    /**
     * Direction tokens passed to isCanExchangePhotoAlbum; exchangePhotoAlbum maps PUBTOEXTRA to
     * "to_extra" and any other value to "to_pub".
     */
    public static final String PUBTOEXTRA = "pub_to_extra";
    public static final String PRIVATETOPUB = "privete_to_pub";
    private ImageView iv_dismiss_gallery;
    private TextView photo_description_edit;
    private RelativeLayout rl_descriptionback;
    private TextView indicator;


    /**
     * Argument keys written by newInstance and read back in onAttach.
     */
    public static final String KEY_INDEX = "index";
    public static final String KEY_TYPE = "type";


    /**
     * Values of type; they choose which profile list is loaded, which buttons are shown and which
     * API variant the actions use.
     */
    public static final int PUBLIC_PHOTO = 0;
    public static final int PRIVATE_PHOTO = 1;
    public static final String TAG = "GalleryDialogFragment";
    private MultipleTouchViewPager mViewPager;
    private EditDesDialog editDesDialog;
    private GalleryFullScreenAdapter galleryFullScreenAdapter;

    private TextView mTvMore;
    private CustomAlertDialog delteDialog;

    CustomProgressDialog progressDialog;
    private GalleryDialogEditFragment.OnDeleteCallBack onDeleteCallBack;

    /**
     * Position of the page on screen; it starts from the arguments, is kept in sync by
     * onPageSelected, and is read by setMoreButton, setAsHeader, movePhoto and deletePhoto.
     */
    int index;
    /**
     * Static, so it is shared by every instance rather than set per dialog.
     */
    public static boolean isSupportPrivateAblum = true;
    int type;
    //是否可以交换相册

    boolean isCanMoveToOther = true;
    /**
     * Backing list for the pager adapter. For public photos it gets the profile's pictures
     * followed by its denied pictures; for private photos onAttach replaces it with the list
     * returned by getPrivate_pictures.
     */
    LinkedList<PictureBean> pictureBeans = new LinkedList<PictureBean>();
    private TextView mImageViewDelete;


    /**
     * X position of the last ACTION_DOWN on the pager, compared on ACTION_UP to tell a tap from a
     * swipe.
     */
    float lastX = 0;
    private EditPhotoMorePopupWindow mEditPhotoMorePopupWindow;

    public void setOnDeleteCallBack(GalleryDialogEditFragment.OnDeleteCallBack onDeleteCallBack) {
        this.onDeleteCallBack = onDeleteCallBack;
    }


    /**
     * Handles the More popup's items. Each branch first closes the popup and then asks for
     * confirmation. Both album items call movePhoto, which picks the direction from type rather
     * than from which item was tapped. Delete goes through showDeleteDialog for the current pager
     * item.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvDefaultPhoto) {
            popupWindowDismiss();
            // Held in a final local so both button listeners can dismiss this same dialog.
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(getActivity());
            confirmDialog
                    .builder()
                    .setCanceledOnTouchOutside(true)
                    .setMsg(R.string.ask_set_main_photo)
                    .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.label_yes, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            confirmDialog.dismiss();
                            setAsHeader();
                        }
                    })
                    .show();
        } else if (id == R.id.tvMakePrivatePhoto) {
            popupWindowDismiss();
            new CustomAlertDialog(getActivity())
                    .builder()
                    .setMsg(R.string.Move_photo_to_private_album)
                    .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            movePhoto();
                        }
                    }).setCanceledOnTouchOutside(true).show();
        } else if (id == R.id.tvDeletePhoto) {
            popupWindowDismiss();
            // The pager exists only after onCreateView has run.
            if (mViewPager != null) {
                showDeleteDialog(mViewPager.getCurrentItem());
            }
        } else if (id == R.id.tvMakePublicPhoto) {
            popupWindowDismiss();
            new CustomAlertDialog(getActivity())
                    .builder()
                    .setMsg(R.string.Move_photo_to_public_album)
                    .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            movePhoto();
                        }
                    }).setCanceledOnTouchOutside(true).show();
        }


    }

    /**
     * Closes the popup only when it exists and is showing, so dismiss and onDestroy can both call
     * this without harm.
     */
    private void popupWindowDismiss() {
        if (mEditPhotoMorePopupWindow != null && mEditPhotoMorePopupWindow.isShowing()) {
            mEditPhotoMorePopupWindow.dismiss();
        }
    }


    public interface OnDeleteCallBack {
        void typePicture(int type);
    }

    /**
     * Told the page index after a set-main, delete or move succeeds, so the host can refresh its
     * own photo list.
     */
    public interface OnItemRemoveListener {
        void onItemRemoved(int position);
    }

    /**
     * Cleared in onDetach and onDestroy so the host listener is not held once the fragment is
     * gone.
     */
    private OnItemRemoveListener onItemRemoveListener;


    public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
        this.onItemRemoveListener = onItemRemoveListener;
    }


    /**
     * Puts index and type into the arguments that onAttach reads, and also sets the shared static
     * flag to true.
     */
    public static GalleryDialogEditFragmentCapr newInstance(int index, int type, boolean isSupportPrivateAblum) {
        GalleryDialogEditFragmentCapr fragment = new GalleryDialogEditFragmentCapr();
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        GalleryDialogEditFragmentCapr.isSupportPrivateAblum = true;
        return fragment;
    }

    /**
     * Same as above, but leaves the static flag as it is.
     */
    public static GalleryDialogEditFragmentCapr newInstance(int index, int type) {
        GalleryDialogEditFragmentCapr fragment = new GalleryDialogEditFragmentCapr();
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the photo list before any view exists; index defaults to 0 and type to PUBLIC_PHOTO.
     * Example: a profile with 3 pictures and 1 denied picture gives a list of 4, with the denied
     * one at position 3 flagged as deleted.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        index = getArguments().getInt(KEY_INDEX, 0);
        type = getArguments().getInt(KEY_TYPE, PUBLIC_PHOTO);
        if (type == PUBLIC_PHOTO) {
            // The null and size check keeps addAll away from a missing list.
            if ((App.getUser_2().getComplete_profile_info().getPictures() != null) && (App.getUser_2().getComplete_profile_info().getPictures().size() > 0)) {
                pictureBeans.addAll((App.getUser_2().getComplete_profile_info().getPictures()));
            }
            if (App.getUser_2().getComplete_profile_info().getDeleted_pictures() != null && App.getUser_2().getComplete_profile_info().getDeleted_pictures().size() > 0) {
                //将被驳回删除的图片显示
                for (PictureBean pictureBean1 : App.getUser_2().getComplete_profile_info().getDeleted_pictures()) {
                    // The flag is what setMoreButton and the More click use to treat the photo as
                    // denied, which allows only deletion.
                    pictureBean1.setDeleted(true);
                    pictureBeans.add(pictureBean1);
                }
            }

        } else if (type == PRIVATE_PHOTO) {
            pictureBeans = App.getUser_2().getComplete_profile_info().getPrivate_pictures();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen, no-title theme makes the dialog cover the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gallery_edit, container);
        // The progress dialog can be cancelled; cancelling it cancels whichever of the four stored
        // calls are non-null.
        progressDialog = new CustomProgressDialog(getContext());
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (call != null) {
                    call.cancel();
                }
                if (call1 != null) {
                    call1.cancel();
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
        mTvMore = (TextView) view.findViewById(R.id.tvMore);
        // Called before any listener is set; it reads pictureBeans.get(index), so the list must be
        // non-empty and index must be in range at this point.
        setMoreButton();
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a denied photo the More button deletes right away, with no confirmation and
                // no popup; for any other photo it toggles the popup.
                int position = mViewPager.getCurrentItem();
                if (pictureBeans.get(position).isDeleted()) {
                    //如果是被拒的图片，则只能删除。
                    deletePhoto();
                    return;
                }
                if (mEditPhotoMorePopupWindow != null) {
                    if (mEditPhotoMorePopupWindow.isShowing()) {
                        mEditPhotoMorePopupWindow.dismiss();
                    } else {
                        // Passes false for the first public photo, which is already the main one,
                        // and for every private photo; it passes true for the other public photos.
                        if (type == PUBLIC_PHOTO) {
                            if (position == 0) {
                                mEditPhotoMorePopupWindow.setPopupViewItemVisibility(type, false);
                            } else {
                                mEditPhotoMorePopupWindow.setPopupViewItemVisibility(type, true);
                            }
                        } else if (type == PRIVATE_PHOTO) {
                            mEditPhotoMorePopupWindow.setPopupViewItemVisibility(type, false);
                        }
                        // The x offset lines up the popup's right edge 10dp left of the More
                        // button's right edge. Example: button 120px, popup 300px and 10dp = 30px
                        // gives 120 - 300 - 30 = -210, so the popup's right edge lands at the
                        // button's left + 90.
                        int itemWidth = mEditPhotoMorePopupWindow.getContentView().getMeasuredWidth();
                        int menuWidth = mTvMore.getWidth();
                        int horizontalMargin = (int) ViewUtil.dip2px(getContext(), 10);
                        mEditPhotoMorePopupWindow.showAsDropDown(mTvMore, menuWidth - itemWidth - horizontalMargin, 0);
                    }
                    // The caption edit item is hidden after every toggle.
                    mEditPhotoMorePopupWindow.setEditCaptionVisible(View.GONE);
                }
            }
        });
        mEditPhotoMorePopupWindow.setItemListener(this);
        photo_description_edit = (TextView) view.findViewById(R.id.photo_description_edit);
        rl_descriptionback = (RelativeLayout) view.findViewById(R.id.rl_descriptionback);
        photo_description_edit.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The adapter is given pictureBeans itself, so later changes to the list followed by
        // notifyDataSetChanged update the pages; the Runnable lets the adapter close this dialog.
        galleryFullScreenAdapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        mViewPager.setPageMargin(0);
        mViewPager.setAdapter(galleryFullScreenAdapter);
        // The indicator is 1-based: index 2 of 5 shows "3/5".
        mViewPager.setCurrentItem(index);
        // Keeps one page built on each side of the current page.
        mViewPager.setOffscreenPageLimit(1);
        indicator.setText((index + 1) + "/" + pictureBeans.size());

        // get(index) throws if index is outside the list, so the caller must pass a valid
        // position.
        PictureBean thisImg = pictureBeans.get(index);

        if (thisImg != null) {
            String desc = thisImg.getDesc();
            // The description is cleaned with deleteUselessEnter; its panel is hidden when the
            // cleaned text is empty.
            photo_description_edit.setText(StringUtils.deleteUselessEnter(desc));
        }
        if (TextUtils.isEmpty(photo_description_edit.getText())) {
            rl_descriptionback.setVisibility(View.GONE);
        } else {
            rl_descriptionback.setVisibility(View.VISIBLE);
        }
        // This button sets the main photo directly, with no confirmation, unlike the popup item.
        mImageViewSetAvatar = (TextView) view.findViewById(R.id.imageview_set_as_avatar);
        mImageViewSetAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsHeader();
            }
        });

        mImageViewSetPrivacyLockOrUnlock = (TextView) view.findViewById(R.id.imageview_change_privacy_option);
        mImageViewSetPrivacyLockOrUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation and then moves the photo through movePhoto.
                new CustomAlertDialog(getActivity())
                        .builder()
                        .setMsg(R.string.Move_photo_to_private_album)
                        .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton("Yes", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                movePhoto();

                            }
                        }).setCanceledOnTouchOutside(true).show();
            }
        });

        mImageViewSetPubilc = (TextView) view.findViewById(R.id.imageview_change_public_option);
        mImageViewSetPubilc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps; this button only shows an information
                // dialog and moves nothing.
                if (ViewUtils.isFastClick()) {
                    return;
                }
                final CustomAlertDialog dialog = new CustomAlertDialog(getContext()).builder();
                dialog.setMsg(R.string.This_is_a_private_phot)
                        .setCanceledOnTouchOutside(true)
                        .setPositiveButton(R.string.OK, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        });


        // Public photos: the avatar button is hidden on the first photo because it is already the
        // main one. Private photos: only the make-public button is shown.
        if (type == PUBLIC_PHOTO) {
            if (index == 0) {
                mImageViewSetAvatar.setVisibility(View.GONE);
            } else {
                mImageViewSetAvatar.setVisibility(View.VISIBLE);
            }
            mImageViewSetPubilc.setVisibility(View.GONE);
            mImageViewSetPrivacyLockOrUnlock.setBackgroundResource(R.drawable.public_to_private);
            mImageViewSetPrivacyLockOrUnlock.setVisibility(View.VISIBLE);
        } else if (type == PRIVATE_PHOTO) {
            mImageViewSetAvatar.setVisibility(View.GONE);
            mImageViewSetPubilc.setVisibility(View.VISIBLE);
            mImageViewSetPrivacyLockOrUnlock.setBackgroundResource(R.drawable.public_to_private);
            mImageViewSetPrivacyLockOrUnlock.setVisibility(View.GONE);
        }


        // Built once and reused. Its positive button opens showDeleteDialog, so deleting through
        // this button needs two confirmations.
        if (delteDialog == null) {
            delteDialog = new CustomAlertDialog(getActivity())
                    .builder()
                    .setMsg(R.string.Delete_photo)
                    .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showDeleteDialog(mViewPager.getCurrentItem());

                        }
                    }).setCanceledOnTouchOutside(true);
        }
        mImageViewDelete = (TextView) view.findViewById(R.id.imageview_delete);
        mImageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avoids showing a dialog over an activity that is finishing.
                if (!getActivity().isFinishing()) {
                    delteDialog.show();
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps index in sync with the pager and refreshes the More icon, the indicator,
                // the description panel and the avatar button for the new page.
                index = position;
                setMoreButton();
                indicator.setText((index + 1) + "/" + pictureBeans.size());
                if (pictureBeans.get(position).getFrom_local() != 1) {
                    pictureBeans.get(position).isDeleted();
                }
                String desc = pictureBeans.get(position).getDesc();
                photo_description_edit.setText(StringUtils.deleteUselessEnter(desc));
                if (TextUtils.isEmpty(photo_description_edit.getText())) {
                    rl_descriptionback.setVisibility(View.GONE);
                } else {
                    rl_descriptionback.setVisibility(View.VISIBLE);
                }

                if (type == PUBLIC_PHOTO) {
                    if (index == 0) {
                        mImageViewSetAvatar.setVisibility(View.GONE);
                    } else {
                        mImageViewSetAvatar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }


            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // A touch counts as a tap and closes the dialog when the finger moves less than 10px
        // horizontally between down and up. Example: down at x=200, up at x=205 gives 5, so it
        // closes; up at x=260 gives 60, so it is a swipe. Returning false leaves the events to the
        // pager, so swiping still works.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        float deltaX = Math.abs(lastX - event.getX());
                        if (deltaX < 10) {
                            GalleryDialogEditFragmentCapr.this.dismiss();
                        }
                        break;
                }
                return false;
            }
        });

        if (pictureBeans.get(index).getFrom_local() != 1) {
            pictureBeans.get(index).isDeleted();
        }
        iv_dismiss_gallery = (ImageView) view.findViewById(R.id.iv_dismiss_gallery);
        iv_dismiss_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon dismisses the dialog, which also closes the popup.
                GalleryDialogEditFragmentCapr.this.dismiss();
            }
        });
        return view;
    }

    /**
     * Sets the More button's top icon for the current page: a delete icon for a denied photo, the
     * menu icon otherwise. The list must hold an item at index.
     */
    private void setMoreButton() {
        Drawable drawable;
        if (pictureBeans.get(index).isDeleted()) {
            drawable = ViewUtils.getDrawable(R.drawable.deny_deletephoto);
        } else {
            drawable = ViewUtils.getDrawable(R.drawable.profilegallery_more_menu);
        }
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // its minimum size first.
        drawable.setBounds(0, 0, 1 * drawable.getMinimumWidth(), 1 * drawable.getMinimumHeight());
        // SRC_IN tints every opaque pixel of the icon white.
        drawable.setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        mTvMore.setCompoundDrawables(null, drawable, null, null);
    }


    /**
     * Makes the current photo the main one. The progress dialog is shown and the avatar button is
     * hidden while the request runs.
     */
    private void setAsHeader() {
        progressDialog.show();
        final PictureBean tempPicBean = pictureBeans.get(index);
        //隐藏设置主照按钮，失败时再显示
        mImageViewSetAvatar.setVisibility(View.INVISIBLE);
        // Sends the order change for the photo's item id; the rearranging below happens only after
        // the server accepts it.
        call1 = HttpApiClient.setPhotoOrder(tempPicBean.getItem_id());
        call1.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                //取出一个，插入第一个
                pictureBeans.remove(index);
                // This swaps the chosen photo with the first one. Example: [A,B,C,D] with index 2
                // becomes [A,B,D], then [C,A,B,D], then A is taken from position 1 and put back at
                // 2, giving [C,B,A,D]. The list must hold at least two items for get(1).
                pictureBeans.add(0, tempPicBean);
                //取出第二个插入原来位置
                PictureBean temp = pictureBeans.get(1);
                pictureBeans.remove(1);
                pictureBeans.add(index, temp);
                // The saved public list leaves out denied photos, which belong in deleted_pictures
                // rather than pictures.
                LinkedList<PictureBean> pics = new LinkedList<>();
                if (pictureBeans != null && pictureBeans.size() > 0) {
                    for (PictureBean bean : pictureBeans) {
                        if (!bean.isDeleted()) {
                            pics.add(bean);
                        }
                    }
                }
                galleryFullScreenAdapter.notifyDataSetChanged();
                App.getUser_2().getComplete_profile_info().setPictures(pics);
                App.saveUser();
                //通知图片变化：例如列表刷新
                if (onItemRemoveListener != null) {
                    onItemRemoveListener.onItemRemoved(index);
                }
                // Jumps to page 0 so the new main photo is what the user sees.
                mViewPager.setCurrentItem(0);
                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // Shows the avatar button again so the user can retry.
                mImageViewSetAvatar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // The progress dialog is dismissed here, in onFinish, rather than separately in
                // each outcome.
                progressDialog.dismiss();
            }

            @Override
            public void onError(BaseBean bean) {
                mImageViewSetAvatar.setVisibility(View.VISIBLE);
                // Picks one of two offline messages depending on the network state.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }
            }
        });
    }


    /**
     * The direction comes from the album being shown: public photos go to the private album and
     * private photos go to the public one.
     */
    private void movePhoto() {
        if (type == PUBLIC_PHOTO) {
            isCanExchangePhotoAlbum(type, index, PUBTOEXTRA);
        } else if (type == PRIVATE_PHOTO) {
            isCanExchangePhotoAlbum(type, index, PRIVATETOPUB);
        }
    }

    /**
     * Checks with the server whether the target album can take another photo, then continues the
     * move in exchangePhotoAlbum. The request argument is 11 when the photo is public and 1
     * otherwise.
     */
    private boolean isCanExchangePhotoAlbum(int type, final int index, final String whereTo) {
        progressDialog.show();
        call4 = RestClient.canUploadPhoto(type == PUBLIC_PHOTO ? 11 : 1);
        call4.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                // A result of "1" counts as allowed; any other value, including null, counts as
                // refused.
                if ("1".equals(response.getResult())) {
                    isCanMoveToOther = true;
                } else {
                    isCanMoveToOther = false;
                }
                // After the server result, the local album size check only allows the move when
                // the server's result was also "1". A public photo can move only while the private
                // album has fewer photos than private_album_num, and the reverse applies with
                // public_album_num.
                if (GalleryDialogEditFragmentCapr.this.type == PUBLIC_PHOTO) {
                    // getResources() needs the fragment to be attached; onDetach cancels this call
                    // so the callback does not run after the fragment is detached.
                    if (isCanMoveToOther && App.getUser_2().getComplete_profile_info().getPrivate_pictures().size() < (getResources().getInteger(R.integer.private_album_num))) {
                        //如果私人相册未满，让为可以移动照片
                        isCanMoveToOther = true;
                    } else {
                        isCanMoveToOther = false;
                    }
                } else if (GalleryDialogEditFragmentCapr.this.type == PRIVATE_PHOTO) {
                    if (isCanMoveToOther && App.getUser_2().getComplete_profile_info().getPictures().size() < (getResources().getInteger(R.integer.public_album_num))) {
                        //如果公开相册未满，让为可以移动照片
                        isCanMoveToOther = true;
                    } else {
                        isCanMoveToOther = false;
                    }
                }


                // The progress dialog stays up into the move request; exchangePhotoAlbum dismisses
                // it when refused, or in its own onFinish otherwise.
                exchangePhotoAlbum(index, whereTo, isCanMoveToOther);
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                // On failure the progress dialog is dismissed here, because onFinish below leaves
                // it showing.
                progressDialog.dismiss();
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean bean) {
                progressDialog.dismiss();
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }
            }
        });
        return isCanMoveToOther;

    }


    /**
     * Asks before deleting; the actual deletion always works on the field index, not on
     * currentItem.
     */
    public void showDeleteDialog(final int currentItem) {
        CustomAlertDialog dialog = new CustomAlertDialog(getContext()).builder();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMsg(R.string.Delete_photo)
                .setNegativeButton(R.string.label_CANCEL, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deletePhoto();
                    }
                });

        // getChildCount counts the page views the pager holds. With an offscreen limit of 1 that
        // is one only when a single photo exists, so the message then warns that the main photo is
        // being deleted.
        if (type == PUBLIC_PHOTO && mViewPager.getChildCount() == 1) {
            dialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
        }
        dialog.show();
    }


    /**
     * Deletes the current photo. Denied photos use a separate endpoint; others pass null for a
     * public photo and "1" for a private one.
     */
    private void deletePhoto() {
        progressDialog.show();
        // The bean is taken before the index is clamped, so index must already be valid here.
        final PictureBean pictureBean = pictureBeans.get(index);
        if (index >= pictureBeans.size()) {
            index = pictureBeans.size() - 1;
        }
        if (pictureBean.isDeleted()) {
            call3 = HttpApiClient.deleteDeniedPhoto(pictureBean.getItem_id() + "");
        } else {
            call3 = HttpApiClient.deletePhoto(pictureBean.getItem_id() + "", type == PUBLIC_PHOTO ? null : "1");
        }

        call3.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                UserProfileBean _user = App.getUser_2().getComplete_profile_info();
                // Removes the bean from the profile list it came from, and also from the private
                // list for private photos. Any exception is swallowed so the save below still
                // runs.
                try {
                    if (pictureBean.isDeleted()) {
                        LinkedList<PictureBean> del_pictures = _user.getDeleted_pictures();
                        if (del_pictures != null) {
                            del_pictures.remove(pictureBean);
                        }
                    } else {
                        LinkedList<PictureBean> pictures = _user.getPictures();
                        if (pictures != null) {
                            pictures.remove(pictureBean);
                        }
                    }

                    if (type == PRIVATE_PHOTO) {
                        LinkedList<PictureBean> pictures = _user.getPrivate_pictures();
                        if (pictures != null) {
                            pictures.remove(pictureBean);
                        }
                    }
                } catch (Exception e) {
                }
                App.saveUser();
                // Index 0 is the main photo, so deleting it triggers an avatar refresh.
                if (index == 0) {
                    //删除主照时刷新头像
                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                }
                // Clamps index to the last photo when the deleted one was at the end; for example,
                // deleting index 4 of 5 leaves index 3 once the list has 4 items.
                if (index >= pictureBeans.size() && pictureBeans.size() > 0) {
                    index = pictureBeans.size() - 1;
                }

                // An empty list tells listeners there are no photos left, with a private flag for
                // the private album, and closes the dialog.
                if (pictureBeans.size() == 0) {
                    NoPhotoEvent event = new NoPhotoEvent();
                    if (type == PRIVATE_PHOTO) {
                        event.setPrivateNoPhoto(true);
                    }
                    EventBus.getDefault().post(event);
                    GalleryDialogEditFragmentCapr.this.dismiss();
                } else {
                    mViewPager.getAdapter().destroyItem(mViewPager, 0, mViewPager.getChildAt(index));
                    indicator.setText((index + 1) + "/" + pictureBeans.size());
                }
                galleryFullScreenAdapter.notifyDataSetChanged();
                //通知图片变化：例如列表刷新
                if (onItemRemoveListener != null) {
                    onItemRemoveListener.onItemRemoved(index);
                }
                if (pictureBeans.size() <= 0) {
                    dismiss();
                } else {
                    String desc = pictureBeans.get(index).getDesc();
                    photo_description_edit.setText(StringUtils.deleteUselessEnter(desc));
                    if (TextUtils.isEmpty(photo_description_edit.getText())) {
                        rl_descriptionback.setVisibility(View.GONE);
                    } else {
                        rl_descriptionback.setVisibility(View.VISIBLE);
                    }
                }

                //用于移动相册画面刷新
                EventBus.getDefault().post(new PhotoUpdateEvent());
                //发送更新Moments事件
                EventBus.getDefault().post(new PhotoUpdateMomentsEvent(pictureBean));
                // A successful delete always ends by closing this dialog.
                GalleryDialogEditFragmentCapr.this.dismiss();
            }


            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                // Whatever the outcome, the progress dialog is dismissed here.
                progressDialog.dismiss();
            }

            @Override
            public void onError(BaseBean bean) {
                // Only a message is shown on error; the photo stays in every list.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }
            }
        });


    }


    /**
     * The parameter index shadows the field, so code inside that means the field uses
     * GalleryDialogEditFragmentCapr.this.index.
     */
    private void exchangePhotoAlbum(int index, String toWhere, boolean isMove) {
        if (index >= pictureBeans.size()) {
            return;
        }
        final PictureBean pictureBean = pictureBeans.get(index);
        // When the capacity check refused the move, the user sees the album-limit toast and the
        // dialog closes without any request being sent.
        if (!isMove) {
            progressDialog.dismiss();
            ToastUtils.textToast(getActivity(), R.string.Photo_album_limit);
            dismiss();
        } else {
            // The third argument is sent as an empty string.
            String str = toWhere.equals(PUBTOEXTRA) ? "to_extra" : "to_pub";
            call = HttpApiClient.changePhotoAlbum(str, "" + pictureBean.getItem_id(), "");
            call.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // 当前是公开转私人
                    if (type == PUBLIC_PHOTO) {
                        // Adds the bean to the private list and removes it from the public list,
                        // then saves the profile.
                        App.getUser_2().getComplete_profile_info().getPrivate_pictures().add(pictureBean);
                        App.getUser_2().getComplete_profile_info().getPictures().remove(pictureBean);
                        App.saveUser();
                        // Uses the index captured when the request started; moving the first
                        // public photo away changes the main photo.
                        if (index == 0) {
                            EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                        }
                        ToastUtils.textToast(App.getInstance(), ViewUtils.getString(R.string.Photo_has_been_moved_to_private_album_success), Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_SUCCESS);
                        dismiss();
                    } else if (type == PRIVATE_PHOTO) {
                        App.getUser_2().getComplete_profile_info().getPictures().add(pictureBean);
                        App.getUser_2().getComplete_profile_info().getPrivate_pictures().remove(pictureBean);
                        App.saveUser();
                        // When only the moved photo is in the public list after the move, it is
                        // now the main photo, so the avatar is refreshed.
                        if (App.getUser_2().getComplete_profile_info().getPictures().size() == 1) {
                            //私人相册变公共相册后若原先没有公开照片,刷新头像
                            EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                        }
                        ToastUtils.textToast(App.getInstance(), ViewUtils.getString(R.string.Photo_has_been_moved_to_public_album_success), Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_SUCCESS);
                        dismiss();
                    }
                    //用于移动相册画面刷新
                    EventBus.getDefault().post(new PhotoUpdateEvent());
                    // Clamps the field index to the last photo if the list has become shorter than
                    // the current position.
                    if (GalleryDialogEditFragmentCapr.this.index >= pictureBeans.size() && pictureBeans.size() > 0) {
                        GalleryDialogEditFragmentCapr.this.index = pictureBeans.size() - 1;
                    }
                    galleryFullScreenAdapter.notifyDataSetChanged();
                    indicator.setText((GalleryDialogEditFragmentCapr.this.index + 1) + "/" + pictureBeans.size());
                    if (onItemRemoveListener != null) {
                        onItemRemoveListener.onItemRemoved(GalleryDialogEditFragmentCapr.this.index);
                    }

                    if (pictureBeans.size() <= 0) {
                        dismiss();
                    } else {
                        String desc = pictureBeans.get(GalleryDialogEditFragmentCapr.this.index).getDesc();
                        photo_description_edit.setText(StringUtils.deleteUselessEnter(desc));
                        if (TextUtils.isEmpty(photo_description_edit.getText())) {
                            rl_descriptionback.setVisibility(View.GONE);
                        } else {
                            rl_descriptionback.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                    // The progress dialog, which was shown in isCanExchangePhotoAlbum, is
                    // dismissed here.
                    GalleryDialogEditFragmentCapr.this.progressDialog.dismiss();
                }

                @Override
                public void onError(BaseBean bean) {
                    // Shows the server's error message only when it is non-empty.
                    if (!TextUtils.isEmpty(bean.getErrmsg())) {
                        ToastUtils.textToast(bean.getErrmsg());
                    }
                }
            });
        }
    }


    /**
     * Also closes the popup so it does not stay on screen after the dialog is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        popupWindowDismiss();
    }

    /**
     * Hides the description editor's soft keyboard, when that editor exists, before the fragment
     * pauses.
     */
    @Override
    public void onPause() {
        if (editDesDialog != null) {
            editDesDialog.hideSoftKeyboard();
        }
        super.onPause();
    }


    /**
     * Drops the host listener and cancels every stored request, so no callback reaches views or
     * resources once the fragment is detached.
     */
    @Override
    public void onDetach() {
        if (onItemRemoveListener != null) {
            onItemRemoveListener = null;
        }
        if (call != null) {
            call.cancel();
        }
        if (call1 != null) {
            call1.cancel();
        }
        if (call3 != null) {
            call3.cancel();
        }
        if (call4 != null) {
            call4.cancel();
        }
        super.onDetach();
    }

    /**
     * Drops the listener again and closes the popup window as the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (onItemRemoveListener != null) {
            onItemRemoveListener = null;
        }
        popupWindowDismiss();
        super.onDestroy();
    }
}
