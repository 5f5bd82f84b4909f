/*
 * Shows one row per photo album, with the album name, its photo count and a cover image taken from
 * the first photo. Tapping a row turns that album's photos into a list of ImportPhotoBean holding
 * each photo's source URL. It writes that list as JSON to shared preferences under
 * "data_extra_import_photo_select", then opens ImportPhotoSelectActivity for a result with request
 * code 1000 and the bundle given to the constructor. The album list and bundle are kept as passed
 * in.
 */
package com.norrovel.dating.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImportPhotoSelectActivity;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.bean.facebook.FbAlbumDataBean;
import com.norrovel.dating.lib.bean.facebook.FbPictureInfoBean;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ImportPhotoAlbumAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private List<FbAlbumDataBean> list;
    private Bundle bundle;

    public ImportPhotoAlbumAdapter(Context context, List<FbAlbumDataBean> list, Bundle bundle) {
        mContext = context;
        this.list = list;
        this.bundle = bundle;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks getView for a position.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Nothing here checks the list for null; getView is only reached after getCount has
        // returned a non-zero count.
        final FbAlbumDataBean data = list.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_import_photo_album, null);
            holder = new ViewHolder();
            holder.itemView = convertView.findViewById(R.id.llItemFbAlbum);
            holder.ivFirst = convertView.findViewById(R.id.ivFirst);
            holder.tvPhotoNameAndNum = convertView.findViewById(R.id.tvAlbumName);
            // The holder is stored as the tag so a recycled row reuses its looked-up views instead
            // of calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String photoAlbumName = TextUtils.isEmpty(data.getName()) ? "Untitled Album" : data.getName();
        int photoCount = data.getPhotos() == null || data.getPhotos().getData() == null ? 0 : data.getPhotos().getData().size();
        // For example, an album named "Trip" with three photos shows "Trip (3)", and an unnamed
        // album with no photo list shows "Untitled Album (0)".
        String photoNameAndNum = photoAlbumName + " (" + photoCount + ")";
        holder.tvPhotoNameAndNum.setText(photoNameAndNum);

        // The listener is set again on every bind, so a recycled row opens the album it currently
        // shows, not the one it first showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ImportPhotoBean> photoList = new ArrayList<>();
                // This checks both getPhotos() and getData(), matching the count above, which
                // treats a missing list as zero.
                if (data.getPhotos() != null && data.getPhotos().getData() != null) {
                    List<FbPictureInfoBean> photoInfo = data.getPhotos().getData();
                    for (int i = 0; i < photoInfo.size(); i++) {
                        ImportPhotoBean photoData = new ImportPhotoBean();
                        // The full-size source URL is what gets passed on, while the cover below
                        // uses the picture field.
                        photoData.setUrl(photoInfo.get(i).getSource());
                        photoList.add(photoData);
                    }
                }
                Gson gson = new Gson();
                // Clearing the key before saving means the stored JSON holds only this album's
                // photos; the intent carries only the bundle extras, so the photo list reaches the
                // next screen through shared preferences alone.
                LockSharedpreferences.removeFiled("data_extra_import_photo_select");
                LockSharedpreferences.savePhotoJson("data_extra_import_photo_select", gson.toJson(photoList));
                Intent intent = new Intent(mContext, ImportPhotoSelectActivity.class);
                // The context is cast to Activity for startActivityForResult, so this adapter must
                // be built with an Activity context.
                intent.putExtras(bundle);
                ((Activity) mContext).startActivityForResult(intent, 1000);
            }
        });

        // A cover is set only when the album has at least one photo.
        if (data.getPhotos() != null && data.getPhotos().getData() != null && !data.getPhotos().getData().isEmpty()) {
            String source = data.getPhotos().getData().get(0).getPicture();
            Uri url = Uri.parse(data.getPhotos().getData().get(0).getPicture());
            holder.ivFirst.setImageURI(url);
            // The controller built for the same URI replaces the one set by setImageURI and adds
            // tap-to-retry.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(source).setTapToRetryEnabled(true).build();
            holder.ivFirst.setController(controller);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        public View itemView;
        public SimpleDraweeView ivFirst;
        public TextView tvPhotoNameAndNum;
    }

}
