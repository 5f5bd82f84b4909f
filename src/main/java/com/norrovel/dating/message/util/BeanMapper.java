/*
 * Converts between the chat models (IMUser, IMUserBean, Msg, RoomMsg), server response beans, XMPP
 * presence packets, and the profile, moment and picture beans. Most conversions read the signed-in
 * user from App.getUser_2() and return null when nobody is signed in, because each IMUser is keyed
 * by both the owner's id and the partner's id. The list converters first build messages with a
 * thin sender-only user and collect the sender ids into one comma-separated string. They then make
 * a single profile request through RestClient and swap each thin user for a full one. That request
 * uses Retrofit's execute(), so the list converters block the calling thread for the network round
 * trip.
 */
package com.norrovel.dating.message.util;

import android.text.TextUtils;

import com.am.utility.utils.ListUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.MomentNotificationTable;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.IMUserServerBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.model.RoomMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Presence;

import retrofit2.Response;

public class BeanMapper {

  /**
   * Accepts a UserProfileBean or a UserProfileItemBean; any other type, UserBean included, yields
   * null. The partner id is parsed from the profile's string usr_id, so a non-numeric id throws
   * NumberFormatException. For a UserProfileItemBean the boolean blocked flag is stored as the
   * text "true" or "false", while a UserProfileBean passes its status string through unchanged.
   */
  public static IMUser iMUserConvertor(Object object) {
    UserBean userBean = App.getUser_2();
    if (userBean == null) return null;
    IMUser IMUser = null;
    if (object instanceof UserProfileBean) {
      UserProfileBean profileBean = (UserProfileBean) object;
      IMUser = new IMUser(userBean.getUsr_id(), Integer.valueOf(Integer.parseInt(profileBean.getAccount().getUsr_id())));
      IMUser.setGender(profileBean.getAccount().getGender());
      IMUser.setUsername(profileBean.getAccount().getUsername());
      IMUser.setReal_username(profileBean.getAccount().getReal_username());
      if (profileBean.getPhoto() != null) {
        IMUser.setPhoto(profileBean.getPhoto().getPicture());
      }
      IMUser.setBlock_by_me(profileBean.getStatus().getIsBlocked());
    } else if (object instanceof UserProfileItemBean) {
      UserProfileItemBean information = (UserProfileItemBean) object;
      IMUser = new IMUser(userBean.getUsr_id(), Integer.valueOf(Integer.parseInt(information.getUsr_id())));
      IMUser.setGender(information.getGender());
      IMUser.setUsername(information.getUsername());
      IMUser.setReal_username(information.getReal_username());
      if (information.getPicture() != null) {
        IMUser.setPhoto(information.getPicture().getPicture());
      }
      IMUser.setBlock_by_me(information.isBlocked() + "");
    } else if (object instanceof UserBean) {

    }
    return IMUser;
  }

