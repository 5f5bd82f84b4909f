/*
 * Declares a class with no members, so it holds no state or behavior.
 */
package com.norrovel.dating.spark.adapter;

public class MatchBaseAdapter {

}
