package com.norrovel.dating.lib.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.settings.dialog.ClearPatternDialog;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Asks for the saved lock pattern (route "ValidateLockPattern") when the app starts or comes back
 * from the background. Opened from the launcher (open_validate_lock_from_disppatch) it goes on to
 * the main page; otherwise it just uncovers the page below. Too many wrong patterns sign the
 * account out (and clear the pattern); "Forgot pattern?" clears it with the account password.
 */
@BindLayoutById(layoutId = "activity_validate_lock_pattern")
public class ValidateLockPatternActivity extends BaseActivity implements LockPatternView.OnPatternListener,
        ActivityIntentConfig, IntentExtraDataKeyConfig, ACacheKeyConfig {
    /**
     * The fifth wrong pattern in a row signs the account out.
     */
    private static final int MAX_ATTEMPTS = 5;

    @BindViewById
    private TextView tvLockPrompt;
    @BindViewById
    private LockPatternView lockPatternView;

    private boolean openFromDispatch;
    /**
     * Counts failures in a row. It is reset only by a correct pattern and starts at 0 for every
     * new instance of the page.
     */
    private int failedAttempts;
    private LockPatternUtils mLockPatternUtils;
    private ClearPatternDialog clearPatternDialog;

    @Override
    protected void getExtraData() {
        openFromDispatch = getIntent().getBooleanExtra(EXTRA_OPEN_VALIDATE_LOCK_FROM_DISPATCH, false);
    }

    /**
     * Brought to the front again (REORDER_TO_FRONT) with the caller's new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Reads the flag again so that unlock and back follow the latest caller, not the one that
        // first created the page.
        getExtraData();
    }

    @Override
    protected void initUI() {
        mLockPatternUtils = new LockPatternUtils(mContext);
        lockPatternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternDetected(String pattern) {
        if (mLockPatternUtils.checkPattern(pattern)) {
            failedAttempts = 0;
            unlock();
            return;
        }
        failedAttempts++;
        lockPatternView.setDisplayError(true);
        // After this return the prompt is left as it was, because the account is being signed out.
        if (failedAttempts >= MAX_ATTEMPTS) {
            ToastUtils.textToast(mContext, R.string.lock_pattern_locked_out, ToastUtils.TOAST_LEVEL_FAIL);
            // Login's back then leads to the launcher instead of the page that opened it.
            ACache.get(mContext).put(ACACHE_INVALID_PATTERN_ACHIEVE_MAX_TIME, "true");
            Utils.logout(mContext, null, true, ACTIVITY_LOGIN, true);
            return;
        }
        // Shows the tries left. For example, after 2 failures it shows 5 - 2 = 3.
        tvLockPrompt.setText(getString(R.string.lock_pattern_wrong, MAX_ATTEMPTS - failedAttempts));
    }

    private void unlock() {
        if (openFromDispatch) {
            boolean isSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
            ActivityUtils.getInstance().openPageMain(mContext, true, getIntent().getExtras(), isSupportPatternLock);
        }
        finish();
    }

    @OnClickEvent(ids = {"tvForgotPattern"})
    public void onForgotPatternClick(View v) {
        clearPatternDialog = new ClearPatternDialog(mContext);
        clearPatternDialog.setTitle(R.string.lock_pattern_forgot);
        clearPatternDialog.setBackToPatternPage(true);
        clearPatternDialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
            @Override
            public void onSuccess() {
                // Clears the pattern before unlocking, so the next start does not ask for the
                // pattern the user forgot.
                mLockPatternUtils.clearLock();
                unlock();
            }

            @Override
            public void onFailed() {
            }
        });
        clearPatternDialog.show();
    }

    /**
     * The lock can't be stepped over: back leaves the app instead.
     */
    @Override
    public void onBackPressed() {
        // Only when opened from the launcher does back finish the page. Otherwise the task goes to
        // the background with this page still covering the one below, so coming back asks for the
        // pattern again.
        if (openFromDispatch) {
            finish();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so its window does not outlive the activity.
        if (clearPatternDialog != null && clearPatternDialog.isShowing()) {
            clearPatternDialog.dismiss();
        }
        super.onDestroy();
    }
}
