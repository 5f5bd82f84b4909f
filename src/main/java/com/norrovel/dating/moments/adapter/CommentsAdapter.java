/*
 * Binds a moment's comments into a RecyclerView in one of two layouts chosen by isDetailsPage: a
 * compact list line with the commenter's name set in a medium typeface, or a detail row with name,
 * text, like count and like toggle. Each bind also builds a clickable span string in which the
 * "name, age:" part opens the commenter's profile and the rest opens the moment's DetailActivity.
 * Holder click handlers open the detail page or a profile, post a comment like, or offer deletion
 * through an action sheet. A deletion is sent to the server first, and only on success is the
 * comment removed from the shared list, the view refreshed and the optional
 * MomentCommentDeletListener called. The mode flags and the limit are fixed at construction and
 * read by both the holder constructor and the bind.
 */
package com.norrovel.dating.moments.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.db.LocationDao;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.NoLineSpan;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.http.HttpApiClient;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

public class CommentsAdapter extends RecyclerView.Adapter implements IntentExtraDataKeyConfig {

    /**
     * Read both when a holder is created (avatar visibility) and on every bind (avatar loading and
     * the delete button), so changing it later would leave already-created holders with the old
     * visibility.
     */
    protected boolean isShowAvatar = false;
    /**
     * Picks the detail layout (true) or the compact list layout (false), both in the holder
     * constructor and in onBindViewHolder.
     */
    protected boolean isDetailsPage = false;
    protected Context mContext;
    protected List<MomentCommentBean> commentList;
    /**
     * A positive value caps getItemCount at that many comments; zero or a negative value shows the
     * whole list.
     */
    protected int limitCommentCnt;
    protected ActivityItemBean activityBean;
    protected boolean isPreviewMyProfile=false;
    /**
     * Rebuilt on each delete tap to hold the single menu label, and read back by position in the
     * menu's click callback.
     */
    protected List<String> reportTypeList = new ArrayList<>();
    /**
     * Optional and may be null; set through setMomentCommentDeletListener and called only after a
     * server-confirmed deletion.
     */
    MomentCommentDeletListener momentCommentDeletListener;


    /**
     * The list is kept by reference, not copied, so a successful deletion removes the item from
     * the caller's list too.
     */
    public CommentsAdapter(Context context, ActivityItemBean activityBean, List<MomentCommentBean> datas, int limitCommentCnt, boolean isShowAvatar, boolean isDetailsPage, boolean isPreviewMyProfile) {
        this.mContext = context;
        this.activityBean = activityBean;
        this.commentList = datas;
        this.limitCommentCnt = limitCommentCnt;
        this.isShowAvatar = isShowAvatar;
        this.isDetailsPage = isDetailsPage;
        this.isPreviewMyProfile=isPreviewMyProfile;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout params, so full width and
        // wrap-content height are set by hand on the next line.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_activity_comment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // position is an adapter index, at most getItemCount() - 1, so with a limit only the first
        // limitCommentCnt entries are ever bound.
        final MomentCommentBean mMomentCommentBean = commentList.get(position);
        itemViewHolder.mMomentCommentBean = mMomentCommentBean;

        final String username = itemViewHolder.mMomentCommentBean.getUser_item().getUsername();
        final String userid = itemViewHolder.mMomentCommentBean.getUser_item().getUsr_id();
        final PictureBean pictureBean = itemViewHolder.mMomentCommentBean.getUser_item().getPicture();
        final String gender = itemViewHolder.mMomentCommentBean.getUser_item().getGender();


        String age = itemViewHolder.mMomentCommentBean.getUser_item().getAge();
        // Lengths fall back to 0 for null or empty values; they place the boundary between the two
        // spans below.
        int usernameLength = TextUtils.isEmpty(username) ? 0 : username.length();
        int ageLength = TextUtils.isEmpty(age) ? 0 : age.length();

        // For username "Ann" and age "25" the text is "Ann, 25: hi": the name part runs through
        // index 7 (the colon), index 8 is the space and the comment text starts at 9.
        itemViewHolder.spannableComment = new SpannableString(username + ", " + age + ": " + mMomentCommentBean.getText());

        NoLineSpan noLineSpan = new NoLineSpan() {
            @Override
            public void onClick(View widget) {
                UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                userProfileItemBean.setUsername(username);
                userProfileItemBean.setUsr_id(userid);
                userProfileItemBean.setPicture(pictureBean);
                userProfileItemBean.setGender(gender);

                IntentUtils.toUserProfile(mContext, userProfileItemBean,"OPEN_FROM_MOMENTS_COMMENTS");
                // When the tapped name is the current user, the context is cast to DetailActivity
                // and finished, so in that case the adapter must have been built with a
                // DetailActivity context or the cast throws.
                if (App.getUser_2().getUsr_id().equals(userProfileItemBean.getUsr_id()))
                    ((DetailActivity) mContext).finish();

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ViewUtils.getColor(R.color.text_theme));
                ds.setUnderlineText(false);
            }
        };
        // End is usernameLength + ageLength + 3; with "Ann" and "25" that is 8, covering "Ann,
        // 25:" but not the following space.
        itemViewHolder.spannableComment.setSpan(noLineSpan, 0, usernameLength + ageLength + 3, Spannable.SPAN_COMPOSING);


