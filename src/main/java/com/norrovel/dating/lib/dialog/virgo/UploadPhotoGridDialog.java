/*
 * Shows a transparent, full-width bottom dialog whose grid lists upload actions by string key,
 * such as the public constants. It hands the tapped key to OnItemClickListener and then dismisses.
 * The constructor inflates the layout, injects the annotated views and the tvCancel handler
 * through MasonViewUtils, attaches the adapter, and then styles the window. Callers chain addItems
 * and setItemClickListener and then call show. show pushes the current list into the adapter and
 * sets one column per item, so items must be added before show.
 */
package com.norrovel.dating.lib.dialog.virgo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.UploadPhotoGridAdapter;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadPhotoGridDialog extends Dialog {


	/**
	 * These fields are filled by name when initViews runs the injection; they stay null before
	 * that call.
	 */
	@BindViewById(id = "gvPhotoType")
	private GridView gvPhotoType;
	@BindViewById(id = "tvCancel")
	private TextView tvCancel;
	@BindViewById(id = "tvPhotoTitle")
	private TextView tvPhotoTitle;
	@BindViewById(id = "tvPhotoActionTip")
	private TextView tvPhotoActionTip;

	UploadPhotoGridAdapter uploadPhotoGridAdapter;

	public static final String TAKEPHOTO = "TakePhoto";
	public static final String CHOOSELIBRARY = "chooselibrary";
	public static final String CHOOSEFACEBOOK = "ChooseFacebook";
	public static final String CHOOSEINSTAGRAM = "ChooseInstagram";
	public static final String UPLOADVIDEO = "Upload_Video";
	public static final String UPLOADID = "Upload_ID";

	private OnItemClickListener mListener;

	/**
	 * Starts empty and is replaced by addItems, not appended to.
	 */
	private List<String> items = new ArrayList<>();

	private static final String TAG = "UploadPhotoGridDialog";
	private Context mContext;

	public interface OnItemClickListener {
		void onItemClick(String item);
	}

	public UploadPhotoGridDialog(Context context) {
		super(context, R.style.UoloadPhotoDialogStyle);
		mContext = context;
		initViews();
		Window window = getWindow();
		if (window != null) {
			// A ColorDrawable with alpha 0 makes the window background transparent, so only the
			// layout's own background is drawn.
			Drawable drawable = new ColorDrawable();
			drawable.setAlpha(0);
			window.setBackgroundDrawable(drawable);
			window.setGravity(Gravity.BOTTOM);
			// Clearing the decor padding lets the layout reach the screen edges.
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			Log.e(TAG, "UploadPhotoGridDialog: ", new NullPointerException("The window is null"));
		}

	}

	private void initViews() {
		View mRoot = View.inflate(mContext, R.layout.dialog_grid_uploadphoto, null);
		setContentView(mRoot);
		MasonViewUtils.getInstance(mContext).inject(UploadPhotoGridDialog.this, mRoot);
		gvPhotoType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, a tap neither reports the key nor closes the dialog.
				if (mListener != null) {
					mListener.onItemClick(items.get(position));
					dismiss();
				}
			}
		});
		uploadPhotoGridAdapter = new UploadPhotoGridAdapter(mContext, items);
		gvPhotoType.setAdapter(uploadPhotoGridAdapter);
	}

	/**
	 * The injection registers this handler for tvCancel, which is why the id check below is needed
	 * to tell views apart.
	 */
	@OnClickEvent(ids = { "tvCancel" })
	public void onClickEvent(View view) {
		if (ViewUtils.isFastClick()){
			return;
		}
		if (view.getId() == R.id.tvCancel) {
			dismiss();
		}
	}

	public UploadPhotoGridDialog addItems(String... strings) {
		// A null or empty call keeps the previous list, so an earlier addItems survives a later
		// empty one.
		if (strings == null || strings.length == 0) {
			return this;
		}
		// Arrays.asList gives a fixed-size list backed by the argument array; addItems(TAKEPHOTO,
		// CHOOSELIBRARY) yields two keys and, at show, two columns.
		items = Arrays.asList(strings);
		return this;
	}

	public UploadPhotoGridDialog setItemClickListener(OnItemClickListener listener) {
		mListener = listener;
		return this;
	}

	public void setCancelButtonTitle(String cancelTitle) {
		// A null or empty title keeps the text from the layout.
		if (!TextUtils.isEmpty(cancelTitle)) {
			tvCancel.setText(cancelTitle);
		}
	}

	public void setCancelableOnTouchMenuOutside(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}

	public void setTip(String stip) {
		if (!TextUtils.isEmpty(stip)) {
			tvPhotoActionTip.setText(stip);
		}
	}

	public void setNeedTitle(boolean needTitle) {
		tvPhotoTitle.setVisibility(needTitle ? View.VISIBLE : View.GONE);
	}

	public void setNeedTip(boolean needTip) {
		tvPhotoActionTip.setVisibility(needTip ? View.VISIBLE : View.GONE);
	}

	/**
	 * This overloads Dialog.setTitle with a String parameter and changes the tvPhotoTitle text,
	 * not the window title.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			tvPhotoTitle.setText(title);
		}
	}

	@Override
	public void show() {
		// The adapter is built with the initial empty list, so the current list is pushed here in
		// case addItems replaced it.
		uploadPhotoGridAdapter.setPhotoType(items);
		// One column per item keeps every action in a single row; three items give three columns.
		gvPhotoType.setNumColumns(items.size());
		uploadPhotoGridAdapter.notifyDataSetChanged();
		super.show();

	}


}
