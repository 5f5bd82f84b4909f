/*
 * Contract for a queued unit of work: the worker calls setParam, then execute.
 */
package com.norrovel.dating.message.im.Task;

public interface IMTask<T> {

    public abstract void execute(T obj);

    public abstract void setParam(Object obj);

}
