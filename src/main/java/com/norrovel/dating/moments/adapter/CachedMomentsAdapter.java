/*
 * Lists moments held locally, each row showing either a text marker or the local image. Depending
 * on its status, a row also shows a retry/delete bar or a progress bar. Rows are recycled through
 * a ViewHolder kept in the view's tag. Button taps go to the OnButtonClickListener set with
 * setListener. A delete tap first opens a confirmation dialog, and only that dialog's buttons call
 * the listener.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class CachedMomentsAdapter extends BaseAdapter {
	private List<MomentsStatusBean> dataList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Built once in the constructor at screen width by wrap-content, and reused for every inflated
	 * row.
	 */
	private ViewGroup.LayoutParams params;

	class ViewHolder {
		public SimpleDraweeView ivPhoto;
		public ImageView ivTipsText;
		public ProgressBar mProgressBar;
		public LinearLayout lnlOperate;
		public ImageView ivRetry;
		public ImageView ivDelete;
	}

	private OnButtonClickListener mListener;

	public void setListener(OnButtonClickListener mListener) {
		this.mListener = mListener;
	}

	public CachedMomentsAdapter(Context context, List<MomentsStatusBean> dataList) {
		this.mContext = context;
		this.dataList = dataList;
		mInflater = LayoutInflater.from(context);
		params = new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(context), AbsListView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem has no such check, so it only works for positions
		// below a non-zero getCount.
		return (dataList == null) ? 0 : dataList.size();
	}

	@Override
	public MomentsStatusBean getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = null;
		// A fresh row is inflated and its views are looked up once. A recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_moments_cached, null, false);
			v.setLayoutParams(params);
			holder.ivPhoto = (SimpleDraweeView) ViewUtils.findViewById(v, R.id.ivPhoto);
			holder.ivTipsText = (ImageView) ViewUtils.findViewById(v, R.id.ivTipsText);
			holder.mProgressBar = (ProgressBar) ViewUtils.findViewById(v, R.id.mProgressBar);
			holder.lnlOperate = (LinearLayout) ViewUtils.findViewById(v, R.id.lnlOperate);
			holder.ivRetry = (ImageView) ViewUtils.findViewById(v, R.id.ivRetry);
			holder.ivDelete = (ImageView) ViewUtils.findViewById(v, R.id.ivDelete);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			v = convertView;
		}
		final MomentsStatusBean momentsStatusBean = getItem(position);
		// Type "text" shows the tips image in place of a photo, and other types load the image
		// from the local file path when one is set. getType must not return null, since equals is
		// called on it.
		if (momentsStatusBean.getType().equals("text")) {
			holder.ivPhoto.setVisibility(View.GONE);
			holder.ivTipsText.setVisibility(View.VISIBLE);
		} else {
			holder.ivPhoto.setVisibility(View.VISIBLE);
			holder.ivTipsText.setVisibility(View.GONE);
			String path = momentsStatusBean.getImgPath();
			if (!TextUtils.isEmpty(path)) {
				Uri uri = Uri.fromFile(new File(path));
				holder.ivPhoto.setImageURI(uri);
			}
		}
		// Status 1 shows the retry/delete bar and status 3 shows the progress bar. For example,
		// status 3 with progress 40 hides the bar and sets the progress to 40.
		if (momentsStatusBean.getStatus() == 1) {
			holder.lnlOperate.setVisibility(View.VISIBLE);
			holder.mProgressBar.setVisibility(View.GONE);
		} else if (momentsStatusBean.getStatus() == 3) {
			holder.lnlOperate.setVisibility(View.GONE);
			holder.mProgressBar.setVisibility(View.VISIBLE);
			holder.mProgressBar.setProgress(momentsStatusBean.getProgress());
		}
		// Listeners are set again on each bind, so the captured position and bean match the row
		// now shown.
		holder.ivRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ViewUtils.isFastClick()) {
					return;
				}
				if (mListener != null) {
					mListener.onRetryClick(position, momentsStatusBean);
				}
			}
		});
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ViewUtils.isFastClick()) {
					return;
				}
				doDelete(position, momentsStatusBean);
			}
		});

		return v;
	}

	private void doDelete(final int position, final MomentsStatusBean momentsStatusBean) {
		final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
		confirmDialog.builder()
				.setTitle(R.string.moments_tips_delete_cache_title)
				.setMsg(R.string.moments_tips_delete_cache)
				.setPositiveButton(R.string.moments_tips_right_button, new View.OnClickListener() {
					// The positive button passes the confirmed delete to the listener.
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onDeleteClick(position, momentsStatusBean);
						}
					}
				})
				.setNegativeButton(R.string.moments_tips_left_button, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onRetryClick(position, momentsStatusBean);
						}
						confirmDialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Callbacks receive both the row position and its bean.
	 */
	public interface OnButtonClickListener {
		void onRetryClick(int position, MomentsStatusBean momentsStatusBean);

		void onDeleteClick(int position, MomentsStatusBean momentsStatusBean);
	}

}