        NoLineSpan commentLineSpan = new NoLineSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("activity_item_bean", activityBean);
                bundle.putBoolean("show_comments", true);
                // Opens the detail screen with comments shown; FLAG_ACTIVITY_SINGLE_TOP lets an
                // existing DetailActivity on top receive the request instead of stacking a new
                // one.
                ActivityUtils.getInstance().switchActivity(mContext, DetailActivity.class, bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ViewUtils.getColor(R.color.text_gray));
                ds.setUnderlineText(false);
            }
        };

        // Starts at usernameLength + ageLength + 4, which is 9 for "Ann, 25: hi", so the span
        // covers just "hi" and runs to the end of the text.
        itemViewHolder.spannableComment.setSpan(commentLineSpan, usernameLength + ageLength + 4, itemViewHolder.spannableComment.length(), Spannable.SPAN_COMPOSING);

        // Avatar loading and the delete button are only handled in avatar mode; otherwise
        // ib_delet_comment keeps whatever visibility the layout gives it.
        if (isShowAvatar) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources()).build();
            hierarchy.setRoundingParams(roundingParams);
            itemViewHolder.ivAvatar.setHierarchy(hierarchy);

            // Only the current user's own comments get the delete button; other users' avatars
            // come from their picture or, when it is null, a default chosen by gender and the
            // hidden-profile flag.
            if (mMomentCommentBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
                PhotoLoader.setMyAvatar(itemViewHolder.ivAvatar);
                itemViewHolder.ib_delet_comment.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.ib_delet_comment.setVisibility(View.GONE);
                if (pictureBean != null) {
                    PhotoLoader.setUserAvatar(itemViewHolder.ivAvatar, mMomentCommentBean.getUser_item().getGender(), mMomentCommentBean.getProfileHidden(), pictureBean);
                } else {
                    PhotoLoader.setDefaultAvatar(itemViewHolder.ivAvatar, mMomentCommentBean.getUser_item().getGender(), mMomentCommentBean.getProfileHidden());
                }

            }
        }
        if (isDetailsPage) {
            // Bottom padding of 30 pixels spaces out rows in the detail layout.
            itemViewHolder.lnlCommentRootView.setPadding(0, 0, 0, 30);
            itemViewHolder.tvNameDetail.setText(username);
            itemViewHolder.tvCommentDetail.setText(mMomentCommentBean.getText());
            // A count of "0" is shown as a blank space instead of a zero; getLike_cnt() must not
            // be null here or equals throws.
            if (mMomentCommentBean.getLike_cnt().equals("0")) {
                itemViewHolder.tvLikeCounts.setText(" ");
            } else {
                itemViewHolder.tvLikeCounts.setText(mMomentCommentBean.getLike_cnt());
            }

            // Only the exact string "1" marks the comment as liked; null, empty, the text "null"
            // or any other value leaves the like view unselected.
            if (!TextUtils.isEmpty(mMomentCommentBean.getLiked()) && !"null".equals(mMomentCommentBean.getLiked())) {
                if ("1".equals(mMomentCommentBean.getLiked())) {
                    itemViewHolder.tvLikeCounts.setSelected(true);
                } else {
                    itemViewHolder.tvLikeCounts.setSelected(false);
                }
            } else {
                itemViewHolder.tvLikeCounts.setSelected(false);
            }

        } else {
            // The list layout passes "name: " as the prefix so that showContent styles only the
            // name and separator.
            showContent(itemViewHolder.tvComment, username + ": ", mMomentCommentBean.getText());
        }

    }

    @Override
    public int getItemCount() {
        // Example: 10 comments with a limit of 3 gives 3, 2 comments with a limit of 3 gives 2,
        // and a null list always gives 0.
        if (limitCommentCnt > 0) {
            if (commentList != null) {
                return commentList.size() > limitCommentCnt ? limitCommentCnt : commentList.size();

            } else {
                return 0;
            }
        } else {
            return commentList != null ? commentList.size() : 0;
        }

    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "llDetailsComments")
        public LinearLayout llDetailsComments;
        @BindViewById(id = "llListComments")
        public LinearLayout llListComments;
        @BindViewById(id = "tvCommentDetail")
        public TextView tvCommentDetail;
        @BindViewById(id = "ivAvatar")
        public SimpleDraweeView ivAvatar;
        @BindViewById(id = "tvNameDetail")
        public TextView tvNameDetail;
        @BindViewById(id = "tvComment")
        public TextView tvComment;
        @BindViewById(id = "tvName")
        public TextView tvName;
        public LocationDao locationDao;
        @BindViewById(id = "tvLikeCounts")
        public TextView tvLikeCounts;
        @BindViewById(id = "lnlCommentRootView")
        public LinearLayout lnlCommentRootView;
        @BindViewById(id = "ib_delet_comment")
        public ImageButton ib_delet_comment;
        public MomentCommentBean mMomentCommentBean;
        public SpannableString spannableComment;


        public ItemViewHolder(View itemView) {
            super(itemView);
            if (isShowAvatar) {
                ivAvatar.setVisibility(View.VISIBLE);
            } else {
                ivAvatar.setVisibility(View.GONE);
            }

            if (isDetailsPage) {
                llDetailsComments.setVisibility(View.VISIBLE);
                llListComments.setVisibility(View.GONE);

            } else {
                llListComments.setVisibility(View.VISIBLE);
                llDetailsComments.setVisibility(View.GONE);
            }
            // A LocationDao is created for every holder with the adapter's context.
            locationDao = new LocationDao(mContext);


        }

        @OnClickEvent(ids = {"lnlCommentRootView"})
        public void openDetail(View view) {
            // Delegates to the adapter's openDetail so a tap on the row passes the same extras as
            // any other detail launch.
            CommentsAdapter.this.openDetail();
        }

        @OnClickEvent(ids = {"ivAvatar", "tvName", "tvNameDetail"})
        public void openUserprofile(View view) {
            // Only name, id and gender are copied; unlike the span click, no picture is passed to
            // the profile screen.
            UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
            userProfileItemBean.setUsername(mMomentCommentBean.getUser_item().getUsername());
            userProfileItemBean.setUsr_id(mMomentCommentBean.getUser_item().getUsr_id());
            userProfileItemBean.setGender(mMomentCommentBean.getUser_item().getGender());
            IntentUtils.toUserProfile(mContext, userProfileItemBean, true,"OPEN_FROM_MOMENTS_COMMENT");
        }

        @OnClickEvent(ids = {"tvLikeCounts"})
        public void doCommentLike(View view) {
            // A selected like view means the comment is already liked, so a second tap does
            // nothing and each bound row can send at most one like.
            if (tvLikeCounts.isSelected()) {
                return;
            }
            tvLikeCounts.setSelected(true);
            // The display is updated before the request: a like_cnt of "4" shows "5" at once;
            // like_cnt must parse as an int or parseInt throws before any request is sent.
            tvLikeCounts.setText(Integer.parseInt(mMomentCommentBean.getLike_cnt()) + 1 + "");
            HttpApiClient.postMommentCommentLike(mMomentCommentBean.getId()).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean result) {
                    // The bean is updated only once the server accepts the like, so a later rebind
                    // shows the confirmed count and the selected state.
                    mMomentCommentBean.setLike_cnt((Integer.parseInt(mMomentCommentBean.getLike_cnt()) + 1) + "");
                    mMomentCommentBean.setLiked("1");
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // On failure or error the view is enabled again, but the optimistic count text
                    // and the selected state stay as they were set.
                    tvLikeCounts.setEnabled(true);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorInfo) {
                    tvLikeCounts.setEnabled(true);
                }
            });
        }

        @OnClickEvent(ids = {"ib_delet_comment"})
        public void onCommentDelet(View view) {
            // isFastClick guards against a double tap opening two menus.
            if (ViewUtils.isFastClick()) {
                return;
            }
            reportTypeList.clear();
            reportTypeList.add(ViewUtils.getString(R.string.btn_delete));
            // The menu holds one delete entry plus a cancel button, and a touch outside the menu
            // cancels it.
            new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true).setCancelButtonTitle(ViewUtils.getString(R.string.label_CANCEL)).setNeedTitle(false).addItems(reportTypeList.toArray(new String[0])).setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    // The label is looked up by position and compared with the delete string, so
                    // only the delete entry triggers deleteMomentComment.
                    String reson = reportTypeList.get(position);
                    if (reson.equals(ViewUtils.getString(R.string.btn_delete))) {
                        deleteMomentComment(mMomentCommentBean.getId());
                    }
                }
            }).showMenu();
            // The context is cast to Activity here, so the adapter must be created with an
            // Activity context.
            ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
        }

    }

    /**
     * Joins the current user's city, state and country with ", " while skipping empty parts; with
     * all three set the result is "A, B, C".
     */
    private String getSelfAddress() {
        String selfAddress = "";
        if (!TextUtils.isEmpty(App.getUser_2().getCity_name())) {
            selfAddress += App.getUser_2().getCity_name();
        }

        if (!TextUtils.isEmpty(App.getUser_2().getState_name())) {
            if (!TextUtils.isEmpty(App.getUser_2().getCity_name())) {
                selfAddress += ", ";
            }
            selfAddress += App.getUser_2().getState_name();
        }
        if (!TextUtils.isEmpty(App.getUser_2().getCountry_name())) {
            // The separator before the country depends only on whether a state is present, not on
            // the city.
            if (!TextUtils.isEmpty(App.getUser_2().getState_name())) {
                selfAddress += ", ";
            }
            selfAddress += App.getUser_2().getCountry_name();
        }

        return selfAddress;
    }



    /**
     * Launches DetailActivity with the keyboard kept closed; the preview flag is put in the bundle
     * only when true, so otherwise the key is absent.
     */
    public void openDetail() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_item_bean", activityBean);
        bundle.putBoolean("open_keyboard", false);
        if (isPreviewMyProfile) {
            bundle.putBoolean("extra_is_preview_my_profile", true);
        }
        ActivityUtils.getInstance().switchActivity(mContext, DetailActivity.class, bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private void deleteMomentComment(final String commentId) {
        // The progress dialog is shown before the request and cancelled in onFinish.
        final CustomProgressDialog mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
        HttpApiClient.deleteMomentComments(commentId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean result) {
                // Removes the first comment whose id matches and refreshes the whole list; the
                // loop breaks right after the direct remove, because advancing an ArrayList-style
                // iterator after that would throw ConcurrentModificationException.
                Iterator iterable = commentList.iterator();
                while (iterable.hasNext()) {
                    MomentCommentBean temp = (MomentCommentBean) iterable.next();
                    if (commentId.equals(temp.getId())) {
                        commentList.remove(temp);
                        notifyDataSetChanged();
                        break;
                    }
                }
                // The listener is called after any successful response, even if no comment in the
                // list matched the id.
                if (momentCommentDeletListener != null)
                    momentCommentDeletListener.onDelete();

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                App.getInstance().showFailureToast();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // Cancelling in onFinish closes the dialog once the request has ended.
                mLoadingDialog.cancel();
            }

            @Override
            public void onError(BaseBean errorInfo) {
                // A server error shows its message only when errmsg is non-empty; otherwise
                // nothing is shown.
                if (errorInfo != null && !TextUtils.isEmpty(errorInfo.errmsg)) {
                    ToastUtils.textToast(App.getInstance(), errorInfo.errmsg);
                }
            }
        });
        return;
    }

    /**
     * Styles the username prefix with a typeface span and sets the whole text plus a fixed colour
     * on the view.
     */
    protected void showContent(TextView tvContent, String username, String content) {
        String text = username + content;
        SpannableString spannableString = new SpannableString(text);
        // The text starts with username, so twoStart is 0 and twoEnd is username.length(); for
        // "Ann: " plus "hi" the span covers indices 0 to 5.
        int twoStart = text.indexOf(username);
        int twoEnd = text.indexOf(username) + username.length();
        // "sans-serif-medium" is used from Lollipop on; older versions fall back to plain
        // "sans-serif".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spannableString.setSpan(
                    new TypefaceSpan("sans-serif-medium"), twoStart, twoEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(
                    new TypefaceSpan("sans-serif"), twoStart, twoEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.beautiful_edit_text_content_text_color));
        tvContent.setText(spannableString);

    }


    /**
     * Replaces any earlier listener; passing null stops the delete notification.
     */
    public void setMomentCommentDeletListener(MomentCommentDeletListener momentCommentDeletListener) {
        this.momentCommentDeletListener = momentCommentDeletListener;
    }

    public interface MomentCommentDeletListener {
        public void onDelete();
    }
}
