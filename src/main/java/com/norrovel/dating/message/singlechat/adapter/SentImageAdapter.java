/*
 * Builds the chat-list row for an image the current user sent and wires up its interactions. get()
 * reuses or inflates the row. It maps the message's sendState code to which of the resend button,
 * hint text and progress bar are visible. It then attaches handlers: the resend button opens a
 * retry/delete sheet, a long press asks the popup callback for a recall action, and a tap opens a
 * gallery over every image in msgList. showImage() loads the photo through Fresco and swaps it for
 * a deleted-image notice if loading fails. A cover view is kept the same size as the photo.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.listener.ImageLoadListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.dialog.MessageGalleryDialog;
import com.norrovel.dating.message.manager.ErrorInfoManager;
import com.norrovel.dating.message.model.ErrorInfoBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.mvp.SingleChatPresenter;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;
import com.norrovel.dating.message.util.IMTool;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

/**
 * 初始化图片类型发送消息显示
 */
public class SentImageAdapter{
    private FragmentActivity context;
    private LayoutInflater mInflater;
    private View convertView;
    private Msg msg;
    private MessagePopupWindow.MessagePopCallBack messagePopCallBack;
    private List<Msg> msgList;
    private MessagePopupWindow popupWindow;
    private boolean isPopShow = false;
    private boolean blockByMe;
    /**
     * retry and delete are resolved once per adapter. The sheet items are built from itemStrings,
     * and the click handler compares the chosen item back against these same strings. The array
     * order therefore makes position 0 retry and position 1 delete.
     */
    private final String retry = ViewUtils.getString(R.string.message_retry);
    private final String delete = ViewUtils.getString(R.string.message_delete);
    private final String[] itemStrings = {retry, delete};
    /**
     * May be null; the retry action checks for this before calling resendMsg.
     */
    public final SingleChatPresenter presenter;

    public SentImageAdapter( FragmentActivity context, List<Msg> msgList, Msg msg,
                             View convertView, MessagePopupWindow.MessagePopCallBack messagePopCallBack,
                             boolean blockByMe, SingleChatPresenter presenter) {
        this.context = context;
        this.msgList = msgList;
        this.msg = msg;
        this.convertView = convertView;
        this.messagePopCallBack = messagePopCallBack;
        mInflater = LayoutInflater.from(context);
        this.blockByMe = blockByMe;
        this.presenter = presenter;
    }

