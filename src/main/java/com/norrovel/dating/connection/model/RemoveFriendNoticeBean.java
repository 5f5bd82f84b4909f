/*
 * An event that carries one profile in itemBean, which stays null until assigned.
 */
package com.norrovel.dating.connection.model;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.BaseEvent;

public class RemoveFriendNoticeBean implements BaseEvent{
    public UserProfileItemBean itemBean=null;
}
