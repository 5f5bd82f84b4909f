/*
 * Binds a profile's comment list to RecyclerView rows and lets the viewer act on them.
 * onBindViewHolder copies the comment and its position into the holder, then runs a fixed series
 * of setters that fill avatar, name colour, badge, location line and body text. Many of these
 * setters assign visibility and colour on both sides of a check because rows are recycled. Taps on
 * names, avatars and the hide controls go to a CommentItemListener, while deletion is handled
 * here. An action sheet leads to an HTTP delete, and on success the comment is removed from the
 * shared list, the adapter refreshed and a DeleteCommentEvent posted on the default EventBus.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.DeleteCommentEvent;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.LikeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ProfileCommentsAdapter extends RecyclerView.Adapter<ProfileCommentsAdapter.PreviewCommentsViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ProfileCommentBean> mCommentBeanList;
    /**
     * Menu labels for the delete action sheet; shared by all rows, rebuilt each time the sheet
     * opens and read back by index when an item is picked.
     */
    ArrayList<String> reportTypeList = new ArrayList<>();
    private CommentItemListener commentItemListener;
    /**
     * True on the viewer's own profile. It enables the hide and un-hide controls and hides the
     * delete button. Otherwise, comments with active "2" are shown as a notice text.
     */
    private boolean isMyProfile;


    public ProfileCommentsAdapter(Context context, List<ProfileCommentBean> commentBeans, boolean isMyProfile) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mCommentBeanList = commentBeans;
        this.isMyProfile = isMyProfile;
    }

    @Override
    public PreviewCommentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.profile_comments_item, parent, false);

        return new PreviewCommentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PreviewCommentsViewHolder holder, final int position) {
        // Nothing is bound when the list is null or empty.
        if (mCommentBeanList == null || mCommentBeanList.isEmpty()) {
            return;
        }

        ProfileCommentBean currentBean = mCommentBeanList.get(position);
        // Storing the bean and position on the holder lets its click handlers act without asking
        // the adapter.
        holder.comment = currentBean;
        holder.position = position;

        UserProfileItemBean currentUserBean = currentBean.getUser_item();
        // A comment without user data is left showing whatever the recycled row held before.
        if (currentUserBean == null) return;


        // Order matters: the first four setters each let the hidden-profile flag (value 1)
        // override their earlier choice, and setUserNameColor runs after the name text is set.
        setAvatarAndUsername(holder, currentUserBean);
        setUserNameColor(holder, currentBean.getActive(), currentUserBean);
        setGoldImageVisibility(holder, currentUserBean);
        setLocationText(holder, currentBean);
        setCommentsContent(holder, currentBean);
        setAvatarOnclick(holder, position, holder.headerCommentUser);
        setHideOnClick(holder, position);

    }


    /**
     * Builds the body text and, from isMyProfile and the comment's active value, chooses which
     * hide, un-hide and delete controls appear.
     */
    private void setCommentsContent(final PreviewCommentsViewHolder holder, ProfileCommentBean currentBean) {
        if (!TextUtils.isEmpty(currentBean.getReply_to())) {
            // For reply_to "ann" and text "hi" the row shows "@ann hi" and only the first five
            // characters "@ann " are clickable; a null text becomes empty so the prefix alone is
            // shown.
            final String headStr = "@" + currentBean.getReply_to() + " ";
            String text = currentBean.getText();
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            SpannableString spannableString = null;
            spannableString = new SpannableString(headStr.concat(text));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (commentItemListener != null) {
                        // The listener gets the whole prefix, including the leading @ and the
                        // trailing space.
                        commentItemListener.onClickName(headStr);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the prefix in the theme colour without the default link underline.
                    ds.setColor(ViewUtils.getColor(R.color.text_theme));
                    ds.setUnderlineText(false);
                }
            }, 0, headStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvContent.setText(spannableString);
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.tvContent.setText(currentBean.getText());
        }
        // Reset before the branches below because a recycled row may still carry the hint colour
        // set for a comment with active "2".
        holder.tvContent.setTextColor(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color));

        if (isMyProfile) {
            holder.tvHideComments.setVisibility(View.VISIBLE);
            holder.ib_delet_comment.setVisibility(View.GONE);
            // Owner view of a comment with active "2": shows the overlay views and swaps the hide
            // button for un-hide; any other value shows the plain row with the hide button.
            if ("2".equals(currentBean.getActive())) {
                holder.tv_hide_comment_back.setVisibility(View.VISIBLE);
                holder.ll_hide_userInfo_back.setVisibility(View.VISIBLE);
                holder.tv_hide_comment.setVisibility(View.VISIBLE);
                holder.tvHideComments.setVisibility(View.GONE);
                holder.tvUnHideComments.setVisibility(View.VISIBLE);

            } else {
                holder.tv_hide_comment_back.setVisibility(View.GONE);
                holder.ll_hide_userInfo_back.setVisibility(View.GONE);
                holder.tv_hide_comment.setVisibility(View.GONE);
                holder.tvHideComments.setVisibility(View.VISIBLE);
                holder.tvUnHideComments.setVisibility(View.GONE);
            }
        } else {
            holder.tvHideComments.setVisibility(View.GONE);
            holder.tvUnHideComments.setVisibility(View.GONE);
            holder.tv_hide_comment_back.setVisibility(View.GONE);
            holder.ll_hide_userInfo_back.setVisibility(View.GONE);
            holder.tv_hide_comment.setVisibility(View.GONE);
            holder.tvHideComments.setVisibility(View.GONE);
            // A visitor sees the delete button only on comments whose poster_id equals the
            // signed-in user's id from App.getUser_2().
            if (!TextUtils.isEmpty(currentBean.getPoster_id()) && currentBean.getPoster_id().equals(App.getUser_2().getUsr_id())) {
                holder.ib_delet_comment.setVisibility(View.VISIBLE);
            } else {
                holder.ib_delet_comment.setVisibility(View.GONE);
            }
            // For visitors a comment with active "2" has its text replaced by a hint-coloured
            // notice string.
            if ("2".equals(currentBean.getActive())) {
                holder.tvContent.setTextColor(ViewUtils.getColor(R.color.hint_text));
                holder.tvContent.setText(R.string.profile_comment_hide_by_user);
            }
        }
    }

    /**
     * Fills the line under the name as age, a comma, the gender label, a middle dot and the
     * address from StringUtils.getAddressString; the gender label comes from MustacheManager's
     * gender table, defaulting to an empty string.
     */
    private void setLocationText(PreviewCommentsViewHolder holder, ProfileCommentBean commentBean) {
        if (commentBean.getUser_item() != null) {
            String age = commentBean.getUser_item().getAge();
            String gender = commentBean.getUser_item().getGender();
            String genderStr = MustacheManager.getInstance().getGender().getData(gender, "");
            String city = commentBean.getUser_item().getCity();
            String state = commentBean.getUser_item().getState();
            String country = commentBean.getUser_item().getCountry();
            String cityStateString = StringUtils.getAddressString(country, state, city);
            StringBuilder location = new StringBuilder();
            location.append(age).append(", ").append(genderStr).append(" \u00b7 ").append(cityStateString);
            holder.tvCommentsLocation.setVisibility(View.VISIBLE);
            holder.tvCommentsLocation.setText(location);
            location.delete(0, location.length());
        }
        // The hidden-profile flag decides the final visibility, so the VISIBLE set above holds
        // only when the flag is not 1.
        boolean b = commentBean.getUser_item().getIsProfileHiddenInProfileComments() == 1 ? true : false;
        holder.tvCommentsLocation.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * getIsGuest "0" shows ivVerify and "1" hides it; any other value leaves the recycled row's
     * state, and a hidden profile hides it in every case.
     */
    private void setGoldImageVisibility(PreviewCommentsViewHolder holder, UserProfileItemBean currentUserBean) {
        if ("0".equals(currentUserBean.getIsGuest())) {
            holder.ivVerify.setVisibility(View.VISIBLE);
        } else if ("1".equals(currentUserBean.getIsGuest())) {
            holder.ivVerify.setVisibility(View.GONE);
        }
        if (1 == currentUserBean.getIsProfileHiddenInProfileComments()) {
            holder.ivVerify.setVisibility(View.GONE);
        }
    }

    /**
     * Hide and un-hide both call onClickHide with the bound position; the call carries no
     * direction, so the listener must tell from the comment which way to toggle.
     */
    private void setHideOnClick(PreviewCommentsViewHolder holder, final int position) {
        holder.tvHideComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentItemListener != null) {
                    commentItemListener.onClickHide(position);
                }
            }
        });
        holder.tvUnHideComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentItemListener != null) {
                    commentItemListener.onClickHide(position);
                }
            }
        });
    }

    /**
     * Greys the name for the owner's view of comments with active "2" and for hidden profiles;
     * every other row gets the normal text colour.
     */
    private void setUserNameColor(PreviewCommentsViewHolder holder, String holderActive, UserProfileItemBean currentUserBean) {
        if (isMyProfile){
            if ("2".equals(holderActive)) {
                holder.tvUserName.setTextColor(ViewUtils.getColor(R.color.hint_text));
            } else {
                holder.tvUserName.setTextColor(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color));
            }
        }else {
            holder.tvUserName.setTextColor(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color));
        }
        if (1 == currentUserBean.getIsProfileHiddenInProfileComments()) {
            holder.tvUserName.setTextColor(ViewUtils.getColor(R.color.hint_text));
        }
    }

    /**
     * avatar is the same headerCommentUser view; it is passed to the listener together with the
     * position captured at bind time.
     */
    private void setAvatarOnclick(PreviewCommentsViewHolder holder, final int position, final View avatar) {
        holder.headerCommentUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentItemListener != null) {
                    commentItemListener.onClickAvator(position, avatar);
                }
            }
        });
    }

    private void setAvatarAndUsername(PreviewCommentsViewHolder holder, UserProfileItemBean currentUserBean) {
        // A missing picture sends an empty icon URL; the last argument tells PhotoLoader whether
        // the profile is hidden.
        PhotoLoader.setUserAvatar(holder.headerCommentUser, currentUserBean.getGender(), currentUserBean.getPicture() != null ? currentUserBean.getPicture().getIcon() : "", currentUserBean.getIsProfileHiddenInProfileComments() == 1);
        if (1 == currentUserBean.getIsProfileHiddenInProfileComments()) {
            // Hidden profiles show a generic label instead of the username.
            holder.tvUserName.setText(ViewUtils.getString(R.string.label_unavailable));
        } else {
            holder.tvUserName.setText(currentUserBean.getUsername());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Zero while no list is set.
        int size = 0;

        if (mCommentBeanList != null) {
            size = mCommentBeanList.size();
        }

        return size;
    }

    /**
     * Replaces the list reference without notifying, so rows change only after the caller triggers
     * a refresh; deleteProfileComment later removes entries from this same list object.
     */
    public void setCommentList(List<ProfileCommentBean> data) {
        mCommentBeanList = data;
    }

    public void setCommentListener(CommentItemListener listener) {
        this.commentItemListener = listener;
    }

    /**
     * Row action callbacks; the positions passed are those stored on the holder at bind time.
     */
    public interface CommentItemListener {
        void onClickAvator(int position, View avatar);

        void onClickName(String name);

        void onReply(int position);

        void onClickHide(int position);
    }

    /**
     * Row holder; position and comment are written in onBindViewHolder and read by the click
     * handlers below.
     */
    public class PreviewCommentsViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        private SimpleDraweeView headerCommentUser;

        @BindViewById
        private View dividerComment;
        public int position;
        public ProfileCommentBean comment;
        @BindViewById
        private TextView tvRepayComments;
        @BindViewById
        private LikeView tvLikeCounts;
        @BindViewById
        private LinearLayout llReplyAndLike;
        @BindViewById
        private TextView tvCommentName;
        @BindViewById
        private TextView tvUserName;
        @BindViewById
        private TextView tvCommentsLocation;
        @BindViewById
        private TextView tvContent;
        @BindViewById
        private LinearLayout layoutItemProfileComment;
        @BindViewById
        private TextView tvHideComments;
        @BindViewById
        private ImageView ivVerify;
        @BindViewById
        private TextView tvUnHideComments;
        @BindViewById
        private LinearLayout ll_hide_userInfo_back;
        @BindViewById
        private TextView tv_hide_comment_back;
        @BindViewById
        private TextView tv_hide_comment;
        @BindViewById
        private ImageButton ib_delet_comment;

        public PreviewCommentsViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A tap anywhere on the row is reported as onClickAvator, with the row view in place of
         * the avatar.
         */
        @OnClickEvent(ids = "layoutItemProfileComment")
        public void goToUserProfile(View view) {
            if (commentItemListener != null) {
                commentItemListener.onClickAvator(position, view);
            }
        }

        /**
         * Opens a one-item action sheet; picking Delete removes this holder's comment through
         * deleteProfileComment.
         */
        @OnClickEvent(ids = "ib_delet_comment")
        public void onCommentDelete(View view) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            if (ViewUtils.isFastClick()) {
                return;
            }
            // Cleared first so that reopening the sheet does not add a second Delete entry.
            reportTypeList.clear();
            reportTypeList.add(ViewUtils.getString(R.string.btn_delete));
            new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true)
                    .setCancelButtonTitle(ViewUtils.getString(R.string.Cancel_all_caps))
                    .setNeedTitle(false)
                    .addItems(reportTypeList.toArray(new String[0]))
                    .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                        @Override
                        public void onItemClick(int itemPosition) {
                            if (ViewUtils.isFastClick()) {
                                return;
                            }
                            // Compares the picked label text, not only the index, before deleting.
                            if (reportTypeList.get(itemPosition).equals(ViewUtils.getString(R.string.btn_delete))) {
                                deleteProfileComment(comment.getComment_id());
                            }
                        }
                    })
                    .showMenu();
            // Requires mContext to be an Activity; any other context makes this cast throw
            // ClassCastException.
            ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);

        }
    }

    /**
     * Shows a progress dialog and sends the delete request asynchronously. On success, it removes
     * the first local comment with the same id.
     */
    private void deleteProfileComment(final String comment_id) {
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        HttpApiClient.deleteProfileComments(comment_id).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean data) {
                // Returning right after remove matters: with an ArrayList, continuing a for-each
                // loop over a list changed outside its iterator throws
                // ConcurrentModificationException.
                for (ProfileCommentBean bean : mCommentBeanList) {
                    if (comment_id.equals(bean.getComment_id())) {
                        mCommentBeanList.remove(bean);
                        notifyDataSetChanged();
                        // Carries the deleted id to any subscriber on the default EventBus.
                        EventBus.getDefault().post(new DeleteCommentEvent(comment_id));
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // Transport failures show a generic failure toast after the base class handling.
                App.getInstance().showFailureToast();
            }

            @Override
            public void onError(BaseBean data) {
                // Server-reported errors show the server's errmsg when it is present; otherwise
                // nothing is shown.
                if (data != null && !TextUtils.isEmpty(data.errmsg)) {
                    ToastUtils.textToast(App.getInstance(), data.errmsg);
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // The progress dialog is cancelled here, once, rather than in each outcome
                // handler.
                loadingDialog.cancel();
            }
        });
    }
}
