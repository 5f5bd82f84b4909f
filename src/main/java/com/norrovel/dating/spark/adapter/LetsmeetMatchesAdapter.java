/*
 * Binds a list of UserProfileItemBean matches to recycler rows inflated from
 * favorite_list_item_view and held in LetsmeetMatchesItemViewHolder. onBindViewHolder reads each
 * bean, together with resource booleans, to set text and to show or hide the badges, dividers and
 * buttons. It also attaches click handlers for wink, chat and sending a rose. A wink marks the
 * bean before any request and rolls the mark back through WinkCallback on failure, so the bean,
 * not the view, carries that state across rebinds. Day labels are handed out by showTime through
 * static flags shared by every instance, and initShowTime must reset those flags before a list is
 * bound afresh.
 */
package com.norrovel.dating.spark.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.SendRoseCallback;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.SendRoseUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.norrovel.dating.spark.R;

import java.util.List;

public class LetsmeetMatchesAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Separator placed between the parts of the second info line: the R.string.dot text with one
	 * space on each side, built in the constructor.
	 */
	String DOT;
	BaseFragment fragment;
	private List<UserProfileItemBean> mListBean;
	LayoutInflater mLayoutInflater;
	private WinkPopWindow mWinkPopWindow;
	private OnRecyclerViewListener onRecyclerViewListener;
	/**
	 * Static, so these are shared by every adapter instance and outlive any one adapter. Each
	 * records that some bean has already claimed that day label, and only initShowTime clears
	 * them.
	 */
	public static boolean isTodayShown;
	public static boolean isYesterdayShown;
	public static boolean isMonShown;
	public static boolean isTueShown;
	public static boolean isWedShown;
	public static boolean isThuShown;
	public static boolean isFriShown;
	public static boolean isLastweekShown;
	public static boolean isFewweeksShown;
	/**
	 * Anchor view for the wink popup, so setContentView must be called before a wink click reaches
	 * showAtLocation.
	 */
	private View mContentView;

	@Override
	public void setContentView(View v) {
		mContentView = v;
	}

	public LetsmeetMatchesAdapter(Context context,
			List<UserProfileItemBean> mListBean, BaseFragment fragment) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		// The caller's list reference is stored as given, so binding and getItemCount see later
		// changes to that list.
		this.mListBean = mListBean;
		this.fragment = fragment;
		DOT = " " + mContext.getResources().getString(R.string.dot) + " ";
	}

	@Override
	public LetsmeetMatchesItemViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = mLayoutInflater.inflate(R.layout.favorite_list_item_view,
				parent, false);
		final LetsmeetMatchesItemViewHolder viewHolder = new LetsmeetMatchesItemViewHolder(
				view);
		simpleDraweeView = viewHolder.mHeadImg;

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder baseHolder,
			final int position) {
		super.onBindViewHolder(baseHolder, position);
		final LetsmeetMatchesItemViewHolder holder = (LetsmeetMatchesItemViewHolder) baseHolder;
		// The bean is captured by the click handlers below, which change its wink and free-gift
		// fields in place.
		final UserProfileItemBean data = mListBean.get(position);

		holder.mHeadImg.setTag(position);
		PhotoLoader.setUserAvatar(holder.mHeadImg, data.getGender(), data.getProfileHidden(), data.getPicture());

		holder.mLinearLayoutPhoto.setVisibility(View.GONE);
		if (!data.isSeen()) {
		  holder.mRedpoint.setVisibility(View.VISIBLE);
		}else{
      holder.mRedpoint.setVisibility(View.GONE);
        
    }

		if (data.isHasDivideLine()) {
			holder.mDivideLine.setVisibility(View.VISIBLE);
		} else {
			holder.mDivideLine.setVisibility(View.GONE);
		}

		// Only the final row gets the divider with no margin. With 5 items only position 4 shows
		// it, and each recycled row at any other position has it hidden again.
		if (position == mListBean.size() - 1) {
			holder.mDivideLineNoMargin.setVisibility(View.VISIBLE);
		} else {
			holder.mDivideLineNoMargin.setVisibility(View.GONE);
		}

		holder.mLinearLayoutGolden.setVisibility(View.VISIBLE);

		// 钻石
		if (mContext.getResources().getBoolean(R.bool.app_is_mm)
				&& "1".equals(data.getIncome_verify())) {
			holder.iv_diamond.setVisibility(View.VISIBLE);
		} else {
			holder.iv_diamond.setVisibility(View.GONE);
		}

		// The golden icon needs both golden status and a profile that is not hidden.
		if (data.isGolden() && !data.getProfileHidden()) {
			holder.mIconImgGolden.setVisibility(View.VISIBLE);
		} else {
			holder.mIconImgGolden.setVisibility(View.GONE);
		}

		if ("1".equals(data.getPhoto_verify())) {
			holder.iv_photo.setVisibility(View.VISIBLE);
		} else {
			holder.iv_photo.setVisibility(View.GONE);
		}

		holder.mBasicInfoTextGolden.setText(data.getUsername());
		if (mContext.getResources().getBoolean(R.bool.profile_living_with)
				&& !data.getProfileHidden()) {
			holder.mLivingWithText.setVisibility(View.VISIBLE);

			String mDisability;

			// Joins the abbreviations of the bean's disability values with commas. An empty result
			// hides the view, but the empty text is still set below.
			mDisability = MustacheManager.getInstance().getDisability()
					.getMustacheDataAllAbbr(data.getDisability(), ",", "");

			if (TextUtils.isEmpty(mDisability)) {
				holder.mLivingWithText.setVisibility(View.GONE);
			}

			holder.mLivingWithText.setText(mDisability);
		} else {
			holder.mLivingWithText.setVisibility(View.GONE);
		}

		if (data.getProfileHidden()) {
			holder.mImageViewWink.setVisibility(View.GONE);
		} else {
			holder.mImageViewWink.setVisibility(View.VISIBLE);

		}

		// The address comes from country, state and city, and it must be non-empty, together with
		// age, for the second line to be filled.
		StringBuilder addressString = new StringBuilder();
		addressString.append(StringUtils.getAddressString(data.getCountry(),
				data.getState(), data.getCity()));
		if (data.getProfileHidden()) {
			holder.mBasicInfo2TextGolden.setText("");
			holder.mBasicInfo2TextGolden.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(data.getAge())
				&& !TextUtils.isEmpty(addressString.toString())) {
			// For example, age "30" with a gender string gives age, DOT, gender, DOT, address. If
			// the gender lookup returns empty, the gender and one DOT are left out.
			final String gender = data.getGender();
			final String genderStr = MustacheManager.getInstance().getGender()
					.getData(gender, "");
			if (!TextUtils.isEmpty(genderStr)) {
				holder.mBasicInfo2TextGolden.setText(data.getAge() + DOT
						+ genderStr + DOT + addressString.toString());
			} else {
				holder.mBasicInfo2TextGolden
						.setText(data.getAge() + DOT + addressString.toString());
			}

			holder.mBasicInfo2TextGolden.setVisibility(View.VISIBLE);
		} else {
			holder.mBasicInfo2TextGolden.setText("");
		}

		holder.mPhotoTextGolden.setText(data.getNumberofpictures());

		// 是否显示WINK
		if (!mContext.getResources().getBoolean(R.bool.app_show_wink)) {
			holder.mImageViewWink.setVisibility(View.GONE);
		}

		// Selection mirrors the bean's winked flag, so a recycled row shows this user's state and
		// not the previous one's.
		if (data.isWinked()) {
			holder.mImageViewWink.setSelected(true);
		} else {
			holder.mImageViewWink.setSelected(false);
		}
		holder.mImageViewWink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An already winked bean only shows a toast and sends nothing.
				if (data.isWinked()) {
					ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
					return;
				}
				// The bean is marked before the popup opens, so a second tap is caught by the
				// guard above. The failure branches below clear the mark again.
				data.setIsWinked();
				holder.mImageViewWink.setSelected(true);
				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.heartbeat);
				holder.mImageViewWink.startAnimation(animation);
				App app = App.getInstance();
				// With no wink messages the button is animated, but the mark is undone and no popup
				// or request follows.
				if (app.winkMessageList != null
						&& app.winkMessageList.size() > 0) {
					mWinkPopWindow = new WinkPopWindow(mContext,
							app.winkMessageList, data, new WinkCallback() {

								@Override
								public void onError(BaseBean baseBean) {
									// Error "97" rolls back and opens an open-profile dialog whose
									// action clicks the wink button again, which reruns this whole
									// handler. Error "99" rolls back and shows the server's
									// message. Any other error code leaves the bean marked as
									// winked.
									if (baseBean.getErrcode().equals("97")) {
										data.setUnWinked();
										holder.mImageViewWink.setSelected(false);
										CustomAlertDialogUtil
												.getOpenProfileDialog(
														mContext,
														new Runnable() {

															@Override
															public void run() {
																holder.mImageViewWink
																		.callOnClick();
															}
														})
												.setMsg(
														R.string.open_profile_to_use_feature)
												.show();
									} else if (baseBean.getErrcode().equals(
											"99")) {
										data.setUnWinked();
										holder.mImageViewWink.setSelected(false);
										ToastUtils
												.textToast(
														App.getInstance(),
														baseBean.getErrmsg(),
														Toast.LENGTH_LONG);
									}
								}

								// Nothing to do here, because the mark was already set before the
								// request.
								@Override
								public void onSuccess() {

								}

								@Override
								public void onNetworkError() {
									// The mark is rolled back on a network error so the user can
									// wink again.
									data.setUnWinked();
									holder.mImageViewWink.setSelected(false);
								}
							});
					mWinkPopWindow.showAtLocation(mContentView,
							Gravity.CENTER, 0, 0);
				} else {
					data.setUnWinked();
					holder.mImageViewWink.setSelected(false);
				}

			}
		});

		holder.mImageViewMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.toChat(mContext, data);
			}
		});

		if (!TextUtils.isEmpty(data.getMeet_time())) {
			// Only rows with a meet time get a day label, and that label is worked out from the
			// bean's org_date.
			String s = DateUtils.getWeekDay(data.getOrg_date());
			showTime(holder.mMatchTime, s, data);

		}
		holder.mMatchTime.setVisibility(View.GONE);
		// The message button is selected for users already chatted with, meaning is_chatted is 1.
		if (data.getIs_chatted() == 1) {
			holder.mImageViewMessage.setSelected(true);
		} else {
			holder.mImageViewMessage.setSelected(false);
		}
		holder.mImageViewWink.setVisibility(View.GONE);
		holder.mImageViewMessage.setVisibility(View.GONE);

		if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
			holder.ivSendRose.setVisibility(View.VISIBLE);
			holder.ivSendRose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Casts mContext to ToolbarActivity to get its fragment manager, so the
					// adapter must be built with such an activity as its context. The free-gift
					// option is passed in as true only when can_send_free_gift is 1.
					SendRoseUtil.showSendRose(mContext, ((ToolbarActivity) mContext).getSupportFragmentManager(),
							(data.getCan_send_free_gift() == 1), data.getUsr_id(), new SendRoseCallback() {
						@Override
						public void onSendSuccess(int roseValue) {
							// A reported value of 7 sets can_send_free_gift to 0, so the next
							// dialog for this user opens with free sending off.
							if (roseValue == 7) {
								data.setCan_send_free_gift(0);
							}
						}

						@Override
						public void onSendFail(int errcode) {
							ToastUtils.textToast(App.getInstance(), "Send Fail");
						}
					});
				}
			});

			// The rose button and the each-other icon are shown as alternatives, chosen by
			// app_has_gift.
			holder.iv_each_other.setVisibility(View.GONE);
		} else {
			holder.ivSendRose.setVisibility(View.GONE);
			holder.iv_each_other.setVisibility(View.VISIBLE);
			holder.iv_each_other
					.setImageResource(R.drawable.you_like_each_other);
		}
	}

	/**
	 * Gives each label to one row. A bean that already claimed a label keeps it when rebound.
	 * Otherwise the first bean bound with that label claims it by setting its own isFirst flag and
	 * the static flag, and any later bean hides the view. For example, with three "Today" rows,
	 * the first one bound (not always the topmost) shows the label and the other two hide. Any
	 * string not listed here hides the view.
	 */
	private void showTime(TextView v, String s, UserProfileItemBean data) {
		// Cleared and shown first, so a recycled view does not keep another row's label.
		v.setText("");
		v.setVisibility(View.VISIBLE);
		if ("Today".equals(s)) {
			if (data.isFirstToday)
				v.setText(s);
			else if (!isTodayShown) {
				data.isFirstToday = true;
				v.setText(s);
				isTodayShown = true;
			} else if (!data.isFirstToday)
				v.setVisibility(View.GONE);
		} else if ("Yesterday".equals(s)) {
			if (data.isFirstYesterday)
				v.setText(s);
			else if (!isYesterdayShown) {
				data.isFirstYesterday = true;
				v.setText(s);
				isYesterdayShown = true;
			} else {
				v.setVisibility(View.GONE);
			}
		} else if ("Last week".equals(s)) {
			if (data.isFirstLastweek)
				v.setText(s);
			else if (!isLastweekShown) {
				data.isFirstLastweek = true;
				v.setText(s);
				isLastweekShown = true;
			} else {
				v.setVisibility(View.GONE);
			}
		} else if ("A few weeks ago".equals(s)) {
			if (data.isFirstFewweeks)
				v.setText(s);
			else if (!isFewweeksShown) {
				data.isFirstFewweeks = true;
				v.setText(s);
				isFewweeksShown = true;
			} else {
				v.setVisibility(View.GONE);
			}
		} else if ("Monday".equals(s)) {
			if (data.isFirstMon)
				v.setText(s);
			else if (!isMonShown) {
				data.isFirstMon = true;
				v.setText(s);
				isMonShown = true;
			} else {
				v.setVisibility(View.GONE);
			}
		} else if ("Tuesday".equals(s)) {
			if (data.isFirstTue)
				v.setText(s);
			else if (!isTueShown) {
				data.isFirstTue = true;
				v.setText(s);
				isTueShown = true;
			} else {
				v.setVisibility(View.GONE);
			}
		} else if ("Wednesday".equals(s)) {
			if (data.isFirstWed)
				v.setText(s);
			else if (!isWedShown) {
				data.isFirstWed = true;
				v.setText(s);
				isWedShown = true;
			} else {
				v.setVisibility(View.GONE);
			}
		} else if ("Thursday".equals(s)) {
			if (data.isFirstThu)
				v.setText(s);
			else if (!isThuShown) {
				data.isFirstThu = true;
				v.setText(s);
				isThuShown = true;
			} else {
				v.setVisibility(View.GONE);
			}
		} else if ("Friday".equals(s)) {
			if (data.isFirstFri)
				v.setText(s);
			else if (!isFriShown) {
				data.isFirstFri = true;
				v.setText(s);
				isFriShown = true;
			} else {
				v.setVisibility(View.GONE);
			}
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears every static claim so labels can be handed out again. The beans' own isFirst flags
	 * are left set, so beans that claimed a label earlier keep showing it.
	 */
	public static void initShowTime() {
		isTodayShown = false;
		isYesterdayShown = false;
		isMonShown = false;
		isTueShown = false;
		isWedShown = false;
		isThuShown = false;
		isFriShown = false;
		isLastweekShown = false;
		isFewweeksShown = false;
	}

	@Override
	public int getItemCount() {
		return mListBean.size();
	}
}
