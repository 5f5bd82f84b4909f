/*
 * A BaseEvent holding one LetsMeetGameBean, set once in the constructor and read through a getter;
 * with no setter, it stays fixed after construction.
 */
package com.norrovel.dating.spark.event;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.event.BaseEvent;

public class LetsMeetMatchDialogEvent implements BaseEvent {

    private LetsMeetGameBean letsMeetGameBean;

    public LetsMeetGameBean getLetsMeetGameBean() {
        return letsMeetGameBean;
    }

    public LetsMeetMatchDialogEvent(LetsMeetGameBean letsMeetGameBean) {
        this.letsMeetGameBean = letsMeetGameBean;
    }
}
