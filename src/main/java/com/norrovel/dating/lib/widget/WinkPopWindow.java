/*
 * Shows a dimmed full-screen popup that lists wink messages for a profile and sends the one the
 * user taps. The constructor stores the context, list, profile and callback, then builds the views
 * and a deduplicated working list. That list is edited by the profile's photo, income and
 * unanswered-question state, copied back into the caller's list, and shown through WinkAdapter. A
 * tap dismisses the popup, sends the wink through RestClient, reports the outcome to WinkCallback
 * and logs an analytics event. The isCancel flag decides whether a dismissal counts as a cancel.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.profile.CardUserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;

public class WinkPopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	/**
	 * Initial size of the analytics parameter map built in onItemClick.
	 */
	public static final int INITIAL_CAPACITY = 16;
	@BindViewById
	private LinearLayout lnlContentView;
	@BindViewById
	private TextView tvTitle;
	@BindViewById
	private TextView tvTip;
	@BindViewById
	private TextView tvCancel;
	@BindViewById
	private ListView mListView;
	@BindViewById
	private View v_cancel;
	@BindViewById
	private View title_divider;
	/**
	 * Replaced by the caller's own list in init, which is later cleared and refilled, so the
	 * caller sees the edited winks.
	 */
	private List<HttpWinkResBean.WinkResBean> winkDataList = new ArrayList<>();
	public CancelListener mCancelListener;
	public WinkAdapter mAdapter;
	/**
	 * Stays true until an item is picked; the dismiss listener reports a cancel only while it is
	 * true.
	 */
	private boolean isCancel = true;
	private boolean jumpToUserProfile = false;
	private Context mContext;
	/**
	 * Expected to be a UserProfileBean, UserProfileItemBean or CardUserProfileBean; any other type
	 * leaves the verification fields and creator id empty.
	 */
	private Object profileBean;
	private WinkCallback mWinkCallback;
	/**
	 * Working copy of the winks; duplicates are dropped and entries are added or removed here
	 * before being copied back into winkDataList.
	 */
	private List<HttpWinkResBean.WinkResBean> winkDataRemoved = new ArrayList<>();

	public WinkPopWindow(Context mContext, List<HttpWinkResBean.WinkResBean> winkData, Object profileBean,
						 WinkCallback winkCallback){
		init(mContext, winkData, profileBean, winkCallback);
	}

	public void setCancelListener(CancelListener cancelListener){
		mCancelListener = cancelListener;
	}

	/**
	 * The context must be stored before init() runs, because inflation and screen measuring both
	 * use it.
	 */
	private void init(Context mContext, List<HttpWinkResBean.WinkResBean> winkData, Object profileBean,
					  WinkCallback winkCallback){
		this.mContext = mContext;
		winkDataList = winkData;
		this.profileBean = profileBean;
		mWinkCallback = winkCallback;
		setAnimationStyle(R.style.popup_dialog);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_wink, null);
		setContentView(view);
		// Binds the @BindViewById fields from the inflated layout, so no view field may be touched
		// before this call.
		MasonViewUtils.getInstance(mContext).inject(this, view);
		// With clipping disabled, the window may extend past the screen, which the height of
		// screen height plus 50dp needs.
		setClippingEnabled(false);
		setBackgroundDrawable(new ColorDrawable(0x66000000));
		setWidth(ScreenUtils.getScreenWidth(mContext));
		int heightAddition = ScreenUtils.dip2px(mContext,50);
		setHeight(ScreenUtils.getScreenHeight(mContext) + heightAddition);
		setFocusable(true);
		setOutsideTouchable(true);
		// Uses the beans' equals, so repeated entries in the caller's list appear only once.
		for (HttpWinkResBean.WinkResBean user : winkDataList){
			if (!winkDataRemoved.contains(user)){
				winkDataRemoved.add(user);
			}
		}

		String isIncomeVerified = "";
		String isPhotoVerified = "";
		int unAnsweredQuestionCnt = 0;
		String userGender = "";
		// For CardUserProfileBean the values are joined with an empty string to turn them into
		// text before the emptiness checks below.
		if (profileBean instanceof UserProfileBean){
			isIncomeVerified = ((UserProfileBean)profileBean).getVerify_status().getIncome_verify();
			isPhotoVerified = ((UserProfileBean)profileBean).getVerify_status().getPhoto_verify();
			unAnsweredQuestionCnt = ((UserProfileBean)profileBean).getUnanswer_question_cnt();
			userGender = ((UserProfileBean)profileBean).getAccount().getGender();
		}else if (profileBean instanceof UserProfileItemBean){
			isIncomeVerified = ((UserProfileItemBean)profileBean).getIncome_verify();
			isPhotoVerified = ((UserProfileItemBean)profileBean).getPhoto_verify();
			unAnsweredQuestionCnt = ((UserProfileItemBean)profileBean).getUnanswered_question_cnt();
			userGender = ((UserProfileItemBean)profileBean).getGender();
		}else if (profileBean instanceof CardUserProfileBean){
			isIncomeVerified = ((CardUserProfileBean)profileBean).getIncome_verify() + "";
			isPhotoVerified = ((CardUserProfileBean)profileBean).getPhoto_verify() + "";
			unAnsweredQuestionCnt = ((CardUserProfileBean)profileBean).getUnanswer_question_cnt();
			userGender = ((CardUserProfileBean)profileBean).getGender() + "";
		}

		// The income wink is adjusted only when both the income flag and the gender are known.
		if (!TextUtils.isEmpty(isIncomeVerified) && !TextUtils.isEmpty(userGender)){
			setIncomeVerified(isIncomeVerified, userGender);
		}

		if (!TextUtils.isEmpty(isPhotoVerified)){
			setPhotoVerified(isPhotoVerified);
		}
		// Runs for every profile, even an unrecognised type, where the count stays 0.
		isAllQuestionAnswered(unAnsweredQuestionCnt);

		// Must follow the three adjustments, which edit only winkDataRemoved.
		winkDataList.clear();
		winkDataList.addAll(winkDataRemoved);
		// With more than five winks, the list is capped at two fifths of the screen height and
		// scrolls; for example, on a 2000px screen it becomes 800px tall.
		if (winkDataList.size() > 5){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(mContext)*2/5);
			mListView.setLayoutParams(params);
		}
		if (!App.getUser_2().isGolden()){
			tvTip.setText(mContext.getString(R.string.profile_wink_pop_tip_for_guest));
		}
		// A tap on the dimmed area around the card closes the popup.
		lnlContentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WinkPopWindow.this.dismiss();
			}
		});
		// The empty listener makes the title clickable, so taps on it are consumed and do not
		// reach the dismissing parent.
		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The adapter takes a copy of the list, so later edits to winkDataList do not show until a
		// new adapter is set.
		mAdapter = new WinkAdapter(mContext, winkDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// Narrows the card to 80% of the screen width.
		setContentWidth(0.8f);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if(isCancel && mCancelListener!=null){
					mCancelListener.cancel();
				}
			}
		});
	}

	/**
	 * Pads each side by half of the unused width; for example, a 1080px screen with a scale of 0.8
	 * gives 108px on each side.
	 */
	public void setContentWidth(float scale){
		int px = (int) ((ScreenUtils.getScreenWidth(App
				.getInstance()) * (1-scale))/2);

		lnlContentView.setPadding(px, 0, px, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// The position matches winkDataList because the adapter was built from a copy of that same
		// list.
		HttpWinkResBean.WinkResBean wink = winkDataList.get(position);
		if (wink != null){
			// Cleared before dismiss so the dismiss listener does not report this selection as a
			// cancel.
			isCancel = false;
			dismiss();
			wink(profileBean, wink.wink_type);
			Map<String, String> params = new HashMap<>(INITIAL_CAPACITY);
			params.put("WINK_TYPE",wink.wink_type);
			params.put("WINK_VALUE",wink.wink_text);

			AnalyticsHelper.logEvent("User profile_Wink_Type",params);
		}
	}

	/**
	 * A value of "1" removes the type 105 wink from the working list; any other value inserts the
	 * shared template from App's special list when it is not already shown.
	 */
	private void setPhotoVerified(String isPhotoVerified) {
		if (TextUtils.isEmpty(isPhotoVerified)){
			return;
		}
		HttpWinkResBean.WinkResBean user = getWinkByType("105");
		if (user == null){
			return;
		}
		if (isPhotoVerified.equals("1")){
			// Removing inside the for-each is tolerated only because the loop breaks at once,
			// before the iterator advances.
			for (HttpWinkResBean.WinkResBean u : this.winkDataRemoved){
				if (u.getWink_type().equals("105")){
					this.winkDataRemoved.remove(u);
					break;
				}
			}
		}else if (!winkDataList.contains(user)) {
			// Inserts at index 3, or at the end when fewer than three winks remain in the working
			// list.
			this.winkDataRemoved.add(Math.min(3, this.winkDataRemoved.size()),user);
		}
	}

	/**
	 * Does nothing unless the is_my_profile_verify_income resource flag is set.
	 */
	private void setIncomeVerified(String isIncomeVerified, String genderStatus) {
		if (!ViewUtils.getBoolean(R.bool.is_my_profile_verify_income)){
			return;
		}
		if (TextUtils.isEmpty(isIncomeVerified)){
			return;
		}
		HttpWinkResBean.WinkResBean user = getWinkByType("109");
		if (user == null){
			return;
		}
		// The income wink (type 109) is hidden for verified users and for female profiles as
		// judged by MustacheManager's gender helper.
		if (isIncomeVerified.equals("1")
				|| MustacheManager.getInstance().getGender().isFemale(genderStatus)){
			for (HttpWinkResBean.WinkResBean u : this.winkDataRemoved){
				if (u.getWink_type().equals("109")){
					this.winkDataRemoved.remove(u);
					break;
				}
			}
		}else if (!winkDataList.contains(user)){
			// Inserts at index 3, or at the end of a shorter list, just as in setPhotoVerified.
			this.winkDataRemoved.add(Math.min(3, this.winkDataRemoved.size()),user);
		}
	}

	/**
	 * Linear search of App's specialWinkMessageList; it returns null when the type is absent, and
	 * then the callers leave the list unchanged.
	 */
	private HttpWinkResBean.WinkResBean getWinkByType(String winkType) {
		for (HttpWinkResBean.WinkResBean user : App.getInstance()
				.specialWinkMessageList) {
			if (user.getWink_type().equals(winkType)) {
				return user;
			}
		}
		return null;
	}

	/**
	 * Only an exact count of 0 removes the first type 108 wink; any other count leaves the list as
	 * it is.
	 */
	private void isAllQuestionAnswered(int unAnsweredQuestionCnt){
		if (unAnsweredQuestionCnt == 0) {
			HttpWinkResBean.WinkResBean user = new HttpWinkResBean.WinkResBean();
			user.setWink_type("108");
			for (HttpWinkResBean.WinkResBean u : this.winkDataRemoved){
				if (u.getWink_type().equals("108")){
					this.winkDataRemoved.remove(u);
					break;
				}
			}
		}
	}

	/**
	 * Picks the creator id from the profile type, which stays empty for other types, then sends
	 * the wink asynchronously.
	 */
	private void wink(Object bean, String winkType) {
		String creatorId = "";
		if (bean instanceof UserProfileBean){
			creatorId = ((UserProfileBean)bean).getAccount().getUsr_id();
		}else if (bean instanceof UserProfileItemBean){
			creatorId = ((UserProfileItemBean)bean).getUsr_id();
		}else if (bean instanceof CardUserProfileBean){
			creatorId = ((CardUserProfileBean)bean).getUsr_id() + "";
		}
		// This random id goes with the request and is passed to the message manager, so the
		// outgoing message can be matched with the server's response.
		final String tempMsgId = UUID.randomUUID().toString();
		Call<WinkBean> winkCall = RestClient.sendWink(tempMsgId, creatorId,
				winkType);
		winkCall.enqueue(new CustomCallBack<WinkBean>() {
			@Override
			public void onSuccess(Call<WinkBean> call, WinkBean response) {
				// A success that arrives with no logged-in user id is ignored, and the callback is
				// not called.
				if (App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getUsr_id())){
					return;
				}
				// Looked up by its route name; when no implementation is registered, the message
				// step is skipped but the callback still fires.
				MessageManager messageManager = (MessageManager) AppUtils.getRoute("MessageManagerImp");
				if (messageManager != null){
					messageManager.sendWinkMessage(bean,tempMsgId,response);
				}
				if (mWinkCallback != null){
					mWinkCallback.onSuccess();
				}
			}

			@Override
			public void onFailure(Call<WinkBean> call, Throwable t) {
				super.onFailure(call, t);
				if (mWinkCallback != null){
					mWinkCallback.onNetworkError();
				}
			}

			@Override
			public void onFinish(Call<WinkBean> call) {
				super.onFinish(call);
			}

			@Override
			public void onError(BaseBean baseResponse) {
				// Error codes 97 and 99 go to the callback for the caller to handle; any other
				// error shows the server message as a long toast.
				if(baseResponse.getErrcode().equals("97") || baseResponse.getErrcode().equals("99")){
					if (mWinkCallback != null){
						mWinkCallback.onError(baseResponse);
					}
				}else {
					ToastUtils.textToast(App.getInstance(), baseResponse.getErrmsg(), Toast.LENGTH_LONG);
				}

			}
		});
	}

	/**
	 * The cancel button notifies the listener and then closes the popup.
	 */
	@OnClickEvent(ids = { "tvCancel" })
	public void onClickEvent(View v) {
		if (mCancelListener != null){
			mCancelListener.cancel();
		}
		dismiss();
	}



	public class WinkAdapter extends BaseAdapter {
		private List<HttpWinkResBean.WinkResBean> dataList = new ArrayList<>();
		private LayoutInflater mLayoutInflater;

		public WinkAdapter(Context mContext,
						   List<HttpWinkResBean.WinkResBean> data) {
			if (data != null) {
				dataList.addAll(data);
			}
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public HttpWinkResBean.WinkResBean getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored in the view tag, so the TextView
		 * lookup runs only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_wink, null);
				holder = new ViewHolder();
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HttpWinkResBean.WinkResBean wink = getItem(position);
			holder.tvContent.setText(wink.wink_text);

			return convertView;
		}

		class ViewHolder {
			TextView tvContent;

		}
	}

	/**
	 * Told when the popup is dismissed without a wink being chosen.
	 */
	public interface CancelListener{
		void cancel();
	}


}
