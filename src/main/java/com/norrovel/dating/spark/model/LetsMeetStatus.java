/*
 * Keeps Let's Meet session state in public mutable fields and is Serializable, so it can be saved
 * and restored as one object.
 */
package com.norrovel.dating.spark.model;

import java.io.Serializable;

public class LetsMeetStatus implements Serializable {


    private static final long serialVersionUID = -1606830396826348048L;

    public boolean isFirst = true;

    public int round = 0;

    public long time = 0;

    /**
     * A mark of -1 is the initial value, set before any mark has been recorded.
     */
    public int mark = -1;

    public long remainTime = 0;

    public boolean isNeedOpenProfile = false;

    public boolean isFirstDislike = true;

    public boolean hasUndoTipShowed = true;


}
