/*
 * Shows a full-screen, bottom-anchored chooser with text, camera, album and close options for
 * posting a blog. onCreate inflates the layout, injects the annotated views, builds one shared
 * Bundle of image-selector extras and tints the status bar. Each click first checks
 * App.getUser_2().isBlogHasTheme(). Without it, every option except close opens BlogDescDialog,
 * and PublishBlog opens only after that dialog is cancelled with a title and description set. With
 * it, text opens PublishBlog, while camera and album request runtime permissions and then launch
 * ImageSelectorActivity with the shared Bundle.
 */
package com.norrovel.dating.lib.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

public class PostBlogDailog extends Dialog {
    /**
     * Kept for use after construction: inflating, reading resources, the casts to ToolbarActivity
     * and BaseActivity, and launching activities. A context of another type fails with
     * ClassCastException on those clicks.
     */
    private Context mContext;

    @BindViewById
    private LinearLayout ll_txt;
    @BindViewById
    private LinearLayout ll_camera;
    @BindViewById
    private LinearLayout ll_album;
    @BindViewById
    private LinearLayout ll_close;
    /**
     * Created once in initView and shared by the camera and album paths, each of which overwrites
     * show_camera_intent just before launching, so the last choice made is what
     * ImageSelectorActivity receives.
     */
    private Bundle bundle;

    /**
     * Uses the PostBlogDialogStyle theme.
     */
    public PostBlogDailog(Context context) {
        this(context, R.style.PostBlogDialogStyle);
    }

    public PostBlogDailog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup is done in onCreate, which Dialog runs on the first show(), so the views and the
        // bundle exist only from then on.
        initView();
        setStatusBar(mContext);
    }


    private void setStatusBar(Context context) {
        int textTheme = context.getResources().getColor(R.color.text_theme);
        StatusBarCompat.setStatusBarColor(getWindow(), textTheme, true);
    }


    private void initView() {
        // Inflated with a null parent, so the root's XML layout params are not applied; show()
        // sizes the window itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pre_postblog, null);
        setContentView(view);
        // Runs after setContentView on the inflated view, because the @BindViewById fields and the
        // @OnClickEvent handler are resolved against it.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        set2ImageSelectorBundle();
    }


    @Override
    public void show() {
        super.show();
        // Attributes are changed after super.show() so the window already exists: it fills the
        // screen in both directions, anchored to the bottom, and the decor padding is removed so
        // the content reaches the edges.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);

    }

    @OnClickEvent(ids = {"ll_txt", "ll_camera", "ll_album", "ll_close"})
    public void ClickEvent(View v) {
        // Taps that ViewUtils.isFastClick reports as too quick are dropped.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // With no blog theme yet, the dialog closes on every option. Close stops there, while
        // text, camera and album all open BlogDescDialog instead of their own action.
        if (!App.getUser_2().isBlogHasTheme()) {
            dismiss();
            if (id==R.id.ll_close){
               return;
            }
            BlogDescDialog blogDescDialog = new BlogDescDialog(mContext);
            // Cancellation of BlogDescDialog is the only continuation. PublishBlog opens only if
            // both the title and the description from BlogBaseInfoManager are non-null at that
            // moment.
            blogDescDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {//博客名和简介都不为空时，跳转到发布博客界面
                    if (BlogBaseInfoManager.getBlogInfo().getBlog_title() != null && BlogBaseInfoManager.getBlogInfo().getBlog_descr() != null) {
                        ((ToolbarActivity) mContext).openPage("PublishBlog");
                    }
                }
            });
            blogDescDialog.show();

        } else {
            // With a theme, ll_close matches none of these branches and only reaches the dismiss
            // below.
            if (id == R.id.ll_txt) {
                ((ToolbarActivity) mContext).openPage("PublishBlog");
            } else if (id == R.id.ll_camera) {
                page2camera();

            } else if (id == R.id.ll_album) {
                page2album();
            }
            // Dismiss follows the start of each action. For camera and album, the launch itself
            // happens inside the permission listener.
            dismiss();
        }

    }


    /**
     * Fixed extras passed to ImageSelectorActivity; show_camera_intent is added later by each
     * launch path.
     */
    private void set2ImageSelectorBundle() {
        bundle = new Bundle();
        bundle.putBoolean("extra_can_edit_photo", true);
        bundle.putInt("ImageSelectorCallFrom", 89);
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        bundle.putInt("EXTRA_BLOG_OUT", 1);  //标记博客页面的跳转
    }


    /**
     * Requests storage read and write permissions under PermissionEnum.PHOTO. Both onGranted() and
     * onLessTarget() set show_camera_intent to 0 and open ImageSelectorActivity with
     * FLAG_ACTIVITY_REORDER_TO_FRONT; the list form of onGranted does nothing.
     */
    protected void page2album() {
        ((BaseActivity) mContext).requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(mContext) {
            @Override
            public void onGranted() {
                bundle.putInt("show_camera_intent", 0);
                ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted(List<String> pNames) {

            }

            @Override
            public void onLessTarget() {
                bundle.putInt("show_camera_intent", 0);
                ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        }, PermissionEnum.PHOTO);


    }

    /**
     * Same flow as page2album, but CAMERA is added to the requested permissions,
     * PermissionEnum.CAMERA is used, and show_camera_intent is set to 1 on both launch callbacks.
     */
    private void page2camera() {

        ((BaseActivity) mContext).requestRunTimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(mContext) {
            @Override
            public void onGranted() {
                bundle.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted(List<String> pNames) {
            }

            @Override
            public void onLessTarget() {
                bundle.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        }, PermissionEnum.CAMERA);


    }
}
