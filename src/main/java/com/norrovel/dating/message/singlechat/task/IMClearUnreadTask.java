/*
 * Queued IM task that clears unread state for one conversation: it sends a read IQ addressed by
 * user name, then passes the IM user ID to the DAO's read-upload call.
 */
package com.norrovel.dating.message.singlechat.task;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMUtils;
import com.norrovel.dating.message.im.Task.IMCommonTask;

import org.jivesoftware.smack.SmackException;

public class IMClearUnreadTask extends IMCommonTask {
    private String userName;
    private String imUserID;
    public IMClearUnreadTask(String userName, String imUserID) {
        this.userName  = userName;
        this.imUserID = imUserID;
    }

    @Override
    public void execute(MessageDao dao) {
        // If the connection is down, sendUserReadIQ throws before the DAO call, so the DAO step is
        // skipped and the exception is dropped.
        try {
            IMUtils.sendUserReadIQ(userName);
            dao.uploadReadMsgByUserID(imUserID);
        } catch (SmackException.NotConnectedException ignored) {
        }
    }
}
