/*
 * Shows a grid of photo-import actions, one cell per action name in photoType. Each known name
 * sets the cell's label and icon. Cells are recycled through an ActionHolder kept in the view's
 * tag.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.List;

public class UploadPhotoGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> photoType;

    public UploadPhotoGridAdapter(Context context, List<String> photoType){
        mContext = context;
        this.photoType = photoType;
    }

    /**
     * Swapping the list does not refresh the grid. The caller must call notifyDataSetChanged.
     */
    public void setPhotoType(List<String> photoType){
        this.photoType = photoType;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list, and the list size otherwise.
        return photoType != null && photoType.size() > 0 ? photoType.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Cells carry no item object and all share id 0, so callers work from positions only.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ActionHolder holder;
        if (convertView == null) {
            // The holder is stored as the tag so a recycled cell skips the view lookup.
            convertView = View.inflate(mContext, R.layout.item_grid_uploadphoto, null);
            holder = new ActionHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ActionHolder) convertView.getTag();
        }

        String actionName = photoType.get(position);
        // The match is exact and case-sensitive, so "chooselibrary" must be lower case while the
        // other names are mixed case. A name matching no case leaves the cell showing whatever it
        // showed before.
        switch (actionName){
            case "ChooseFacebook":
                holder.tv_text.setText(ViewUtils.getString(R.string.import_photo_facebook));
                holder.iv_picture.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_facesbook));
                break;
            case "ChooseInstagram":
                holder.tv_text.setText(ViewUtils.getString(R.string.import_photo_instagram));
                holder.iv_picture.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_instagram));
                break;
            case "chooselibrary":
                holder.tv_text.setText(ViewUtils.getString(R.string.import_photo_gallery));
                holder.iv_picture.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_gallery));
                break;
            case "TakePhoto":
                holder.tv_text.setText(ViewUtils.getString(R.string.import_photo_camara));
                holder.iv_picture.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_camera));
                break;
            case "Upload_Video":
                holder.tv_text.setText(ViewUtils.getString(R.string.import_video));
                holder.iv_picture.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_upload_video));
                break;
            case "Upload_ID":
                holder.tv_text.setText(ViewUtils.getString(R.string.import_id));
                holder.iv_picture.setImageDrawable(ViewUtils.getDrawable(R.drawable.icon_upload_id));
                break;
        }
        return convertView;
    }

    /**
     * getView uses iv_picture and tv_text right after construction, so both must be filled by the
     * time the superclass constructor returns.
     */
    class ActionHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "iv_picture")
        public ImageView iv_picture;
        @BindViewById(id = "tv_text")
        public TextView tv_text;

        ActionHolder(View view) {
            super(view);
        }
    }
}
