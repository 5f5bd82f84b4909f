/*
 * Holds a cooling flag, a remaining time and a type code in public mutable fields.
 */
package com.norrovel.dating.spark.model;

public class MyStatus {

    public boolean isCooling = false;

    public long remainTime = 0;

    public int type = 0;
}
