package com.norrovel.dating.lib.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Sets the app's pattern lock (route "SetLockPattern"): the pattern is drawn twice and saved
 * through LockPatternUtils. Opened by openPageMain on the first start after sign-in (then it goes
 * on to the main page whether a pattern was set or skipped) and from the privacy settings.
 */
@BindLayoutById(layoutId = "activity_set_lock_pattern")
public class SetLockPatternActivity extends ToolbarActivity implements LockPatternView.OnPatternListener,
        IntentExtraDataKeyConfig, ACacheKeyConfig {
    /**
     * Only the first drawing is checked against this length, taken as the length of the pattern
     * string. The confirmation only has to equal it.
     */
    private static final int MIN_PATTERN_CELLS = 4;

    @BindViewById
    private TextView tvLockHelp;
    @BindViewById
    private TextView tvLockPrompt;
    @BindViewById
    private TextView tvLockSkip;
    @BindViewById
    private LockPatternView lockPatternView;

    private boolean needOpenMain;
    private boolean isFromRegister;
    private boolean showHelp;
    /**
     * The first drawing, waiting for its confirmation.
     */
    private String firstPattern;
    private LockPatternUtils mLockPatternUtils;

    @Override
    protected void getExtraData() {
        needOpenMain = getIntent().getBooleanExtra(EXTRA_NEED_OPEN_MAIN, false);
        isFromRegister = getIntent().getBooleanExtra(EXTRA_IS_FROM_REGISTER, false);
        // The help text shows unless the caller turns it off; a missing extra counts as true.
        showHelp = getIntent().getBooleanExtra(EXTRA_SET_LOCK_PATTERN_HELP, true);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.lbl_pattern_lock);
        // After sign-in there is no page to go back to: the page is left by Skip.
        if (isFromRegister) {
            mToolbar.setNavigationIcon(null);
        }
    }

    @Override
    protected void initUI() {
        mLockPatternUtils = new LockPatternUtils(mContext);
        tvLockHelp.setVisibility(showHelp ? View.VISIBLE : View.GONE);
        tvLockSkip.setText(needOpenMain ? R.string.lock_pattern_skip : R.string.label_cancel);
        lockPatternView.setOnPatternListener(this);
        // openPageMain offers this page once per account; from now on it goes straight to Main.
        ACache.get(mContext, getUser_2().getUsr_id()).put(ACACHE_SET_LOCK_PATTERN_IS_SHOW, ACACHE_SET_LOCK_PATTERN_IS_SHOW);
    }

    @Override
    public void onPatternDetected(String pattern) {
        // A null firstPattern means this is the first drawing. Otherwise it is the confirmation.
        if (firstPattern == null) {
            if (pattern.length() < MIN_PATTERN_CELLS) {
                tvLockPrompt.setText(getString(R.string.lock_pattern_too_short, MIN_PATTERN_CELLS));
                lockPatternView.setDisplayError(true);
                return;
            }
            firstPattern = pattern;
            tvLockPrompt.setText(R.string.lock_pattern_confirm);
            // Clears the grid so the confirmation is drawn on an empty pattern.
            lockPatternView.clearPattern();
        } else if (firstPattern.equals(pattern)) {
            mLockPatternUtils.saveLockPattern(pattern);
            ToastUtils.textToast(mContext, R.string.lock_pattern_saved, ToastUtils.TOAST_LEVEL_SUCCESS);
            leave();
        } else {
            // A mismatch discards the first drawing as well, so the user starts again with two new
            // drawings.
            firstPattern = null;
            tvLockPrompt.setText(R.string.lock_pattern_mismatch);
            lockPatternView.setDisplayError(true);
        }
    }

    @OnClickEvent(ids = {"tvLockSkip"})
    public void onSkipClick(View v) {
        leave();
    }

    /**
     * Goes on to the main page when the sign-in flow sent us here, with the extras it gave.
     */
    private void leave() {
        if (needOpenMain) {
            // Passes this page's extras on, so the main page gets what the sign-in flow gave.
            ActivityUtils.getInstance().openPageMain(mContext, true, getIntent().getExtras(), false);
        }
        closeKeyBoard();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes through onBackPressed, so it also ends in leave() and opens the main page
            // when needed.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never just closes the page. In the sign-in flow it goes on to the main page, as
        // Skip does.
        leave();
    }
}
