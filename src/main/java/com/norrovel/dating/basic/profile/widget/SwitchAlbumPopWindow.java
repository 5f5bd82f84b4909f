/*
 * Shows a dropdown-style popup holding a ListView backed by a caller-supplied adapter, optionally
 * with a footer row and a rounded shadow background. The constructor stores the two flags and then
 * calls init, which inflates the layout, configures the popup and wires the list. The width
 * setters resize or pad the content container afterwards. An item click or a tap on the
 * surrounding container dismisses the popup, and item clicks are then forwarded to the listener
 * set through setItemListener.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;

public class SwitchAlbumPopWindow extends PopupWindow implements
		OnItemClickListener {
	public ListAdapter mAdapter;
	private Context mContext;
	private ListView mListView;
	private OnItemClickListener mItemSelectListener;
	private View footView;
	
	/**
	 * true:显示布局最下方的more按钮，false:不显示，默认为true
	 */
	private boolean hasMoreItem = true;
	private LinearLayout mContentView;
	
	//true: 为listview添加圆角Shadow的背景， false:不为listview添加背景，默认为true
	private boolean hasBackground = true;
	/**
	 * The flags must be assigned before init runs, because init reads them to decide whether to
	 * add the footer and the list background.
	 */
	public SwitchAlbumPopWindow(Context context, ListAdapter adapter,
			boolean hasMoreItem, boolean hasBackground) {
		super(context);
		mContext = context;
		mAdapter = adapter;
		this.hasMoreItem = hasMoreItem;
		this.hasBackground = hasBackground;
		setAnimationStyle(R.style.SubMenuPopWinAnimStyleRight);
		init();
	}

	public void setItemListener(OnItemClickListener listener) {
		this.mItemSelectListener = listener;
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.spiner_window_layout2, null);
		setContentView(view);

		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A transparent background drawable, together with focusable and outside-touchable, lets a
		// touch outside the window dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		
		mContentView = (LinearLayout) view.findViewById(R.id.lnlContentView);
		// A tap on the container that lands outside the list closes the popup.
		mContentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				dismiss();
			}
		});
		
		mListView = (ListView) view.findViewById(R.id.lvSpinerContent);
		if (hasMoreItem) {
			footView = LayoutInflater.from(mContext).inflate(
					R.layout.spiner_windown_footerview, null);
			// With the footer added, clicking it also reaches onItemClick, with a position one
			// past the adapter's last item.
			mListView.addFooterView(footView);
		}
		if (hasBackground) {
			mListView.setBackgroundResource(R.drawable.background_radiu_shadow);
		}
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * 设置Content的背景
	 * @param resId 背景的ID
	 */
	public void setContentViewBackground(int resId) {
		mContentView.setBackgroundResource(resId);
	}
	
	/**
	 * 设置ListView的背景
	 * @param resId 背景的ID
	 */
	public void setListViewBackground(int resId) {
		mListView.setBackgroundResource(resId);
	}
	 
	/**
	 * 设置内容的宽度
	 * @param width 宽度
	 */
	public void setContentWidth(int width) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		mContentView.setLayoutParams(params);
	}
	
	/**
	 * 设置内容的左右的留空，内容宽度为屏幕宽度乘以percent
	 * @param percent 内容宽度占屏幕宽度的比例
	 */
	public void setContentWidth(float percent) {
		// Pads both sides equally with half of the leftover width. For example, percent 0.75 on a
		// 1080-pixel screen gives (0.25 * 1080) / 2 = 135 pixels on each side. The float result is
		// truncated by the int cast.
		int left = (int) ((1 - percent) * ScreenUtils.getScreenWidth(App.getInstance()) / 2);
		mContentView.setPadding(left, 0, left, 0);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Dismisses before forwarding, so the listener runs with the popup already closed. A null
		// listener just closes it.
		dismiss();
		if (mItemSelectListener != null)
			mItemSelectListener.onItemClick(parent, view, pos, id);
	}
	
	

}
