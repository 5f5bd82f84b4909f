/*
 * Helpers for message-list adapters. An avatar click listener opens either the signed-in user's
 * own profile page or another user's profile, and message bodies are rendered through HtmlEncode.
 * Two overloads copy an IMUser or an IMUserBean into a UserProfileItemBean and hand it to
 * IntentUtils.toUserProfile with the source tag "OPEN_FROM_MESSAGE". The listener calls the IMUser
 * overload, so the click path and direct calls both end in the same profile launch.
 */
package com.norrovel.dating.message.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.HtmlEncode;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.IMUserBean;

import java.util.HashMap;

public class AdapterUtils {

  private static HashMap<String, Boolean> showTimeMap = new HashMap<>();

  /**
   * Built per row with that row's chat partner. fromMe picks the own-profile page, and while
   * isShowDelete is true a click on another user's avatar does nothing.
   */
  public static class OnHeadClickListener implements View.OnClickListener {
    private boolean fromMe;
    private Context context;
    private boolean isShowDelete;
    private IMUser imUser;

    public OnHeadClickListener(Context context, IMUser imUser, boolean fromMe, boolean isShowDelete) {
      this.context = context;
      this.imUser = imUser;
      this.fromMe = fromMe;
      this.isShowDelete = isShowDelete;
    }

    @Override
    public void onClick(View v) {
      // The username check ignores case, so "Support" or "SUPPORT" also does nothing. A null
      // username skips the check and goes on to navigation.
      if (imUser.getUsername() != null && "support".equals(imUser.getUsername().toLowerCase())) {
        return;
      }
      if (fromMe) {
        // Own avatars open the page registered as "MyProfileActivity" with no extra data, whatever
        // isShowDelete holds.
        CorePageManager.getInstance().openPage(context, "MyProfileActivity", null);
      } else {
        if (!isShowDelete) {
          openUserProfileActivity(context, imUser, v);
        }
      }
    }
  }

  public interface RefreshUI {
    void updateWinkState(boolean isWink);

    void onProfileClick();
  }

  /**
   * A null body renders as an empty string instead of reaching the encoder as null.
   */
  public static void showContent(String body, TextView textView) {
    String content = body == null ? "" : body;
    textView.setText(HtmlEncode.EncodeCesToChars(content));
  }

  /**
   * A null imUser does nothing, and the view argument is never read. The user id becomes a string
   * by concatenation. block_by_me counts as blocked only when it equals "1", so any other value,
   * null included, gives false.
   */
  public static void openUserProfileActivity(Context context, IMUser imUser, View view) {
    if (imUser != null) {
      UserProfileItemBean information = new UserProfileItemBean();
      information.setUsr_id(imUser.getUserid() + "");
      information.setUsername(imUser.getUsername());
      information.setGender(imUser.getGender());
      information.setCity(imUser.getCity());
      information.setState(imUser.getState());
      information.setCountry(imUser.getCountry());
      information.setOnline(imUser.getOnline());
      information.setIs_chatted(imUser.getIs_chatted());
      information.setIsGuest(imUser.getIsGuest());
      PictureBean pictureBean = new PictureBean();
      pictureBean.setPicture(imUser.getPhoto());
      information.setPicture(pictureBean);
      information.setBlocked("1".equals(imUser.getBlock_by_me()));
      IntentUtils.toUserProfile(context, information, "OPEN_FROM_MESSAGE");
    }
  }

  /**
   * Same mapping as the IMUser overload but without the is_chatted flag. The blocked flag is set
   * before the picture, which does not change the result.
   */
  public static void openUserProfileActivity(Context context, IMUserBean bean, View view) {
    if (bean != null) {
      UserProfileItemBean information = new UserProfileItemBean();
      information.setUsr_id(bean.getUserid() + "");
      information.setUsername(bean.getUsername());
      information.setGender(bean.getGender());
      information.setCity(bean.getCity());
      information.setState(bean.getState());
      information.setCountry(bean.getCountry());
      information.setOnline(bean.getOnline());
      information.setIsGuest(bean.getIsGuest());
      information.setBlocked("1".equals(bean.getBlock_by_me()));
      PictureBean pictureBean = new PictureBean();
      pictureBean.setPicture(bean.getPhoto());
      information.setPicture(pictureBean);
      IntentUtils.toUserProfile(context, information, "OPEN_FROM_MESSAGE");
    }
  }
}
