/*
 * Shows a grid of screenshot bitmaps with a delete button on each, plus a trailing add tile while
 * there is room for more. getCount and getItemViewType both compare the bitmap count with showNum
 * to decide whether the last cell is the add tile. Tapping the add tile calls the listener's
 * onClickExtend. Tapping delete recycles that bitmap, removes the entries at the same index from
 * both the bitmap list and the file list, and refreshes the grid. The two lists are the ones
 * passed to the constructor, so the caller sees these removals and the lists must stay
 * index-aligned.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenshotAdapter extends BaseAdapter {
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_ADD = 1;
    /**
     * This default is always replaced by the constructor argument.
     */
    private int showNum = 4;
    private LayoutInflater mLayoutInflater;
    private List<Bitmap> mListPictureBean;
    private onClickItemListener mClickItemListener;
    private List<File> files;

    public ScreenshotAdapter(Context context, ArrayList<Bitmap> listPicture,List<File> files,
                             int showNum, onClickItemListener listener) {
        this.showNum = showNum;
        this.mListPictureBean = listPicture;
        this.mClickItemListener = listener;
        this.files = files;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With showNum 4, two bitmaps give 3 cells with the last being the add tile, four give
        // exactly 4 cells, and six still give 4 cells, so any bitmaps beyond showNum are not
        // shown.
        return mListPictureBean.size() < showNum ? mListPictureBean.size() + 1 : showNum;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions below the bitmap count. The add tile's position has no bitmap.
        return mListPictureBean.get(position);
    }


    @Override
    public int getViewTypeCount() {
        // Two types keep recycled add tiles and screenshot cells in separate pools, so a
        // convertView always matches the type of the position it is reused for.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (mListPictureBean.size() < showNum) {
            // BaseAdapter's default type is 0, which is ITEM_TYPE_NORMAL, so every position except
            // the trailing add tile is a screenshot.
            return position == getCount() - 1 ? ITEM_TYPE_ADD : super.getItemViewType(position);
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        int type = getItemViewType(pos);
        if (convertView == null) {
            // The add tile is returned without a tag. When it is later reused, it comes back as
            // convertView with its click listener still attached, so it needs no further binding.
            if (type == ITEM_TYPE_ADD) {
                View view = mLayoutInflater.inflate(R.layout.item_screenshot_album_add, parent, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickItemListener.onClickExtend();
                    }
                });
                return view;
            } else {

                convertView = mLayoutInflater.inflate(R.layout.item_screenshot_album, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.ivScreenshot = (ImageView) ViewUtils.findViewById(convertView, R.id.ivScreenshot);
                holder.ivDelete = (ImageView) ViewUtils.findViewById(convertView, R.id.ivDelete);
                convertView.setTag(holder);
            }
        }
        // For a recycled add tile this tag is null, but the holder is read only in the normal
        // branch below.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (type == ITEM_TYPE_NORMAL) {

            // Clears any click listener left on a recycled cell, so only the delete icon reacts to
            // taps.
            holder.ivScreenshot.setOnClickListener(null);
            holder.ivScreenshot.setImageBitmap(mListPictureBean.get(pos));
            holder.ivScreenshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.ivDelete.setVisibility(View.VISIBLE);
            // The listener captures pos at bind time. The refresh after a removal rebinds every
            // cell, so later deletes use current positions.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListPictureBean.get(pos) != null) {
                        // The bitmap is recycled before it is removed, so it must not be drawn
                        // anywhere else afterwards.
                        mListPictureBean.get(pos).recycle();
                        mListPictureBean.remove(pos);
                        System.gc();
                        // Removing at the same index keeps the file list in step with the bitmap
                        // list.
                        files.remove(pos);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        return convertView;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView ivScreenshot;
        ImageView ivDelete;
    }

    public interface onClickItemListener {
        void onClickExtend();
    }
}
