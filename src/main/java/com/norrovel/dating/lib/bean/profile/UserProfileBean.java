/*
 * Holds one user's profile for display: photo counts, picture lists, nested detail, status, about,
 * account and privacy sub-beans, album request counters, gifts, ratings and suspension flags,
 * mostly as plain get/set pairs. Several getters create an empty default object, list or "0"
 * string when the field is null and store it, so reading a profile can change it and those getters
 * never return null. Pictures can be added with a duplicate check, either at a given index or just
 * behind the first entry. clone() tries the inherited copy and, if that throws
 * CloneNotSupportedException, falls back to cloneObject, which copies a listed subset of fields by
 * reference.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.VoiceBean;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserProfileBean extends BaseBean implements Serializable,Cloneable{
	/******************************用户信息*********************/
	private String bill_stop_date;
	/**
	 * 公共照片数目
	 */
	private int numberofpictures;
	/**
	 * 待审核图片数目
	 */
	private int number_of_pending_pictures;

	/**
	 * 隐私照片数目
	 */
	private int number_of_private_pictures;
	/**
	 * 待审核的隐私照片数目
	 */
	private int number_of_pending_private_pics;
	private int profile_comments_cnt;
	private int profile_comments_cnt_new;
	/**
	 * Public and read directly rather than through an accessor; cloneObject copies it by field
	 * access.
	 */
	public  int friend_status;
	private int has_blog;
	private int user_suspended;
	private int user_suspended_verify_process;
	/**活动信息*/
	private ActivityBean latest_activity;
	/**头像**/
	private PictureBean photo;
	
	/***私密照片和公共照片*/
	private LinkedList<PictureBean> private_pictures = new LinkedList<>();
	/**
	 * Starts null, unlike private_pictures, which starts as an empty list; getPictures,
	 * addPictures and addPicturesStackFromMain create it on demand, so read it through getPictures
	 * when a non-null list is needed.
	 */
	private LinkedList<PictureBean> pictures;
	/**用户近期上传的照片列表*/
	private LinkedList<PictureBean> latest_pictures;
	/** 被删除的头像列表*/
	private LinkedList<PictureBean> deleted_pictures;
	/***家，婚姻，工作等*/
	private UserProfileDetailBean detail;
	private UserProfileStatusBean status;
	/***国籍 爱好等*/
	private UserProfileAboutBean about;
	/*****年龄 性别 收入 身高 婚姻状态等********/
	private UserProfileAccountBean account;
	/*****好友功能********/
	private UserCommonBean userCommonBean;
   /*****根据访问者的设置 根据属性 屏蔽一部分信息********/
	private UserProfilePrivacyBean privacy;
	/*****语音********/
	private VoiceBean voice;
	/*****被访问者的距离********/
	private float distance_from_me;
	/******用户的登陆时间********/
	private String log_time;
	/*********付费用户剩余天数****************/
	private String expireDays = "0";
	/**
	 * Counters held as text with a "0" default. Passing null to a setter stores null, and only
	 * getApproved_private_album_count and getPrivate_album_request_num turn a null back into "0".
	 * This field and requested_private_album_count return it unchanged, and
	 * public_photo_request_num and new_request_my_photo_num have no default at all and start null.
	 */
	private String private_album_access_shared_num = "0";
	/***图片审核状态***/
	private VerifyStatus verify_status;
	/****上线计时***/
	public int task_enabled;
	/****我向别人发起的私密相册申请数量***/
	private String requested_private_album_count = "0";
	/****加载后记录是否批准成功***/	
	public int profile_approved;
	/***从他人空间返回的已获得的私密信息***/
	private Map<String, LinkedList<PictureBean>> extra_pictures;
	private String approved_private_album_count = "0";
	private String private_album_request_num = "0";
	private String public_photo_request_num;
	private String new_request_my_photo_num;
	private String last_request_private_album_time = "";
	private String answer_question_cnt ="0";
	/**
	 * No getter or setter exists; code reads and writes this public field directly, and
	 * cloneObject copies it that way.
	 */
	public int can_trial_subscription = 0;
	/*********还未回答的问题数目***************/
	private int unanswer_question_cnt;
	/*********GPS***************/
	private GpsDataBean gps_data;
	/**
	 * profile_comments, received_gift, latest_pictures and deleted_pictures have no lazy default,
	 * so their getters return null until set.
	 */
	private List<ProfileCommentBean> profile_comments;
	/*********用户提问的相关数据，每篇问题只能回答一次，返回的数据中只会有一条记录 所以也不会加载更多问题也不会有id信息***************/
	public QuestionResBean question;
    /**
     * Public yet also reachable through getVerified_email and setVerified_email; both routes touch
     * the same field.
     */
    public int verified_email;
    private int coins;
    private List<GiftBean> received_gift;
    private int can_send_free_gift;
	private int rate;
	private int rate_by_me;
	public int getProfile_approved() {
		return profile_approved;
	}

	public void setProfile_approved(int profile_approved) {
		this.profile_approved = profile_approved;
	}
	public void setPrivate_pictures(LinkedList<PictureBean> private_pictures) {
		this.private_pictures = private_pictures;
	}
	public int getTask_enabled() {
		return task_enabled;
	}

	public void setTask_enabled(int task_enabled) {
		this.task_enabled = task_enabled;
	}

	public String getBill_stop_date() {
		return bill_stop_date;
	}

	public void setBill_stop_date(String bill_stop_date) {
		this.bill_stop_date = bill_stop_date;
	}

	public UserProfilePrivacyBean getPrivacy() {
		return privacy;
	}

	public void setPrivacy(UserProfilePrivacyBean privacy) {
		this.privacy = privacy;
	}
	public LinkedList<PictureBean> getLatest_pictures() {
		return latest_pictures;
	}
	public void setLatest_pictures(LinkedList<PictureBean> latest_pictures) {
		this.latest_pictures = latest_pictures;
	}

	public String getRequested_private_album_count() {
		return requested_private_album_count;
	}

	public void setRequested_private_album_count(
			String requested_private_album_count) {
		this.requested_private_album_count = requested_private_album_count;
	}
	public int getNumberofpictures() {
		return numberofpictures;
	}
	
	public void setNumberofpictures(int numberofpictures) {
		this.numberofpictures = numberofpictures;
	}
	public int getNumber_of_pending_pictures() {
		return number_of_pending_pictures;
	}
	public void setNumber_of_pending_pictures(int number_of_pending_pictures) {
		this.number_of_pending_pictures = number_of_pending_pictures;
	}
	
	public int getNumber_of_private_pictures() {
		return number_of_private_pictures;
	}
	public void setNumber_of_private_pictures(int number_of_private_pictures) {
		this.number_of_private_pictures = number_of_private_pictures;
	}
	public int getNumber_of_pending_private_pics() {
		return number_of_pending_private_pics;
	}
	public void setNumber_of_pending_private_pics(int number_of_pending_private_pics) {
		this.number_of_pending_private_pics = number_of_pending_private_pics;
	}
	/**
	 * Creates and keeps an empty VoiceBean when none is set, so the result is never null and a
	 * later setVoice(null) only lasts until the next call; getDetail, getStatus, getPhoto,
	 * getAbout, getAccount, getUserCommonBean and getVerify_status work the same way.
	 */
	public VoiceBean getVoice() {
		if(voice==null)
			voice = new VoiceBean();
		return voice;
	}
	public void setVoice(VoiceBean voice) {
		this.voice = voice;
	}
	
	public float getDistance_from_me() {
		return distance_from_me;
	}
	public void setDistance_from_me(float distance_from_me) {
		this.distance_from_me = distance_from_me;
	}
	
	public String getLog_time() {
		return log_time;
	}
	public void setLog_time(String log_time) {
		this.log_time = log_time;
	}

	public ActivityBean getLatest_activity() {
		return latest_activity;
	}
	public void setLatest_activity(ActivityBean latest_activity) {
		this.latest_activity = latest_activity;
	}
	public UserProfileDetailBean getDetail() {
		// Only the detail bean itself is defaulted here; its basics, lifestyle and other sections
		// stay null on a new UserProfileDetailBean, so chained reads still need null checks.
		if(detail==null)
			detail = new UserProfileDetailBean();
		return detail;
	}
	public void setDetail(UserProfileDetailBean detail) {
		this.detail = detail;
	}

	public UserProfileStatusBean getStatus() {
		if(status==null)
			status = new UserProfileStatusBean();
		return status;
	}
	public void setStatus(UserProfileStatusBean status) {
		this.status = status;
	}
	
	public PictureBean getPhoto() {
		if(photo == null)
			photo = new PictureBean();
		return photo;
	}
	public void setPhoto(PictureBean photo) {
		this.photo = photo;
	}
	
	/**
	 * Returns the live list, so changes made by the caller are seen by this bean and by any
	 * shallow clone sharing it.
	 */
	public LinkedList<PictureBean> getPictures() {
		if(pictures == null){
			pictures = new LinkedList<>();
		}
		return pictures;
	}
	public void setPictures(LinkedList<PictureBean> pictures) {
		this.pictures = pictures;
	}
	
	/**
	 * Inserts pic at index unless it is null or already present; presence is judged by contains,
	 * which uses PictureBean.equals. The index must lie between 0 and the current size, inclusive:
	 * on an empty list only 0 works, and index 3 on a two-element list throws
	 * IndexOutOfBoundsException from LinkedList.add.
	 */
	public void addPictures(int index,PictureBean pic){
		if(pic == null)
			return;
		if(pictures == null){
			pictures = new LinkedList<>();
		}
		if(!pictures.contains(pic)){
			pictures.add(index,pic);
		}  
	}
	/**
	 * 将照片插入到列表第二位（若列表为空则直接加入）
	 * @param pic
	 */
	public void addPicturesStackFromMain(PictureBean pic){
		if(pic == null)
			return;
		if(pictures == null){
			pictures = new LinkedList<>();
		}
		if(!pictures.contains(pic)){
			// Position 1 keeps the first entry in front: [A, B] plus C gives [A, C, B], and [A]
			// plus C gives [A, C]. An empty list takes C as its only entry, which avoids the
			// exception add(1, pic) would throw on a list of size 0.
			if(pictures.size()>=1){
				pictures.add(1,pic);
			}else{
				pictures.add(pic);
			}
		}
	}

	public UserProfileAboutBean getAbout() {
		if(about==null)
			about = new UserProfileAboutBean();
		return about;
	}
	public void setAbout(UserProfileAboutBean about) {
		this.about = about;
	}

	public UserProfileAccountBean getAccount() {
		if(account==null)
			account = new UserProfileAccountBean();
		return account;
	}
	public void setAccount(UserProfileAccountBean account) {
		this.account = account;
	}

	public UserCommonBean getUserCommonBean() {
		if(userCommonBean==null)
			userCommonBean = new UserCommonBean();
		return userCommonBean;
	}

	public void setUserCommonBean(UserCommonBean userCommonBean) {
		this.userCommonBean = userCommonBean;
	}

	/**
	 * No lazy default here: the field starts as an empty list, but setPrivate_pictures(null) makes
	 * this return null.
	 */
	public LinkedList<PictureBean> getPrivate_pictures() {
		return private_pictures;
	}

	/**
	 * A null stored by the setter is replaced with "0" and kept, so this getter never returns
	 * null; getPrivate_album_request_num does the same.
	 */
	public String getApproved_private_album_count() {
		if(approved_private_album_count == null){
			approved_private_album_count = "0";
		}
		return approved_private_album_count;
	}

	public void setApproved_private_album_count(String approved_private_album_count) {
		this.approved_private_album_count = approved_private_album_count;
	}
	public String getPrivate_album_access_shared_num() {
		return private_album_access_shared_num;
	}

	public void setPrivate_album_access_shared_num(
			String private_album_access_shared_num) {
		this.private_album_access_shared_num = private_album_access_shared_num;
	}

	public String getPrivate_album_request_num() {
		if(private_album_request_num == null){
			private_album_request_num = "0";
		}
		return private_album_request_num;
	}

	public void setPrivate_album_request_num(String private_album_request_num) {
		this.private_album_request_num = private_album_request_num;
	}

	public String getLast_request_private_album_time() {
		return last_request_private_album_time;
	}

	public void setLast_request_private_album_time(
			String last_request_private_album_time) {
		this.last_request_private_album_time = last_request_private_album_time;
	}

	/**
	 * Always returns a map that holds a list under key "9": the map is created if null, and the
	 * entry is added when the key is missing or mapped to null. Because the stored map itself is
	 * returned, a map handed to setExtra_pictures is modified by the first read.
	 */
	public Map<String, LinkedList<PictureBean>> getExtra_pictures() {
		if(extra_pictures == null){
			extra_pictures = new HashMap<>();
		}
		if(extra_pictures.get("9")==null){
			LinkedList<PictureBean> waitToViewList = new LinkedList<>();
			extra_pictures.put("9",waitToViewList);
		}
		return extra_pictures;
	}

	public void setExtra_pictures(Map<String, LinkedList<PictureBean>> extra_pictures) {
		this.extra_pictures = extra_pictures;
	}
	public String getPublic_photo_request_num() {
		return public_photo_request_num;
	}
	public void setPublic_photo_request_num(String public_photo_request_num) {
		this.public_photo_request_num = public_photo_request_num;
	}
	public String getNew_request_my_photo_num() {
		return new_request_my_photo_num;
	}
	public void setNew_request_my_photo_num(String new_request_my_photo_num) {
		this.new_request_my_photo_num = new_request_my_photo_num;
	}

	public VerifyStatus getVerify_status() {
		if(verify_status == null)
			verify_status = new VerifyStatus();
		return verify_status;
	}

	public void setVerify_status(VerifyStatus verify_status) {
		this.verify_status = verify_status;
	}

	public QuestionResBean getQuestion() {
		return question;
	}

	public void setQuestion(QuestionResBean question) {
		this.question = question;
	}

	public String getAnswer_question_cnt() {
		return answer_question_cnt;
	}

	public void setAnswer_question_cnt(String answer_question_cnt) {
		this.answer_question_cnt = answer_question_cnt;
	}
	
	public List<ProfileCommentBean> getProfile_comments() {
		return profile_comments;
	}

	public void setProfile_comments(List<ProfileCommentBean> profile_comments) {
		this.profile_comments = profile_comments;
	}
	
	public int getProfile_comments_cnt() {
		return profile_comments_cnt;
	}
	public void setProfile_comments_cnt(int profile_comments_cnt) {
		this.profile_comments_cnt = profile_comments_cnt;
	}
	public int getProfile_comments_cnt_new() {
		return profile_comments_cnt_new;
	}
	public void setProfile_comments_cnt_new(int profile_comments_cnt_new) {
		this.profile_comments_cnt_new = profile_comments_cnt_new;
	}
	public int getHas_blog() {
		return has_blog;
	}
	public void setHas_blog(int has_blog) {
		this.has_blog = has_blog;
	}
	public int getVerified_email() {
		return verified_email;
	}
	public void setVerified_email(int verified_email) {
		this.verified_email = verified_email;
	}
	public LinkedList<PictureBean> getDeleted_pictures() {
		return deleted_pictures;
	}
	public void setDeleted_pictures(LinkedList<PictureBean> deleted_pictures) {
		this.deleted_pictures = deleted_pictures;
	}
	public GpsDataBean getGps_data() {
		return gps_data;
	}
	public void setGps_data(GpsDataBean gps_data) {
		this.gps_data = gps_data;
	}
	public String getExpireDays() {
		return expireDays;
	}
	public void setExpireDays(String expireDays) {
		this.expireDays = expireDays;
	}
	public int getUnanswer_question_cnt() {
		return unanswer_question_cnt;
	}
	public void setUnanswer_question_cnt(int unanswer_question_cnt) {
		this.unanswer_question_cnt = unanswer_question_cnt;
	}
	public int getCoins() {
		return coins;
	}
	public void setCoins(int coins) {
		this.coins = coins;
	}
	public List<GiftBean> getReceived_gift() {
		return received_gift;
	}

	public void setReceived_gift(List<GiftBean> received_gift) {
		this.received_gift = received_gift;
	}
	public int getCan_send_free_gift() {
		return can_send_free_gift;
	}

	public void setCan_send_free_gift(int can_send_free_gift) {
		this.can_send_free_gift = can_send_free_gift;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getRate_by_me() {
		return rate_by_me;
	}

	public void setRate_by_me(int rate_by_me) {
		this.rate_by_me = rate_by_me;
	}

	public int getUser_suspended() {
		return user_suspended;
	}

	public void setUser_suspended(int user_suspended) {
		this.user_suspended = user_suspended;
	}

	public int getUser_suspended_verify_process() {
		return user_suspended_verify_process;
	}

	public void setUser_suspended_verify_process(int user_suspended_verify_process) {
		this.user_suspended_verify_process = user_suspended_verify_process;
	}

	/**
	 * Casts the result of super.clone(). With the standard Object.clone this is a shallow copy, so
	 * lists, the extra_pictures map and nested beans are shared, and edits through the copy show
	 * up in the original.
	 */
	@Override
	public UserProfileBean clone(){
		UserProfileBean userFriendBean = null;
		try  
       {  
			userFriendBean = (UserProfileBean)super.clone();  
       }  
       catch(CloneNotSupportedException e)  
       {  
    	   // Taken only when super.clone() throws; it returns a new bean built by cloneObject
    	   // instead of propagating the exception.
    	   return cloneObject(this);
       }
		return userFriendBean;
	}
	
	/**
	 * Builds a new bean and copies the listed fields by reference through getters and setters,
	 * plus two public fields. Fields not listed, such as numberofpictures and the other picture
	 * counts, voice, detail, distance_from_me, log_time, task_enabled and profile_approved, keep
	 * the values a new UserProfileBean starts with.
	 */
	private UserProfileBean cloneObject(UserProfileBean bean){
		UserProfileBean beanClone = new UserProfileBean();
		// Reading through the source's getters has side effects: a null status, photo, pictures
		// list, about, account, user-common bean or verify status on the source is first filled
		// with a new default object, which the copy then shares.
		beanClone.setStatus(bean.getStatus());
		beanClone.setPhoto(bean.getPhoto());
		beanClone.setPictures(bean.getPictures());
		beanClone.setPrivate_pictures(bean.getPrivate_pictures());
		beanClone.setAbout(bean.getAbout());
		beanClone.setAccount(bean.getAccount());
		beanClone.setUserCommonBean(bean.getUserCommonBean());
		beanClone.setApproved_private_album_count(bean.getApproved_private_album_count());
		beanClone.setPrivate_album_request_num(bean.getPrivate_album_request_num());
		beanClone.setLast_request_private_album_time(bean.getLast_request_private_album_time());
		beanClone.setPrivate_album_access_shared_num(bean.getPrivate_album_access_shared_num());
		beanClone.setRequested_private_album_count(bean.getRequested_private_album_count());
		// The copy shares the same map, and getExtra_pictures has already added the key "9" list
		// to it on the source.
		beanClone.setExtra_pictures(bean.getExtra_pictures());
		beanClone.setLatest_pictures(bean.getLatest_pictures());
		beanClone.setLatest_activity(bean.getLatest_activity());
		beanClone.setPublic_photo_request_num(bean.getPublic_photo_request_num());
		beanClone.setNew_request_my_photo_num(bean.getNew_request_my_photo_num());
		beanClone.setPrivacy(bean.getPrivacy());
		beanClone.setVerify_status(bean.getVerify_status());
		beanClone.setGps_data(bean.getGps_data());
		beanClone.can_trial_subscription = bean.can_trial_subscription;
		beanClone.setQuestion(bean.getQuestion());
		beanClone.setAnswer_question_cnt(bean.getAnswer_question_cnt());
		beanClone.setProfile_comments_cnt(bean.getProfile_comments_cnt());
		beanClone.setProfile_comments(bean.getProfile_comments());
		beanClone.setProfile_comments_cnt_new(bean.getProfile_comments_cnt_new());
		beanClone.setHas_blog(bean.getHas_blog());
		beanClone.friend_status = bean.friend_status;
		beanClone.setVerified_email(bean.getVerified_email());
		beanClone.setDeleted_pictures(bean.getDeleted_pictures());
		beanClone.setExpireDays(bean.getExpireDays());
		beanClone.setBill_stop_date(bean.getBill_stop_date());
		beanClone.setUnanswer_question_cnt(bean.getUnanswer_question_cnt());
		beanClone.setCoins(bean.getCoins());
		beanClone.setReceived_gift(bean.getReceived_gift());
		beanClone.setCan_send_free_gift(bean.getCan_send_free_gift());
		beanClone.setRate(bean.getRate());
		beanClone.setRate_by_me(bean.getRate_by_me());
		beanClone.setUser_suspended(bean.getUser_suspended());
		beanClone.setUser_suspended_verify_process(bean.getUser_suspended_verify_process());
		return beanClone;
	}
}
