/*
 * Contract for the chat layer: connecting to and leaving a socket server, checking that
 * connection, keeping a local contact table, sending plain, share and wink messages, opening a
 * chat and approving private album requests.
 */
package com.norrovel.dating.lib.manager;

import android.content.Context;

import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;

public interface MessageManager {

    /**
     *连接socket服务器
     */
    void connectServer(String sign);

    /**
     *清除缓存
     */
    void clearCacheGroupChat();

    /**
     *删除所有联系人
     */
    void deleteAllUser();

    /**
     *断开与服务器的连接
     */
    void disconnectServer();

    /**
     * 服务器连接状态
     */
    boolean isConnectedServer();

    /**
     * 向服务器请求数据、处理数据
     */
    void getUnreadMessage();

    /**
     * 初始化联系人表
     */
    void initDB();

    /**
     * 检查聊天服务器连接状态
     */
    boolean checkIMStatus(Context context);

    /**
     * 更新聊天页面的联系人列表
     */
    void updateUser(UserProfileItemBean user);

    /**
     * 屏蔽或解除屏蔽用户
     */
    void updateBlockStatus(int blocked, int uid);

    /**
     * 发送普通消息
     */
    void sendMessage(UserProfileBean userProfile, UserProfileItemBean user, String text);

    /**
     * 发送分享消息
     */

    void sendShareMessage( UserProfileItemBean user, String text);

    /**
     * 发送打招呼
     */
    void sendWinkMessage(Object adapter, String text, WinkBean winkBean);

    /**
     * 打开聊天页面
     */
    void openChat(Context context, int userType, String userId);

    /**
     * 允许用户查看私密相册
     */
    void approvePrivateAlbumRequest(int userId);
    /**
     * Further approval overloads, keyed either by an item string plus a message id or by a user id
     * held as a String rather than an int.
     */
    void approvePrivateAlbumRequest(String item, String msgPamId);
    void approvePrivateAlbumRequest(String userId);
}
