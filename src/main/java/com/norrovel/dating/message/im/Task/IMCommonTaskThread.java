/*
 * Worker thread for IMCommonTask work. For each task it gives mIMUserID to setParam, opens a new
 * MessageDao, and calls closeRealm on it after the task finishes.
 */
package com.norrovel.dating.message.im.Task;

import com.norrovel.dating.message.db.MessageDao;

public class IMCommonTaskThread extends IMTaskThread<MessageDao> {

    private MessageDao mMessageDao = null;
    /**
     * Read once per task run, so a new value only reaches tasks that start after it is set.
     */
    public String mIMUserID = null;

    @Override
    protected MessageDao getParam() {
        return new MessageDao();
    }

    @Override
    protected void closeParam(MessageDao messageDao) {
        messageDao.closeRealm();
    }

    @Override
    protected Object getParam2() {

        return mIMUserID;
    }
}
