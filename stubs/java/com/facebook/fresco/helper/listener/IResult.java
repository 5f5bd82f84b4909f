// Stands in for fresco-helper's result callback (com.facebook.fresco.helper.listener), not served here.
package com.facebook.fresco.helper.listener;

/**
 * Receives the outcome of an asynchronous load; null means it failed.
 */
public interface IResult<T> {

    void onResult(T result);
}
