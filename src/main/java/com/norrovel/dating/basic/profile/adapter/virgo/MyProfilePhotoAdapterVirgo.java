/*
 * Shows a user's profile photos in a grid whose first item is an add-photo tile. handleList, run
 * by the constructor, builds the backing list as a null entry followed by at most 26 pictures, and
 * each null entry renders as the add tile. Each bound picture shows its icon or full image, a
 * denied panel when deleted, and a pending overlay when inactive. Taps go to OnItemClickListener,
 * which is told whether the add tile or a picture was tapped, or that a denied photo was tapped.
 */
package com.norrovel.dating.basic.profile.adapter.virgo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CornerLabelView;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

public class MyProfilePhotoAdapterVirgo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<PictureBean> mListPictureBean;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private OnItemClickListener mListener;
	/**
	 * Compared with the photo_edit_layout_public and photo_edit_layout_private integer resources
	 * to pick the copy limit and the pending-overlay rules.
	 */
	private int photoType;
	/**
	 * The most pictures copied into the backing list, and also the most items getItemCount
	 * reports.
	 */
	private static final int ITEM_SIZE = 26;

	/**
	 * Replaces the backing list as given, with no add tile inserted and no refresh; any null entry
	 * in it renders as the add tile.
	 */
	public void setListPictureBean(List<PictureBean> list) {
		this.mListPictureBean = list;
	}

	/**
	 * Lowered to ITEM_SIZE for the public and private photo types. In handleList, either path
	 * copies at most ITEM_SIZE pictures.
	 */
	private int limitNum = Integer.MAX_VALUE;

	public MyProfilePhotoAdapterVirgo(Context context, int photoType, List<PictureBean> list, OnItemClickListener mListener) {
		super();
		mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mListener = mListener;
		this.photoType = photoType;
		if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public) ||
				photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
			limitNum = ITEM_SIZE;
		}
		handleList(list);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.item_myprofile_album_virgo, parent, false);
		return new ViewHolderAlbum(view);

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolderAlbum holderAlbum = (ViewHolderAlbum) holder;
        PictureBean photo = mListPictureBean.get(position);
        if (photo != null) {
            // A deleted photo shows only the denied panel and returns before any image load or
            // photo click setup.
            if (photo.isDeleted()){
                holderAlbum.sdvPhoto.setVisibility(View.GONE);
                holderAlbum.rlPhotoDenied.setVisibility(View.VISIBLE);
                deniedClick(holderAlbum);
                return;
            }else {
                holderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
                holderAlbum.rlPhotoDenied.setVisibility(View.GONE);
            }
            // The icon comes first, with the full picture as fallback. A load is requested only
            // when that string is a valid URL, so an empty or malformed value requests nothing.
            String icon = photo.getIcon();
            if (TextUtils.isEmpty(icon)) {
                icon = photo.getPicture();
            }
            if (URLUtil.isValidUrl(icon)) {
                PhotoLoader.setCropPictureSmall(holderAlbum.sdvPhoto, icon, null);
            }
            // ll_pending may be absent from the layout, and imgMain is touched only when
            // ll_pending exists. The photo_not_show_pedding_status flag hides the pending overlay
            // for every photo type.
            if (holderAlbum.ll_pending != null) {
                if(ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)){
                    holderAlbum.ll_pending.setVisibility(View.GONE);
                }else if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)){
                    if(photo.getActive() == 0) {
                        holderAlbum.ll_pending.setVisibility(View.VISIBLE);
                    }else {
                        holderAlbum.ll_pending.setVisibility(View.GONE);
                    }
                    // Position 1 is the first real picture, the slot right after the add tile.
                    // Other positions hide imgMain, since a recycled holder may still show it.
                    if (position==1){
                        holderAlbum.imgMain.setVisibility(View.VISIBLE);
                    } else {
                        holderAlbum.imgMain.setVisibility(View.GONE);
                    }
                }else if (photo.getActive() == 0) {
                    holderAlbum.ll_pending.setVisibility(View.VISIBLE);
                } else {
                    holderAlbum.ll_pending.setVisibility(View.GONE);
                }
            }
            holderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
            sdvPhotoClick(holderAlbum, false);
        } else {
            // The null entry is the add tile: its overlays are cleared, the add-photo drawable is
            // shown, and taps report isAddPhoto true.
            holderAlbum.sdvPhoto.setVisibility(View.VISIBLE);
            holderAlbum.rlPhotoDenied.setVisibility(View.GONE);
            if (holderAlbum.ll_pending != null) {
                holderAlbum.ll_pending.setVisibility(View.GONE);
                holderAlbum.imgMain.setVisibility(View.GONE);
            }
            PhotoLoader.setCropPictureSmall(holderAlbum.sdvPhoto, null, ViewUtils.getDrawable(R.drawable.mm_add_photo));
            sdvPhotoClick(holderAlbum, true);
        }
	}

    private void deniedClick(ViewHolderAlbum holderAlbum) {
        holderAlbum.rlPhotoDenied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ViewUtils.isFastClick flags are dropped, both here and on the photo
                // view.
                if (mListener != null && !ViewUtils.isFastClick()) {
                    mListener.onDeniedClick();
                }
            }
        });
    }

	private void sdvPhotoClick(ViewHolderAlbum holderAlbum, final boolean isAddPhoto) {
		holderAlbum.sdvPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null && !ViewUtils.isFastClick()) {
					mListener.onClick(isAddPhoto);
				}
			}
		});
	}


	@Override
	public int getItemCount() {
		// Reports at most 26 items. For example, 5 pictures give 6 entries with the add tile and a
		// count of 6, while 26 pictures give 27 entries and a count of 26.
		if (mListPictureBean == null || mListPictureBean.size() == 0) {
			return 0;
		} else if (mListPictureBean.size() > 26) {
			return 26;
		}
		return mListPictureBean.size() ;
	}

	/**
	 * Runs only from the constructor, when the list field is still null, so it creates a
	 * LinkedList whose index 0 is the null add tile and then appends pictures. For example, with
	 * the public type, 30 pictures are not below limitNum 26, so the first 26 are copied. With
	 * another type, 30 is below the limit but at least 26, so again the first 26 are copied.
	 */
	private void handleList(List<PictureBean> list) {
		if (mListPictureBean != null) {
			mListPictureBean.clear();
		}
		if (mListPictureBean == null) {
			mListPictureBean = new LinkedList<PictureBean>();
			mListPictureBean.add(0,null);
		}
		if (list != null) {
			if (list.size() < limitNum) {
				if (list.size() >= ITEM_SIZE) {
					for (int i = 0; i < ITEM_SIZE; i++) {
						mListPictureBean.add(list.get(i));
					}
				} else {
					mListPictureBean.addAll(list);
				}
			} else {
				for (int i = 0; i < ITEM_SIZE; i++) {
					mListPictureBean.add(list.get(i));
				}
			}
		}
	}

	public interface OnItemClickListener {

		void onClick(boolean isAddPhoto);
		void onDeniedClick();
	}

	class ViewHolderAlbum extends RecyclerView.ViewHolder {
		@BindViewById public SimpleDraweeView sdvPhoto;
		@BindViewById public CornerLabelView cornerViewMain;
		@BindViewById public LinearLayout ll_pending;
		@BindViewById public ImageView imgMain;
		@BindViewById public RelativeLayout rlPhotoDenied;


		/**
		 * Fills the annotated fields from the item view through MasonViewUtils before any bind.
		 */
		public ViewHolderAlbum(View itemView) {
			super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
		}
	}

}
