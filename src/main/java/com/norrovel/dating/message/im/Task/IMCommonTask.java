/*
 * Base for queued tasks that work on a MessageDao. enqueue puts the task on IMManager's common
 * task thread, which later calls setParam and then execute on its worker thread. An interrupt
 * while enqueuing is only printed.
 */
package com.norrovel.dating.message.im.Task;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMManager;

/**
 * 常规类的任务
 */
public abstract class IMCommonTask implements IMTask<MessageDao> {

    /**
     * Holds whatever the worker thread passes to setParam just before execute.
     */
    protected Object mObj;

    @Override
    public void setParam(Object object) {
        mObj = object;
    }

    public void enqueue() {

        try {
            IMManager.getInstance().getCommonThread().addTask(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public abstract void execute(MessageDao messageDao);

}