  /**
   * Full single-message mapping for when the conversation partner is already known; the caller's
   * imuser is attached as given. The trimmed app message id also serves as the local MyID, and
   * both stay unset when the server sent none.
   */
  public static Msg msgIQConvertor(MsgServerBean msgServerBean,IMUser imuser) {
    Msg msg = new Msg();
    msg.setMessageid(msgServerBean.getMessageid());
    msg.setBody(msgServerBean.getBody());
    String messageid = msgServerBean.getAppmessageid();
    if (!TextUtils.isEmpty(messageid)){
      messageid = messageid.trim();
      msg.setMyID(messageid);
      msg.setAppmessageid(messageid);
    }
    msg.setErrMsg(msgServerBean.getErrMsg());
    msg.setIx(msgServerBean.getIx());
    msg.setIy(msgServerBean.getIy());
    Picture picture = msgServerBean.getPicture();
    if (picture != null){
      // The server's picture object is changed in place: its URI goes through the default-avatar
      // filter and it is tagged with this message's id.
      picture.setUri(StringUtils.filterDefaultAvatarOfUrl(picture.getUri()));
      picture.setMessageid(msg.getMessageid());
    }
    msg.setPicture(picture);
    msg.setReceiverid(msgServerBean.getReceiverId());
    msg.setSenderId(msgServerBean.getSenderid());
    msg.setSender(msgServerBean.getSender());
    msg.setUnread(msgServerBean.getUnread());
    msg.setEmailTitle(msgServerBean.getEmailTitle());
    msg.setTime(DateFormatUtils.stringToDateLocal(msgServerBean.getTime()));
    // A missing type defaults to the string form of the CHAT type.
    msg.setType(msgServerBean.getType() == null ? MsgType.TYPE.CHAT.toString() : msgServerBean.getType());
    msg.setEmailId(msgServerBean.getEmailId());
    // fromMe comes from comparing the signed-in id string with the sender id. For example,
    // signed-in "42" and sender 42 give "42".equals("42"), so fromMe is 1.
    if (App.getUser_2().getUsr_id().equals(msg.getSenderId() + "")) {
      msg.setFromMe(1);
    } else {
      msg.setFromMe(0);
    }
    // Must run after setFromMe so the picture copies the final value.
    if (picture != null){
      picture.setFromLocal(msg.getFromMe());
    }
    msg.setImUser(imuser);
    return msg;
  }

  /**
   * Reuses the stored conversation row when there is one, so any local fields not set below
   * survive the update. The row is looked up by the owner id concatenated with the partner id
   * (owner "42" and partner 7 give key "427"); if none is found, a fresh IMUser is made.
   */
  public static IMUser imUserIQConvertor(MessageDao messageDao,IMUserServerBean imUserServerBean) {
    UserBean userBean = App.getUser_2();
    if (userBean == null) return null;
    String myUserId = userBean.getUsr_id();
    IMUser IMUser = messageDao.getIMUser(myUserId + imUserServerBean.getUserid());
    if (IMUser == null){
      IMUser = new IMUser(myUserId, imUserServerBean.getUserid());
    }
    IMUser.setSync(true);
    IMUser.setMessageId(imUserServerBean.getMessageId());
    // The message id arrives as text and is also kept as a long, so a null or non-numeric id
    // throws NumberFormatException here.
    IMUser.setSeverMessageId(Long.parseLong(imUserServerBean.getMessageId()));
    IMUser.setBody(imUserServerBean.getBody());
    IMUser.setReceiverId(imUserServerBean.getReceiverId());
    IMUser.setSenderId(imUserServerBean.getSenderId());
    IMUser.setSenderName(imUserServerBean.getSenderName());
    IMUser.setTime(DateFormatUtils.stringToDateLocal(imUserServerBean.getTime()));
    // When the server omits message_type, it is inferred from the body: a body holding both wink
    // phrases is typed "wink", and anything else "chat".
    IMUser.setMessage_type(imUserServerBean.getMessage_type() == null ? isWinkStr(imUserServerBean.getBody()) ? "wink" : "chat" : imUserServerBean.getMessage_type());
    IMUser.setUsername(imUserServerBean.getUsername());
    // Both name fields get the same server username, as the server bean supplies only one.
    IMUser.setReal_username(imUserServerBean.getUsername());
    if (myUserId.equals(imUserServerBean.getSenderId() + "")) {
      IMUser.setIs_from_me("1");
    } else {
      IMUser.setIs_from_me("0");
    }
    return IMUser;
  }

  /**
   * Null or empty bodies are never winks; both phrases must appear, in either order.
   */
  private static boolean isWinkStr(String body) {
    return !TextUtils.isEmpty(body) && body.contains("Great profile") && body.contains("Let's talk");
  }

