package com.norrovel.dating.message.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * xUtils table of the chat peers that MessageBean rows link to through the userid column.
 */
@Table(name = "MessageUser")
public class MessageUser {
    @Id
    @Column(column = "userid")
    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
