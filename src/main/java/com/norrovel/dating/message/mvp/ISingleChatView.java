/*
 * Callbacks a one-to-one chat screen implements to learn the outcome of chat operations: message
 * sync, retracting messages, blocking, favouriting, photo sharing, deleting the conversation and
 * loading the other user. Most outcomes come as pairs of success and failure methods.
 */
package com.norrovel.dating.message.mvp;

import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

import io.realm.RealmResults;

public interface ISingleChatView {
    /**
     * Message lists are passed as Realm query results, which are live views of the database and
     * must be read on the thread that owns that Realm.
     */
    void messageListChanged(RealmResults<Msg> realmResults);
    void sendANewMessage();
    void hasANewMessage();
    void hasANewWink();
    void initMessageHistorySuccess(RealmResults<Msg> realmResults);
    void startProgress();
    void endProgress();
    void becomeGold();
    void initImUserByUserNameSuccess(IMUser imUser);
    void initImUserByUserNameFailure();
    void initImUserSuccess(IMUser imUser);
    void initImUserFailure();
    void syncMessageSuccess(int newMsgCount);
    void syncMessageFailure();
    void reportPhotoSuccess();
    void openProfile();
    void blockUserSuccess();
    void unBlockUserSuccess();
    void retractMessageSuccess();
    void retractMessageFailure();
    void deleteConversationSuccess();
    void deleteConversationFailure();
    void loadUserInfoSuccess();
    void loadUserInfoFailure();
    void loadUserInfoByNameSuccess();
    void loadUserInfoByNameFailure();
    void retractMessageNeedASync();
    void sharePrivatePhotosSuccess();
    void unSharePrivatePhotosSuccess();
    void favoriteChatUserSuccess();
    void favoriteChatUserFailure();
    void unFavoriteChatUserSuccess();
    void unFavoriteChatUserFailure();
}
