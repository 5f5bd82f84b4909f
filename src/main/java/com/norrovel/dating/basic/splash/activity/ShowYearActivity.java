/*
 * Shows a screen for 1.5 seconds, then opens the main page and closes itself with a fade. The main
 * page receives whether this screen came from login (the is_from_login extra, default false) and
 * the app_support_pattern_lock flag.
 */
package com.norrovel.dating.basic.splash.activity;

import android.os.Handler;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * @description 显示年龄人群界面
 */
@BindLayoutById(layoutId = "activity_show_year")
public class ShowYearActivity extends BaseActivity {
	private boolean isFromLogin = false;
	private Handler handler;
	private Runnable runnable;
	@Override
	protected void getExtraData() {
		if(getIntent()!=null){
			isFromLogin = getIntent()
							.getBooleanExtra("is_from_login",false);
		}
	}

	@Override
	protected void initUI() {
		handler = new Handler();
		runnable = new Runnable() {

			@Override
			public void run() {
				boolean isPatternLockOpen = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
				ActivityUtils.getInstance().openPageMain(mContext, isFromLogin, isPatternLockOpen);
				finish();
			}
		};
		// The delay is 1500 ms, and the runnable is kept in a field so onDestroy can cancel it.
		handler.postDelayed(runnable, 1500);
	}
	@Override
	protected void onDestroy() {
		// Removing the pending runnable stops the main page from opening if this activity is
		// destroyed before the delay ends.
		if(handler!=null && runnable!=null){
			handler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish so the fade animations replace the default exit transition.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