    public View get( AdapterUtils.OnHeadClickListener headclickListener,
                     final ChatListAdapter.MessageChatResend messageChatResend) {
        ViewHolderSendImage viewHolderSendImage = null;
        final int RESOURCE_ID = R.layout.item_message_image_send;
        // A reused view is accepted only if it holds this layout's holder under the layout-id key;
        // any other view is replaced by a freshly inflated one.
        if (convertView != null && convertView.getTag(RESOURCE_ID) != null) {
            viewHolderSendImage = (ViewHolderSendImage) convertView.getTag(RESOURCE_ID);
        } else {
            convertView = mInflater.inflate(RESOURCE_ID, null);
            viewHolderSendImage = new ViewHolderSendImage(convertView);
            convertView.setTag(RESOURCE_ID, viewHolderSendImage);
            // The layout listener is attached only when the view is first inflated, so reusing the
            // view never stacks extra listeners.
            final View mImageCover = viewHolderSendImage.ivCover;
            final View mImageCoverParent = viewHolderSendImage.sdvPhoto;
            viewHolderSendImage.sdvPhoto.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    // Posted to the app handler so the cover is resized after the current layout
                    // pass, when the photo's measured width and height are settled. Copying both
                    // makes the cover match the photo's area.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams layoutParams = mImageCover.getLayoutParams();
                            layoutParams.width = mImageCoverParent.getMeasuredWidth();
                            layoutParams.height = mImageCoverParent.getMeasuredHeight();
                            mImageCover.setLayoutParams(layoutParams);
                        }
                    });

                }
            });
        }
        /** 当messagebean 的sendState为-1，发送成功，-2显示失败 未发送直接显示这假菊花*/
        if (-1 == msg.getSendState()) {
            // sendState -1 and -3 hide all three controls, while -2 shows only the resend button
            // and no hint.
            viewHolderSendImage.btnResend.setVisibility(View.GONE);
            viewHolderSendImage.tvHintTips.setVisibility(View.GONE);
            viewHolderSendImage.pbResend.setVisibility(View.GONE);
        }else if (-2 == msg.getSendState()) {
            viewHolderSendImage.btnResend.setVisibility(View.VISIBLE);
            viewHolderSendImage.tvHintTips.setVisibility(View.GONE);
            viewHolderSendImage.pbResend.setVisibility(View.GONE);
        } else if (-7 == msg.getSendState()) {// 发送中...
            viewHolderSendImage.btnResend.setVisibility(View.GONE);
            viewHolderSendImage.tvHintTips.setVisibility(View.GONE);
            // -7 marks a message that is still sending, so only the progress bar shows.
            viewHolderSendImage.pbResend.setVisibility(View.VISIBLE);
        }else if (-3 == msg.getSendState()) {// 发送成功……
            viewHolderSendImage.btnResend.setVisibility(View.GONE);
            viewHolderSendImage.tvHintTips.setVisibility(View.GONE);
            viewHolderSendImage.pbResend.setVisibility(View.GONE);
        }else if (-4 == msg.getSendState()) {// 发送失败,收到第一次失败的响应……
            // For -4 only the button and progress bar are hidden. tvHintTips is not touched, so it
            // keeps whatever visibility the view already had.
            viewHolderSendImage.btnResend.setVisibility(View.GONE);
            viewHolderSendImage.pbResend.setVisibility(View.GONE);
        } else if (-5 == msg.getSendState()) {// 已经被对方屏蔽……
            // -5 hides all three controls.
            viewHolderSendImage.tvHintTips.setVisibility(View.GONE);
            viewHolderSendImage.btnResend.setVisibility(View.GONE);
            viewHolderSendImage.pbResend.setVisibility(View.GONE);
        } else if (1001 == msg.getSendState()) {// 接收到服务器返回的正确的错误信息，但是没有对应错误码
            // 1001 shows the resend button together with a generic request-failed hint.
            viewHolderSendImage.btnResend.setVisibility(View.VISIBLE);
            viewHolderSendImage.tvHintTips.setVisibility(View.VISIBLE);
            viewHolderSendImage.pbResend.setVisibility(View.GONE);
            viewHolderSendImage.tvHintTips.setText(R.string.request_failed);
        }
        else {
            // Any other code is looked up as a server error. When an entry exists, the resend
            // button and hint show; when it doesn't, everything is hidden. For example, code 2002
            // with an entry shows the app's own 2002 text instead of the entry's description.
            ErrorInfoBean errorInfoBean = ErrorInfoManager.getInstance().getErrorInfo(msg.getSendState());
            if (errorInfoBean != null) {
                viewHolderSendImage.btnResend.setVisibility(View.VISIBLE);
                viewHolderSendImage.tvHintTips.setVisibility(View.VISIBLE);
                viewHolderSendImage.pbResend.setVisibility(View.GONE);
                viewHolderSendImage.tvHintTips.setText(msg.getSendState() == 2002 ? ViewUtils.getString(R.string.XMPP_ERROR_2002_Content) : errorInfoBean.getDesc());
            } else {
                viewHolderSendImage.tvHintTips.setVisibility(View.GONE);
                viewHolderSendImage.btnResend.setVisibility(View.GONE);
                viewHolderSendImage.pbResend.setVisibility(View.GONE);
            }
        }
        // A final copy so the anonymous listeners below can reach the holder.
        final ViewHolderSendImage finalViewHolder = viewHolderSendImage;
        viewHolderSendImage.btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet code is passed as a callback to the resend handler rather than run
                // here, so that handler decides whether and when the sheet opens.
                messageChatResend.sendMessageAgain(msg, new Runnable() {
                    @Override
                    public void run() {
                        // With no network, only a failure toast appears and no sheet opens.
                        if (NetworkUtil.isNetworkAvaliable(context)) {
                            ActionSheetDialog dialog = new ActionSheetDialog(context);
                            dialog.setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel));//设置取消按钮
                            dialog.setNeedTitle(false);
                            dialog.setShowItemCenter(true);
                            dialog.setShowIcon(false);
                            dialog.addItems(itemStrings);//设置选项
                            dialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // A rapid repeat tap is ignored, so one choice cannot fire
                                    // twice.
                                    if (ViewUtils.isFastClick()) {//快速点击一律返回
                                        return;
                                    }
                                    String name = itemStrings[position];
                                    if (TextUtils.isEmpty(name)) {
                                        return;
                                    }
                                    if (retry.equals(name)) {
                                        // The button is swapped for the progress bar right away,
                                        // before the presenter is asked to resend.
                                        finalViewHolder.btnResend.setVisibility(View.GONE);
                                        finalViewHolder.pbResend.setVisibility(View.VISIBLE);
                                        if (presenter != null){
                                            presenter.resendMsg(msg);
                                        }
                                    } else if (delete.equals(name)) {
                                        // Deletes the stored message through a new DAO and closes
                                        // it straight afterwards.
                                        MessageDao dao = new MessageDao();
                                        dao.deleteMsg(msg);
                                        dao.closeRealm();
                                    }
                                }
                            });
                            dialog.showMenu();
                        } else {
                            ToastUtils.textToast("The Internet connection appears to be offline.", ToastUtils.TOAST_LEVEL_FAIL);
                        }
                    }
                });
            }
        });
        /** 时间显示*/
        if (msg.getIsShow() == 1) {
            viewHolderSendImage.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderSendImage.tvSendTime.setVisibility(View.GONE);
        }
        viewHolderSendImage.tvSendTime.setText(Html.fromHtml(TimeUtils
                .transformTimeInside(msg.getTime())));
        // Returning true consumes the long press, so the tap listener below does not also fire for
        // the same gesture.
        viewHolderSendImage.sdvPhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                messagePopCallBack.showRecall(finalViewHolder.sdvPhoto, msg);
                return true;
            }
        });
        viewHolderSendImage.sdvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Picture> images = IMTool.generateIMImage(msgList);
                int index = images.size() - 1;
                for (int i = 0; i < images.size(); i++) {
                    boolean b = msg.getPicture()!=null && !TextUtils.isEmpty(msg.getPicture().getUri())? msg.getPicture().getUri().equals(images.get(i).getUri()):msg.getBody().contains("file:///") && msg.getBody().equals(images.get(i).getUri());
                    if (b) {
                        index = i;
                    }
                }
                // The gallery receives the current user's id and a block flag that is true only
                // when the message user's block_by_me is the string "1". It is shown with an empty
                // fragment tag.
                MessageGalleryDialog.newInstance(index,
                        images,
                        App.getUser_2().getUsr_id(),
                        "1".equals(msg.getImUser().getBlock_by_me())
                )
                        .show(context.getSupportFragmentManager(), "");
            }
        });

        viewHolderSendImage.sdvAvatar.setOnClickListener(headclickListener);
        PhotoLoader.setMyAvatar(viewHolderSendImage.sdvAvatar);
        // The photo is loaded from the raw body string as a URI. The cover is then sized from the
        // same ix/iy values as the photo.
        showImage(viewHolderSendImage,msg.getBody());
        ImageLoadListener.setViewWaH(viewHolderSendImage.ivCover,msg.getIx(),msg.getIy());
        return convertView;
    }

    private void showImage(final ViewHolderSendImage viewHolderSendImage, final String body) {
        // Sizes the photo from the message's ix/iy before loading. It then resets visibility so
        // that a reused row whose last load failed shows the photo again.
        ImageLoadListener.setViewWaH(viewHolderSendImage.sdvPhoto,msg.getIx(),msg.getIy());
        Uri uri = Uri.parse(body);
        viewHolderSendImage.sdvPhoto.setVisibility(View.VISIBLE);
        viewHolderSendImage.deleteTips.setVisibility(View.GONE);

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .build();

        // On success the photo shows and deleteTips hides; on failure the reverse happens, so a
        // broken image is replaced by the notice.
        ImageLoadListener controllerListener = new ImageLoadListener(){
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                viewHolderSendImage.sdvPhoto.setVisibility(View.VISIBLE);
                viewHolderSendImage.deleteTips.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                viewHolderSendImage.sdvPhoto.setVisibility(View.GONE);
                viewHolderSendImage.deleteTips.setVisibility(View.VISIBLE);
            }
        };
        // The listener is given the drawee view directly through this field.
        controllerListener.draweeView = viewHolderSendImage.sdvPhoto;
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        // Passing the view's current controller as the old one lets Fresco reuse it when the row
        // is bound again.
        PipelineDraweeController controller = (PipelineDraweeController) builder
                .setControllerListener(controllerListener)
                .setImageRequest(request)
                .setOldController(viewHolderSendImage.sdvPhoto.getController())
                .build();

        // Rounding is set to not circular, and the upload placeholder is drawn fit-centered until
        // the image arrives.
        RoundingParams roudingParams = new RoundingParams();
        roudingParams.setRoundAsCircle(false);
        GenericDraweeHierarchy hierarchy = viewHolderSendImage.sdvPhoto.getHierarchy();
        hierarchy.setRoundingParams(roudingParams);
        hierarchy.setPlaceholderImage(R.drawable.image_upload_default, ScalingUtils.ScaleType.FIT_CENTER);
        viewHolderSendImage.sdvPhoto.setController(controller);
    }

    class ViewHolderSendImage {// 发送图片消息显示
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public Button btnResend;
        @BindViewById
        public ProgressBar pbResend;
        @BindViewById
        public TextView tvHintTips;
        @BindViewById
        public RelativeLayout rlImageContain;
        @BindViewById
        public View deleteTips;
        @BindViewById
        public View ivCover;
        /**
         * Fills the annotated fields from the row view once, when the view is first inflated.
         */
        public ViewHolderSendImage(View view) {
            MasonViewUtils masonViewUtils = MasonViewUtils.getInstance(context);
            masonViewUtils.inject(this, view);
        }
    }
}
