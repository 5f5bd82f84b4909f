/*
 * Shows a short strip of profile photo tiles in a RecyclerView, with the first tile acting as an
 * add-photo button. The constructor copies at most six pictures into a backing list behind a
 * leading null entry. onBindViewHolder draws the null entry as the add tile and any other entry as
 * a photo or a removed-photo panel, with a pending badge and main label that depend on the layout
 * type. Every tile's click reaches OnItemClickListener with a flag saying whether the add tile was
 * pressed, and getItemCount caps the strip at six tiles, add tile included.
 */
package com.norrovel.dating.basic.profile.adapter.taurus;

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
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

public class MyProfilePhotoAdapterTaurus extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Copy cap checked by handleList; it stays at Integer.MAX_VALUE unless the constructor sees
     * the public or private edit layout and sets it to 26.
     */
    private int limitNum = Integer.MAX_VALUE;
    private List<PictureBean> mListPictureBean;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private OnItemClickListener mListener;
    private int photoType;


    /**
     * Replaces the backing list exactly as given, without the leading null entry that handleList
     * inserts and without notifying the adapter; getItemCount still shows at most six of its
     * entries.
     */
    public void setListPictureBean(List<PictureBean> mListPictureBean) {
        this.mListPictureBean = mListPictureBean;
    }

    /**
     * Upper bound both for tiles shown and for pictures copied into the backing list.
     */
    private static final int ITEM_SIZE = 6;

    public MyProfilePhotoAdapterTaurus(Context context, int photoType, List<PictureBean> listPictureBean, OnItemClickListener listener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mListener = listener;
        this.photoType=photoType;

        // The layout kind is matched against integer resource values, and only the two edit
        // layouts change limitNum.
        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public) ||
                photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
            limitNum = 26;
        }
        handleList(listPictureBean);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vItem = mLayoutInflater.inflate(R.layout.item_myprofile_album_taurus, parent, false);
        return new ViewHolderAlbum(vItem);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolderAlbum viewHolder = (ViewHolderAlbum) holder;

        // When the list came from handleList, position 0 holds its null entry and goes to the
        // add-tile branch below.
        final PictureBean pictureBean = mListPictureBean.get(position);
        if (pictureBean != null) {

            if (pictureBean.isDeleted()) {
                viewHolder.sdvPhoto.setVisibility(View.GONE);
                viewHolder.rlPhotoDenied.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
                viewHolder.rlPhotoDenied.setVisibility(View.GONE);

                // The small icon URL is preferred and the full picture URL is used only when the
                // icon is empty; nothing is loaded unless the chosen string is a valid URL, so a
                // recycled tile can keep its earlier image.
                String pic = pictureBean.getIcon();
                if (TextUtils.isEmpty(pic)) {
                    pic = pictureBean.getPicture();
                }
                if (URLUtil.isValidUrl(pic)) {
                    PhotoLoader.setCropPictureSmall(viewHolder.sdvPhoto, pic, null);
                }
                // A resource flag can hide the pending badge for every tile; otherwise an active
                // value of 0 shows it, in both the public and the other layouts.
                if (viewHolder.ll_pending != null) {
                    if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                        viewHolder.ll_pending.setVisibility(View.GONE);
                    } else {
                        if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                            if (pictureBean.getActive() == 0) {
                                viewHolder.ll_pending.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.ll_pending.setVisibility(View.GONE);
                            }
                            // The main label is hidden at every other position, so a recycled
                            // holder does not keep it.
                            if(position == 1){
                                viewHolder.cornerViewMain.setVisibility(View.VISIBLE );
                            } else {
                                viewHolder.cornerViewMain.setVisibility(View.GONE);
                            }
                        } else {
                            if (pictureBean.getActive() == 0) {
                                viewHolder.ll_pending.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.ll_pending.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
                // Existing photos report false, so the listener does not treat the tap as an add
                // request.
                sdvPhotoClick(viewHolder,false);
            }

        } else {
            // The add tile resets views a recycled photo tile may have left visible and loads the
            // add-photo drawable with no URL.
            viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
            viewHolder.rlPhotoDenied.setVisibility(View.GONE);
            if (viewHolder.ll_pending != null) {
                viewHolder.ll_pending.setVisibility(View.GONE);
                viewHolder.cornerViewMain.setVisibility(View.GONE);
            }
            PhotoLoader.setCropPictureSmall(viewHolder.sdvPhoto ,null, ViewUtils.getDrawable(R.drawable.mm_add_photo));
            sdvPhotoClick(viewHolder,true);
        }
    }

    /**
     * A new click listener is set on each bind, replacing the one from the holder's previous
     * position; isFastClick drops rapid repeat taps and a null listener makes the tap do nothing.
     */
    private void sdvPhotoClick(ViewHolderAlbum viewHolderAlbum, boolean isAddPhoto) {


        viewHolderAlbum.sdvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !ViewUtils.isFastClick()) {
                        mListener.onClick(isAddPhoto);

                }
            }
        });
    }


    public interface OnItemClickListener {
        void onClick( boolean isAddBtn);
    }

    class ViewHolderAlbum extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        @BindViewById
        public LinearLayout ll_pending;

        @BindViewById
        public CornerLabelView cornerViewMain;



        public ViewHolderAlbum(View itemView) {
            super(itemView);
            // Fills the @BindViewById fields from itemView before any bind reads them.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);

        }
    }


    @Override
    public int getItemCount() {
        if (mListPictureBean == null || mListPictureBean.size() == 0)
            return 0;

        // Example: ten input pictures give a backing list of seven (the null entry plus six
        // copies), and this returns 6, so the last copied picture is not shown.
        return mListPictureBean.size() > ITEM_SIZE ? ITEM_SIZE : mListPictureBean.size();
    }

    private void handleList(List<PictureBean> listPictureBean) {
        // The constructor is the only caller, and there mListPictureBean is still null, so a new
        // LinkedList is built with the add-tile null at index 0.
        if (mListPictureBean != null) {
            mListPictureBean.clear();
        }
        if (mListPictureBean == null) {
            mListPictureBean = new LinkedList<>();
            mListPictureBean.add(0, null);
        }
        // A null input leaves only the add tile. Both branches copy at most ITEM_SIZE pictures
        // from the front: with limitNum 26, three pictures are all copied, and thirty pictures
        // reach the else branch, which copies the first six.
        if (listPictureBean != null) {
            if (listPictureBean.size() < limitNum) {
                if (listPictureBean.size() >= ITEM_SIZE) {
                    for (int i = 0; i < ITEM_SIZE; i++) {
                        mListPictureBean.add(listPictureBean.get(i));
                    }
                } else {
                    mListPictureBean.addAll(listPictureBean);
                }
            } else {
                for (int pos = 0; pos < ITEM_SIZE; pos++) {
                    mListPictureBean.add(listPictureBean.get(pos));
                }
            }
        }


    }
}
