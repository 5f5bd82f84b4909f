/*
 * A ListView/GridView adapter that shows at most showNum pictures from a PictureBean list, each
 * loaded as a rounded medium crop into an item_album cell. Each ViewHolder injects its views
 * through MasonViewUtils. A tap on the photo sends the cell's list index to an optional
 * onClickItemListener, and a null listener ignores taps.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    protected List<PictureBean> mListPictureBean;
    protected Context mContext;
    /**
     * Display cap. The three-argument constructor leaves it at 3.
     */
    protected int showNum = 3;

    public AlbumAdapter(Context context, LinkedList<PictureBean> pictureBeans, int num, onClickItemListener clickItemListener) {
        this.showNum = num;
        this.mContext = context;
        // A null list is swapped for an empty one, as setPictureBeans also does.
        if (pictureBeans == null) {
            this.mListPictureBean = new LinkedList<>();
        } else {
            this.mListPictureBean = pictureBeans;
        }
        mClickItemListener = clickItemListener;
    }

    public AlbumAdapter(Context context, LinkedList<PictureBean> pictureBeans, onClickItemListener clickItemListener) {
        this.mContext = context;
        if (pictureBeans == null) {
            this.mListPictureBean = new LinkedList<>();
        } else {
            this.mListPictureBean = pictureBeans;
        }
        mClickItemListener = clickItemListener;
    }

    @Override
    public int getCount() {
        // Returns min(size, showNum): 5 pictures with showNum 3 give 3, and 2 pictures give 2.
        return mListPictureBean.size() <= showNum ? mListPictureBean.size() : showNum;
    }

    public void setPictureBeans(LinkedList<PictureBean> pictureBeans) {
        // Like the constructors, it turns null into an empty list. It does not call
        // notifyDataSetChanged.
        this.mListPictureBean = pictureBeans == null ? new LinkedList<PictureBean>() : pictureBeans;
    }

    @Override
    public Object getItem(int position) {
        return mListPictureBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A single field that each getView call overwrites with the holder it last bound.
     */
    protected ViewHolder holder;

    private onClickItemListener mClickItemListener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // pos is refreshed on each bind so the click handler, bound once per holder, reports the
        // index the view now shows.
        holder.pos = position;

        PictureBean pictureBean = mListPictureBean.get(position);
        PhotoLoader.setCropRoundPictureMedium(holder.sdvPhoto, pictureBean, null);

        return convertView;
    }


    class ViewHolder {
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public TextView tvTips;

        public int pos;

        public ViewHolder(View convertView) {
            MasonViewUtils.getInstance(mContext).inject(this, convertView);
        }

        /**
         * The injection library wires this handler to sdvPhoto taps.
         */
        @OnClickEvent(ids = "sdvPhoto")
        public void onClickEvent(View v) {
            if (null != mClickItemListener) {
                mClickItemListener.onClickExtend(pos);
            }
        }
    }

    public interface onClickItemListener {
        void onClickExtend(int pos);
    }
}
