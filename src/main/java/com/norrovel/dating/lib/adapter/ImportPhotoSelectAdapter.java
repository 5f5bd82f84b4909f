/*
 * A RecyclerView of photos in which each tap selects or deselects one photo, within a limit.
 * selectState runs parallel to photoList by index, and selectedItemNo counts selections made here.
 * A selection is refused when alreadyNumber plus that count has reached maxNumber. A selected item
 * shows its selection order in tvSelect, stored in the bean's id; tvList keeps those badge views
 * in selection order so later ones can be renumbered when one is removed. When maxNumber is 1, a
 * tap replaces the current choice and the badge shows a single space instead of a number. After
 * each handled tap the callback receives the current count, and getUrlStrings joins the URLs of
 * the selected photos.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ImportPhotoSelectAdapter extends RecyclerView.Adapter<ImportPhotoSelectAdapter.FacebookPhotoViewHolder> {

    private Context mContext;
    private List<ImportPhotoBean> photoList;
    /**
     * The array is sized once in the constructor, so photoList must keep the same size for the
     * adapter's lifetime.
     */
    private boolean[] selectState;
    private int selectedItemNo = 0;
    private int maxNumber = 0;
    private int alreadyNumber = 0;
    private ItemClickCallback clickCallback;
    /**
     * Holds the badge TextViews of selected items in the order they were picked.
     */
    private List<TextView> tvList;

    public ImportPhotoSelectAdapter(Context context, List<ImportPhotoBean> list, int alreadySelectPhoto, int maxSelectPhoto) {
        mContext = context;
        photoList = list;
        maxNumber = maxSelectPhoto;
        alreadyNumber = alreadySelectPhoto;
        selectState = new boolean[photoList.size()];
        tvList = new ArrayList<>();
    }

    /**
     * URLs come out in list order, not selection order; with items 0 and 2 selected the result is
     * "u0,u2", and with none selected it is an empty string.
     */
    public String getUrlStrings() {
        StringBuilder urlStr = new StringBuilder();
        for (int i = 0; i < selectState.length; i++) {
            if (selectState[i]) {
                urlStr.append(photoList.get(i).getUrl());
                urlStr.append(",");
            }
        }
        // Each URL is followed by a comma, so the last one is stripped; the empty check stops
        // substring from running on an empty builder.
        if (!TextUtils.isEmpty(urlStr.toString())) {
            if (urlStr.substring(urlStr.length() - 1, urlStr.length()).equals(",")) {
                urlStr = new StringBuilder(urlStr.substring(0, urlStr.length() - 1));
            }
        }
        return urlStr.toString();
    }

    @Override
    public FacebookPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_import_photo_select, parent, false);
        return new FacebookPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FacebookPhotoViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        ImportPhotoBean data = photoList.get(position);
        // The badge text comes from the bean's id, so the order number survives rebinding when the
        // row scrolls back into view.
        if (selectState[position]) {
            holder.tvSelect.setText(data.getId());
            holder.tvSelect.setEnabled(true);
        } else {
            holder.tvSelect.setText("");
            holder.tvSelect.setEnabled(false);
        }
        String url = data.getUrl();
        Uri uri = Uri.parse(data.getUrl());
        holder.ivContent.setImageURI(uri);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url).setTapToRetryEnabled(true).build();
        holder.ivContent.setController(controller);

        // The position is captured at bind time and indexes both selectState and photoList inside
        // the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!selectState[position]) {
                    // For example, with 2 already chosen, a limit of 5 and 3 picked here, 2 + 3 -
                    // 5 = 0, so the tap is refused. With a limit of 1 and nothing chosen, 0 + 0 -
                    // 1 = -1, so the first tap takes the normal branch below.
                    if (alreadyNumber + selectedItemNo - maxNumber >= 0) {
                        // In single-select mode the limit is not an error: all badges and states
                        // are cleared and this photo becomes the one choice.
                        if (maxNumber == 1) {
                            selectedItemNo = 0;
                            for (int i = 0; i < tvList.size(); i++) {
                                // Only badges showing the single-select space or a number are
                                // blanked.
                                if (" ".equals(tvList.get(i).getText().toString()) || StringUtils.isNumeric(tvList.get(i).getText().toString())) {
                                    tvList.get(i).setText("");
                                    tvList.get(i).setEnabled(false);
                                }
                                tvList.remove(i);
                            }
                            for (int i = 0; i < selectState.length; i++) {
                                selectState[i] = false;
                            }
                            selectedItemNo++;
                            // maxNumber is 1 here, so the badge gets a single space rather than a
                            // number.
                            holder.tvSelect.setText(maxNumber != 1 ? selectedItemNo + "" : " " + "");
                            holder.tvSelect.setEnabled(true);
                            data.setId(selectedItemNo + "");
                            tvList.add(holder.tvSelect);
                        } else {
                            ToastUtils.textToast("Max number of photos reached.");
                            return;
                        }
                    } else {
                        selectedItemNo++;
                        holder.tvSelect.setText(maxNumber != 1 ? selectedItemNo + "" : " " + "");
                        holder.tvSelect.setEnabled(true);
                        data.setId(selectedItemNo + "");
                        tvList.add(holder.tvSelect);
                    }
                } else {
                    // Tapping the chosen photo in single-select mode keeps it chosen: every state
                    // is cleared here, and the flip at the end sets this one back to true.
                    if (maxNumber == 1) {
                        selectedItemNo = 0;
                        for (int i = 0; i < tvList.size(); i++) {
                            if (" ".equals(tvList.get(i).getText().toString()) || StringUtils.isNumeric(tvList.get(i).getText().toString())) {
                                tvList.get(i).setText("");
                                tvList.get(i).setEnabled(false);
                            }
                            tvList.remove(i);
                        }
                        for (int i = 0; i < selectState.length; i++) {
                            selectState[i] = false;
                        }
                        selectedItemNo++;
                        holder.tvSelect.setText(maxNumber != 1 ? selectedItemNo + "" : " " + "");
                        holder.tvSelect.setEnabled(true);
                        data.setId(selectedItemNo + "");
                        tvList.add(holder.tvSelect);
                    } else {
                        // In multi-select mode the badge text is this item's 1-based order number,
                        // and index turns it into a 0-based position in tvList.
                        if (!TextUtils.isEmpty(holder.tvSelect.getText())) {
                            selectedItemNo--;
                            // For example, with A=1, B=2, C=3, deselecting B gives index 1. C's
                            // badge drops to 2, B's view leaves tvList, C's bean id drops from 3
                            // to 2, and selectedItemNo drops from 3 to 2.
                            int index = Integer.valueOf(holder.tvSelect.getText().toString()) - 1;
                            holder.tvSelect.setText("");
                            data.setId("");
                            holder.tvSelect.setEnabled(false);

                            for (int i = 0; i < tvList.size(); i++) {
                                // Only selections made after the removed one are renumbered;
                                // earlier ones keep their numbers.
                                if (i > index && StringUtils.isNumeric(tvList.get(i).getText().toString())) {
                                    String str = (Integer.valueOf(tvList.get(i).getText().toString()) - 1) + "";
                                    tvList.get(i).setText(str);
                                }
                            }
                            // The bounds check stops a stale or out-of-range number from throwing
                            // on remove.
                            if (index >= 0 && index < tvList.size())
                                tvList.remove(index);
                            for (int j = 0; j < photoList.size(); j++) {
                                String id = photoList.get(j).getId();
                                // Bean ids are renumbered too, so rebinding shows the same numbers
                                // as the visible badges.
                                if (selectState[j] && !TextUtils.isEmpty(id) && StringUtils.isNumeric(id) && Integer.valueOf(id) > index + 1) {
                                    photoList.get(j).setId((Integer.valueOf(id) - 1) + "");
                                }
                            }
                        }
                    }
                }

                // This flips for every branch except a refused tap, which returns early and leaves
                // the item unselected.
                selectState[position] = !selectState[position];

                // The callback gets the count of photos picked here, not the tapped position.
                if (null != clickCallback) {
                    clickCallback.onItemClickListener(selectedItemNo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    public void setClickCallback(ItemClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface ItemClickCallback {
        void onItemClickListener(int position);
    }

    class FacebookPhotoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivContent;
        TextView tvSelect;

        public FacebookPhotoViewHolder(View itemView) {
            super(itemView);
            tvSelect = (TextView) itemView.findViewById(R.id.tvSelect);
            ivContent = (SimpleDraweeView) itemView.findViewById(R.id.imageview_content);
        }
    }
}
