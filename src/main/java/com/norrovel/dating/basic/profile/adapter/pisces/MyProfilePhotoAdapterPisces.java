/*
 * Shows a preview strip of up to four tiles for the user's photo album. An add tile sits at
 * position 0 while the number of non-deleted photos is below the album limit, and photo tiles
 * follow it. The constructor picks the limit from the layout type, then handleList copies a few
 * entries from the supplied list into a trimmed list and pads it with null placeholders.
 * getItemCount, getItemViewType and onBindViewHolder all read that trimmed list together with
 * countAll, so adapter positions shift by one whenever the add tile is present. Both holder types
 * report taps through the single OnItemClickListener.
 */
package com.norrovel.dating.basic.profile.adapter.pisces;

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

public class MyProfilePhotoAdapterPisces extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives taps from both tile types; no position is passed, so the receiver cannot tell which
     * photo was tapped.
     */
    public interface OnItemClickListener {
        /**
         * @param add true代表点击的是 新增 按钮
         */
        void onClick(boolean add);
    }

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final static int ITEM_TYPE_ADD = 0;
    private final static int ITEM_TYPE_PHOTO = 1;
    private Context mContext;
    private OnItemClickListener mListener;
    private LayoutInflater mLayoutInflater;
    private List<PictureBean> mListPictureBean;
    private int photoType;//公共相册还是私密相册
    private int limitNum = Integer.MAX_VALUE;//公共相册总数
    /**
     * Number of non-deleted entries in the full list last passed to handleList, counted even for
     * entries that were not copied; compared with limitNum to decide whether the add tile exists.
     */
    private int countAll = 0;

    public MyProfilePhotoAdapterPisces(Context context, int type, List<PictureBean> listData, OnItemClickListener listener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mListener = listener;
        photoType=type;
        // Only the public and private album layout types are capped at 26; any other type keeps
        // Integer.MAX_VALUE, so countAll stays below it and the add tile is always shown.
        if(photoType==ViewUtils
                .getInteger(R.integer.photo_edit_layout_public)||photoType==ViewUtils
                .getInteger(R.integer.photo_edit_layout_private)) {
            //公私相册 最多26张
            limitNum = 26;

        }
        // Must run after limitNum is set, because handleList branches on the limit.
        handleList(listData);
    }

    @Override
    public int getItemCount() {
        // Counts tiles from the trimmed list, not the source list, so the result is 1 to 4.
        // Example: two photos under a limit of 26 are padded to three entries by handleList,
        // giving 3 + 1 = 4 tiles. Only a null source list leaves the trimmed list empty, which
        // leaves the add tile alone.
        if (mListPictureBean==null||mListPictureBean.size()==0){
            return 1;
        }else if (mListPictureBean.size()>=limitNum){
            return 4;
        }else if (mListPictureBean.size()<4){
            return (mListPictureBean.size()+1);
        }else{
            return 4;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The add tile depends on countAll, which counts non-deleted photos, not on the size of
        // the trimmed list.
        if (position==0&&countAll<limitNum) {
            return ITEM_TYPE_ADD;
        }else {
            return ITEM_TYPE_PHOTO;
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_ADD) {
            View view = mLayoutInflater.inflate(R.layout.item_myprofile_album_addpisces, parent, false);
            return new ViewHolderAdd(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_myprofile_albumpisces, parent, false);
            return new ViewHolderAlbum(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // The add tile has nothing to bind; its click is wired inside ViewHolderAdd.
        if (baseHolder instanceof ViewHolderAdd) {

        } else if (baseHolder instanceof ViewHolderAlbum) {
            ViewHolderAlbum holder = (ViewHolderAlbum) baseHolder;
            // Example: with the add tile present, adapter position 3 maps to list index 2. Once
            // countAll reaches limitNum there is no add tile, and the adapter position is used
            // unchanged.
            int realPosition = getRealPosition(position);
            position=countAll<limitNum?realPosition:position;
            // Null entries are the padding added by handleList; they fall through to the else
            // branch, which hides the photo view.
            PictureBean pictureBean = mListPictureBean.get(position);
            if (pictureBean != null) {
                if (pictureBean.isDeleted()) {
                    holder.sdvPhoto.setVisibility(View.GONE);
                    holder.rlPhotoDenied.setVisibility(View.VISIBLE);
                } else {
                    holder.sdvPhoto.setVisibility(View.VISIBLE);
                    holder.rlPhotoDenied.setVisibility(View.GONE);
                    String url = pictureBean.getIcon();
                    // Falls back to the full picture when no icon URL is set; if URLUtil rejects
                    // the result, the image view keeps whatever it showed before.
                    if(TextUtils.isEmpty(url)){
                        url = pictureBean.getPicture();
                    }
                    if(URLUtil.isValidUrl(url)){
                        PhotoLoader.setCropPictureSmall(holder.sdvPhoto, url, null);
                    }
                    if (holder.ll_pending != null) {
                        // A boolean resource can switch the pending badge off for every photo.
                        if (ViewUtils.getBoolean(R.bool.photo_not_show_pedding_status)) {
                            holder.ll_pending.setVisibility(View.GONE);
                        } else {
                            if (photoType==ViewUtils
                                    .getInteger(R.integer.photo_edit_layout_public)){
                                //公共相册
                                if(pictureBean.getActive() == 0) {
                                    //图片审核中...
                                    holder.ll_pending.setVisibility(View.VISIBLE);
                                } else {
                                    holder.ll_pending.setVisibility(View.GONE);
                                }
                                // Index 0 marks the cover. Other rows hide the label, so a
                                // recycled holder does not keep it.
                                if (position==0){
                                    //第一张照片为封面
                                    holder.cornerViewMain.setVisibility(View.VISIBLE);
                                } else {
                                    holder.cornerViewMain.setVisibility(View.GONE);
                                }
                            } else {
                                //非公共相册
                                //公私相册前三张才审核
                                if(position < 3 && pictureBean.getActive() == 0) {
                                    //图片审核中...
                                    holder.ll_pending.setVisibility(View.VISIBLE);
                                } else {
                                    holder.ll_pending.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    holder.sdvPhoto.setVisibility(View.VISIBLE);
                }
            } else {
                holder.sdvPhoto.setVisibility(View.GONE);
            }
        }

    }
    /**
     * For a non-empty list this returns position minus one, which skips the add tile.
     * onBindViewHolder decides separately, from countAll, whether to use this value. An empty list
     * yields -1, since only the add tile exists then.
     */
    public int getRealPosition(int position) {
        if (mListPictureBean==null||mListPictureBean.size()==0){
            return -1;
        }else if (mListPictureBean.size()>=limitNum){
            return position;
        }else{
            return (position-1);
        }
    }
    /**
     * Rebuilds the trimmed list in place, clearing and reusing the existing object. Example: ten
     * photos under a limit of 26 give a countAll of up to ten, but only the first three entries
     * are copied.
     */
    private void handleList(List<PictureBean> listData) {
        if (mListPictureBean != null) {
            mListPictureBean.clear();
        }
        if (mListPictureBean == null) {
            mListPictureBean = new LinkedList<PictureBean>();
        }
        countAll = 0;
        if (listData != null) {
            for (PictureBean pictureBean : listData) {
                if (!pictureBean.isDeleted()) {
                    countAll++;
                }
            }
            // Below the limit at most three entries are kept, leaving the fourth tile for the add
            // button.
            if (listData.size()<limitNum){
                if (listData.size()>3){
                    for (int i = 0;i<3;i++){
                        mListPictureBean.add(listData.get(i));
                    }
                }else {
                    mListPictureBean.addAll(listData);
                }
                // Pads short lists with nulls up to three entries, so one photo becomes [p0, null,
                // null] and the strip still shows three photo slots.
                if (listData.size()<3&&mListPictureBean.size()<4){
                    int  addSize=3-listData.size();
                    if (addSize>0){
                        for (int i = 0;i<addSize;i++){
                            mListPictureBean.add(null);
                        }
                    }
                }
            }else {
                // At or above the limit four entries are copied, because the add tile may be
                // dropped; the limit of at least 26 guarantees four exist.
                for (int i = 0;i<4;i++){
                    mListPictureBean.add(listData.get(i));
                }
            }
        }
    }
    class ViewHolderAdd extends RecyclerView.ViewHolder {
        public ViewHolderAdd(View itemView) {
            super(itemView);
            // Injection binds the annotated click method, so the add tile reacts only after this
            // call.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * Taps that ViewUtils.isFastClick() reports as too quick are ignored, and so are taps when
         * no listener was given.
         */
        @OnClickEvent(ids = "tvAdd")
        public void onClickEvent(View view) {
            if (mListener != null && !ViewUtils.isFastClick()) {
                mListener.onClick(true);
            }
        }
    }


    /**
     * Its fields are filled by injection in the constructor. onBindViewHolder checks ll_pending
     * for null, so the layout may leave it out.
     */
    class ViewHolderAlbum extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public RelativeLayout rlPhotoDenied;
        @BindViewById
        public CornerLabelView cornerViewMain;
        @BindViewById
        public LinearLayout ll_pending;
        public ViewHolderAlbum(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * Reports onClick(false) for any photo tile, under the same quick-tap and null-listener
         * checks as the add tile.
         */
        @OnClickEvent(ids = "slPhoto")
        public void onClickEvent(View view) {
            if (mListener != null && !ViewUtils.isFastClick()) {
                mListener.onClick(false);
            }
        }
    }

}
