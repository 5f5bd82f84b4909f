package com.norrovel.dating.message.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMLoginStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The JobScheduler job (API 21 and later) that connects IM: it starts {@link IMConnectionService}
 * with the login type of its extras ("login" or "restart") and runs until that login ends. A
 * failed login asks for the job again, which JobScheduler runs after the linear back-off given
 * when the job was scheduled (MessageManagerImp.connectServer); needs any network.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ImConnectionJobService extends JobService {

    private static final String EXTRA_START_LOGIN_SERVICE_TYPE = "EXTRA_START_LOGIN_SERVICE_TYPE";

    private JobParameters mParams;

    @Override
    public boolean onStartJob(JobParameters params) {
        String type = params.getExtras().getString(EXTRA_START_LOGIN_SERVICE_TYPE);
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        synchronized (this) {
            mParams = params;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = new Intent(this, IMConnectionService.class);
        intent.putExtra(EXTRA_START_LOGIN_SERVICE_TYPE, type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        return true;
    }

    /** The login has ended when IMConnectionService reports success or failure. */
    @Subscribe
    public void onIMLoginStateEvent(IMLoginStateEvent event) {
        boolean success = IMType.IMLOGINTYPE.SUCCESS.toString().equals(event.isState);
        boolean fail = IMType.IMLOGINTYPE.FAIL.toString().equals(event.isState);
        if (!success && !fail) {
            return;
        }
        JobParameters params;
        synchronized (this) {
            params = mParams;
            mParams = null;
        }
        if (params != null) {
            EventBus.getDefault().unregister(this);
            jobFinished(params, fail);
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        synchronized (this) {
            mParams = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
