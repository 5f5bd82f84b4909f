/*
 * Queued IM task whose execute does nothing and leaves the DAO untouched.
 */
package com.norrovel.dating.message.singlechat.task;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.Task.IMCommonTask;

public class IMMessageRevertTask extends IMCommonTask {

    @Override
    public void execute(MessageDao dao) {
    }
}
