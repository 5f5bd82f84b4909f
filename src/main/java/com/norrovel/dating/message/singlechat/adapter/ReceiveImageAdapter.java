/*
 * Binds a received photo message. It shows the time label and the sender's avatar, loads the photo
 * through Fresco with a cover view kept the same size, and shows a tip when the photo was deleted.
 * A tap opens a gallery of the conversation's images at this one. msgList is the whole
 * conversation, used only on tap to build the gallery. The context must be a BaseActivity because
 * the dialog is shown through its fragment manager. When isHideAvatar is set, a guest viewer sees
 * no photo from a guest sender, and tapping does nothing.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.listener.ImageLoadListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.dialog.MessageGalleryDialog;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;
import com.norrovel.dating.message.util.IMTool;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class ReceiveImageAdapter {
    private BaseActivity context;
    private LayoutInflater mInflater;
    private Msg msg;
    private List<Msg> msgList;
    private View convertView;
    private MessagePopupWindow.MessagePopCallBack messagePopCallBack;
    private boolean blockByMe;
    private boolean isHideAvatar;

    public ReceiveImageAdapter(BaseActivity context, List<Msg> msgList, Msg msg, View convertView,
                               boolean blockByMe, boolean isHideAvatar) {
        this.context = context;
        this.msgList = msgList;
        this.msg = msg;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
        this.blockByMe = blockByMe;
        this.isHideAvatar = isHideAvatar;

    }

    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        final ViewHolderRevImage holder;

        int id = R.layout.item_message_image_receive;
        if (convertView != null && convertView.getTag(id) != null ) {
            holder = (ViewHolderRevImage) convertView.getTag(id);
        } else {
            convertView = mInflater.inflate(id, null);
            holder = new ViewHolderRevImage(convertView);
            convertView.setTag(id, holder);

            // Captured as final locals because the listener outlives this call and must keep
            // referring to the views of this inflation.
            final View mImageCover = holder.ivCover;
            final View mImageCoverParent = holder.sdvPhoto;

            // keep the cover the same size as the photo
            holder.sdvPhoto.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The resize is posted instead of applied inside onLayoutChange, so new layout
                    // params are not set in the middle of the current layout pass; it runs
                    // afterwards with the photo's measured size.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            ViewGroup.LayoutParams lp = mImageCover.getLayoutParams();
                            lp.width = mImageCoverParent.getMeasuredWidth();
                            lp.height = mImageCoverParent.getMeasuredHeight();
                            mImageCover.setLayoutParams(lp);
                            mImageCover.postInvalidate();
                        }
                    });
                }
            });
        }

        if (msg.getIsShow() == 1) {// 时间信息
            holder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvSendTime.setVisibility(View.GONE);
        }
        // This visibility is set again further down, so the later branches decide what the photo
        // shows.
        if (isHideAvatar) {
            UserBean userBean = App.getUser_2();

            if (userBean != null && userBean.getIsGuest() == 1 && "1".equals(msg.getImUser().getIsGuest())) {
                holder.sdvPhoto.setVisibility(View.GONE);
            } else {
                holder.sdvPhoto.setVisibility(View.VISIBLE);
            }
        }
        String gender = msg.getImUser().isOpenProfile() ? msg.getImUser().getGender() : "";
        holder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean userBean = App.getUser_2();

                // The gallery opens unless the viewer and the sender are both guests with
                // isHideAvatar set, the same rule that hides the photo.
                if (!(isHideAvatar && userBean != null && userBean.getIsGuest() == 1 && "1".equals(msg.getImUser().getIsGuest()))) {
                    // The index defaults to the last image. The loop compares this body's part
                    // before the first '?' with each image URI's part, also accepting that part
                    // plus "dele", and the last match wins. For example, body "a/b.jpg?w=1"
                    // matches image "a/b.jpg?x=2".
                    List<Picture> images = IMTool.generateIMImage(msgList);
                    int index_click = images.size() - 1;
                    for (int i = 0; i < images.size(); i++) {
                        String[] split = msg.getBody().split("\\?");
                        String[] groupSplit = images.get(i).getUri().split("\\?");

                        if (groupSplit[0].trim().equals(split[0].trim())
                                || groupSplit[0].trim().equals(split[0].trim() + "dele")) {

                            index_click = i;

                        }
                    }

                    // The user id is turned into a String by concatenation; the last argument is
                    // true only when the sender's block_by_me is "1".
                    MessageGalleryDialog dialog = MessageGalleryDialog.newInstance(index_click, images, "" + msg.getImUser().getUserid(),
                            "1".equals(msg.getImUser().getBlock_by_me()));
                    dialog.show(context.getSupportFragmentManager(), "");
                }
            }
        };

        holder.ivCover.setOnClickListener(listener);
        holder.sdvPhoto.setOnClickListener(listener);
        holder.sdvAvatar.setOnClickListener(onHeadClickListener);
        PhotoLoader.setUserAvatar(holder.sdvAvatar, gender, msg.getImUser().getPhoto(), msg.getImUser().getUsername(), !msg.getImUser().isOpenProfile());

        // The cover and the photo are both sized from the message's ix and iy before loading, so
        // the row has its size before the image arrives.
        ImageLoadListener.setViewWaH(holder.ivCover, msg.getIx(), msg.getIy());
        ImageLoadListener.setViewWaH(holder.sdvPhoto, msg.getIx(), msg.getIy());
        // Any body containing "dele" anywhere counts as deleted; the request then gets an empty
        // Uri and tap-to-retry is turned off.
        boolean notAvailable = msg.getBody().contains("dele");
        // The query string is dropped and "?w=720" appended, so "a/b.jpg?x=1" becomes
        // "a/b.jpg?w=720".
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(notAvailable ? "" : msg.getBody().split("[?]")[0] + "?w=720")).build();
        ImageLoadListener imageLoadListener = new ImageLoadListener();
        imageLoadListener.draweeView = holder.sdvPhoto;
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setControllerListener(imageLoadListener)
                .setImageRequest(request)
                .setTapToRetryEnabled(!notAvailable)
                .setOldController(holder.sdvPhoto.getController()).build();
        GenericDraweeHierarchy hierarchy = holder.sdvPhoto.getHierarchy();
        // Rounding is reset to non-circular on every bind, whatever the hierarchy had before.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(false);
        hierarchy.setRoundingParams(roundingParams);
        // In the deleted case only the tip is shown; placeholder, failure and retry images are not
        // set, so the hierarchy keeps what it had.
        if (notAvailable) {
            holder.sdvPhoto.setVisibility(View.GONE);
            holder.deleteTips.setVisibility(View.VISIBLE);
        } else {
            UserBean userBean = App.getUser_2();
            // Same three-part guest rule as above: isHideAvatar, a current guest user, and a
            // sender whose isGuest is "1".
            boolean hidePhoto = isHideAvatar && userBean != null && userBean.getIsGuest() == 1 && "1".equals(msg.getImUser().getIsGuest());
            holder.sdvPhoto.setVisibility(hidePhoto ? View.GONE : View.VISIBLE);
            holder.deleteTips.setVisibility(View.GONE);
            hierarchy.setPlaceholderImage(R.drawable.image_upload_default, ScalingUtils.ScaleType.FIT_CENTER);
            hierarchy.setFailureImage(R.drawable.image_upload_default, ScalingUtils.ScaleType.CENTER_INSIDE);
            hierarchy.setRetryImage(R.drawable.image_upload_default, ScalingUtils.ScaleType.CENTER_INSIDE);
        }

        // The controller is attached after the hierarchy is configured, so the placeholder and
        // rounding apply to this load.
        holder.sdvPhoto.setController(controller);
        return convertView;
    }

    class ViewHolderRevImage {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public View ivCover;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public RelativeLayout rlPhoto;
        @BindViewById
        public View deleteTips;

        public ViewHolderRevImage(View view) {
            MasonViewUtils.getInstance(context).inject(this, view);
        }
    }
}
