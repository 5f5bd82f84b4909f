/*
 * Shows a guide screen ahead of video verification. Continue requests camera, audio and storage
 * permissions and opens the recording screen once they are granted. Search Member opens the Main
 * page, posts a MATCH_RESET menu event and closes this screen. It is registered on the event bus
 * from initUI until onDestroy, so an UploadVideoSuccessEvent from the recording screen swaps the
 * guide layout for the success layout.
 */
package com.norrovel.dating.basic.profile.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UploadVideoSuccessEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_record_video_guide")
public class RecordVideoGuideActivity extends ToolbarActivity {

    @BindViewById
    private RelativeLayout rlGuide;
    @BindViewById
    private LinearLayout lnlVideoRecordSuccess;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_verify_your_photo);
    }

    @Override
    protected void initUI() {
        // Must stay paired with the unregister in onDestroy; while registered, this screen
        // receives the success event even with the recorder on top.
        EventUtils.registerEventBus(this);
    }

    @Override
    @OnClickEvent(ids = {"btnContinue", "btnSearchMember"})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnContinue) {
            AnalyticsHelper.logEvent("My profile_Verify_Upload video_Continue");
            // Both onLessTarget and onGranted() open the recording screen with
            // FLAG_ACTIVITY_BROUGHT_TO_FRONT; the list-taking onDenied and onGranted do nothing.
            requestRunTimePermission(new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new BasePermissionListener(RecordVideoGuideActivity.this) {
                        @Override
                        public void onLessTarget() {
                            ActivityUtils.getInstance().switchActivity(RecordVideoGuideActivity.this.mContext, RecordVideoActivity.class, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        }

                        @Override
                        public void onGranted() {
                            ActivityUtils.getInstance().switchActivity(RecordVideoGuideActivity.this.mContext, RecordVideoActivity.class, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                        }

                        @Override
                        public void onGranted(List<String> grantedPermissions) {
                        }
                    }, PermissionEnum.VIDEO);
        } else if (id == R.id.btnSearchMember) {
            // Opens the page registered as Main, posts the MATCH_RESET menu-click event, then
            // finishes this screen if mActivity is set.
            CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    @Subscribe
    public void uploadVideoSuccess(UploadVideoSuccessEvent event) {
        if (event != null) {
            rlGuide.setVisibility(View.GONE);
            lnlVideoRecordSuccess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the bus no longer holds or delivers events to
        // this activity.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
