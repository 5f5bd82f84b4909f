/*
 * A chat composer widget that inflates its own layout and lets the user switch between typing, an
 * emoticon grid, an attachment panel and a hold-to-talk voice button. Only one input mode is open
 * at a time: updateView first closes the panel of the current inputMode and then opens the new
 * one. A text watcher enables the send button while there is text, clears whitespace-only input
 * and trims extra newlines. Button clicks either run the action or, when the user cannot reply and
 * is not golden, lead to upgrade pages. Actions end in OnEditListener callbacks, so setListener
 * must be called before any button is tapped.
 */
package com.norrovel.dating.message.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.dialog.UnlockFeaturesDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ChatInput extends FrameLayout implements TextWatcher {

	public static final String GENDER_WOMAN = "1";
	public static final String GENDER_MAN = "2";
	/**
	 * Compared both with the cached send-photo value and with the user's photo-verify status in
	 * onClick.
	 */
	public static final String PHOTO_VERIFY = "0";
	@BindViewById
	private TextView btnSend;
	@BindViewById
	private ImageButton btnSendVoice;
	@BindViewById
	private ImageButton btnOpenKeyboard;
	@BindViewById
	private ImageButton btnEmotion;
	@BindViewById
	private EditText etInput;
	@BindViewById
	private TextView tvVoiceTips;
	@BindViewById
	private LinearLayout lnlAttachment;
	@BindViewById
	private LinearLayout lnlEmoticon;
	/**
	 * True between ACTION_DOWN and ACTION_UP on the voice tips view; updateVoiceView reads it to
	 * pick the label and background.
	 */
	private boolean isHoldVoiceBtn;
	/**
	 * Set once the emoticon grid is built, so reopening the panel does not add the same rows
	 * again.
	 */
	private boolean isEmoticonReady;
	/**
	 * Whether the input holds text; setSendBtn reads it.
	 */
	private boolean isSendVisible;
	private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
	public enum InputMode {
	    TEXT, VOICE, EMOTICON, MORE, VIDEO, NONE
	}

	/**
	 * Starts as NONE, so the first request for any other mode is not skipped by the equality check
	 * in updateView.
	 */
	private InputMode inputMode = InputMode.NONE;
	private Context mContext;
	/**
	 * Together with the user's golden status, decides whether onClick performs an action or leads
	 * to an upgrade page; changed only through RefreshReplySta.
	 */
	private boolean mCanReply=false;

	/**
	 * Callbacks through which this widget hands the real work of sending text, camera photos and
	 * gallery images to its host.
	 */
	public interface OnEditListener {
		void sending();
		boolean checkNetwork();
		void sendMsg();
		void  sendPhoto();
		void sendImage();
	}

	public ChatInput(Context context) {
		this(context,null);
	}

	public ChatInput(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		// The layout is inflated without a parent and then added as this view's only child;
		// injection must run before initView, because initView uses the bound fields.
		View rootView = LayoutInflater.from(context).inflate(R.layout.layout_chat_input, null, false);
		MasonViewUtils.getInstance(mContext).inject(this, rootView);
		addView(rootView);
		initView();
	}

	private void initView () {
		setSendBtn();
		// Returning true consumes the whole gesture, so this view also receives the ACTION_UP that
		// switches the label back.
		tvVoiceTips.setOnTouchListener( new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isHoldVoiceBtn = true;
					updateVoiceView();
					break;
				case MotionEvent.ACTION_UP:
					isHoldVoiceBtn = false;
					updateVoiceView();
					break;
				}
				return true;
			}
		});

		// The send button starts disabled in hint colour until text arrives.
		btnSend.setTextColor(ViewUtils.getColor(R.color.text_hint));
		btnSend.setEnabled(false);
		etInput.addTextChangedListener(this);
		etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the input by any means switches to TEXT, which closes the emoticon,
				// attachment or voice view that was open.
				if (hasFocus) {
					updateView(InputMode.TEXT);
				}
			}
		});
		isSendVisible = etInput.getText().length() != 0;
	}

	public void clearTextChangedListener(){
		if (etInput != null){
			etInput.removeTextChangedListener(this);
		}
	}

	/**
	 * Does nothing when the mode is unchanged. For example, going from EMOTICON to TEXT hides
	 * lnlEmoticon, then focuses the input and shows the keyboard. NONE and VIDEO only close the
	 * current mode.
	 */
	private void updateView(InputMode mode) {
		if (mode == inputMode) {
			return;
		}
		leavingCurrentState();
		inputMode = mode;
		switch (mode) {
		case TEXT:
			// The keyboard is asked for only if the input actually took focus.
			if (etInput.requestFocus()) {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
			}
			break;
		case EMOTICON:
			// The grid is built lazily, on the first switch to EMOTICON.
			if (!isEmoticonReady) {
				prepareEmoticon();
			}
			lnlEmoticon.setVisibility(View.VISIBLE);
			break;
		case MORE:
			lnlAttachment.setVisibility(View.VISIBLE);
			break;
		case VOICE:
			tvVoiceTips.setVisibility(View.VISIBLE);
			btnSendVoice.setVisibility(View.GONE);
			btnOpenKeyboard.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}


	/**
	 * Undoes what updateView showed for the mode being left. Leaving TEXT casts mContext to
	 * Activity, so the widget must be created with an Activity context.
	 */
	private void leavingCurrentState() {
		switch (inputMode) {
		case TEXT:
			ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
			etInput.clearFocus();
			break;
		case EMOTICON:
			lnlEmoticon.setVisibility(View.GONE);
			break;
		case MORE:
			lnlAttachment.setVisibility(View.GONE);
			break;
		case VOICE:
			tvVoiceTips.setVisibility(View.GONE);
			btnSendVoice.setVisibility(View.VISIBLE);
			btnOpenKeyboard.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}


	private void updateVoiceView() {
		if (isHoldVoiceBtn) {
			tvVoiceTips.setText(ViewUtils.getString(R.string.chat_release_send));
			tvVoiceTips.setBackground(ViewUtils.getDrawable(R.drawable.btn_voice_pressed));
		} else {
			tvVoiceTips.setText(ViewUtils.getString(R.string.chat_press_talk));
			tvVoiceTips.setBackground(ViewUtils.getDrawable(R.drawable.btn_voice_normal));
		}
	}

	private OnEditListener mListener;

	public void setListener (OnEditListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit. Setting isSendVisible first lets setSendBtn see the new state, and
		// the host's sending() is called only while text is present.
		isSendVisible = s != null && s.length() > 0;
		setSendBtn();
		if (isSendVisible && mListener != null) {
			mListener.sending();
		}
		//文本改变，设置按钮的状态
		if (TextUtils.isEmpty(s)) {
			// This runs after setSendBtn and overrides it: empty input disables send even when
			// Enable_SendPhoto is false.
			btnSend.setTextColor(ViewUtils.getColor(R.color.text_hint));
			btnSend.setEnabled(false);
		} else {
			btnSend.setTextColor(ViewUtils.getColor(R.color.normal_button_bg));
			btnSend.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only text such as "  " is replaced by "". That setText calls back here with
		// an empty text, where the length check ends it.
		if (s.length() > 0) {
			String str = "" + s.charAt(s.length() - 1);
			if (TextUtils.isEmpty(s.toString().trim())) {
				etInput.setText("");
				return;
			}
			// If the last character is a newline and the text contains three newlines in a row
			// anywhere, the last character is dropped. For example, "hi\n\n\n" becomes "hi\n\n",
			// and "a\n\n\nb\n" becomes "a\n\n\nb".
			if (str.equals("\n")) {
				if (s.toString().contains("\n\n\n")) {
					//移除监听，防止下面setText的时候再次调用onTextChanged()
					etInput.removeTextChangedListener(this);
					cutN(etInput,s.toString());
				}
			}
		}
	}

	/**
	 * Sets the text to all but its last character and puts the caret at the new end. It then
	 * re-registers this watcher, which afterTextChanged removed before the call.
	 */
	private void cutN(EditText editText,String s) {
		editText.setText(s.substring(0, s.length() - 1));
		editText.setSelection(s.length() - 1);
		if (editText != null){
			editText.addTextChangedListener(this);
		}
	}

	/**
	 *判断发送按钮的状态
	 */
	private void setSendBtn(){
		// When the Enable_SendPhoto resource is true, send is enabled only while there is text;
		// otherwise it is always enabled.
		if (ViewUtils.getBoolean(R.bool.Enable_SendPhoto)) {
			if (isSendVisible) {
				btnSend.setTextColor(ViewUtils.getColor(R.color.normal_button_bg));
				btnSend.setEnabled(true);
			} else {
				btnSend.setTextColor(ViewUtils.getColor(R.color.text_hint));
				btnSend.setEnabled(false);
			}
			} else {
				btnSend.setTextColor(ViewUtils.getColor(R.color.normal_button_bg));
				btnSend.setEnabled(true);
			}
	}

	/**
	 * Builds 5 rows of 7 icons from assets emoticon/0.gif to emoticon/34.gif, where index k =
	 * i*7+j (row 2, column 3 gives 17). Each bitmap is enlarged 3.5 times in width and height.
	 */
	private void prepareEmoticon() {
		if (lnlEmoticon == null) {
			return;
		}
		for (int i = 0; i < 5; i++) {
			final LinearLayout ll = new LinearLayout(getContext());
			ll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,1));
			for (int j = 0; j < 7; j++) {
				try {
					AssetManager am = getContext().getAssets();
					final int k = i * 7 + j;
					// A missing or unreadable asset throws IOException, which the empty catch
					// swallows, so that icon is skipped while its row is still added.
					InputStream is = am.open(String.format("emoticon/%d.gif",k));
					Bitmap bitmapAux = BitmapFactory.decodeStream(is);
					Matrix matrix = new Matrix();
					int width = bitmapAux.getWidth();
					int height = bitmapAux.getHeight();
					matrix.postScale(3.5f, 3.5f); // 长和宽放大缩小的比例
					final Bitmap bitmap = Bitmap.createBitmap(bitmapAux, 0, 0, width, height, matrix, true);
					ImageView iv = new ImageView(getContext());
					iv.setImageBitmap(bitmap);
					iv.setLayoutParams(new LinearLayout.LayoutParams
							(LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT,1));
					ll.addView(iv);
					iv.setOnClickListener( new OnClickListener() {
						@Override
						public void onClick(View v) {
							String srlName = String.valueOf(k);
							// The appended text is the icon's index digits (for example "17")
							// covered by an ImageSpan of the bitmap. The Editable therefore holds
							// the number while the user sees the picture.
							SpannableString span = new SpannableString(String.valueOf(k));
							ImageSpan imageSpan = new ImageSpan(ChatInput.this.getContext(), bitmap,
									ImageSpan.ALIGN_BASELINE);
							span.setSpan(imageSpan, 0, srlName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							etInput.append(span);
						}
					});
					is.close();
				} catch (IOException e) {
				}
			}
			lnlEmoticon.addView(ll);
		}
		// Set after all rows are added, even if some icons failed, so the grid is never rebuilt.
		isEmoticonReady = true;
	}

	public void RefreshReplySta(Boolean mCanReply){
		this.mCanReply = mCanReply;
	}


	@OnClickEvent(ids = { "ivSendImage", "ivSendPhoto", "btnSend", "btnSendVoice", "btnOpenKeyboard", "btnEmotion"})
	public void onClick(View v) {
		// The context is cast to BaseActivity, so the widget must live in a BaseActivity for
		// clicks to work.
		final BaseActivity activity = (BaseActivity) getContext();
		int id = v.getId();
		// Either condition enables the real actions; otherwise only send, photo and image do
		// anything, and each leads toward upgrading.
		if (mCanReply ||App.getUser_2().isGolden()) {
			if (id == R.id.btnSend) {
				mListener.sendMsg();
			}
			if (id == R.id.ivSendPhoto) {
				ScreenUtils.hideSoftKeyboardIfShow(activity);
				// When the cached value equals PHOTO_VERIFY, a tips dialog is shown first, and the
				// camera permission is requested only after OK is tapped.
				if(PHOTO_VERIFY.equals(CacheUtils.getInstance().getAndSetSendPhoto())){
					new CustomAlertDialog(mContext).builder().setMsg(R.string.Select_photo_tips).
							setPositiveButton(R.string.label_ok, new OnClickListener() {
								@Override
								public void onClick(View v) {
									requestPermissonForPhoto(activity);
								}
							}).show();
					return;
				}else{
					requestPermissonForPhoto(activity);
				}
			}
			if (id == R.id.ivSendImage) {
				ScreenUtils.hideSoftKeyboardIfShow(activity);
				// The same tips-dialog rule as for the camera, but ending in the gallery image
				// path.
				if(PHOTO_VERIFY.equals(CacheUtils.getInstance().getAndSetSendPhoto())){
					new CustomAlertDialog(mContext).builder().setMsg(R.string.Select_photo_tips).
							setPositiveButton(R.string.label_ok, new OnClickListener() {
								@Override
								public void onClick(View v) {
									requestPermissonForImage(activity);
								}
							}).show();
					return;
				}else{
					requestPermissonForImage(activity);
				}
			}
			if (id == R.id.btnSendVoice) {
				requestPermissonForAudio(activity);
			}
			if (id == R.id.btnOpenKeyboard) {
				updateView(InputMode.TEXT);
			}
			if (id == R.id.btnEmotion) {
				// The emoticon button toggles between the emoticon panel and the keyboard.
				updateView(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
			}
		} else {
			// Nothing happens in the locked path when the host reports no network.
			if (!mListener.checkNetwork()) {
				return;
			}
			Bundle bundle = new Bundle();
			if (id == R.id.btnSend) {
				// With the verify_photo_in_message flag on, a female guest (isGuest not 0) whose
				// photo is unverified gets the unlock dialog; everyone else goes straight to the
				// Upgrade page.
				if (ViewUtils.getBoolean(R.bool.verify_photo_in_message)) {
					UserBean userBean = App.getUser_2();
					String gender = userBean.getGender();
					int isGuest = userBean.getIsGuest();
					String verify_photo = userBean.getComplete_profile_info().getVerify_status().getPhoto_verify();
					if (GENDER_WOMAN.equals(gender) && isGuest != 0 && PHOTO_VERIFY.equals(verify_photo)) {
				       final UnlockFeaturesDialog unlockFeaturesDialog =  new UnlockFeaturesDialog(mContext);
						unlockFeaturesDialog.builder()
								.setUpgradeButton(R.string.unlock_features_upgrade, new OnClickListener() {
									@Override
									public void onClick(View v) {
										AnalyticsHelper.logEvent("Message_Send button_Upgrade");
										UserProfileStatusBean userProfileStatusBean = App.getUser_2().getComplete_profile_info().getStatus();
										// The half-price page is chosen only if a discount is
										// allowed, its countdown is above zero and the
										// has_half_price_activity flag is on.
										if(userProfileStatusBean.getCan_discount()==1 && userProfileStatusBean.getDiscount_countdown() >0
												&& ViewUtils.getBoolean(R.bool.has_half_price_activity)){
											ActivityUtils.getInstance().openPage(mContext,"HalfPricePayment");
										}else {
											ActivityUtils.getInstance().openPage(getContext(), "Upgrade");
										}
									}
								})
								.setVerifyButton(R.string.unlock_features_verify, new OnClickListener() {
									@Override
									public void onClick(View v) {
										Bundle bundle = new Bundle();
										// Tells the profile page to scroll to its photo
										// verification section.
										bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY", true);
										ActivityUtils.getInstance().openPage(mContext, "MyProfileActivity", bundle);
										unlockFeaturesDialog.dismiss();
									}
								})
								.setCancelButton(R.string.unlock_features_cancel, new OnClickListener() {
									@Override
									public void onClick(View v) {
										unlockFeaturesDialog.dismiss();
									}
								}).
								show();
					} else {
						AnalyticsHelper.logEvent("Message_Send button_Upgrade");
						ActivityUtils.getInstance().openPage(getContext(), "Upgrade");
					}
				} else {
					AnalyticsHelper.logEvent("Message_Send button_Upgrade");
					ActivityUtils.getInstance().openPage(getContext(), "Upgrade");
				}
			}
			if (id == R.id.ivSendPhoto) {
				AnalyticsHelper.logEvent("event_upgrade_message_photo");
				ActivityUtils.getInstance().openPage(getContext(), "Upgrade");
			}
			if (id == R.id.ivSendImage) {
				AnalyticsHelper.logEvent("event_upgrade_message_image");
				ActivityUtils.getInstance().openPage(getContext(), "Upgrade");
			}
		}

	}

	private boolean afterM() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return true;
		} else {
			return false;
		}
	}

	private void showUpgradeDialog(String dialogIconUrl) {
		CustomAlertDialogUtil.getGoldenMessageUpgradeDialog(mContext, dialogIconUrl).show();
	}

	/**
	 * With a null activity nothing happens. Both onLessTarget and the no-argument onGranted call
	 * sendImage; the list form of onGranted does nothing.
	 */
	private void requestPermissonForImage(final BaseActivity activity) {

		if (activity != null) {
			activity.requestRunTimePermission(
					new String[]{
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
					},
					new BasePermissionListener(getContext()) {
						@Override
						public void onLessTarget() {
							mListener.sendImage();
						}

						@Override
						public void onGranted(List<String> permissions) {

						}

						@Override
						public void onGranted() {
							mListener.sendImage();
						}
					},
					PermissionEnum.PHOTO
			);
		}
	}

	/**
	 * Camera permission, with the same callback pattern as the image request but ending in
	 * sendPhoto.
	 */
	private void requestPermissonForPhoto(final BaseActivity activity) {

		if (activity != null) {
			activity.requestRunTimePermission(
					new String[]{
							Manifest.permission.CAMERA,
					},
					new BasePermissionListener(getContext()) {
						@Override
						public void onLessTarget() {
							mListener.sendPhoto();
						}

						@Override
						public void onGranted(List<String> permissions) {

						}

						@Override
						public void onGranted() {
							mListener.sendPhoto();
						}
					},
					PermissionEnum.CAMERA
			);
		}
	}

	/**
	 * Microphone permission; on success the widget switches to VOICE mode, showing the
	 * hold-to-talk view.
	 */
	private void requestPermissonForAudio(final BaseActivity activity) {

		if (activity != null) {
			activity.requestRunTimePermission(
					new String[]{
							Manifest.permission.RECORD_AUDIO,
					},
					new BasePermissionListener(getContext()) {
						@Override
						public void onLessTarget() {
							updateView(InputMode.VOICE);
						}

						@Override
						public void onGranted(List<String> permissions) {

						}

						@Override
						public void onGranted() {
							updateView(InputMode.VOICE);
						}
					},
					PermissionEnum.CAMERA
			);
		}
	}

	/**
	 * Returns the input's live Editable, so changes made to it show up in the field.
	 */
	public Editable getText() {
		return etInput.getText();
	}


	public void requestedFocus(){
		etInput.requestFocus();
	}

	public void setText(String text){
		etInput.setText(text);
	}

	public void setHint(String hint){
		etInput.setHint(hint);
	}

	/**
	 * Follows the rules of updateView: the same mode is ignored, and any other mode first closes
	 * the current one.
	 */
	public void setInputMode(InputMode mode){
		updateView(mode);
	}

}
