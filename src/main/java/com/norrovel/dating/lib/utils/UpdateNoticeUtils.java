/*
 * Fetches the current notification counts from the server asynchronously through
 * RestClient.getNewMessages and copies them into the app-wide cache_noticeBean held by App. Only a
 * successful call with a non-null body changes the cache and then tells the optional listener;
 * onError does nothing. Listeners read the refreshed counts from App's cache in onFinish.
 */
package com.norrovel.dating.lib.utils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

public class UpdateNoticeUtils {
	
	/**
	 * Null when built with the no-argument constructor; the cache is still updated, but no one is
	 * told.
	 */
	public OnUpdateFinishListener onUpdateFinishListener;
	
	public UpdateNoticeUtils() {
		
	}
	
	public UpdateNoticeUtils( OnUpdateFinishListener onUpdateFinishListener){
		this.onUpdateFinishListener = onUpdateFinishListener;
	}
	
	public void uptateNotice(){
	    Call<NoticeBean> call = RestClient.getNewMessages();
		call.enqueue(new CustomCallBack<NoticeBean>() {

			@Override
			public void onSuccess(Call<NoticeBean> call,
					NoticeBean noticeBean) {
				// A null body leaves the cache as it was and skips the listener.
				if(noticeBean == null) {
					return;
				}
				new NoticeEvent(true);
				// The cached object is updated field by field rather than replaced, so any holder
				// of a reference sees the new counts; it must already exist.
				NoticeBean cache_noticeBean = App.getInstance().cache_noticeBean;
				cache_noticeBean.setInterested_count(noticeBean.getInterested_count());
				cache_noticeBean.setNew_blog_comment_count(noticeBean.getNew_blog_comment_count());
				cache_noticeBean.setNew_meet_count(noticeBean.getNew_meet_count());
				cache_noticeBean.setRequested_private_album_count(noticeBean.getRequested_private_album_count());
				cache_noticeBean.setViewed_count(noticeBean.getViewed_count());
				cache_noticeBean.setMy_favorites_count(noticeBean.getMy_favorites_count());
				cache_noticeBean.setMeet_like_me_count(noticeBean.getMeet_like_me_count());
                cache_noticeBean.setNew_list(noticeBean.getNew_list());
                cache_noticeBean.setNew_request_my_photo_num(noticeBean.getNew_request_my_photo_num());
				// The response's new_notification_cnt goes into the cache's
				// moment_new_notification_count, the one pair here whose names differ.
				cache_noticeBean.setMoment_new_notification_count(noticeBean.getNew_notification_cnt());
				cache_noticeBean.setProfile_comments_cnt_new(noticeBean.getProfile_comments_cnt_new());
				cache_noticeBean.setNew_gift_count(noticeBean.getNew_gift_count());
				cache_noticeBean.friend_request_count=noticeBean.friend_request_count;
				// Runs only after every count has been copied, so the listener sees a complete
				// cache.
				if(onUpdateFinishListener != null){
					onUpdateFinishListener.onFinish();
				}
			}

			@Override
			public void onError(BaseBean baseBean) {

			}
		});
	}
	
	
	/**
	 * Called once per successful refresh, after the cache has been updated.
	 */
	public interface OnUpdateFinishListener{
		void onFinish();
	}

}