  public static List<Msg> requestUsersProfile(StringBuffer usersIdBuffer, List<Msg> data) {
    // Returns the data list as given for an empty id list, a null response, an HTTP failure or an
    // IOException. Returns null when no user is signed in. On success, the same data list is
    // returned with profiles filled in place, and messages with no matching profile keep their old
    // user.
    if (TextUtils.isEmpty(usersIdBuffer)) {
      return data;
    }
    try {
      Response<UsersProfileItemBean> response = RestClient.getUsersProfileByIds(usersIdBuffer.toString()).execute();
      if (response == null) {
        return data;
      }
      if (response.isSuccessful()) {
        UsersProfileItemBean usersProfileItemBean = response.body();
        UserBean userBean = App.getUser_2();
        if (userBean == null) return null;
        ArrayList<UserProfileItemBean> userProfileItemBeen = usersProfileItemBean.getData();
        // For each message, the first profile whose parsed id equals the message's user id
        // replaces that user, and the break moves on to the next message. An unparsable usr_id
        // throws NumberFormatException, which the IOException handler does not catch.
        for (int j = 0; j < data.size(); j++) {
          for (int i = 0; i < userProfileItemBeen.size(); i++) {
            UserProfileItemBean profileItemBean = userProfileItemBeen.get(i);
            if (data.get(j).getImUser().getUserid().equals(Integer.parseInt(profileItemBean.getUsr_id()))) {
              // The new IMUser carries only profile fields. Body, time and type from the thin user
              // built in msgIQConvertor are not carried over.
              IMUser IMUser = new IMUser(userBean.getUsr_id(), Integer.valueOf(Integer.parseInt(profileItemBean.getUsr_id())));
              IMUser.setUserid(Integer.parseInt(profileItemBean.getUsr_id()));
              IMUser.setGender(profileItemBean.getGender());
              IMUser.setCountry(profileItemBean.getCountry());
              IMUser.setState(profileItemBean.getState());
              IMUser.setCity(profileItemBean.getCity());
              // Missing about or picture data fall back to an empty relationship status and a
              // photo count of "0". Otherwise the count is the size of the picture list, as text.
              IMUser.setRelationship_status(profileItemBean.getAbout() != null ? profileItemBean.getAbout().getRelationship_status() : "");
              IMUser.setPhotocount(profileItemBean.getPictures() != null ? profileItemBean.getPictures().size() + "" : "0");
              IMUser.setAge(profileItemBean.getAge());
              IMUser.setUsername(profileItemBean.getUsername());
              IMUser.setReal_username(profileItemBean.getReal_username());
              // The picture URL is used only when the picture bean exists and its URL is not the
              // empty string; otherwise the icon field is used. Either way, the value goes through
              // the default-avatar filter.
              if (profileItemBean.getPicture() != null && !"".equals(profileItemBean.getPicture().getPicture())) {
                IMUser.setPhoto(StringUtils.filterDefaultAvatarOfUrl(profileItemBean.getPicture().getPicture()));
              } else {
                IMUser.setPhoto(StringUtils.filterDefaultAvatarOfUrl(profileItemBean.getIcon()));
              }
              IMUser.setHide_from_me(profileItemBean.getIsProfileHidden());
              IMUser.setOnline(profileItemBean.getOnline());
              data.get(j).setImUser(IMUser);
              break;
            }
          }
        }
        return data;
      } else {
        return data;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * Room counterpart of requestUsersProfile with the same return rules, except that a null
   * response body also returns null. Matched users become IMUserBean objects whose openProfile is
   * the negation of the profile's hidden flag.
   */
  public static List<RoomMsg> requestRoomUsersProfile(StringBuffer usersIdBuffer, List<RoomMsg> data) {
    if (TextUtils.isEmpty(usersIdBuffer)) {
      return data;
    }
    try {
      Response<UsersProfileItemBean> response = RestClient.getUsersProfileByIds(usersIdBuffer.toString()).execute();
      if (response == null) {
        return data;
      }
      if (response.isSuccessful()) {
        UsersProfileItemBean usersProfileItemBean = response.body();
        UserBean userBean = App.getUser_2();
        if (userBean == null) return null;
        if (usersProfileItemBean == null) return null;
        ArrayList<UserProfileItemBean> userProfileItemBeen = usersProfileItemBean.getData();
        for (int j = 0; j < data.size(); j++) {
          for (int i = 0; i < userProfileItemBeen.size(); i++) {
            UserProfileItemBean profileItemBean = userProfileItemBeen.get(i);
            if (data.get(j).getImUserBean().getUserid().equals(Integer.parseInt(profileItemBean.getUsr_id()))) {
              IMUserBean IMUser = new IMUserBean(userBean.getUsr_id(), Integer.valueOf(Integer.parseInt(profileItemBean.getUsr_id())));
              IMUser.setUserid(Integer.parseInt(profileItemBean.getUsr_id()));
              IMUser.setGender(profileItemBean.getGender());
              IMUser.setCountry(profileItemBean.getCountry());
              IMUser.setState(profileItemBean.getState());
              IMUser.setCity(profileItemBean.getCity());
              IMUser.setAge(profileItemBean.getAge());
              IMUser.setUsername(profileItemBean.getUsername());
              if (profileItemBean.getPicture() != null && !"".equals(profileItemBean.getPicture().getPicture())) {
                IMUser.setPhoto(StringUtils.filterDefaultAvatarOfUrl(profileItemBean.getPicture().getPicture()));
              } else {
                IMUser.setPhoto(StringUtils.filterDefaultAvatarOfUrl(profileItemBean.getIcon()));
              }
              IMUser.setOpenProfile(!profileItemBean.getProfileHidden());
              IMUser.setOnline(profileItemBean.getOnline());
              data.get(j).setImUserBean(IMUser);
              break;
            }
          }
        }
        return data;
      } else {
        return data;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * Builds thin messages from the server beans, then enriches them with one batched profile call.
   * Ids of users named exactly "support" or "LiveSupport" are left out of the request, so those
   * messages keep their thin sender. A comma follows each appended id unless it comes from the
   * last bean, so senders 5, 9 and 12 give "5,9,12". A null or empty input leaves the buffer null,
   * and requestUsersProfile then returns the empty list without a network call.
   */
  public static List<Msg> msgIQConvertor(List<MsgServerBean> msgServerBeanBeans) {
    List<Msg> msgList = new ArrayList<>();
    StringBuffer usersIdBuffer = null;
    if (!ListUtil.isEmpty(msgServerBeanBeans)) {
      for (int pos = 0; pos < msgServerBeanBeans.size(); pos++) {
        Msg msg = msgIQConvertor(msgServerBeanBeans.get(pos));
        msgList.add(msg);
        if (usersIdBuffer == null) {
          usersIdBuffer = new StringBuffer();
        }
        if (!"support".equals(msg.getImUser().getUsername()) &&
            !"LiveSupport".equals(msg.getImUser().getUsername())) {
          usersIdBuffer.append(msg.getImUser().getUserid());
          if (pos != msgServerBeanBeans.size() - 1) {
            usersIdBuffer.append(",");
          }
        }
      }
    }
    return requestUsersProfile(usersIdBuffer, msgList);
  }

  /**
   * Room version of the list converter. Here "support" is matched ignoring case, while
   * "LiveSupport" must match exactly.
   */
  public static List<RoomMsg> roomMsgIQConvertor(List<MsgServerBean> msgServerBeanBeans) {
    List<RoomMsg> msgList = new ArrayList<>();
    StringBuffer usersIdBuffer = null;
    if (!ListUtil.isEmpty(msgServerBeanBeans)) {
      for (int pos = 0; pos < msgServerBeanBeans.size(); pos++) {
        RoomMsg msg = roomMsgIQConvertor(msgServerBeanBeans.get(pos));
        msgList.add(msg);
        if (usersIdBuffer == null) {
          usersIdBuffer = new StringBuffer();
        }
        if (!msg.getImUserBean().getUsername().toLowerCase().equals("support") &&
            !msg.getImUserBean().getUsername().equals("LiveSupport")) {
          usersIdBuffer.append(msg.getImUserBean().getUserid());
          if (pos != msgServerBeanBeans.size() - 1) {
            usersIdBuffer.append(",");
          }
        }
      }
    }
    return requestRoomUsersProfile(usersIdBuffer, msgList);
  }

  /**
   * Thin conversion. Unlike the two-argument overload, fromMe is copied from the server bean
   * instead of derived, the picture is attached unmodified, and the type is not defaulted. The
   * attached IMUser holds only sender data, which is all the list converters need to collect ids.
   */
  public static Msg msgIQConvertor(MsgServerBean msgServerBean) {
    UserBean userBean = App.getUser_2();
    if (userBean == null) return null;
    Msg msg = new Msg();
    msg.setMessageid(msgServerBean.getMessageid());
    msg.setBody(msgServerBean.getBody());
    msg.setAppmessageid(msgServerBean.getAppmessageid());
    msg.setErrMsg(msgServerBean.getErrMsg());
    msg.setIx(msgServerBean.getIx());
    msg.setIy(msgServerBean.getIy());
    msg.setFromMe(msgServerBean.getFromMe());
    msg.setPicture(msgServerBean.getPicture());
    msg.setSenderId(msgServerBean.getSenderid());
    msg.setUnread(msgServerBean.getUnread());
    msg.setTime(DateFormatUtils.stringToDateLocal(msgServerBean.getTime()));
    msg.setType(msgServerBean.getType());

    // The owner is the signed-in user and the partner is the sender; the sender name fills both
    // name fields.
    IMUser IMUser = new IMUser(userBean.getUsr_id(), msgServerBean.getSenderid());
    IMUser.setUserid(msgServerBean.getSenderid());
    IMUser.setUsername(msgServerBean.getSender());
    IMUser.setReal_username(msgServerBean.getSender());
    IMUser.setTime(DateFormatUtils.stringToDateLocal(msgServerBean.getTime()));
    IMUser.setBody(msgServerBean.getBody());
    IMUser.setMessage_type(msgServerBean.getType());
    msg.setEmailId(msgServerBean.getEmailId());
    msg.setEmailTitle(msgServerBean.getEmailTitle());
    msg.setImUser(IMUser);
    return msg;
  }

  /**
   * Same thin mapping, producing a RoomMsg with an IMUserBean. Times here are parsed with
   * TimeUtils, not DateFormatUtils, and no real_username, email id or email title is set.
   */
  public static RoomMsg roomMsgIQConvertor(MsgServerBean msgServerBean) {
    UserBean userBean = App.getUser_2();
    if (userBean == null) return null;
    RoomMsg msg = new RoomMsg();
    msg.setMessageid(msgServerBean.getMessageid());
    msg.setBody(msgServerBean.getBody());
    msg.setAppmessageid(msgServerBean.getAppmessageid());
    msg.setErrMsg(msgServerBean.getErrMsg());
    msg.setIx(msgServerBean.getIx());
    msg.setIy(msgServerBean.getIy());
    msg.setFromMe(msgServerBean.getFromMe());
    msg.setPicture(msgServerBean.getPicture());
    msg.setSenderId(msgServerBean.getSenderid());
    msg.setUnread(msgServerBean.getUnread());
    msg.setTime(TimeUtils.stringToDateLocal(msgServerBean.getTime()));
    msg.setType(msgServerBean.getType());

    IMUserBean IMUser = new IMUserBean(userBean.getUsr_id(), msgServerBean.getSenderid());
    IMUser.setUserid(msgServerBean.getSenderid());
    IMUser.setUsername(msgServerBean.getSender());
    IMUser.setTime(TimeUtils.stringToDateLocal(msgServerBean.getTime()));
    IMUser.setBody(msgServerBean.getBody());
    IMUser.setMessage_type(msgServerBean.getType());
    msg.setImUserBean(IMUser);
    return msg;
  }


  /**
   * Returns null, not an empty list, for an empty input. Each like becomes an unread notification
   * row of type 1.
   */
  public static List<MomentNotificationTable> momentLikeBeans2MomentNotificationTables(List<MomentLikeBean> momentLikeBeans) {
    if (momentLikeBeans.isEmpty()) return null;
    List<MomentNotificationTable> data = new ArrayList<>();
    for (MomentLikeBean momentLikeBean : momentLikeBeans) {
      MomentNotificationTable momentNotificationTable = new MomentNotificationTable();
      momentNotificationTable.setActivity_id(momentLikeBean.getActivity_id());
      momentNotificationTable.setDate(momentLikeBean.getDate());
      momentNotificationTable.setGender(momentLikeBean.getUser_item().getGender());
      momentNotificationTable.setItem_id(momentLikeBean.getUser_item().getPicture() == null ? null : momentLikeBean.getUser_item().getPicture().getItem_id());
      momentNotificationTable.setPicture(momentLikeBean.getUser_item().getPicture() == null ? null : momentLikeBean.getUser_item().getPicture().getPicture());
      momentNotificationTable.setUsername(momentLikeBean.getUser_item().getUsername());
      // If reading the activity throws, the exception is logged and new_image is set to null; any
      // text already set stays. A non-null but empty image list leaves new_image untouched.
      try {
        momentNotificationTable.setText(momentLikeBean.getActivity().getActivity_desc());
        if (momentLikeBean.getActivity().getNew_images() != null) {
          if (momentLikeBean.getActivity().getNew_images().size() > 0) {
            momentNotificationTable.setNew_image(momentLikeBean.getActivity().getNew_images().get(0).getPicture());
          }
        } else {
          momentNotificationTable.setNew_image(null);
        }
      } catch (Exception e) {
        e.printStackTrace();
        momentNotificationTable.setNew_image(null);
      }

      momentNotificationTable.setUsr_id(momentLikeBean.getUsr_id());
      momentNotificationTable.setIs_read(0);
      momentNotificationTable.setType(1);
      if (!TextUtils.isEmpty(momentLikeBean.getDate())) {
        // The row id is the date with slashes, colons and spaces removed, so "Y/M/D h:m" becomes
        // "YMDhm". Two items with the same date get the same id, and an empty date leaves the id
        // unset.
        String id = momentLikeBean.getDate().replace("/", "").replace(":", "").replace(" ", "").trim();
        momentNotificationTable.setId(id);
      }
      data.add(momentNotificationTable);
    }
    return data;
  }

  /**
   * Same mapping as the like converter, applied to comments and written as notification type 2.
   * Here usr_id is set before the activity block, which does not change the result.
   */
  public static List<MomentNotificationTable> momentCommentBeans2MomentNotificationTables(List<MomentCommentBean> momentCommentBeans) {
    if (momentCommentBeans.isEmpty()) return null;
    List<MomentNotificationTable> data = new ArrayList<>();
    for (MomentCommentBean momentCommentBean : momentCommentBeans) {
      MomentNotificationTable momentNotificationTable = new MomentNotificationTable();
      momentNotificationTable.setActivity_id(momentCommentBean.getActivity_id());
      momentNotificationTable.setDate(momentCommentBean.getDate());
      momentNotificationTable.setGender(momentCommentBean.getUser_item().getGender());
      momentNotificationTable.setItem_id(momentCommentBean.getUser_item().getPicture() == null ? null : momentCommentBean.getUser_item().getPicture().getItem_id());
      momentNotificationTable.setPicture(momentCommentBean.getUser_item().getPicture() == null ? null : momentCommentBean.getUser_item().getPicture().getPicture());
      momentNotificationTable.setUsername(momentCommentBean.getUser_item().getUsername());
      momentNotificationTable.setUsr_id(momentCommentBean.getUsr_id());
      try {
        momentNotificationTable.setText(momentCommentBean.getActivity().getActivity_desc());
        if (momentCommentBean.getActivity().getNew_images() != null) {
          if (momentCommentBean.getActivity().getNew_images().size() > 0) {
            momentNotificationTable.setNew_image(momentCommentBean.getActivity().getNew_images().get(0).getPicture());
          }
        } else {
          momentNotificationTable.setNew_image(null);
        }
      } catch (Exception e) {
        e.printStackTrace();
        momentNotificationTable.setNew_image(null);
      }

      momentNotificationTable.setIs_read(0);
      momentNotificationTable.setType(2);
      if (!TextUtils.isEmpty(momentCommentBean.getDate())) {
        String id = momentCommentBean.getDate().replace("/", "").replace(":", "").replace(" ", "").trim();
        momentNotificationTable.setId(id);
      }
      data.add(momentNotificationTable);
    }
    return data;
  }

  /**
   * Returns null when the presence lacks the "chat:user:properties" extension. Text fields are
   * copied as given, so absent keys leave null fields. The four flags use Boolean.parseBoolean,
   * which turns null or anything but "true" (in any case) into false. online is stamped with the
   * current time in milliseconds, as text.
   */
  public static UserProfileItemBean presence2UserProfileItemBean(Presence p) {

    DefaultExtensionElement packetExtension = (DefaultExtensionElement) p.getExtension("chat:user:properties");
    UserProfileItemBean information = null;
    if (packetExtension == null) {
      return null;
    }
    information = new UserProfileItemBean();
    information.setUsr_id(packetExtension.getValue("id"));
    information.setIsProfileApproved(packetExtension.getValue("isProfileApproved"));
    information.setIsProfileHidden(packetExtension.getValue("isProfileHidden"));
    information.setUsername(packetExtension.getValue("name"));
    information.setGender(packetExtension.getValue("gender"));
    information.setAge(packetExtension.getValue("age"));
    information.setCountry(packetExtension.getValue("country"));
    information.setState(packetExtension.getValue("state"));
    information.setCity(packetExtension.getValue("city"));
    information.setIcon(packetExtension.getValue("photo"));
    information.setNumberofpictures(packetExtension.getValue("photoCount"));
    information.setHeadline(packetExtension.getValue("title"));
    information.setOnline(System.currentTimeMillis() + "");
    information.setFavorite(Boolean.parseBoolean(packetExtension.getValue("isFavorite")));
    information.setPhotoHidden(Boolean.parseBoolean(packetExtension.getValue("isPhotoHidden")));
    information.setBlocked(Boolean.parseBoolean(packetExtension.getValue("isBlocked")));
    information.setBlockMe(Boolean.parseBoolean(packetExtension.getValue("isBlockMe")));
    return information;
  }

  /**
   * Returns null for a null or empty list. Each Picture maps one-to-one, with uri becoming
   * picture. The message id is copied only when it is non-empty and not "0"; otherwise messageId
   * is left unset.
   */
  public static List<PictureBean> pictures2PictureBean(List<Picture> data) {
    if (ListUtil.isEmpty(data)) return null;
    List<PictureBean> pictureList = new ArrayList<>();
    for (Picture picture : data) {
      final PictureBean pictureBean = new PictureBean();
      pictureBean.setDesc(picture.getDesc());
      pictureBean.setFrom_local(picture.getFromLocal());
      pictureBean.setIx(picture.getIx());
      pictureBean.setIy(picture.getIy());
      pictureBean.setPicture(picture.getUri());
      if (picture.getMessageid() != null && !TextUtils.isEmpty(picture.getMessageid()) && !"0".equals(picture.getMessageid())) {
        pictureBean.setMessageId(picture.getMessageid());
      }
      pictureList.add(pictureBean);
    }
    return pictureList;
  }
}
