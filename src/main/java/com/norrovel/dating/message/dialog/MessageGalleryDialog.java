/*
 * Shows a swipeable full-screen gallery of chat pictures on top of GalleryFragment and lets the
 * user report a picture received from someone else. newInstance packs the start index, the user
 * id, the mapped picture list and a block flag into the arguments, and onAttach reads them back.
 * Tapping the report view opens ReportActivity. When that flow posts a ReportSuccessEvent of type
 * messagePhoto, reportConcern uploads the report for the picture at the current index. The event
 * bus subscription lasts from onViewCreated until onDismiss, and the report view's visibility is
 * recomputed each time a picture is shown or a page is selected.
 */
package com.norrovel.dating.message.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.GalleryFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.util.BeanMapper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MessageGalleryDialog extends GalleryFragment {
    /**
     * Key for the other user's id; newInstance writes the same literal "user_id" directly instead
     * of using this constant.
     */
    public static final String ARG_USER_ID = "user_id";
    @BindViewById
    private FrameLayout flContentView;
    @BindViewById
    private TextView tvIndicator;
    @BindViewById
    private MultipleTouchViewPager mViewPager;
    @BindViewById
    private TextView tvDescription;
    @BindViewById
    private View ivReport;
    /**
     * Sent as user_profile_id to ReportActivity and as the first argument of the report request.
     */
    private String userId;
    /**
     * Assigned only in getAdapter. onShowImage and onPageSelected call getType on it, so they rely
     * on getAdapter having run first.
     */
    private GalleryFullScreenAdapter adapter;
    /**
     * Built fresh by each reportConcern call and shown only after a successful upload.
     */
    private CustomAlertDialog reportSuccessDialog =null;
    /**
     * Passed through unchanged to ReportActivity under the USER_PRIFILE_BEAN key.
     */
    private boolean blockByMe=false;

    public static MessageGalleryDialog newInstance(int defaultIndex, List<Picture> pictureList, String userId,boolean blockByMe) {
        MessageGalleryDialog dialog = new MessageGalleryDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("default_index", defaultIndex);
        bundle.putString("user_id", userId);
        // The mapped picture list is cast to Serializable, so this line throws ClassCastException
        // if the mapper returns a list type that does not implement it.
        bundle.putSerializable("picture_bean_list", (Serializable) BeanMapper.pictures2PictureBean(pictureList));
        // The boolean is stored through putSerializable as a boxed Boolean, and getBoolean in
        // onAttach can still read it under the same key.
        bundle.putSerializable("USER_PRIFILE_BEAN",blockByMe);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reading the arguments here sets userId and blockByMe before onCreateView runs, which is
        // earlier than any view or report code.
        userId = getArguments().getString(ARG_USER_ID);
        blockByMe=getArguments().getBoolean("USER_PRIFILE_BEAN");
    }

    @Override
    public void onShowImage(int index) {
        // Pictures flagged from_local == 1 hide the report view; others show it unless the type
        // check below hides it again.
        if (pictureBeans.get(index).getFrom_local() == 1)
            ivReport.setVisibility(View.GONE);
        else
            ivReport.setVisibility(View.VISIBLE);
        // This check runs after the from_local check, so it wins: a remote picture (from_local 0)
        // whose adapter type is 0 still ends up GONE.
        if (adapter.getType(index) == 0)
            ivReport.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, and injection fills the @BindViewById
        // fields before the view is returned, so they are non-null once onViewCreated runs.
        View view = inflater.inflate(R.layout.dialog_message_gallery, container, false);
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View containerView, Bundle savedInstanceState) {
        super.onViewCreated(containerView, savedInstanceState);
        // Registering here lets onReportSuccessEvent receive the event posted by the report flow
        // while the gallery is open.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any exception from unregistering is printed and swallowed, so the dismissal itself still
        // completes.
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showReport() {
        String[] reportTitles = getResources().getStringArray(R.array.sendImageReportOption);
        Intent intent = new Intent(getActivity(), ReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_profile_id", userId);
        // onReportSuccessEvent matches on this reportType string to recognise the result meant for
        // this gallery.
        bundle.putString("reportType", "messagePhoto");
        bundle.putStringArray("reportList", reportTitles);
        bundle.putBoolean("USER_PRIFILE_BEAN",blockByMe);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 举报
     */
    @Subscribe
    public void onReportSuccessEvent(ReportSuccessEvent event){
        // Only events tagged messagePhoto, the type that showReport sends, trigger an upload. The
        // report targets the picture at the base class's current index.
        if(event !=null&& !TextUtils.isEmpty(event.reportType)&& "messagePhoto".equals(event.reportType)){
            reportConcern(pictureBeans.get(index).getPicture(),event.selectItem,event.moreDetail,event.files);
        }
    }

    /**
     * Shows a progress dialog and uploads the report. On success it removes the reported picture
     * locally and closes the gallery. Each of the three callbacks dismisses the progress dialog.
     */
    protected void reportConcern(final String url, final String reson, String desc, List<File> files) {
        reportSuccessDialog = new CustomAlertDialog(getContext()).builder()
                .setTitle(R.string.Reported_common_words)
                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        final CustomProgressDialog dialog

                = new CustomProgressDialog(getContext());
        // The popup is created up front so onError can show the offline notice anchored to
        // mContentView. The context must be a BaseActivity, or this cast throws.
        final SnackTopPopup mQuickPopup = new SnackTopPopup((BaseActivity) getContext(), ViewUtils.getString(R.string.network_offline));
        dialog.show();
        RestClient.report_message_photo(userId, url, reson, desc, files).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // Only reasons whose text contains "Pron" or "Children Abuse" also delete the
                // stored image message, for example a reason "Children Abuse" removes the message
                // with the current picture's message id. Any other reason leaves the message in
                // local storage.
                if (!TextUtils.isEmpty(reson)&&(reson.contains("Pron")||reson.contains("Children Abuse"))){
                    MessageDao messageDao=new MessageDao();
                    messageDao.deleteImageMsg(pictureBeans.get(index).getMessageId());
                    // A new DAO is created for each success, and its Realm is closed right after
                    // the delete.
                    messageDao.closeRealm();
                }
                // 从缓存清除已举报的图片
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                Uri uri = Uri.parse(url);
                // evictFromCache is called only when the bitmap is held in memory, so a picture
                // that is cached only on disk stays there.
                if (imagePipeline.isInBitmapMemoryCache(uri)) {
                    imagePipeline.evictFromCache(uri);
                }
                dialog.dismiss();
                reportSuccessDialog.show();
                // The gallery is dismissed right after the confirmation dialog is shown.
                dismiss();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                dialog.dismiss();
                // NetworkUtil's availability result decides which of the two toast messages
                // appears.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }
            }

            @Override
            public void onError(BaseBean response) {
                dialog.dismiss();
                // An error reported by the server shows the top popup instead of a toast.
                mQuickPopup.showAsDropDown(mContentView);
            }
        });
    }

    /**
     * These four getters hand the injected views to GalleryFragment.
     */
    @Override
    protected View getContentView() {
        return flContentView;
    }

    @Override
    protected MultipleTouchViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected TextView getIndicatorView() {
        return tvIndicator;
    }

    @Override
    protected TextView getDescriptionView() {
        return tvDescription;
    }

    @Override
    protected GalleryFullScreenAdapter getAdapter() {
        // Each call builds a new adapter and keeps it in the field; its Runnable lets the adapter
        // close the whole gallery.
        adapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
            @Override
            public void run() {
                MessageGalleryDialog.this.dismiss();
            }
        });
        return adapter;
    }

    @Override
    public void onPageSelected(int position) {
        // Applies the same visibility rules as onShowImage to the newly selected page.
        if (pictureBeans.get(position).getFrom_local() == 1)
            ivReport.setVisibility(View.GONE);
        else
            ivReport.setVisibility(View.VISIBLE);
        if (adapter.getType(position) == 0)
            ivReport.setVisibility(View.GONE);
    }

    @OnClickEvent(ids = "ivReport")
    public void onClickEvent(View view) {
        // Taps that ViewUtils.isFastClick flags return without opening ReportActivity.
        if (ViewUtils.isFastClick()) {
            return;
        }
        showReport();
    }

    @Override
    public boolean isShowDesc() {
        return true;
    }

}
