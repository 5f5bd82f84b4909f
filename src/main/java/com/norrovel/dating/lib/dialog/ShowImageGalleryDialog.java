/*
 * A full-screen photo gallery shown as a dialog fragment, built on GalleryFragment, that lets the
 * user report a remote photo. newInstance packs the start index, the picture list and the owner's
 * user id into arguments, and onAttach reads the user id back. The view getters feed the injected
 * views and a fresh adapter to the base class. Page changes toggle the report button. A report tap
 * opens ReportActivity, and its result comes back as a ReportSuccessEvent on the event bus, which
 * triggers the upload. The subscription lives from view creation until dismissal.
 */
package com.norrovel.dating.lib.dialog;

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
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.GalleryFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class ShowImageGalleryDialog extends GalleryFragment {

    /**
     * The list is cast to Serializable, so it must be a serializable List implementation or a
     * ClassCastException is thrown here.
     */
    public static ShowImageGalleryDialog newInstance(int index, List<PictureBean> pictureBeanList, String userId) {
        ShowImageGalleryDialog gallery = new ShowImageGalleryDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("default_index", index);
        bundle.putString(ARG_USER_ID, userId);
        bundle.putSerializable("picture_bean_list", (Serializable) pictureBeanList);
        gallery.setArguments(bundle);
        return gallery;
    }

    private GalleryFullScreenAdapter adapter;

    @BindViewById
    private MultipleTouchViewPager mViewPager;
    @BindViewById
    private TextView tvDescription;
    @BindViewById
    private TextView tvIndicator;
    @BindViewById
    private FrameLayout flContentView;
    @BindViewById
    private View ivReport;

    public static final String ARG_USER_ID = "user_id";
    private String userId;
    private CustomAlertDialog reportSuccessDialog = null;

    /**
     * Assumes the fragment was built through newInstance; without arguments getArguments() returns
     * null and this line throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        userId = args.getString(ARG_USER_ID);
    }

    /**
     * The report button is hidden for local photos (from_local == 1). The adapter type check runs
     * second and overrides it, so a remote photo whose adapter type is 0 also ends up with the
     * button hidden.
     */
    @Override
    public void onShowImage(int positon) {
        if (pictureBeans.get(positon).getFrom_local() == 1) {
            ivReport.setVisibility(View.GONE);
        } else {
            ivReport.setVisibility(View.VISIBLE);
        }
        if (adapter.getType(positon) == 0) {
            ivReport.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_show_images_gallery, container, false);
        MasonViewUtils.getInstance(getContext()).inject(this, v);
        return v;
    }

    /**
     * Registers for ReportSuccessEvent only once the view exists; the matching unregister is in
     * onDismiss.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventUtils.registerEventBus(this);
    }

    /**
     * Unregistration errors are caught and printed so that dismissing never fails because of the
     * bus.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            EventUtils.unregisterEventBus(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tags the report as "messagePhoto"; onReportSuccessEvent accepts only events that carry the
     * same tag.
     */
    private void showReport() {
        String[] sendImageReportOption = getResources().getStringArray(R.array.sendImageReportOption);
        Intent intent = new Intent(getActivity(), ReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_profile_id", userId);
        bundle.putString("reportType", "messagePhoto");
        bundle.putStringArray("reportList", sendImageReportOption);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Ignores null events and reports from other screens. The photo reported is the one at the
     * current index when the event arrives.
     */
    @Subscribe
    public void onReportSuccessEvent(ReportSuccessEvent event) {
        if (event == null || TextUtils.isEmpty(event.reportType) || !"messagePhoto".equals(event.reportType))
            return;
        reportConcern(pictureBeans.get(index).getPicture(), event.selectItem, event.moreDetail, event.files);

    }

    /**
     * The success dialog is built before the request so the callback only has to show it. The
     * progress dialog covers the whole call and is dismissed in every callback.
     */
    protected void reportConcern(final String url, final String selectItem, final String moreDetail, List<File> files) {
        reportSuccessDialog = new CustomAlertDialog(getContext())
                .builder().setTitle(getContext().getString(R.string.Reported_common_words)).setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(getContext());
        final SnackTopPopup popup = new SnackTopPopup((BaseActivity) getContext(), ViewUtils.getString(R.string.network_offline));
        //显示对话框
        customProgressDialog.show();
        RestClient.report_message_photo(userId, url, selectItem, moreDetail, files).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // Evicting the reported URL from Fresco's bitmap memory cache stops the in-memory
                // copy from being shown again; the gallery then closes itself.
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                Uri uri = Uri.parse(url);
                if (imagePipeline.isInBitmapMemoryCache(uri)) {
                    imagePipeline.evictFromCache(uri);
                }
                customProgressDialog.dismiss();
                reportSuccessDialog.show();
                ShowImageGalleryDialog.this.dismiss();

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                customProgressDialog.dismiss();
                // The toast text depends on connectivity: network_offline when a network is
                // available, network_offline_msg when none is.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }
            }

            // A server-side error shows the top snack popup anchored on the content view instead
            // of a toast.
            @Override
            public void onError(BaseBean error) {
                customProgressDialog.dismiss();
                popup.showAsDropDown(mContentView);
            }
        });
    }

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

    /**
     * Creates a new adapter on every call and keeps it in the field that onShowImage and
     * onPageSelected query, so those methods depend on this having run first. The runnable lets
     * the adapter dismiss the gallery.
     */
    @Override
    protected GalleryFullScreenAdapter getAdapter() {
        adapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        return adapter;
    }

    @Override
    public boolean isShowDesc() {
        return true;
    }

    /**
     * Uses the same visibility rule as onShowImage, so the report button stays correct as the user
     * swipes between photos.
     */
    @Override
    public void onPageSelected(int position) {
        if (pictureBeans.get(position).getFrom_local() == 1) {
            ivReport.setVisibility(View.GONE);
        } else {
            ivReport.setVisibility(View.VISIBLE);
        }
        if (adapter.getType(position) == 0) {
            ivReport.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to ivReport through the annotation; rapid repeat taps are ignored so that only one
     * ReportActivity is launched.
     */
    @OnClickEvent(ids = {"ivReport"})
    public void onClickEvent(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        showReport();

    }
}
