// Stands in for the interface Realm's annotation processor generates for message.model.IMUserBean
// (io.realm); Realm has no native library for this host. It lists the accessor pair of each stored
// field, through which a generated proxy would redirect reads and writes to the database.
package io.realm;

import java.util.Date;

public interface IMUserBeanRealmProxyInterface {

    String realmGet$age();

    void realmSet$age(String value);

    int realmGet$approved();

    void realmSet$approved(int value);

    int realmGet$block();

    void realmSet$block(int value);

    String realmGet$block_by_me();

    void realmSet$block_by_me(String value);

    String realmGet$body();

    void realmSet$body(String value);

    String realmGet$city();

    void realmSet$city(String value);

    String realmGet$country();

    void realmSet$country(String value);

    String realmGet$gender();

    void realmSet$gender(String value);

    boolean realmGet$hasDivideLine();

    void realmSet$hasDivideLine(boolean value);

    String realmGet$hide_by_me();

    void realmSet$hide_by_me(String value);

    String realmGet$hide_from_me();

    void realmSet$hide_from_me(String value);

    String realmGet$imUserID();

    void realmSet$imUserID(String value);

    boolean realmGet$isOpenProfile();

    void realmSet$isOpenProfile(boolean value);

    boolean realmGet$isSync();

    void realmSet$isSync(boolean value);

    String realmGet$is_from_me();

    void realmSet$is_from_me(String value);

    int realmGet$iswinked();

    void realmSet$iswinked(int value);

    String realmGet$messageId();

    void realmSet$messageId(String value);

    String realmGet$message_type();

    void realmSet$message_type(String value);

    int realmGet$newMsgCount();

    void realmSet$newMsgCount(int value);

    String realmGet$ownerID();

    void realmSet$ownerID(String value);

    String realmGet$photo();

    void realmSet$photo(String value);

    Integer realmGet$receiverId();

    void realmSet$receiverId(Integer value);

    int realmGet$reject();

    void realmSet$reject(int value);

    Integer realmGet$senderId();

    void realmSet$senderId(Integer value);

    String realmGet$senderName();

    void realmSet$senderName(String value);

    long realmGet$severMessageId();

    void realmSet$severMessageId(long value);

    String realmGet$state();

    void realmSet$state(String value);

    Date realmGet$time();

    void realmSet$time(Date value);

    Integer realmGet$userid();

    void realmSet$userid(Integer value);

    String realmGet$username();

    void realmSet$username(String value);
}
