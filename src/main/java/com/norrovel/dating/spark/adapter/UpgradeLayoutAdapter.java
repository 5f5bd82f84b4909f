/*
 * Shows a list of user profiles in which only the first row uses the unlocked layout with full
 * details, and every later row uses the locked layout. getItemViewType picks the layout by
 * position, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it from
 * the bean at that position. Clicks on a row's root view go to the inherited itemClickListener.
 * The row's position is stored as the root view's tag, so the listener can tell which row was
 * tapped. The more-likes row in either holder depends on the hasCard flag.
 */
package com.norrovel.dating.spark.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.UpgradeLockLayoutAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.spark.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class UpgradeLayoutAdapter extends UpgradeLockLayoutAdapter {
  private Context mContext;
  private List<UserProfileItemBean> profileItemList = new ArrayList<>();

  /**
   * Gates the more-likes row in both holder types; it starts false, and the constructor only ever
   * assigns false to it.
   */
  private boolean hasCard = false;

  public UpgradeLayoutAdapter(Context context, List<UserProfileItemBean> profileItemList) {
    this.mContext = context;
    this.profileItemList = profileItemList;
    // The assignment runs only for a non-golden current user whose cached notice bean reports a
    // non-zero meet-like-me count.
    if (!App.getInstance().getUser_2().isGolden()) {
      if (App.getInstance().cache_noticeBean.getMeet_like_me_count() != 0) {
        hasCard = false;
      }
    }
    // Builds the separator used between age, gender and address once, so each bind does not look
    // up the resource again.
    strDot = " " + ViewUtils.getString(R.string.dot) + " ";
  }
  private String strDot;

  @Override
  public int getItemCount() {
    return profileItemList.size();
  }

  @Override
  public RecycleBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


    // Type 1 is returned only for position 0 by getItemViewType; any other type falls through to
    // the locked layout.
    if (viewType == 1) {
      View viewUnlocked =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sprak_unlock, parent, false);
      return new UnlockItemViewHolder(viewUnlocked);
    } else {
      View viewUnlocked =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spark_lock, parent, false);
      return new LockedItemViewHolder(viewUnlocked);
    }

  }


  @Override
  public void onBindViewHolder(RecycleBaseViewHolder baseHolder, int position) {
    // The position must be inside profileItemList, or get throws IndexOutOfBoundsException.
    UserProfileItemBean bean = profileItemList.get(position);
    if (baseHolder instanceof UnlockItemViewHolder) {
      UnlockItemViewHolder holder = (UnlockItemViewHolder) baseHolder;
      // The position tags let the click handler, which receives only the view, identify the row.
      holder.lnlRootView.setTag(position);
      holder.sdvAvatar.setTag(position);
      holder.sdvAvatar.setClickable(false);
      {
        // A hidden photo falls back to the default avatar for the bean's gender rather than
        // loading its picture.
        if (bean.isPhotoHidden()) {
          PhotoLoader.setDefaultAvatar(holder.sdvAvatar, bean.getGender());
        } else {
          PhotoLoader.setUserAvatar(holder.sdvAvatar, bean.getGender(), bean.getPicture());
        }
        // Both branches set visibility, so a recycled holder never keeps the new-visitor marker
        // from an earlier row.
        if (!bean.isSeen()) {
          holder.vNewVisitor.setVisibility(View.VISIBLE);
        } else {
          holder.vNewVisitor.setVisibility(View.GONE);
        }
        holder.tvUserName.setText(bean.getUsername());

        // The income badge needs both the app_is_mm resource flag and an income_verify value of
        // "1"; comparing from the literal also copes with a null value.
        if (ViewUtils.getBoolean(R.bool.app_is_mm) && "1".equals(bean.getIncome_verify()))
          holder.ivIncomeVerify.setVisibility(View.VISIBLE);
        else
          holder.ivIncomeVerify.setVisibility(View.GONE);
        // When the profile is hidden, the age/region line is set to GONE; a visible profile sets
        // it back to VISIBLE, so a recycled holder does not keep it hidden.
        if (bean.getProfileHidden()) {
          holder.tvAgeAndRegion.setVisibility(View.GONE);
        } else {
          holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
          // The address is built from country, state and city; if it or the age is empty, the
          // whole line is hidden rather than shown half-filled.
          StringBuilder address = new StringBuilder();
          address.append(StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity()));
          if (!TextUtils.isEmpty(bean.getAge()) && !TextUtils.isEmpty(address.toString())) {
            String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
              // For example, age "25" with a gender label and an address gives "25, " + gender +
              // strDot + address; without a gender label the text is age + strDot + address.
              holder.tvAgeAndRegion.setText(bean.getAge() + ", " + gender + strDot + address.toString());
            } else {
              holder.tvAgeAndRegion.setText(bean.getAge() + strDot + address.toString());
            }
          } else {
            holder.tvAgeAndRegion.setVisibility(View.GONE);
          }

          if (!TextUtils.isEmpty(bean.getAge()) && !TextUtils.isEmpty(address.toString())) {
            String gender = MustacheManager.getInstance().getGender().getData(bean.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
              holder.tvAgeAndRegion.setText(bean.getAge() + ", " + gender + strDot + address.toString());
            } else {
              holder.tvAgeAndRegion.setText(bean.getAge() + strDot + address.toString());
            }
          } else {
            holder.tvAgeAndRegion.setVisibility(View.GONE);
          }
        }

        // The disability line is made visible first and then hidden if the abbreviated list is
        // empty. This means a recycled view is reset in either case.
        if (ViewUtils.getBoolean(R.bool.profile_living_with) && !bean.getProfileHidden()) {
          holder.tvDisability.setVisibility(View.VISIBLE);
          String disavbility = MustacheManager.getInstance().getDisability()
              .getMustacheDataAllAbbr(bean.getDisability(), ",", "");
          if (TextUtils.isEmpty(disavbility)) {
            holder.tvDisability.setVisibility(View.GONE);
          }
          holder.tvDisability.setText(disavbility);
        } else {
          holder.tvDisability.setVisibility(View.GONE);
        }

        // The like icon is never shown in the unlocked row.
        holder.ivLike.setVisibility(View.GONE);

        // The more-likes row needs more than three items, hasCard true, and position minus 2
        // divisible by 30. For example, positions 2, 32 and 62 qualify. Position 0 gives -2 % 30 =
        // -2 in Java, so it does not.
        if (profileItemList.size() > 3 && (position - 2) % 30 == 0
            && hasCard) {
          holder.lnlMoreLikes.setVisibility(View.VISIBLE);
        } else {
          holder.lnlMoreLikes.setVisibility(View.GONE);
        }
      }

    } else if (baseHolder instanceof LockedItemViewHolder) {
      LockedItemViewHolder holder = (LockedItemViewHolder) baseHolder;
      holder.lnlRootView.setTag(position);
      {
        holder.sdvAvatar.setClickable(false);
        if (bean.isPhotoHidden()) {
          PhotoLoader.setDefaultAvatar(holder.sdvAvatar, bean.getGender());
        } else {
          PhotoLoader.setUserAvatar(holder.sdvAvatar, bean.getGender(), bean.getPicture());
        }

        if (bean.getProfileHidden()) {
          holder.vAgeAndRegion.setVisibility(View.GONE);
        } else {
          holder.vAgeAndRegion.setVisibility(View.GONE);
        }

        // The live-with view is always shown in locked rows, whatever the bean contains.
        holder.vLiveWith.setVisibility(View.VISIBLE);

        // The icon is chosen by the mutual-like flag, then set INVISIBLE, so it still takes up
        // layout space without being drawn.
        if (bean.getMutually_like() == 1) {
          holder.ivLike.setImageResource(R.drawable.you_like_each_other);
        } else {
          holder.ivLike.setImageResource(R.drawable.they_like_you);
        }
        holder.ivLike.setVisibility(View.INVISIBLE);

        if (profileItemList.size() > 3 && (position - 2) % 30 == 0
            && hasCard) {
          holder.lnlMoreLikes.setVisibility(View.VISIBLE);
        } else {
          holder.lnlMoreLikes.setVisibility(View.GONE);
        }

      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Position 0 maps to the unlocked type 1, and every other position maps to the locked type 2.
    if (position == 0) {
      return 1;
    } else {
      return 2;
    }
  }

  /**
   * Holder for the single unlocked row; its views are filled in through the BindViewById
   * annotations.
   */
  public class UnlockItemViewHolder extends RecycleBaseViewHolder {
    @BindViewById
    public View lnlRootView;
    @BindViewById
    public SimpleDraweeView sdvAvatar;
    @BindViewById
    private View vNewVisitor;
    @BindViewById
    public TextView tvUserName;
    @BindViewById
    public TextView tvAgeAndRegion;
    @BindViewById
    public TextView tvDisability;
    @BindViewById
    public ImageView ivLike;
    @BindViewById
    public ImageView ivIncomeVerify;
    @BindViewById
    public LinearLayout lnlMoreLikes;


    public UnlockItemViewHolder(View itemView) {
      super(itemView);
    }

    /**
     * Forwards the tap to the shared listener only when one has been set; the view's tag carries
     * the row position.
     */
    @OnClickEvent(ids = "lnlRootView")
    public void onItemClick(View view) {
      if (itemClickListener != null) {
        itemClickListener.onClick(view);
      }
    }
  }

  /**
   * Holder for locked rows. It has fewer views than the unlocked holder: no name, disability or
   * income badge fields.
   */
  public class LockedItemViewHolder extends RecycleBaseViewHolder {
    @BindViewById
    public View lnlRootView;
    @BindViewById
    public ImageView ivLike;
    @BindViewById
    public SimpleDraweeView sdvAvatar;
    @BindViewById
    public View vAgeAndRegion;
    @BindViewById
    public View vLiveWith;
    @BindViewById
    public View lnlMoreLikes;

    public LockedItemViewHolder(View itemView) {
      super(itemView);
    }

    @OnClickEvent(ids = "lnlRootView")
    public void onItemClick(View view) {
      if (itemClickListener != null) {
        itemClickListener.onClick(view);
      }
    }
  }


}
