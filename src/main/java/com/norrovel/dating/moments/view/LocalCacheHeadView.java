/*
 * A list header that shows the user's unfinished moments posts, loaded from the database with
 * status 1. addCache turns a publish event into a MomentsStatusBean off the main thread, then
 * stores it, puts it at the top and starts a timer. The timer feeds a fake progress bar through
 * mHandler. Callers then report the result: uploadingFailed keeps the item with status 1, while
 * uploadingSuccessful removes it from the list and the database. Status 3 marks the uploading
 * item, and only one timer and one shared progress counter exist at a time.
 */
package com.norrovel.dating.moments.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.CachedMomentsAdapter;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.service.MomentsService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Name: LocalCacheHeadView<br>
 * Package: com.norrovel.dating.moments.view<br>
 */

public class LocalCacheHeadView extends FrameLayout{
	private static final int MSG_PROGRESS = 0x02;
	@BindViewById
	private ListView lvCachedMoments;
	private CachedMomentsAdapter adapter;
	private boolean isLuxury = false;//判断是否是豪华会员
	private List<MomentsStatusBean> dataList = new ArrayList<>();
	private int progress = 0;
	private MomentsPublishEvent mMomentsPublishEvent;
	private Timer mTimer;
	private static final String EXTRA_MOMENTS_ID = "extra_moments_id";

	/**
	 * Made on the thread that builds the view, so timer ticks update dataList and the adapter
	 * there rather than on the Timer thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PROGRESS) {
				String momentsId = msg.getData().getString(EXTRA_MOMENTS_ID);
				Iterator<MomentsStatusBean> iterator = dataList.iterator();
				MomentsStatusBean bean = null;
				while (iterator.hasNext()) {
					MomentsStatusBean statusBean = iterator.next();
					// The loop does not break, so with duplicate ids the last match is used.
					if (statusBean.getId().equals(momentsId)) {
						bean = statusBean;
					}
				}

				// If the item is gone, for example already removed on success, the tick is
				// ignored.
				if (bean == null) {
					return;
				}
				// Progress climbs 0→20→40→60→80 in four ticks, then 85 and 90, then one point per
				// tick up to 98. That is 14 ticks, about 14 seconds at the 1000 ms period.
				if (progress < 80) {
					progress += 20;
				} else if (progress < 90) {
					progress += 5;
				} else if (progress < 98) {
					progress += 1;
				}

				// At 98 the timer stops, so the bar waits there until success or failure is
				// reported.
				if (progress >= 98) {
					mTimer.cancel();
				}

				bean.setProgress(progress);
				adapter.notifyDataSetChanged();
			}
		}
	};

	public interface DataCacheListener{
		void onDataCached(MomentsStatusBean bean);
	}

	/**
	 * Built once, but each subscribe runs saveMoments again on an io thread and delivers the
	 * result on the main thread. It therefore reads whatever mMomentsPublishEvent addCache set
	 * just before subscribing.
	 */
	private Observable<MomentsStatusBean> saveObservable = Observable.create(new Observable.OnSubscribe<MomentsStatusBean>() {
		@Override
		public void call(Subscriber<? super MomentsStatusBean> subscriber) {
			subscriber.onNext(saveMoments());
			subscriber.onCompleted();
		}
	}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

	private MomentsStatusBean saveMoments(){
		// Returns null when there is no event, or when it has neither text nor an image. onNext
		// then does nothing.
		if (mMomentsPublishEvent == null || (TextUtils.isEmpty(mMomentsPublishEvent.about) && TextUtils.isEmpty(mMomentsPublishEvent.imagePath)))
		{
			return null;
		}
		final MomentsStatusBean bean = new MomentsStatusBean();
		// A new post starts as 3 (uploading) unless another item is already at 3, in which case it
		// is saved as 4.
		int status = 3;
		if (!canStartUploading()) {
			status = 4;
		}
		bean.setStatus(status);
		bean.setId(mMomentsPublishEvent.momentsId);
		bean.setUserId(App.getUser_2().getUsr_id());
		// The type is "photo" whenever an image path is present, even if text is present too.
		bean.setType(TextUtils.isEmpty(mMomentsPublishEvent.imagePath) ? "text" : "photo");
		bean.setText(mMomentsPublishEvent.about);
		String luxuryCategory = mMomentsPublishEvent.luxuryCategory;
		int photoType = mMomentsPublishEvent.photoType;
		bean.setPhotoType(photoType);
		bean.setLuxuryCategory(luxuryCategory);
		boolean isLuxuryShow = TextUtils.isEmpty(luxuryCategory);
		bean.setIsLuxuryShow(isLuxuryShow);
		bean.setImgPath(mMomentsPublishEvent.imagePath);
		return bean;
	}

	public LocalCacheHeadView(Context context){
		this(context, null);
	}

	public LocalCacheHeadView(Context context, AttributeSet attrs){
		this(context, attrs,0);
	}

	public LocalCacheHeadView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Only this constructor inflates the layout, injects lvCachedMoments and builds the adapter.
	 * The other constructors leave both null, so addCache, setListener and progress updates need a
	 * view made this way.
	 */
	public LocalCacheHeadView(Context context, boolean isLuxury){
		this(context);
		this.isLuxury = isLuxury;
		LayoutInflater.from(context).inflate(R.layout.head_view_moments_cached,this, true);
		MasonViewUtils.getInstance(context).inject(this, this);
		initUI();
	}

	private void initUI(){
		dataList = MomentsService.getMomentsStatus(1, isLuxury);
		adapter = new CachedMomentsAdapter(getContext(), dataList);
		lvCachedMoments.setAdapter(adapter);
	}
	public void addCache(MomentsPublishEvent mMomentsPublishEvent,final DataCacheListener listener){
		this.mMomentsPublishEvent = mMomentsPublishEvent;
		saveObservable.subscribe(new Subscriber<MomentsStatusBean>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(MomentsStatusBean bean) {
				if (bean != null) {
					MomentsService.saveMomentsStatus(bean);
					dataList.add(0, bean);
					adapter.notifyDataSetChanged();
					startUploading(bean);
					if (listener != null) {
						listener.onDataCached(bean);
					}
				}
			}

			@Override
			public void onStart() {

			}
		});
	}

