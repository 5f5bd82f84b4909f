/*
 * Explains photo verification and starts it. The back icon is tinted and changes colour while it
 * is pressed, and a two-part styled note is shown. A button opens the upload-photo dialog
 * restricted to taking a verification photo, and a link opens WhyNeedVerifiedActivity. The
 * activity registers on the event bus in initUI and unregisters in onDestroy, and a VerifyEvent of
 * type 0 closes the screen.
 */
package com.norrovel.dating.basic.profile.activity.leo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.WhyNeedVerifiedActivity;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_photo_verify_leo")
public class VerifyPhotoActivityLeo extends ToolbarActivity implements IntentExtraDataKeyConfig {

	@BindViewById
	private TextView tvNote;

	private MenuItem moreMenu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void initTopBar() {
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
		if (mToolbar.getNavigationIcon() != null) {
			mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
		}
		// The toolbar's first child gets a touch listener. It tints the icon with the disabled
		// colour on press and restores the theme colour on release. Returning false lets the
		// normal back click still run.
		mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
							break;
						case MotionEvent.ACTION_UP:
							mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
							break;
					}
				}
				return false;
			}

		});
		setCenterTitle(R.string.verify_photo_leo);
	}

	@Override
	protected void initUI() {
		showNote(tvNote, ViewUtils.getString(R.string.label_note), ViewUtils.getString(R.string.verify_photo_note));
		// This registration is paired with the unregister in onDestroy, which swallows any
		// exception thrown there.
		EventUtils.registerEventBus(this);
	}

	@OnClickEvent(ids = {"btnVerifyPhoto", "tvWhyVerify"})
	public void onClickEvent(View view) {
		// Ignores clicks made before a context exists and fast repeated taps.
		if (null == mContext || ViewUtils.isFastClick()) {
			return;
		}
		if (view.getId() == R.id.btnVerifyPhoto) {
			// These flags are read by UploadPhotoUtil's dialog to configure capture for
			// verification and to allow only taking a new photo.
			Bundle bundle = new Bundle();
			bundle.putInt("ImageSelectorCallFrom", 100);
			bundle.putInt("verify_type", 0);
			bundle.putBoolean("is_verify_photo", true);
			bundle.putBoolean("is_only_take_photo", true);
			UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
		} else if (view.getId() == R.id.tvWhyVerify) {
			startActivity(new Intent(this, WhyNeedVerifiedActivity.class));
		}
	}

	@Subscribe
	public void onVerifySuccess(VerifyEvent event) {
		if (null == event) return;
		// Only type 0 finishes the activity; other event types leave it open.
		if (event.type == 0) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			EventUtils.unregisterEventBus(this);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void getExtraData() {

	}

	/**
	 * Joins note and note_verify with a space. Because the combined string starts with note,
	 * indexOf returns 0. For a note of length 5, the label span covers 0 to 5, and the second
	 * colour span starts at 5.
	 */
	private void showNote(TextView textView, String note, String note_verify) {
		String note_verify_all = note + " " + note_verify;
		SpannableString sp = new SpannableString(note_verify_all);
		int start_note = note_verify_all.indexOf(note);
		int end_note = note_verify_all.indexOf(note) + note.length();
		// API 21 and later use the medium-weight family; older versions use plain sans-serif.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			sp.setSpan(new TypefaceSpan("sans-serif-medium"), start_note, end_note, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			sp.setSpan(new TypefaceSpan("sans-serif"), start_note, end_note, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		sp.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color)), start_note, end_note, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_verify)), end_note, end_note + note_verify.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A null TextView leaves nothing set, though the spannable is still built.
		if (null != textView) {
			textView.setText(sp);
		}
	}

}
