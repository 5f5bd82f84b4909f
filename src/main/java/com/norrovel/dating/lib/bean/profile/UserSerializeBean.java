package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * The credentials of the signed-in user that the re-login and the chat IQs read. userBean is
 * the one shared instance.
 */
public class UserSerializeBean implements Serializable {
    /**
     * userBean is one static instance: setters on it change what every reader sees, and
     * reassigning it replaces the credentials everywhere.
     */
    public static UserSerializeBean userBean = new UserSerializeBean();
    private String userName;
    /**
     * The field is not transient, so serializing the bean writes the password out with the name
     * and id.
     */
    private String password;
    private String userID;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