	/**
	 * 可以开始上传返回true，否则返回false，表示限制上传了
	 */
	public boolean canStartUploading(){
		// An empty list allows uploading. Any single entry at status 3 blocks it.
		Iterator<MomentsStatusBean> iterator = dataList.iterator();
		while (iterator.hasNext()) {
			MomentsStatusBean bean = iterator.next();
			if (bean.getStatus() == 3) {
				return false;
			}
		}
		return true;
	}

	public void startUploading(MomentsStatusBean mMomentsStatusBean){
		progress = 0;
		// A bean not already at 3, such as one saved as 4 or a status 1 item, gets its list entry
		// set to 3 here.
		if (mMomentsStatusBean.getStatus() != 3) {
			//将列表中对应的条目标记为正在上传
			Iterator<MomentsStatusBean> iterator = dataList.iterator();
			while (iterator.hasNext()) {
				MomentsStatusBean bean = iterator.next();
				if (bean.getId().equals(mMomentsStatusBean.getId())) {
					bean.setStatus(3);
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}
		// Any previous timer is cancelled, so only one timer ticks at a time.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		// The first tick comes after 1 ms, then one every 1000 ms.
		mTimer.scheduleAtFixedRate(new ProgressTimeTask(mMomentsStatusBean.getId()),1, 1000);
	}

	private class ProgressTimeTask extends TimerTask {

		private String momentsId;
		public ProgressTimeTask(String momentsId) {
			this.momentsId = momentsId;
		}

		@Override
		public void run() {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString(EXTRA_MOMENTS_ID, momentsId);
			msg.setData(data);
			msg.what = MSG_PROGRESS;
			mHandler.sendMessage(msg);
		}
	}

	public void uploadingFailed(String momentsId){
		progress = 0;
		if (mTimer != null) {
			mTimer.cancel();
		}
		Iterator<MomentsStatusBean> iterator = dataList.iterator();
		while (iterator.hasNext()) {
			MomentsStatusBean bean = iterator.next();
			if (bean.getId().equals(momentsId)) {
				// The item stays in the list. Both the in-memory copy and the database row go back
				// to status 1.
				bean.setStatus(1);
				break;
			}
		}
		adapter.notifyDataSetChanged();
		MomentsService.updateMomentsStatus(momentsId, 1);
	}

	public void uploadingSuccessful(String momentsId){
		progress = 0;
		if (mTimer != null) {
			mTimer.cancel();
		}
		Iterator<MomentsStatusBean> iterator = dataList.iterator();
		MomentsStatusBean bean = null;
		while (iterator.hasNext()) {
			MomentsStatusBean tempBean = iterator.next();
			if (tempBean.getId().equals(momentsId)) {
				tempBean.setStatus(2);
				bean = tempBean;
			}
		}
		// An unknown id still stops the timer and resets progress, but removes nothing.
		if (bean == null) {
			return;
		}
		dataList.remove(bean);
		adapter.notifyDataSetChanged();
		MomentsService.deleteMomentsStatus(bean);
	}

	public void setListener(CachedMomentsAdapter.OnButtonClickListener listener){
		adapter.setListener(listener);
	}
}
