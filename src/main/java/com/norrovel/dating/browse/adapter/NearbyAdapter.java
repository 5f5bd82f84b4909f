/*
 * Binds a vertical list of nearby user profiles to RecyclerView rows, followed by at most one
 * extra row at the end: a footer, or a filter card when the profile list is empty. getItemCount
 * and getItemViewType decide whether that extra row exists and what type it is. onCreateViewHolder
 * inflates and sizes a holder for each type, and onBindViewHolder fills profile rows or wires the
 * filter card. Per-row visibility depends on resource flags and on three booleans; two of them can
 * be changed through setters after construction.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.EditProfileActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

/**
 * <b>Nearby Adapter</b>
 */
public class NearbyAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    /**
     * Set from the constructor's supportFilterBadPhotos argument and combined with a resource flag
     * when the main photo is loaded; the avatar is requested in black and white only when both are
     * true.
     */
    private boolean supportBlackWhitePhoto = true;
    /**
     * Both this flag and supportDistance stay false until their setters are called, so the income
     * badges and the mileage text start out hidden.
     */
    private boolean supportIncomeVerify = false;
    private boolean supportDistance = false;


	/**
	 * The list is stored without a null check, so it must be non-null because getItemCount calls
	 * size() on it.
	 */
	public NearbyAdapter(Context context, List<UserProfileItemBean> userProfileItemList, boolean supportFilterBadPhotos) {
		this.mContext = context;
		this.userProfileItemList = userProfileItemList;
		this.mLayoutInflater = LayoutInflater.from(context);
        this.supportBlackWhitePhoto = supportFilterBadPhotos;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a profile row and type 3 is the filter card; any other type, in practice 2
        // from getItemViewType, gets the scroll-up footer.
        if (viewType == 0) {
            View view = mLayoutInflater.inflate(R.layout.item_browse_nearby, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == 3) {
            // These are text sizes in sp for the card's title and button, turned into pixel
            // heights by getTextHeight so the card's fixed height leaves room for both lines of
            // text.
            int titleHeight = 17;
            int buttonHeight = 14;
            // The card's width is the screen width minus two 25-unit side margins, and its height
            // is two 20-unit gaps plus a square area of side w plus both text heights.
            int w = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 25) * 2;
            float h = ScreenUtils.dip2px(mContext, 20) + w + getTextHeight(titleHeight) + ScreenUtils.dip2px(mContext, 20) + getTextHeight(buttonHeight);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, (int) h);

            // Layout params are set in code after inflation, so these margins replace whatever the
            // layout XML declares.
            lp.leftMargin = ScreenUtils.dip2px(mContext, 20);
            lp.bottomMargin = ScreenUtils.dip2px(mContext, 50);

            View view = mLayoutInflater.inflate(R.layout.item_browse_near_by_filter, parent, false);

            view.setLayoutParams(lp);
            return new NearByFilterHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_scroll_up_view, parent, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(view);
        }
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		// Tapping the filter card or its button opens EditProfileActivity in both cases.
		if (viewHolder instanceof NearByFilterHolder) {
            NearByFilterHolder holder = (NearByFilterHolder) viewHolder;
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, EditProfileActivity.class));
				}
			});
			holder.bt_filters.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, EditProfileActivity.class));
				}
			});
		} else if (viewHolder instanceof ItemViewHolder) {
			ItemViewHolder holder = (ItemViewHolder) viewHolder;
			// The position can index the list directly because profile rows come first and the
			// single extra row is always last, and that row is never an ItemViewHolder.
			UserProfileItemBean bean = userProfileItemList.get(position);
			holder.userProfileItemBean = bean;

			// 500 is the requested image size; the last argument asks for a black-and-white photo
			// only when both the app resource flag and supportBlackWhitePhoto are true.
			PhotoLoader.setUserAvatar(holder.sdvPhoto,
					bean.getGender(),
					bean.getPicture(),
					500,
					false,
                    ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo) && supportBlackWhitePhoto);

			holder.tvUserName.setText(bean.getUsername());
			String region = StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity());

			String age = bean.getAge();
			String distance = "";
			// If the gender has no mapped label, the result is the default "", and the gender part
			// is then left out.
			String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");

			String tempDis = ", " + age;

			if (!TextUtils.isEmpty(gender)) {
				tempDis += ", " + gender;
            }

			// When a gender label exists, age becomes "age, gender", for example "28, Female", and
			// that string starts the distance text.
			if (!TextUtils.isEmpty(gender)) {
                age = age + ", " + gender;
			}

            // With distance on, a value of 3 gives "28, Female, 3 miles" and a value of 1 or less
            // uses "mile". With distance off, the text becomes "28, Female · " plus the
            // country/state/city string.
            if (supportDistance) {
                if (bean.getDistance_miles() > 1) {
                    distance = age + ", " + bean.getDistance_miles() + " miles";
                } else {
                    distance = age + ", " + bean.getDistance_miles() + " mile";


                }

            } else {
                distance = age + " · " + region;
            }

			holder.tv_distance.setText(distance);

			// Both indicators are hidden first because holders are recycled. Then at most one is
			// shown: vOnline if online is "1", otherwise vOnlineRecent if the resource flag allows
			// it and online_recently is "1".
			holder.vOnline.setVisibility(View.GONE);
			holder.vOnlineRecent.setVisibility(View.GONE);

			if ("1".equals(bean.getOnline())) {
				holder.vOnline.setVisibility(View.VISIBLE);
			}
            else if(ViewUtils.getBoolean(R.bool.show_online_recent) && !TextUtils.isEmpty(bean.getOnline_recently()) && bean.getOnline_recently().equals("1")){
                holder.vOnlineRecent.setVisibility(View.VISIBLE);
			}

			// The count adds public and private pictures, plus luxury pictures when the app
			// enables them. For example, 1 public and 1 private gives 2, which is shown, while a
			// total of 1 hides the badge.
			int picNums = 0;
			picNums += StringUtils.toInt(bean.getNumberofpictures());
			picNums += StringUtils.toInt(bean.getNumber_of_private_pictures());
			if (mContext.getResources().getBoolean(R.bool.app_support_luxury_show)) {
				picNums += StringUtils.toInt(bean.getNumber_of_luxury_pictures());
			}
            // only display when number of pictures > 1
            if (picNums > 1) {
                holder.tvPhotoNum.setText(String.valueOf(picNums) + "");
                holder.tvPhotoNum.setVisibility(View.VISIBLE);
            } else {
                holder.tvPhotoNum.setVisibility(View.GONE);
            }

            // The mutual-like badge needs the exact value 1; any other value hides it.
            if(bean.getMutually_like()==1){
                holder.ll_like_each_other.setVisibility(View.VISIBLE);
            }else
            {
                holder.ll_like_each_other.setVisibility(View.GONE);
            }
			if (!TextUtils.isEmpty(bean.getHeadline())) {
				holder.tvHeadline.setVisibility(View.VISIBLE);
				holder.tvHeadline.setText(bean.getHeadline());
			} else {
				holder.tvHeadline.setVisibility(View.GONE);
			}

            // The combined age/gender/distance text goes to tv_distance, and this separate view is
            // always hidden.
            holder.tvDistance.setVisibility(View.GONE);

			if (bean.isGolden()) {
				holder.ivGold.setVisibility(View.VISIBLE);
			}else{
				holder.ivGold.setVisibility(View.GONE);
			}

            // Both income badges are shown only when setSupportIncomeVerify(true) was called and
            // income_verify is "1"; otherwise both are hidden.
            if ("1".equals(bean.getIncome_verify())&&supportIncomeVerify) {
                holder.ivVerify.setVisibility(View.VISIBLE);
                holder.iv_millionaire.setVisibility(View.VISIBLE);
            } else {
                holder.ivVerify.setVisibility(View.GONE);
                holder.iv_millionaire.setVisibility(View.GONE);
            }
			if ("1".equals(bean.getPhoto_verify())) {
				holder.ivPhoto.setVisibility(View.VISIBLE);
			}else{
				holder.ivPhoto.setVisibility(View.GONE);
			}

			// The disability labels are joined with "," and passed the label text. A result equal
			// to that bare label counts as having no entries, which hides the row just like an
			// empty result does.
			if (ViewUtils.getBoolean(R.bool.profile_living_with)) {
				String disabilities = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(bean.getDisability(),",",ViewUtils.getString(R.string.label_disability));
				if (disabilities.equals(ViewUtils.getString(R.string.label_disability))){
					disabilities = "";
				}
				if (TextUtils.isEmpty(disabilities)) {
					holder.llLivingWith.setVisibility(View.GONE);
				} else {
					holder.llLivingWith.setVisibility(View.VISIBLE);
					holder.tvLivingWith.setText(disabilities);
				}
			} else {
				holder.llLivingWith.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
        // Only one extra row is added, even when both the footer and the filter card are enabled.
        int itemCount = userProfileItemList.size();
        if (isHasBottom() || isCanFilter()) {
            itemCount += 1;
        }

        return itemCount;
	}

    @Override
    public int getItemViewType(int position) {
        // If both extras are enabled, the footer (type 2) wins the last position. The filter card
        // (type 3) only appears when the footer is off.
        final int count = getItemCount();
        if (count <= 0) {
            return 0;
        }

        if (isHasBottom() && position == count - 1) {
            return 2;
        } else if (isCanFilter() && position == count - 1) {
            return 3;
        }

        return 0;
    }

    /**
     * Gives the pixel height of one line of text at the given sp size. The size is multiplied by
     * scaledDensity, so 17 sp at a scaledDensity of 2 gives 34 px, and the height is ceil(descent
     * − ascent) from the font metrics.
     */
    private float getTextHeight(int sp) {
        TextPaint textPaint = new TextPaint();
        float textSize = mContext.getResources().getDisplayMetrics().scaledDensity * sp;
        textPaint.setTextSize(textSize);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();

        return (float)Math.ceil(metrics.descent - metrics.ascent);
    }

    @Override
    public boolean isCanFilter() {
        // The filter card is only allowed while there are no profiles at all, so it replaces the
        // list rather than following it.
        return super.isCanFilter() && userProfileItemList.size() == 0;
    }
    public void setSupportIncomeVerify(boolean supportIncomeVerify) {
        this.supportIncomeVerify = supportIncomeVerify;
    }

    public void setSupportDistance(boolean supportDistance) {
        this.supportDistance = supportDistance;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        /**
         * Assigned on every bind, so a click opens the profile that the row is currently showing,
         * not the one it was first created for.
         */
        public UserProfileItemBean userProfileItemBean;
        @BindViewById
        private SimpleDraweeView sdvPhoto;
        @BindViewById
        private TextView tvUserName;
        @BindViewById
        private TextView tvHeadline;

        @BindViewById
        private TextView tvRegion;
        @BindViewById
        private TextView tvPhotoNum;
        @BindViewById
        private LinearLayout ll_like_each_other;
        @BindViewById
        private TextView tv_distance;
        @BindViewById
        private TextView tvDistance;

        @BindViewById
        private ImageView ivGold;
        @BindViewById
        private ImageView iv_millionaire;
        @BindViewById
        private ImageView ivVerify;
        @BindViewById
        private ImageView ivPhoto;
        @BindViewById
        private View vOnline;
        @BindViewById
        private View vOnlineRecent;

        @BindViewById
        private LinearLayout llLivingWith;
        @BindViewById
        private TextView tvLivingWith;

        public ItemViewHolder(View view) {
            super(view);
        }

        @OnClickEvent(ids = {"lnlRootView"})
        public void onClickEvent(View view) {
            // Repeated taps within the fast-click window are dropped, so a double tap opens only
            // one profile screen.
            if (ViewUtils.isFastClick()) {
                return;
            }

            IntentUtils.toUserProfile(mContext, userProfileItemBean, "NearByFragment");
        }
    }

    public class NearByFilterHolder extends RecyclerView.ViewHolder {
        private Button bt_filters;

        public NearByFilterHolder(View view) {
            super(view);
            // Looked up by id directly, so this holder does not use the annotation binding that
            // the profile holder uses.
            bt_filters = (Button) view.findViewById(R.id.bt_filters);
        }
    }
}
