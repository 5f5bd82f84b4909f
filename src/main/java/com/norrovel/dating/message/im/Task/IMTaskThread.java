/*
 * Runs one background thread that takes IMTask objects from a FIFO queue, oldest first. Every
 * queue change goes through the synchronized operate method, so other threads and the worker share
 * one lock. Adding a task notifies the worker, which waits while the queue is empty. For each task
 * the worker sets the second parameter, gets a new first parameter from the subclass, runs the
 * task, then passes that parameter to closeParam. Stopping empties the queue and ends the loop.
 */
package com.norrovel.dating.message.im.Task;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 一个线程类
 */
public abstract class IMTaskThread<T> extends Thread {

    private final static int IM_ADD_TASK = 0;
    private final static int IM_EXEC_TASK = 1;
    private final static int IM_ClEAR_TASK = 2;
    private final static int IM_STOP_THREAD = 3;
    private final static int IM_ClEAR_TASK_CLASS = 4;
    public LinkedList<IMTask> mTaskQuene = new LinkedList<IMTask>();
    /**
     * Loop condition for run. Only stopTaskThread clears it, and the thread exits the next time it
     * checks.
     */
    private boolean mFlag = true;


    public void addTask(IMTask task) throws InterruptedException {
        operate(task, IM_ADD_TASK, null);
    }

    /**
     * 对队列中的内容进行操作Add,Remove,Clear
     */
    private synchronized IMTask operate(IMTask task, int action, Class classs) throws InterruptedException {
        IMTask result = null;
        switch (action) {
            case IM_ADD_TASK:
                if (task != null) {
                    // New tasks go to the tail and removeFirst takes from the head, so tasks run
                    // in the order they were added.
                    mTaskQuene.addLast(task);
                    notify();
                }
                break;
            case IM_EXEC_TASK:
                if (mTaskQuene.size() == 0) {
                    // With an empty queue the worker waits and then returns null. run re-checks
                    // mFlag and calls operate again, so a task added during the wait is taken on
                    // the next pass.
                    wait();
                } else {
                    result = mTaskQuene.removeFirst();
                }
                break;
            case IM_ClEAR_TASK:
                mTaskQuene.clear();
                break;
            case IM_ClEAR_TASK_CLASS:
                if (classs != null) {
                    Iterator iterator = mTaskQuene.iterator();
                    while (iterator.hasNext()) {
                        // Only queued tasks of the given class are removed.
                        if (classs.isInstance(iterator.next())) {
                            iterator.remove();
                        }
                    }
                }
                break;
            case IM_STOP_THREAD:
                // Stopping drops pending tasks. notify wakes a waiting worker so it returns null,
                // sees mFlag false and leaves run.
                mTaskQuene.clear();
                mFlag = false;
                notify();
                break;
        }
        return result;
    }

    public void clearTask(Class classs) throws InterruptedException {
        // This passes IM_ClEAR_TASK_CLASS, so only tasks of the given class are cleared.
        operate(null, IM_ClEAR_TASK_CLASS, classs);
    }

    public void stopTaskThread() throws InterruptedException {
        operate(null, IM_STOP_THREAD, null);
    }

    public void run() {
        // Each pass handles at most one task, so a stop request is seen between tasks.
        while (mFlag) {
            try {
                IMTask task = operate(null, IM_EXEC_TASK, null);
                if (task != null) {
                    // The second parameter is set before the first is created. Each task gets its
                    // own instance from getParam.
                    task.setParam(getParam2());
                    T t = getParam();
                    try {
                        task.execute(t);
                    } finally {
                        // closeParam runs even if execute throws.
                        closeParam(t);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // A runtime exception from a task is only printed. The loop then goes on to the
                // next task.
                e.printStackTrace();
            }
        }
    }


    /**
     * 任务执行前获得第一个参数
     */
    protected abstract T getParam();

    /**
     * 执行关闭第一个参数
     */
    protected abstract void closeParam(T t);

    /**
     * Supplies the value given to each task's setParam before the task runs.
     */
    protected abstract Object getParam2();
}
