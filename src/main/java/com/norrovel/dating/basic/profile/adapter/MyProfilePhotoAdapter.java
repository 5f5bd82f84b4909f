/*
 * Shows a short preview of a user's album, normally an add cell followed by three photo slots; the
 * fourth cell uses a mask layout whenever the third working entry holds a photo. The constructor
 * sets the photo limit from the photo type and runs handleList. handleList trims the input to a
 * short working list, pads it with null placeholders and counts live photos into countAll.
 * getItemCount, getItemViewType and onBindViewHolder all read that working list, using
 * getRealPosition to shift adapter positions past the add cell. Taps on a photo or on the add cell
 * reach the listener as onClick(false) or onClick(true).
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CornerLabelView;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

public class MyProfilePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final int ITEM_TYPE_ADD = 0;
  private static final int ITEM_TYPE_PHOTO = 1;
  private static final int ITEM_TYPE_NUM = 2;

  private Context mContext;
  private OnItemClickListener mListener;
  private LayoutInflater mLayoutInflater;
  private List<PictureBean> mListPictureBean;
  private int photoType;
  /**
   * Stays at Integer.MAX_VALUE unless the photo type is the public or private edit layout, where
   * it becomes 26; once countAll reaches it, the add cell is dropped.
   */
  private int limitNum = Integer.MAX_VALUE;
  /**
   * Number of non-null, non-deleted photos in the list last given to handleList; it can exceed the
   * size of the trimmed working list.
   */
  private int countAll = 0;

  public MyProfilePhotoAdapter(Context initCtx, int initPhotoType, List<PictureBean> listPictureBean,
      OnItemClickListener listener) {
    mContext = initCtx;
    mLayoutInflater = LayoutInflater.from(mContext);
    mListener = listener;
    photoType = initPhotoType;
    if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)
        || photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
      limitNum = 26;
    }
    handleList(listPictureBean);
  }

  @Override
  public int getItemViewType(int position) {
    // With 26 live photos under an edit layout, countAll equals limitNum, so position 0 falls
    // through and shows a photo instead of the add cell.
    if (position == 0 && countAll < limitNum) {
      return ITEM_TYPE_ADD;
    }
    // Position 3 is the last visible cell and stays a plain photo cell only when its slot is a
    // null placeholder. For example, two photos give the list [a, b, null], so realPos 2 is null;
    // otherwise the mask layout is used.
    if (position==3){
      if (countAll < limitNum) {
        int realPos = getRealPosition(position);
        PictureBean pictureBean = mListPictureBean.get(realPos);
        if (pictureBean == null) {
          return ITEM_TYPE_PHOTO;
        }
      }
      return ITEM_TYPE_NUM;
    }
    return ITEM_TYPE_PHOTO;
  }

  @Override
  public long getItemId(int position) {
    return super.getItemId(position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // 添加按钮
    if (viewType == ITEM_TYPE_ADD) {
      View viewNews = mLayoutInflater.inflate(R.layout.item_myprofile_album_add, parent, false);
      return new ViewHolderAdd(viewNews);
    }

    if (viewType == ITEM_TYPE_NUM) {
      View viewOrder = mLayoutInflater.inflate(R.layout.item_myprofile_album_mask, parent, false);
      return new ViewHolderAlbum(viewOrder);
    }

    View viewOrder = mLayoutInflater.inflate(R.layout.item_myprofile_album, parent, false);
    return new ViewHolderAlbum(viewOrder);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    if (holder instanceof ViewHolderAdd) {
      return;
    } else if (holder instanceof ViewHolderAlbum) {

      ViewHolderAlbum viewHolder = (ViewHolderAlbum) holder;
      // While the add cell occupies position 0, the adapter position is shifted down by one into
      // the working list; once countAll reaches limitNum there is no add cell, and the position is
      // used as the index directly.
      int realPos = getRealPosition(position);
      if (countAll < limitNum) {
        position = realPos;
      }
      PictureBean pictureBean = mListPictureBean.get(position);

      if (pictureBean != null) {
        // A deleted photo shows only the denied panel and skips both image loading and the status
        // marks.
        if (pictureBean.isDeleted()) {
          viewHolder.sdvPhoto.setVisibility(View.GONE);
          viewHolder.rlPhotoDenied.setVisibility(View.VISIBLE);
          return;
        } else {
          viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
          viewHolder.rlPhotoDenied.setVisibility(View.GONE);
        }

        // Prefers the icon URL and falls back to the full picture; a path that is not a valid URL
        // loads nothing.
        String drawePath = pictureBean.getIcon();
        if (TextUtils.isEmpty(drawePath)) {
          drawePath = pictureBean.getPicture();
        }

        if (URLUtil.isValidUrl(drawePath)) {
          PhotoLoader.setCropPictureSmall(viewHolder.sdvPhoto, drawePath, null);
        }

        // 状态
        if (viewHolder.ll_pending != null) {

          // 此项目不需要显示 审核状态
          if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
            viewHolder.ll_pending.setVisibility(View.GONE);
          } else {

            if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {

              if (pictureBean.getActive() == 0) {
                viewHolder.ll_pending.setVisibility(View.VISIBLE);
              } else {
                viewHolder.ll_pending.setVisibility(View.GONE);
              }

              // Position here is the list index, so the main label marks the first photo; other
              // rows hide it, since a recycled holder may still show it.
              if (position == 0) {
                viewHolder.cornerViewMain.setVisibility(View.VISIBLE);
              } else {
                viewHolder.cornerViewMain.setVisibility(View.GONE);
              }
            } else {
              // For non-public types, the pending mark appears only on the first three list
              // entries.
              if (position < 3 && pictureBean.getActive() == 0) {
                viewHolder.ll_pending.setVisibility(View.VISIBLE);
              } else {
                viewHolder.ll_pending.setVisibility(View.GONE);
              }
            }
          }
        }

        viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
      } else {
        viewHolder.sdvPhoto.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public int getItemCount() {
    // Worked counts: a null or empty working list gives 1, the add cell only, and a working list
    // of three entries, null padding included, gives 4.
    if (mListPictureBean == null || mListPictureBean.size() == 0) {
      return 1;
    } else {
      if (mListPictureBean.size() >= limitNum) {
        return 4;
      } else if (mListPictureBean.size() < 4) {
        return mListPictureBean.size() + 1;
      } else {
        return 4;
      }
    }
  }

  /**
   * 返回列表的真实位置
   */
  public int getRealPosition(int position) {
    // Returns -1 for an empty working list; in that case getItemCount shows only the add cell at
    // position 0, which is never bound to a photo.
    if (mListPictureBean == null || mListPictureBean.size() == 0) {
      return -1;
    }

    if (mListPictureBean.size() >= limitNum) {
      return position;
    } else {
      return position - 1;
    }
  }

  /**
   * 处理集合数据，根据类型处理
   */
  private void handleList(List<PictureBean> listPictureBean) {

    if (mListPictureBean != null) {
      mListPictureBean.clear();
    }

    if (mListPictureBean == null) {
      mListPictureBean = new LinkedList<>();
    }

    // countAll counts every live photo in the input, not just the ones kept, so five photos give
    // countAll 5 while the working list holds three.
    countAll = 0;
    if (listPictureBean != null) {
      for (PictureBean pictureBean : listPictureBean) {
        if (pictureBean != null && !pictureBean.isDeleted()){
          countAll += 1;
        }
      }
      // Below the limit, the working list keeps at most three photos and is padded to three with
      // null; one photo gives [p, null, null], and an empty input gives three nulls.
      if (listPictureBean.size() < limitNum) {

        if (listPictureBean.size() > 3) {
          for (int i = 0; i < 3; i++) {
            mListPictureBean.add(listPictureBean.get(i));
          }
        } else {
          mListPictureBean.addAll(listPictureBean);
        }

        if (listPictureBean.size() < 3 && mListPictureBean.size() < 4) {
          int sizeNull = 3 - listPictureBean.size();
          if (sizeNull > 0) {
            for (int i = 0; i < sizeNull; i++) {
              mListPictureBean.add(null);
            }
          }
        }
      } else {
        // At or above the limit, the first four photos are kept, one per visible cell.
        for (int i = 0; i < 4; i++) {
          mListPictureBean.add(listPictureBean.get(i));
        }
      }
    }
  }

  /**
   * 照片 管理 view holder
   */
  class ViewHolderAlbum extends RecyclerView.ViewHolder {
    @BindViewById
    public RelativeLayout rlPhotoDenied;
    @BindViewById
    public LinearLayout ll_pending;
    @BindViewById
    public CornerLabelView cornerViewMain;
    @BindViewById
    public SimpleDraweeView sdvPhoto;

    public ViewHolderAlbum(View itemView) {
      super(itemView);
      // 根据注解，关联viewHolder的成员变量和View相关id
      MasonViewUtils.getInstance(mContext).inject(this, itemView);
    }

    @OnClickEvent(ids = "slPhoto")
    public void onClickEvent(View v) {
      // isFastClick filters rapid repeat taps before the listener is told that a photo cell was
      // tapped.
      if (mListener != null && !ViewUtils.isFastClick()) {
        mListener.onClick(false);
      }
    }
  }

  /**
   * 照片 增加 view holder
   */
  class ViewHolderAdd extends RecyclerView.ViewHolder {

    public ViewHolderAdd(View itemView) {
      super(itemView);
      // 根据注解，关联viewHolder的成员变量和View相关id
      MasonViewUtils.getInstance(mContext).inject(this, itemView);
    }

    /**
     * 添加照片 外层
     */
    @OnClickEvent(ids = "tvAdd")
    public void onClickEvent(View v) {
      if (mListener != null && !ViewUtils.isFastClick()) {
        mListener.onClick(true);
      }
    }
  }

  public interface OnItemClickListener {
    /**
     * @param isAdd:true=添加按钮，false=事件图片的数字
     */
    public void onClick(boolean isAdd);
  }
}
