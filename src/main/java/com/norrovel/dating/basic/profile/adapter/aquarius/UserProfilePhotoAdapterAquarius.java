/*
 * Feeds a RecyclerView of profile photo cells, where each PictureBean carries its own view type
 * and that type picks one of three holders: a blurred placeholder with a photo-request button, a
 * plain photo loaded by Glide, or a private-album or upgrade prompt. Binding reads the shared
 * UserProfileBean status flags, and the network callbacks write back into those same flags, so a
 * later rebind shows the new state. Both request paths check blocking and the viewer's own hide
 * settings before anything is sent, offering an unblock or open-profile dialog instead. The
 * private-photo count is read once, in the constructor.
 */
package com.norrovel.dating.basic.profile.adapter.aquarius;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class UserProfilePhotoAdapterAquarius extends RecyclerView.Adapter {
    /**
     * View types as stored in each PictureBean; -1 and 0 share the placeholder layout, 1 is a
     * photo, and 2 and 3 share the request layout, while any other value also inflates the request
     * layout but binds nothing.
     */
    private static final int VIEW_TYPE_REQUEST_UPGRADE = 3;
    private static final int VIEW_TYPE_REQUEST_PRIVATE_ALBUM_ENABLE = 2;
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_HIDEN = 0;
    private static final int VIEW_TYPE_INIVITE = -1;

    /**
     * Shared by every photo cell: center-cropped, the same drawable while loading and on error,
     * high priority, and no disk cache read or written.
     */
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.profile_loading_aqua)
            .error(R.drawable.profile_loading_aqua)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.NONE);

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<PictureBean> pictureBeanList;
    private UserProfileItemBean userProfileItemBean;
    private UserProfileBean userProfileBean;
    /**
     * Number of private pictures, fixed at construction; stays 0 when the list is null, which
     * makes the private prompt show empty text.
     */
    private int privatePhotoNum;

    public UserProfilePhotoAdapterAquarius(Context mContext, List<PictureBean> pictureBeanList, UserProfileItemBean userProfileItemBean, UserProfileBean userProfileBean) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.pictureBeanList = pictureBeanList;
        this.userProfileItemBean = userProfileItemBean;
        this.userProfileBean = userProfileBean;
        // A null private list leaves the count at its default 0 rather than failing.
        if (userProfileBean.getPrivate_pictures() != null) {
            privatePhotoNum = userProfileBean.getPrivate_pictures().size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Invite and hidden cells share one layout and differ only in how they are bound.
        if (viewType == VIEW_TYPE_INIVITE || viewType == VIEW_TYPE_HIDEN) {
            View view = mLayoutInflater.inflate(R.layout.album_empty_viewaqua, parent, false);
            return new InviteHolder(view);
        } else if (viewType == VIEW_TYPE_NORMAL) {
            View view = mLayoutInflater.inflate(R.layout.layout_userprofile_photo, parent, false);
            return new PhotoHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.fragment_private_photo_requestaqua, parent, false);
            return new RequestHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the bean; onCreateViewHolder and onBindViewHolder both
        // branch on it, so the cast made in binding matches the holder built for that type.
        return pictureBeanList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return pictureBeanList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Each case casts to the holder class that onCreateViewHolder built for the same type;
        // unknown types are left unbound.
        switch (itemViewType) {
            case VIEW_TYPE_INIVITE:
                showInviteView((InviteHolder) holder);
                break;
            case VIEW_TYPE_HIDEN:
                showHidenView((InviteHolder) holder);
                break;
            case VIEW_TYPE_NORMAL:
                showNomalView((PhotoHolder) holder, pictureBeanList.get(position));
                break;
            case VIEW_TYPE_REQUEST_PRIVATE_ALBUM_ENABLE:
                showRequestPrivateView((RequestHolder) holder);
                break;
            case VIEW_TYPE_REQUEST_UPGRADE:
                showRequestUpgradeView((RequestHolder) holder);
                break;
            default:
                break;
        }
    }

    /**
     * Upgrade prompt: shows the mask and title, hides the lock icon, and turns the shared button
     * into a white-text upgrade shortcut.
     */
    private void showRequestUpgradeView(final RequestHolder holder) {
        holder.album_mask.setVisibility(View.VISIBLE);
        holder.__tvTitle.setVisibility(View.VISIBLE);

        String text = ViewUtils.getString(R.string.upgrade_msg);
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.black80));
        // SPAN_EXCLUSIVE_INCLUSIVE colors the whole text and also any text later inserted at its
        // end.
        spannableString.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tvError.setText(spannableString);
        holder.imageViewAlbumLockIcon.setVisibility(View.GONE);
        holder.btnRequestAccess.setVisibility(View.VISIBLE);
        holder.btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.white));
        holder.btnRequestAccess.setText(R.string.upgrade_now);
        holder.btnRequestAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The Upgrade page is opened with an empty bundle.
                ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
            }
        });
    }

    /**
     * Private-album prompt: a requested flag of exactly "0" means no request yet, so the button is
     * wired to requestAccess; an empty, null or any other value shows the already-sent state with
     * the button disabled.
     */
    private void showRequestPrivateView(final RequestHolder holder) {
        holder.imageViewAlbumLockIcon.setVisibility(View.VISIBLE);
        String requstedState = userProfileBean.getStatus().getRequsted_private_album();
        if (!TextUtils.isEmpty(requstedState) && "0".equals(requstedState)) {
            holder.btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestAccess(holder);
                }
            });
            holder.btnRequestAccess.setVisibility(View.VISIBLE);
            // With no private photos the message is cleared, but the button still shows.
            if (privatePhotoNum > 0) {
                String text;
                int firstLength;
                // Worked example: with 3 photos the plural count string is built with 3,
                // firstLength records its length, then the plural no-access text is appended; with
                // 1 the singular strings are used instead.
                if (privatePhotoNum > 1) {
                    text = ViewUtils.getString(R.string.tips_private_count, privatePhotoNum);
                    firstLength = text.length();
                    text += ViewUtils.getString(R.string.tips_no_access);
                } else {
                    text = ViewUtils.getString(R.string.tips_single_private_count, privatePhotoNum);
                    firstLength = text.length();
                    text += ViewUtils.getString(R.string.tips_no_access_single);
                }
                SpannableString spannableString = new SpannableString(text);
                // enlarge only the photo count part
                spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0, firstLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The color span then covers the whole combined text, count included.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.black80));
                spannableString.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // Lines are spaced at 1.5 times their height with no added extra.
                holder.tvError.setLineSpacing(0, 1.5f);
                holder.tvError.setText(spannableString);
            } else {
                holder.tvError.setText("");
            }
        } else {
            //has send request
            holder.btnRequestAccess.setEnabled(false);
            String text = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.black80));
            spannableString.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvError.setText(spannableString);
            holder.btnRequestAccess.setText(R.string.Request_sent);
            holder.btnRequestAccess.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A missing profile counts as blocked, so requestAccess then offers the unblock dialog;
     * otherwise only the exact string "1" means blocked.
     */
    private boolean isBlocked() {
        if (userProfileBean != null) {
            return userProfileBean.getStatus().getIsBlocked().equals("1");
        }
        return true;
    }

    /**
     * Sends an un_block call only while the status still reads "1"; on success it flips the local
     * flag to "0", posts a private-album event and a UserBlockEvent, and updates the stored block
     * state, so the next requestAccess passes the block check.
     */
    private void unBlock(final String uid) {
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            RestClient.block("un_block", uid).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext == null) {
                        return;
                    }
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                    userProfileBean.getStatus().setIsBlocked("0");
                    EventUtils.post(new ProfileRequestPrivateAlbumEvent(uid, true));
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                    // uid must be numeric here, or parseInt throws NumberFormatException inside
                    // the success callback.
                    Utils.upBlockStatus(Integer.parseInt(uid), 0);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onError(BaseBean baseBean) {

                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
            });
        }
    }

    /**
     * Checks run in a fixed order: blocked first, then hidden to everyone, then shown to favorites
     * only when this user is not a favorite; only when all pass is the request sent.
     */
    private void requestAccess(final RequestHolder holder) {
        if (isBlocked()) {
            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = userProfileBean.getAccount().getUsr_id();
                    unBlock(uid);
                }
            }).show();
        } else {
            if (LockSharedpreferences.getHideToAll(mContext)) {
                // The runnable re-enters requestAccess, so if the dialog runs it every check is
                // made again rather than sending straight away.
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                    @Override
                    public void run() {
                        requestAccess(holder);
                    }
                });

            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)
                    && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                    @Override
                    public void run() {
                        requestAccess(holder);
                    }
                });
            } else {
                // The button and text switch to the sent state right after enqueuing, without
                // waiting for the reply; the failure and error callbacks switch them back.
                requestPrivateAlbumAccess(userProfileItemBean.getUsr_id(), holder);
                holder.btnRequestAccess.setEnabled(false);
                holder.tvError.setVisibility(View.VISIBLE);
                String text = ViewUtils.getString(R.string.You_will_be_notified);
                SpannableString spannableString = new SpannableString(text);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.black80));
                spannableString.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tvError.setText(spannableString);
                holder.btnRequestAccess.setText(R.string.Request_sent);
            }
        }
    }

    private void showNomalView(PhotoHolder photoHolder, PictureBean pictureBean) {
        // Sizes the view from the picture's ix and iy before loading, so the cell has its shape
        // while the placeholder shows.
        ViewUtils.adjustImageWidth2Height(mContext, pictureBean.getIx(), pictureBean.getIy(),
                photoHolder.sd_photo, 40);
        Glide
                .with(mContext)
                .load(pictureBean.getPicture())
                .apply(options)
                .into(photoHolder.sd_photo);
    }

    /**
     * Holder for both request types; the upgrade binding shows the mask and title, and the private
     * binding and request callbacks drive the lock icon, text and button.
     */
    class RequestHolder extends RecycleBaseViewHolder {

        @BindViewById
        ThemeImageView imageViewAlbumLockIcon;

        @BindViewById
        TextView tvError;

        @BindViewById
        Button btnRequestAccess;

        @BindViewById
        TextView __tvTitle;

        @BindViewById
        View album_mask;

        public RequestHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Sends the private-album request for the given uid; success only records "1" in the shared
     * status so a rebind shows the sent state, while failure and server errors restore the button
     * to Request Access and rebuild the message.
     */
    private void requestPrivateAlbumAccess(String uid, final RequestHolder holder) {
        RestClient.requestPrivateAlbum(uid).enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                if (mContext == null) {
                    return;
                }
                userProfileBean.getStatus()
                        .setRequsted_private_album("1");
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                if (mContext == null) {
                    return;
                }

                ToastUtils.textToast(R.string.user_profile_fail_request);
                holder.btnRequestAccess.setText(R.string.Request_Access);
                holder.btnRequestAccess.setEnabled(true);
                if (privatePhotoNum > 0) {
                    // The restored message is the tips_no_access string formatted with the count
                    // as text, without spans.
                    holder.tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), privatePhotoNum + ""));
                } else {
                    holder.tvError.setText("");
                }
                holder.tvError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean baseBean) {
                if (mContext == null) {
                    return;
                }

                // Error code "200" gets the open-profile dialog whose runnable retries through
                // requestAccess; any other code only shows a toast, and both then reset the
                // button.
                if ("200".equals(baseBean.getErrcode())) {
                    CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                        @Override
                        public void run() {
                            requestAccess(holder);
                        }
                    }).show();
                } else {
                    ToastUtils.textToast(R.string.user_profile_fail_request);
                }

                holder.btnRequestAccess.setText(R.string.Request_Access);
                holder.btnRequestAccess.setEnabled(true);
                if (privatePhotoNum > 0) {
                    holder.tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), privatePhotoNum + ""));
                } else {
                    holder.tvError.setText("");
                }
                holder.tvError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Holder for a single photo cell, bound by showNomalView.
     */
    class PhotoHolder extends RecycleBaseViewHolder {
        @BindViewById
        private SimpleDraweeView sd_photo;

        public PhotoHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Hidden cell: the blurred gender placeholder plus a disabled, borderless white label; the
     * listener setup that follows still replaces the label with the request-sent text when this
     * user was already asked.
     */
    private void showHidenView(final InviteHolder inviteHolder) {
        int drawable = getdefaultDrawable();

        // The drawable is loaded through Glide by an android.resource URI built from the package
        // name and resource id, and blurred with radius 25.
        Glide.with(App.getInstance()).load("android.resource://"
                + App.getInstance().getPackageName() + "/drawable/" + drawable)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                .into(inviteHolder.user_profile_pub_default_avatar);

        inviteHolder.bt_request_photo.setText(ViewUtils.getString(R.string.photo_is_hidden));
        inviteHolder.bt_request_photo.setEnabled(false);
        inviteHolder.bt_request_photo.setBackground(null);
        inviteHolder.bt_request_photo.setTextColor(ViewUtils.getColor(R.color.white));
        setInviteOrphotoHidenListener(inviteHolder);
    }

    /**
     * Invite cell: same blurred placeholder as the hidden cell, but the button keeps its layout
     * text and state until the listener setup below.
     */
    private void showInviteView(final InviteHolder inviteHolder) {
        int drawable = getdefaultDrawable();

        Glide.with(App.getInstance()).load("android.resource://"
                + App.getInstance().getPackageName() + "/drawable/" + drawable)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                .into(inviteHolder.user_profile_pub_default_avatar);

        setInviteOrphotoHidenListener(inviteHolder);
    }

    /**
     * A per-user flag in CacheUtils decides: already requested gives a disabled request-sent
     * button; otherwise a click runs the hide checks, then the block check, and only then sends
     * the photo request.
     */
    private void setInviteOrphotoHidenListener(final InviteHolder inviteHolder) {
        if (CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id())) {
            inviteHolder.bt_request_photo.setText(ViewUtils.getString(R.string.request_send));
            inviteHolder.bt_request_photo.setEnabled(false);
        } else {
            inviteHolder.bt_request_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LockSharedpreferences.getHideToAll(mContext)) {
                        // No runnable is passed, unlike requestAccess, so this path does not
                        // re-run the click by itself.
                        showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                    } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)
                            && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                        showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                    } else {
                        if (isBlocked()) {
                            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String uid = userProfileBean.getAccount().getUsr_id();
                                    unBlockRequestPhoto(uid);
                                }
                            }).show();
                        } else {
                            RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id())
                                    .enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                            if (mContext == null) {
                                                return;
                                            }
                                            // Recording the request in CacheUtils makes later
                                            // binds for this user take the already-requested
                                            // branch above.
                                            CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
                                            // The holder reference is checked before use because
                                            // the reply arrives after the click, asynchronously.
                                            if (inviteHolder.bt_request_photo != null) {
                                                inviteHolder.bt_request_photo.setEnabled(false);
                                                inviteHolder.bt_request_photo.setText("Request sent");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<BaseBean> call, Throwable t) {
                                            super.onFailure(call, t);
                                            showNetWorkTip();
                                        }

                                        @Override
                                        public void onError(BaseBean baseBean) {

                                        }
                                    });
                        }
                    }
                }
            });
        }
    }

    /**
     * Same un_block flow as unBlock, but without posting the UserBlockEvent.
     */
    private void unBlockRequestPhoto(final String uid) {
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            RestClient.block("un_block", uid).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext == null) {
                        return;
                    }
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                    userProfileBean.getStatus().setIsBlocked("0");
                    EventUtils.post(new ProfileRequestPrivateAlbumEvent(uid, true));
                    Utils.upBlockStatus(Integer.parseInt(uid), 0);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onError(BaseBean baseBean) {

                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
            });
        }
    }

    /**
     * Maps the user's gender through the gender helper: male gives the man drawable, female the
     * woman drawable, and anything else, including an unrecognized value, the couple drawable.
     */
    private int getdefaultDrawable() {
        MustacheManager.MustacheGender mustacheGender = MustacheManager.getInstance().getGender();
        if (mustacheGender.isMale(userProfileItemBean.getGender())) {
            return R.drawable.man_profile;
        } else if (mustacheGender.isFemale(userProfileItemBean.getGender())) {
            return R.drawable.woman_profile;
        } else {
            return R.drawable.couple_profile;
        }
    }

    /**
     * Holder for invite and hidden cells: the avatar image gets the blurred placeholder and the
     * text view acts as the request button.
     */
    class InviteHolder extends RecycleBaseViewHolder {

        @BindViewById
        ImageView user_profile_pub_default_avatar;

        @BindViewById
        TextView bt_request_photo;

        @BindViewById
        View blur_view;

        public InviteHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Picks one of two network toasts depending on NetworkUtil's availability result; used when a
     * photo request fails.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * Sets the given message on the open-profile dialog and shows it; the runnable, possibly null,
     * goes to the dialog unchanged.
     */
    private void showOpenProfile(String msg, Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable)
                .setMsg(msg).show();
    }
}
