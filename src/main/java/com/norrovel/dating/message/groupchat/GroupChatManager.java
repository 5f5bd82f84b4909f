/*
 * Keeps the app's multi-user chat rooms on the XMPP connection: it joins the rooms saved as server
 * bookmarks, creates, renames, leaves and deletes rooms, invites or removes members, builds a
 * combined group avatar, and copies room traffic into the local store through MessageDao. Joined
 * rooms are held in groupChats, keyed by room name, and most member and invite operations look the
 * room up there and give up when it is missing. Server work runs inside AsyncTask background
 * threads using blocking Smack calls, and each task opens its own MessageDao and closes it.
 * Incoming messages, presences and subject changes reach the listener callbacks registered at join
 * or create time. Each of them updates the stored GroupChatBean and posts EventBus events for the
 * screens.
 */
package com.norrovel.dating.message.groupchat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.IMGroupChatCreateEvent;
import com.norrovel.dating.lib.event.IMGroupChatDestroyEvent;
import com.norrovel.dating.lib.event.IMGroupChatHeaderEvent;
import com.norrovel.dating.lib.event.IMGroupChatMemberCountEvent;
import com.norrovel.dating.lib.event.IMGroupChatMemberDeleteEvent;
import com.norrovel.dating.lib.event.IMGroupChatRenameEvent;
import com.norrovel.dating.lib.event.IMJoinGroupChatEvent;
import com.norrovel.dating.lib.event.IMLeaveGroupChatEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.groupchat.multiplehead.CombineBitmapUtils;
import com.norrovel.dating.message.http.CustomImageLoader;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.TimestampExtension;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.util.TimeUtils;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.fresco.helper.listener.IResult;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.bookmarks.BookmarkedConference;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.SubjectUpdatedListener;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

import retrofit2.Response;

/**
 * One shared instance is registered as the message, participant-presence and subject listener on
 * every room it joins, so all rooms feed the same callbacks below.
 */
public class GroupChatManager implements MessageListener, PresenceListener, SubjectUpdatedListener {
    /**
     * Maps a room name to its joined MultiUserChat, using the exact string that join or create was
     * called with as the key; it is a concurrent map because background tasks and listener threads
     * read and write it.
     */
    private ConcurrentHashMap<String, MultiUserChat> groupChats = new ConcurrentHashMap<>();
    /**
     * Set while initAllGroupChat is running so that a second call returns at once; it is volatile
     * so the reset done on the background thread is seen by later callers on other threads.
     */
    private volatile boolean isIniting = false;
    /**
     * Joined between a short room name and the server's service name by getFullName.
     */
    private static final String GROUP_PREFIX = "@muc.";
    /**
     * Holds the room names whose avatar build is in flight; generateHead skips any name found here
     * and removes it only once all member images have been combined.
     */
    private ConcurrentHashMap<String, String> requestHashMap = new ConcurrentHashMap<String, String>();

    private static GroupChatManager instance;

    private GroupChatManager() {
    }

    /**
     * Lazily creates the single instance; synchronized so two first callers cannot build two
     * managers.
     */
    public synchronized static GroupChatManager getInstance() {
        if (instance == null) {
            instance = new GroupChatManager();
        }
        return instance;
    }

    /**
     * Callback for createGroupChat. Both methods are invoked directly from doInBackground, so they
     * run on the background thread and not on the main thread.
     */
    public interface CreateGroupChatCallBack {
        void success();

        void fail();
    }

    /**
     * Callback for renameGroupChatName; unlike CreateGroupChatCallBack, it is posted through
     * App.getHandler() before running.
     */
    public interface RenameGroupChatNameCallBack {
        void success();

        void fail();
    }

    /**
     * Only swaps in an empty map; rooms are neither left nor have their listeners removed, whereas
     * clearCacheGroupChat leaves each joined room first.
     */
    public void closeAllGroupChat() {
        groupChats = new ConcurrentHashMap<>();
    }

    /**
     * Reads the server bookmark list, makes sure every bookmarked room has a stored GroupChatBean,
     * and then joins each room one after another on the same background thread.
     */
    public void initAllGroupChat() {

        if (isIniting) {
            return;
        }
        // Set before the task starts so that repeated calls during the background work are
        // ignored; both exits of doInBackground clear it again.
        isIniting = true;
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    BookmarkManager bookmarkManager = BookmarkManager.getBookmarkManager(IMManager.getInstance().getConnection());
                    List<BookmarkedConference> bookmarkedConferences = bookmarkManager.getBookmarkedConferences();
                    // An empty or missing bookmark list joins nothing, but the flag is still
                    // cleared at the normal exit.
                    if (bookmarkedConferences != null && bookmarkedConferences.size() > 0) {
                        MessageDao dao = new MessageDao();
                        List<GroupChatBean> joinGroupChats = new ArrayList<>();
                        for (BookmarkedConference conference : bookmarkedConferences) {
                            String groupChatName = conference.getJid();
                            String groupChatNaturalName = conference.getName();
                            GroupChatBean groupChatBean = dao.getGroupChatByName(groupChatName);
                            // Existing rows are kept as they are; only bookmarks with no local row
                            // get a new one, named from the bookmark and stamped with the current
                            // time.
                            if (groupChatBean == null) {
                                groupChatBean = new GroupChatBean();
                                groupChatBean.setGroupChatName(groupChatName);
                                groupChatBean.setGroupChatNaturalName(groupChatNaturalName);
                                groupChatBean.setTime(new Date());
                                dao.saveOrUpdate(groupChatBean);
                            }
                            joinGroupChats.add(groupChatBean);
                        }
                        // The joins are serial, and each joinGroupChatSync can block for the reply
                        // timeout plus the history drain, so this task lasts as long as all of the
                        // joins together.
                        joinAllGroupChatSync(joinGroupChats);
                        if (!dao.isClosed()) {
                            dao.closeRealm();
                        }
                    }
                } catch (Exception e) {

                    // Any exception, including one from fetching the bookmarks, stops the
                    // remaining joins; the flag is cleared so that a later call can try again.
                    e.printStackTrace();
                    isIniting = false;
                    return false;
                }
                isIniting = false;
                return true;
            }
        }.execute();
    }

    /**
     * Copies the names first so the caller's list may change after this returns; rooms already in
     * groupChats are skipped and the others are joined serially in the background using lowercased
     * names.
     */
    public void joinAllGroupChatsAsync(final List<GroupChatBean> groupChatBeans) {
        if (groupChatBeans == null || groupChatBeans.size() == 0) {
            return;
        }
        final List<String> groupChatNames = new ArrayList<>();
        for (GroupChatBean groupChatBean : groupChatBeans) {
            String groupName = groupChatBean.getGroupChatName();
            groupChatNames.add(groupName);
        }

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                MessageDao dao = new MessageDao();
                for (String groupName : groupChatNames) {
                    MultiUserChat multiUserChat = groupChats.get(groupName);
                    if (multiUserChat != null) {
                        continue;
                    }
                    joinGroupChatSync(groupName.toLowerCase());
                }
                dao.closeRealm();
                return true;
            }
        }.execute();

    }

    /**
     * Blocking variant for callers that are already off the main thread; a null list returns at
     * once and rooms already in groupChats are skipped.
     */
    public void joinAllGroupChatSync(final List<GroupChatBean> groupChatBeans) {
        if (groupChatBeans == null)
            return;
        for (GroupChatBean groupChatBean : groupChatBeans) {
            MultiUserChat multiUserChat = groupChats.get(groupChatBean.getGroupChatName());
            if (multiUserChat != null) {
                continue;
            }
            joinGroupChatSync(groupChatBean.getGroupChatName().toLowerCase());
        }
    }

    /**
     * Fire-and-forget join; the boolean result of joinGroupChatSync is discarded.
     */
    public void joinGroupChatAsync(final String groupChatName) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                return joinGroupChatSync(groupChatName);
            }
        }.execute();
    }


    /**
     * Joins one room and returns whether it succeeded. This requires a logged-in user with a JID
     * and username and a connection that is both connected and authenticated; otherwise it returns
     * false without contacting the server.
     */
    public boolean joinGroupChatSync(String groupChatName) {
        if (App.getUser_2() == null || App.getUser_2().getJid() == null || App.getUser_2().getUsername() == null
                || !IMManager.getInstance().getConnection().isConnected() || !IMManager.getInstance().getConnection().isAuthenticated()) {
            return false;
        }
        MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(IMManager.getInstance().getConnection());
        // Smack hands back its per-room object for this name whether or not it is joined, so the
        // isJoined check below decides which path is taken.
        MultiUserChat muc = multiUserChatManager.getMultiUserChat(groupChatName);

        try {
            // A room that is already joined is recorded in the map and joined again with the
            // nickname only; no history is fetched, no listeners are added and no event is posted
            // on this path.
            if (muc.isJoined()) {
                groupChats.put(groupChatName, muc);
                muc.join(App.getUser_2().getUsername());
                return true;
            }

            MessageDao dao = new MessageDao();
            DiscussionHistory history = new DiscussionHistory();
            boolean isFull = false;
            RoomMsg roomMsg = dao.getLatestRoomMsg(groupChatName);
            // With no stored message, or when only the local creation tip is stored, history is
            // requested from 1 January 1970 (Calendar month 0 is January), so the whole room log
            // comes back and isFull is set; otherwise it is requested from the time of the newest
            // stored message.
            if (roomMsg == null || MsgType.TYPE.LOCAL_GC_CREATE_INFO.toString().equals(roomMsg.getType())) {
                isFull = true;
                Calendar c = Calendar.getInstance();
                c.set(1970, 0, 1);
                history.setSince(c.getTime());
            } else {
                history.setSince(roomMsg.getTime());
            }

            // The subject listener is added before joining so that a subject sent during the join
            // is caught; the participant listener is added after the join.
            muc.addSubjectUpdatedListener(this);
            muc.join(App.getUser_2().getUsername(), null, history, SmackConfiguration.getDefaultPacketReplyTimeout());
            muc.addParticipantListener(this);
            Message message;
            // Drains the replayed history: nextMessage waits up to 1000 ms, so the loop ends at
            // the first one-second gap. With isFull true the messages are stored without raising
            // unread counts, and processMessage's stanza-id check drops any message already
            // stored.
            do {
                message = muc.nextMessage(1000);
                if (message != null) {
                    if (isFull) {
                        this.processMessage(message, true);
                    } else {
                        this.processMessage(message, false);
                    }
                }
            } while (message != null);

            // Refreshes the stored row only when one exists; copyFromRealm gives a detached copy
            // that can be edited before saveOrUpdate writes it back.
            GroupChatBean adminGroupChatBean = dao.getGroupChatByName(groupChatName);
            if (adminGroupChatBean != null) {
                String newGroupChatBody = null;
                List<Affiliate> adminLists = muc.getAdmins();
                GroupChatBean groupChatBean = dao.mRealm.copyFromRealm(adminGroupChatBean);

                if (adminLists != null) {
                    // The count is the admins plus one for the owner; for example, three admins
                    // give an adminCount of 4.
                    groupChatBean.setAdminCount(adminLists.size() + 1);
                } else {
                    groupChatBean.setAdminCount(1);
                }

                List<Affiliate> owners = muc.getOwners();
                String owner = "";
                if (owners != null && owners.size() > 0) {
                    // The owner name is the part of the first owner's JID before "__" plus
                    // IMManager.webName plus "@"; a JID of the form user__<webName>@server gives
                    // user.
                    owner = owners.get(0).getJid().split("__" + IMManager.webName + "@")[0];
                    groupChatBean.setOwner(owner);
                }

                // Only when the newest local message is the creation tip, its body is empty, and
                // an owner is known: the tip text is rebuilt from the owner and the admin names,
                // and the same text also becomes the row's preview body.
                if (roomMsg != null && TextUtils.isEmpty(roomMsg.getBody()) && !TextUtils.isEmpty(owner) && MsgType.TYPE.LOCAL_GC_CREATE_INFO.toString().equals(roomMsg.getType())) {
                    if (adminLists != null) {
                        List<String> admins = new LinkedList<>();
                        for (Affiliate affiliate : adminLists) {
                            if (affiliate.getJid() != null) {
                                // Each admin name is everything before the first "__" in its JID;
                                // affiliates without a JID are skipped.
                                admins.add(affiliate.getJid().split("__")[0]);
                            }
                        }
                        newGroupChatBody = getLocalInfoBody(owner, admins);
                        RoomMsg newRoomMsg = dao.mRealm.copyFromRealm(roomMsg);
                        newRoomMsg.setBody(newGroupChatBody);
                        dao.saveOrUpdate(newRoomMsg);
                    }
                }

                if (newGroupChatBody != null) {
                    groupChatBean.setBody(newGroupChatBody);
                }
                // A non-empty server subject replaces the stored display name.
                if (!TextUtils.isEmpty(muc.getSubject())) {
                    groupChatBean.setGroupChatNaturalName(muc.getSubject());
                }
                dao.saveOrUpdate(groupChatBean);
            }

            // Added only after the drain above, so the replayed history is handled by that loop
            // rather than by this listener.
            muc.addMessageListener(this);
            // The map entry and the IMJoinGroupChatEvent appear only after every step above has
            // succeeded; any exception returns false before this point.
            groupChats.put(groupChatName, muc);
            dao.closeRealm();
            IMJoinGroupChatEvent imJoinGroupChatEvent = new IMJoinGroupChatEvent(groupChatName);
            EventBus.getDefault().post(imJoinGroupChatEvent);
        } catch (XMPPException.XMPPErrorException e) {
            // A join error of type auth is treated as loss of access: deleteGroupChatSync removes
            // the room locally, tries to leave it and drops its bookmark.
            if (e.getXMPPError() != null && XMPPError.Type.AUTH.equals(e.getXMPPError().getType())) {
                deleteGroupChatSync(groupChatName);
            }
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null for a room that was not joined or created through this manager.
     */
    public MultiUserChat getMultiUserChat(String groupChatName) {
        return groupChats.get(groupChatName);
    }


    /**
     * Builds the round group avatar in the background from up to five admins with a JID; the owner
     * is not added separately. Their names are joined with commas, for example "ann,bob,cy", and
     * sent in one profile request, and each icon is then loaded at 65 dp.
     */
    public void generateHead(final String groupName) {
        if (!TextUtils.isEmpty(requestHashMap.get(groupName))) {
            return;
        }

        // Marks the room as in progress before the task starts, so that calls arriving during the
        // build return at the check above.
        requestHashMap.put(groupName, groupName);

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {

                    MultiUserChat muc = groupChats.get(groupName);
                    if (muc != null) {
                        List<Affiliate> adminLists = muc.getAdmins();
                        muc.getOwners();
                        String userName = "";
                        if (adminLists != null) {
                            int count = 0;
                            for (Affiliate affiliate : adminLists) {
                                if (affiliate.getJid() == null) {
                                    continue;
                                }
                                if (count >= 5) {
                                    break;
                                }
                                String adminName = affiliate.getJid().split("__")[0];
                                if (TextUtils.isEmpty(userName)) {
                                    userName += adminName;
                                } else {
                                    userName += "," + adminName;
                                }
                                count++;
                            }
                        }

                        // Without any usable admin name there is no request and no image is made.
                        if (!TextUtils.isEmpty(userName)) {
                            Response<UsersProfileItemBean> response = RestClient.getUsersProfileByUserName(userName).execute();
                            if (response != null && response.body() != null && response.body().getData() != null) {
                                final List<UserProfileItemBean> userProfileItemBeans = response.body().getData();
                                final List<Bitmap> bitmapList = new ArrayList<>(userProfileItemBeans.size());
                                // Fills the list with nulls so that each callback can set its own
                                // slot by index, whatever order the loads finish in; the final
                                // order follows the profile list.
                                for (int i = 0; i < userProfileItemBeans.size(); i++) {
                                    bitmapList.add(null);
                                }
                                // Counts finished loads, including failed ones that fall back to a
                                // default picture, so the composition still runs when some icons
                                // cannot be fetched.
                                final AtomicInteger successCount = new AtomicInteger();
                                for (int i = 0; i < userProfileItemBeans.size(); i++) {
                                    final int position = i;
                                    final UserProfileItemBean userBean = userProfileItemBeans.get(i);
                                    CustomImageLoader.loadImage(App.getInstance(), userBean.getIcon(), ScreenUtils.dpToPx(65), ScreenUtils.dpToPx(65), new IResult<Bitmap>() {
                                        @Override
                                        public void onResult(Bitmap result) {
                                            successCount.incrementAndGet();
                                            // A failed load is replaced by a bundled avatar chosen
                                            // by gender: one picture for male and unknown genders,
                                            // and separate pictures for female and couple
                                            // profiles.
                                            if (result == null) {
                                                if (MustacheManager.getInstance().getGender().isMale(userBean.getGender())) {
                                                    result = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.main_avartar_failed);
                                                } else if (MustacheManager.getInstance().getGender().isFemale(userBean.getGender())) {
                                                    result = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.main_avartar_female);
                                                } else if (MustacheManager.getInstance().getGender().isCouple(userBean.getGender())) {
                                                    result = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.main_avartar_couple);
                                                } else {
                                                    result = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.main_avartar_failed);
                                                }
                                            }
                                            bitmapList.set(position, result);
                                            // Only the callback that brings the count up to the
                                            // list size composes the image; with three profiles
                                            // this is the third completion, whichever load it
                                            // belongs to.
                                            if (successCount.intValue() == userProfileItemBeans.size()) {
                                                try {
                                                    // Writes the combined 76 dp circle into Fresco's
                                                    // main disk cache under a SimpleCacheKey equal to
                                                    // the room name, replacing any earlier avatar for
                                                    // that key.
                                                    BinaryResource binaryResource = Fresco.getImagePipelineFactory().getMainFileCache().insert(new SimpleCacheKey(groupName), new WriterCallback() {
                                                        @Override
                                                        public void write(OutputStream os) throws IOException {
                                                            os.write(BitmapUtil.Bitmap2Bytes(CombineBitmapUtils.createGroupBitCircle(bitmapList, ScreenUtils.dpToPx(76), ScreenUtils.dpToPx(76))));
                                                        }
                                                    });
                                                    if (binaryResource != null && binaryResource instanceof FileBinaryResource) {
                                                        FileBinaryResource fileBinaryResource = (FileBinaryResource) binaryResource;
                                                        Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse("file://" + fileBinaryResource.getFile().getAbsolutePath()));
                                                    }

                                                    EventBus.getDefault().post(new IMGroupChatHeaderEvent(groupName));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Clears the in-progress mark even if writing the
                                                // cache failed, so a later call can rebuild the
                                                // avatar.
                                                requestHashMap.remove(groupName);
                                            }

                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }.execute();

    }

    /**
     * Creates and configures a room on the server, joins it, invites the given users, bookmarks
     * it, and saves the local row and creation tip, all in the background. The task is returned so
     * the caller can hold or cancel it. Success or failure is reported through callBack on the
     * background thread.
     */
    public AsyncTask createGroupChat(final String groupChatName, final String groupChatNaturalName, final List<String> invitees, final CreateGroupChatCallBack callBack) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // When the connection is down, a login with the RESTART type is started and
                    // creation fails at once; there is no retry here.
                    if (!IMManager.getInstance().getConnection().isConnected()) {
                        RestClient.login(StartServiceType.TYPE.RESTART.toString());
                        if (callBack != null) {
                            callBack.fail();
                        }
                        return false;
                    }
                    MessageDao dao = new MessageDao();

                    MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(IMManager.getInstance().getConnection());
                    MultiUserChat muc = multiUserChatManager.getMultiUserChat(groupChatName);

                    // The room is created with the nickname username__webName, while the join
                    // below uses the plain username.
                    muc.create(App.getUser_2().getUsername() + "__" + IMManager.getInstance().webName);
                    Form form = muc.getConfigurationForm();
                    Form submitForm = form.createAnswerForm();
                    // Copies the default of every non-hidden field that has a variable into the
                    // answer form, so the submitted configuration is complete before the specific
                    // answers below override some of the fields.
                    for (Object fieldObj : form.getFields()) {
                        FormField formField = (FormField) fieldObj;
                        if (!FormField.Type.hidden.equals(formField.getType()) && formField.getVariable() != null) {
                            submitForm.setDefaultAnswer(formField.getVariable());
                        }

                    }
                    // Overrides the display name, persistence, the maximum-users list,
                    // members-only, logging, nickname changes and registration; the other fields
                    // keep their defaults.
                    submitForm.setAnswer("muc#roomconfig_roomname", groupChatNaturalName);
                    submitForm.setAnswer("muc#roomconfig_persistentroom", true);
                    List<String> maxUsersList = new ArrayList<>();
                    maxUsersList.add("0");
                    submitForm.setAnswer("muc#roomconfig_maxusers", maxUsersList);
                    submitForm.setAnswer("muc#roomconfig_membersonly", true);
                    submitForm.setAnswer("muc#roomconfig_enablelogging", true);
                    submitForm.setAnswer("x-muc#roomconfig_canchangenick", true);
                    submitForm.setAnswer("x-muc#roomconfig_registration", true);
                    muc.sendConfigurationForm(submitForm);

                    muc.join(App.getUser_2().getUsername());
                    // getInstance() returns this same singleton, so the participant listener is
                    // the same object as the message listener added below.
                    muc.addParticipantListener(getInstance());
                    // Invitations go out before the message listener is added and before the room
                    // is put in the map; an exception here fails the whole creation.
                    inviteMembers(muc, groupChatName, groupChatNaturalName, invitees);
                    muc.addMessageListener(GroupChatManager.this);

                    groupChats.put(groupChatName, muc);

                    BookmarkManager bookmarkManager = BookmarkManager.getBookmarkManager(IMManager.getInstance().getConnection());
                    // Bookmarked with autojoin true and no nickname or password; initAllGroupChat
                    // reads this list on later starts to rejoin the room.
                    bookmarkManager.addBookmarkedConference(groupChatNaturalName, groupChatName, true, null, null);

                    GroupChatBean groupChatBean = new GroupChatBean();
                    groupChatBean.setGroupChatName(groupChatName);
                    groupChatBean.setGroupChatNaturalName(groupChatNaturalName);
                    String newGroupChatBody = getLocalInfoBody(App.getUser_2().getUsername(), invitees);
                    groupChatBean.setBody(newGroupChatBody);
                    groupChatBean.setTime(new Date());
                    groupChatBean.setOwner(App.getUser_2().getUsername());
                    // The creator plus every invitee; for example, two invitees give 3. A null
                    // list counts only the creator.
                    groupChatBean.setAdminCount((invitees != null ? invitees.size() : 0) + 1);
                    dao.saveOrUpdate(groupChatBean);

                    // Saved with isReceive false, so the creator's own tip does not raise any
                    // unread count.
                    saveLocalCreateGroupChatTips(dao, groupChatName, App.getUser_2().getUsername(), invitees);
                    dao.closeRealm();

                    IMJoinGroupChatEvent imJoinGroupChatEvent = new IMJoinGroupChatEvent(groupChatName);
                    EventBus.getDefault().post(imJoinGroupChatEvent);

                    IMGroupChatCreateEvent imGroupChatCreateEvent = new IMGroupChatCreateEvent();
                    EventBus.getDefault().post(imGroupChatCreateEvent);
                } catch (Exception e) {
                    // Any exception from creation through saving reports fail; steps that have
                    // already finished on the server or in the store are not undone here.
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.fail();
                    }
                    return false;
                }
                if (callBack != null) {
                    callBack.success();
                }
                return true;
            }
        };
        task.execute();

        return task;
    }

    /**
     * Returns false for a room that is not in the map; errors from the server calls propagate to
     * the caller.
     */
    public boolean inviteMembers(String groupChatName, String groupChatNaturalName, List<String> invitees) throws Exception {
        MultiUserChat muc = groupChats.get(groupChatName);
        if (muc == null) {
            return false;
        }

        inviteMembers(muc, groupChatName, groupChatNaturalName, invitees);

        return true;
    }

    /**
     * Sends each invitee an invitation whose body is the current username followed by the
     * created_the_group text, then grants admin to all invitees in one call. A member-count event
     * is posted with the admins plus one, and the avatar is rebuilt; a non-null empty list sends
     * nothing but still rebuilds the avatar.
     */
    public void inviteMembers(MultiUserChat muc, String groupChatName, String groupChatNaturalName, List<String> invitees) throws Exception {
        String reason = App.getUser_2().getUsername() + " " + App.getInstance().getString(R.string.created_the_group);

        if (invitees != null) {
            List<String> adminNames = new ArrayList<>();
            for (String invited : invitees) {
                Message message = new Message();
                message.setBody(reason);
                muc.invite(message, IMManager.getJIDName(invited), groupChatNaturalName);
                adminNames.add(IMManager.getJIDName(invited));
            }
            if (adminNames.size() > 0) {
                muc.grantAdmin(adminNames);
                // Re-reads the admin list from the server after the grant, so the posted count
                // reflects the server's view and not only the list that was just invited.
                int adminSize = muc.getAdmins().size();

                EventBus.getDefault().post(new IMGroupChatMemberCountEvent(muc.getRoom(), adminSize + 1));
            }
            generateHead(groupChatName);
        }
    }

    /**
     * Returns false only for a room that is not in the map. A null or empty name list makes no
     * server call and still returns true; the delete event carries the original names, not the
     * JIDs.
     */
    public boolean revokeMemberships(String groupChatName, List<String> memberNames) throws Exception {
        MultiUserChat muc = groupChats.get(groupChatName);
        if (muc == null) {
            return false;
        }

        List<String> memberJids = new ArrayList<>();
        if (memberNames != null && memberNames.size() > 0) {
            for (String name : memberNames) {
                memberJids.add(IMManager.getJIDName(name));
            }
        }
        if (memberJids.size() != 0) {
            muc.revokeMembership(memberJids);

            IMGroupChatMemberDeleteEvent imGroupChatMemberDeleteEvent = new IMGroupChatMemberDeleteEvent(muc.getRoom(), memberNames);
            EventBus.getDefault().post(imGroupChatMemberDeleteEvent);
        }

        return true;
    }


    /**
     * Renames a room in the background: the configuration form is resubmitted with only the room
     * name changed, then a subject message is sent so that other occupants' subjectUpdated sees
     * the new name. The room object comes from MultiUserChatManager rather than groupChats, so a
     * room missing from the map can still be renamed.
     */
    public void renameGroupChatName(final String groupChatName, final String newGroupChatNaturalName, final RenameGroupChatNameCallBack callBack) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(IMManager.getInstance().getConnection());
                    MultiUserChat muc = multiUserChatManager.getMultiUserChat(groupChatName);
                    Form form = muc.getConfigurationForm();
                    Form submitForm = form.createAnswerForm();

                    // Uses the same default-copying step as createGroupChat, so only the name
                    // field changes on the server.
                    for (Object fieldObj : form.getFields()) {
                        FormField formField = (FormField) fieldObj;
                        if (!FormField.Type.hidden.equals(formField.getType()) && formField.getVariable() != null) {
                            submitForm.setDefaultAnswer(formField.getVariable());
                        }
                    }

                    submitForm.setAnswer("muc#roomconfig_roomname", newGroupChatNaturalName);
                    muc.sendConfigurationForm(submitForm);

                    Message message = muc.createMessage();
                    message.addSubject(null, newGroupChatNaturalName);
                    muc.sendMessage(message);

                    MessageDao dao = new MessageDao();
                    GroupChatBean groupChatBean = dao.getGroupChatByName(groupChatName);
                    // The stored row is detached before editing; the row is assumed to exist, and
                    // any exception here ends in the fail callback.
                    groupChatBean = dao.mRealm.copyFromRealm(groupChatBean);
                    groupChatBean.setGroupChatNaturalName(newGroupChatNaturalName);
                    dao.saveOrUpdate(groupChatBean);
                    dao.closeRealm();

                    EventBus.getDefault().post(new IMGroupChatRenameEvent(groupChatName, newGroupChatNaturalName));

                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.success();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.fail();
                            }
                        }
                    });
                }
                // Always returns true; callers learn the outcome only through the callback.
                return true;
            }
        }.execute();
    }


    /**
     * Removes the room locally first: the row is deleted, the unread total is recounted into the
     * cached notice bean, and a NoticeEvent plus a leave event are posted. The server side follows
     * only if the room is in the map and joined, so the local removal stands even when the server
     * steps are skipped or fail.
     */
    public void leaveOrDestroyGroupChatSync(String groupChatName) {
        MessageDao dao = new MessageDao();
        dao.deleteGroupChat(groupChatName);
        int unread = dao.getAllUnreadMsgCount();
        NoticeEvent event = new NoticeEvent();
        App.getInstance().cache_noticeBean.message_count = unread;
        event.messagePoint = unread;
        EventBus.getDefault().post(event);
        dao.closeRealm();

        IMLeaveGroupChatEvent imLeaveGroupChatEvent = new IMLeaveGroupChatEvent(groupChatName);
        EventBus.getDefault().post(imLeaveGroupChatEvent);

        MultiUserChat chat = groupChats.get(groupChatName);
        if (chat == null)
            return;

        if (chat.isJoined()) {
            try {
                List<Affiliate> affiliates = chat.getOwners();
                // The current user counts as owner when the first owner's nickname matches the
                // username, ignoring case; the owner then revokes membership for every admin
                // before leaving, while anyone else revokes only their own membership.
                if (affiliates != null && affiliates.size() > 0 && affiliates.get(0) != null && affiliates.get(0).getNick() != null &&
                        App.getUser_2().getUsername().toLowerCase().equals(affiliates.get(0).getNick().toLowerCase())) {
                    List<Affiliate> admins = chat.getAdmins();
                    List<String> adminJids = new ArrayList<>();
                    if (admins != null && admins.size() > 0) {
                        for (Affiliate affiliate : admins) {
                            adminJids.add(affiliate.getJid());
                        }
                    }
                    if (adminJids.size() != 0) {
                        chat.revokeMembership(adminJids);
                    }
                    chat.leave();
                } else {
                    chat.revokeMembership(App.getUser_2().getJid());
                    chat.leave();
                }
                // Reached only when revoking and leaving both succeeded; on an exception the room
                // stays in the map.
                groupChats.remove(groupChatName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Background wrapper around deleteGroupChatSync; its outcome is not reported.
     */
    public void deleteGroupChatASync(final String groupChatName) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                deleteGroupChatSync(groupChatName);
                return true;
            }
        }.execute();
    }

    /**
     * Returns false for a room that is not in the map, otherwise Smack's current joined state.
     */
    public boolean checkGroupChatisJoined(String groupChatName) {
        MultiUserChat chat = groupChats.get(groupChatName);
        if (chat == null) {
            return false;
        }
        return chat.isJoined();
    }

    /**
     * Leaves and removes the room, then drops its bookmark so that initAllGroupChat does not
     * rejoin it on the next start; any exception is only logged.
     */
    public void deleteGroupChatSync(String groupChatName) {
        try {
            leaveOrDestroyGroupChatSync(groupChatName);

            BookmarkManager bookmarkManager = BookmarkManager.getBookmarkManager(IMManager.getInstance().getConnection());
            bookmarkManager.removeBookmarkedConference(groupChatName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存的群组
     */
    public void clearCacheGroupChat() {
        // Leaves every joined room and then empties the map; a NotConnectedException for one room
        // is logged and the loop carries on, so the map is cleared even on a dropped connection.
        for (Map.Entry<String, MultiUserChat> entry : groupChats.entrySet()) {
            MultiUserChat value = entry.getValue();
            try {
                if (value.isJoined()) {
                    value.leave();
                }
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
        groupChats.clear();
    }

    /**
     * Entry point for live room messages; these count as new, so they can raise unread counts.
     */
    @Override
    public void processMessage(Message message) {
        processMessage(message, false);
    }

    /**
     * Stores one room message and updates its room row. When isNoticed is true, for example during
     * a full history replay, the message is stored without raising newMsgCount or posting a
     * NoticeEvent. The finally block closes the dao on every early return.
     */
    public void processMessage(Message message, boolean isNoticed) {
        //消息过滤
        MessageDao dao = new MessageDao();
        try {

            // Messages without a body, such as subject changes, are not stored.
            if (TextUtils.isEmpty(message.getBody())) {
                return;
            }

            // A message whose stanza id is already stored is dropped, which makes overlap between
            // replayed history and live traffic harmless.
            if (dao.getRoomMsgByMessageID(message.getStanzaId()) != null) {
                return;
            }

            String from = message.getFrom();
            int end = from.lastIndexOf("/");
            if (end == -1) {
                return;
            }
            String groupChatName = from.substring(0, end);
            String sender = from.substring(end + 1, from.length());

            IMUserBean senderUserbean = dao.getRoomIMUser(sender);

            // Senders not yet known locally get a profile: other users are looked up through REST,
            // and the current user is built from the logged-in profile.
            if (senderUserbean == null) {
                if (!App.getUser_2().getUsername().equals(sender)) {
                    UserProfileItemBean userProfileItemBean;
                    try {
                        Response<UsersProfileItemBean> response = RestClient.getUsersProfileByUserName(sender).execute();
                        // When the lookup returns no profile, no data or no user id, the message
                        // is dropped and not stored.
                        if (response == null || response.body() == null || response.body().getData() == null || response.body().getData().size() <= 0) {
                            return;
                        }
                        userProfileItemBean = response.body().getData().get(0);
                        if (userProfileItemBean == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(userProfileItemBean.getUsr_id())) {
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (senderUserbean == null) {
                        // The bean takes the logged-in user's id and the sender's numeric id; a
                        // non-numeric id throws NumberFormatException out of this method.
                        senderUserbean = new IMUserBean(App.getUser_2().getUsr_id(), Integer.valueOf(Integer.parseInt(userProfileItemBean.getUsr_id())));
                    }
                    senderUserbean.setUsername(userProfileItemBean.getUsername());
                    if (!TextUtils.isEmpty(userProfileItemBean.getIcon())) {
                        senderUserbean.setPhoto(userProfileItemBean.getIcon());
                    }
                    senderUserbean.setGender(userProfileItemBean.getGender());
                    senderUserbean.setAge(userProfileItemBean.getAge());
                } else {
                    senderUserbean = new IMUserBean(App.getUser_2().getUsr_id(), Integer.valueOf(Integer.parseInt(App.getUser_2().getUsr_id())));
                    senderUserbean.setUsername(App.getUser_2().getUsername());
                    senderUserbean.setGender(App.getUser_2().getGender());
                    senderUserbean.setAge(App.getUser_2().getAge());
                    // The user's own photo is the first picture of the full profile, when there is
                    // one.
                    if (App.getUser_2().getComplete_profile_info() != null && App.getUser_2().getComplete_profile_info().getPictures() != null && App.getUser_2().getComplete_profile_info().getPictures().size() > 0) {
                        senderUserbean.setPhoto(App.getUser_2().getComplete_profile_info().getPictures().get(0).getPicture());
                    }
                }
            }


            RoomMsg roomMsg = new RoomMsg();
            roomMsg.setGroupChatName(groupChatName);
            roomMsg.setMessageid(message.getStanzaId());
            roomMsg.setAppmessageid(message.getStanzaId());
            roomMsg.setType(MsgType.TYPE.CHAT.toString());
            roomMsg.setBody(message.getBody());

            // The message time comes from the timestamp extension when one is present; otherwise
            // it is left unset here.
            ExtensionElement timestampExtension = message.getExtension(TimestampExtension.NameSpace);
            if (timestampExtension != null) {
                roomMsg.setTime(TimeUtils.stringToDateLocal(((TimestampExtension) timestampExtension).getValue()));
            }

            if (senderUserbean != null) {
                // Both ids are compared as strings, so number and text forms of the same id match;
                // the user's own messages get fromMe and unread both set to 1.
                if (("" + App.getUser_2().getUsr_id()).equals("" + senderUserbean.getUserid())) {
                    roomMsg.setFromMe(1);
                    roomMsg.setUnread(1);
                }

                roomMsg.setImUserBean(senderUserbean);
            } else {
                roomMsg.setSender(sender);
            }


            GroupChatBean groupChatBean = dao.getGroupChatByName(groupChatName);
            if (groupChatBean != null) {
                groupChatBean = dao.mRealm.copyFromRealm(groupChatBean);
                groupChatBean.setMessage_type(MsgType.TYPE.CHAT.toString());
                // The room row's preview takes this message's type, time, sender and body.
                groupChatBean.setTime(roomMsg.getTime());
                if (senderUserbean != null) {
                    groupChatBean.setUserid(senderUserbean.getUserid());
                    groupChatBean.setUsername(senderUserbean.getUsername());
                } else {
                    groupChatBean.setUsername(sender);
                }

                groupChatBean.setBody(roomMsg.getBody());
                // The count is raised only for live messages from other users; the same test below
                // decides whether the unread total is recounted and broadcast.
                if (!isNoticed && !("" + App.getUser_2().getUsr_id()).equals("" + senderUserbean.getUserid())) {
                    groupChatBean.setNewMsgCount(groupChatBean.getNewMsgCount() + 1);
                }
                dao.saveOrUpdate(groupChatBean);

                if (!isNoticed && !("" + App.getUser_2().getUsr_id()).equals("" + senderUserbean.getUserid())) {
                    int unread = dao.getAllUnreadMsgCount();
                    NoticeEvent event = new NoticeEvent();
                    App.getInstance().cache_noticeBean.message_count = unread;
                    event.messagePoint = unread;
                    EventBus.getDefault().post(event);
                }
            }
            // The message is saved even when no room row exists.
            dao.saveRoomMsg(roomMsg);
            dao.closeRealm();
        } finally {
            if (!dao.isClosed()) {
                dao.closeRealm();
            }
        }
    }

    public void saveLocalCreateGroupChatTips(MessageDao dao, final String groupChatName,
                                             String loginClientJid, List<String> invitees) {
        // Defaults isReceive to false, for the inviter's own tip, which raises no unread count.
        saveLocalCreateGroupChatTips(dao, groupChatName, loginClientJid, invitees, false);
    }

    public void saveLocalCreateGroupChatTips(MessageDao dao, final String groupChatName,
                                             String loginClientJid, List<String> invitees, boolean isReceive) {
        // Passes a null date, so the tip is stamped with the current time.
        saveLocalCreateGroupChatTips(dao, groupChatName, loginClientJid, invitees, null, isReceive);
    }

    /**
     * isReceive = true; 表示被邀请者，isReceive = false;表示邀请者
     */
    public void saveLocalCreateGroupChatTips(MessageDao dao, final String groupChatName,
                                             String loginClientJid, List<String> invitees, Date date, boolean isReceive) {
        // A random UUID serves as both message ids, so a tip can never collide with a server
        // stanza id.
        RoomMsg roomMsg = new RoomMsg();
        roomMsg.setGroupChatName(groupChatName);
        String uuid = UUID.randomUUID().toString();
        roomMsg.setMessageid(uuid);
        roomMsg.setAppmessageid(uuid);
        roomMsg.setType(MsgType.TYPE.LOCAL_GC_CREATE_INFO.toString());

        // The body is built only when there are invitees and a known inviter; otherwise it is
        // empty, which joinGroupChatSync later fills in from the server's owner and admins.
        if (invitees != null && invitees.size() > 0 && !TextUtils.isEmpty(loginClientJid)) {
            String newGroupChatBody = getLocalInfoBody(loginClientJid, invitees);
            roomMsg.setBody(newGroupChatBody);
        } else {
            roomMsg.setBody("");
        }
        if (date != null) {
            roomMsg.setTime(date);
        } else {
            roomMsg.setTime(new Date());
        }
        dao.saveRoomMsg(roomMsg);
        // An invited user's tip counts as one new message in the room and updates the unread
        // badge, but only when the room row already exists.
        if (isReceive) {
            GroupChatBean groupChatBean = dao.getGroupChatByName(groupChatName);
            if (groupChatBean != null) {
                groupChatBean = dao.mRealm.copyFromRealm(groupChatBean);
                groupChatBean.setNewMsgCount(groupChatBean.getNewMsgCount() + 1);
                dao.saveOrUpdate(groupChatBean);
                int unread = dao.getAllUnreadMsgCount();
                NoticeEvent event = new NoticeEvent();
                App.getInstance().cache_noticeBean.message_count = unread;
                event.messagePoint = unread;
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Builds the creation sentence from the R.string texts: for the current user as inviter it
     * reads You invited A, B to this group, and otherwise carol invited you, A, B to this group.
     * Trace with current user me, inviter carol and invitees [me, dan]: the builder holds "carol
     * invited you, ", me is skipped, "dan, " is added, the last two characters are cut and the
     * group text is appended, giving carol invited you, dan to this group.
     */
    public String getLocalInfoBody(String loginClientJid, List<String> invitees) {
        StringBuilder builder = new StringBuilder();
        if (App.getUser_2().getUsername().equalsIgnoreCase(loginClientJid)) {
            builder.append(ViewUtils.getString(R.string.You));
            builder.append(" ");
            builder.append(ViewUtils.getString(R.string.invited));
            builder.append(" ");
        } else {
            builder.append(loginClientJid);
            builder.append(" ");
            builder.append(ViewUtils.getString(R.string.invited));
            builder.append(" ");
            builder.append(ViewUtils.getString(R.string.you));
            builder.append(", ");
        }
        for (String invited : invitees) {
            if (App.getUser_2().getUsername().equalsIgnoreCase(invited)) {
                continue;
            }
            builder.append(invited).append(", ");
        }
        // Cuts the trailing comma and space; the prefix always ends in a space, so there are at
        // least two characters to remove.
        builder.replace(builder.length() - 2, builder.length(), "");
        builder.append(" ").append(ViewUtils.getString(R.string.to_this_group));
        return builder.toString();
    }

    public String getFullName(String chatterJid) {
        StringBuilder sb = new StringBuilder();
        sb.append(chatterJid);
        sb.append(GROUP_PREFIX);
        sb.append(IMManager.getInstance().getConnection().getServiceName());
        return sb.toString();
    }

    /**
     * 管理员变成普通成员
     *
     * @param presence
     */
    @Override
    public void processPresence(Presence presence) {
        // Handles only unavailable presences that carry a MUCUser item with affiliation none and a
        // JID: when that JID is the current user, the room is deleted locally and a destroy event
        // is posted; for any other user, the stored admin count drops by one and the avatar is
        // rebuilt.
        if (presence.getType() == Presence.Type.unavailable) {
            List<ExtensionElement> extensionElements = presence.getExtensions();
            if (extensionElements != null && extensionElements.size() > 0) {
                for (ExtensionElement extensionElement : extensionElements) {
                    if (extensionElement instanceof MUCUser) {
                        MUCUser mucUser = (MUCUser) extensionElement;
                        // The removed bare JID equals the current user's bare JID (ignoring case), so this
                        // user was removed. The whole group is deleted locally and on the bookmark
                        // list.
                        if (mucUser.getItem() != null && MUCAffiliation.none == mucUser.getItem().getAffiliation() && mucUser.getItem().getJid() != null && bareJidLower(mucUser.getItem().getJid()).equals(bareJidLower(App.getUser_2().getJid()))) {

                            // 被群组踢出群聊
                            String showName = presence.getFrom();
                            if (showName != null) {
                                int groupChatIndex = showName.lastIndexOf("/");
                                // Strips the nickname resource to get the room name; a from
                                // address without a slash is used whole.
                                showName = showName.substring(0, groupChatIndex == -1 ? showName.length() : groupChatIndex);
                            }
                            deleteGroupChatSync(showName);

                            IMGroupChatDestroyEvent imGroupChatDestroyEvent = new IMGroupChatDestroyEvent(showName);
                            EventBus.getDefault().post(imGroupChatDestroyEvent);

                        } else if (mucUser.getItem() != null && MUCAffiliation.none == mucUser.getItem().getAffiliation() && mucUser.getItem().getJid() != null) {
                            String showName = presence.getFrom();
                            if (showName != null) {
                                int groupChatIndex = showName.lastIndexOf("/");
                                showName = showName.substring(0, groupChatIndex == -1 ? showName.length() : groupChatIndex);
                            }
                            MessageDao dao = new MessageDao();
                            GroupChatBean groupChatBean = dao.getGroupChatByName(showName);
                            // The adminCount > 0 test keeps the count from going below zero; for
                            // example, 4 becomes 3.
                            if (groupChatBean != null && groupChatBean.getAdminCount() > 0) {
                                GroupChatBean adminGroupChatBean = dao.mRealm.copyFromRealm(groupChatBean);
                                adminGroupChatBean.setAdminCount(groupChatBean.getAdminCount() - 1);
                                dao.saveOrUpdate(adminGroupChatBean);
                                generateHead(adminGroupChatBean.getGroupChatName());
                            }
                            dao.closeRealm();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the resource and lowercases the rest, so Ann@Host/phone and ann@host compare equal.
     */
    private static String bareJidLower(String jid) {
        int index = jid.indexOf('/');
        return (index == -1 ? jid : jid.substring(0, index)).toLowerCase();
    }

    @Override
    public void subjectUpdated(String subject, String from) {
        // Registered at join time; a change with an empty subject or sender is ignored.
        if (!TextUtils.isEmpty(subject) && !TextUtils.isEmpty(from)) {
            // The room name is the sender with the resource removed; when there is no slash the
            // whole string is used.
            String groupName = from.substring(0, from.lastIndexOf("/") == -1 ? from.length() : from.lastIndexOf("/"));
            MessageDao dao = new MessageDao();
            GroupChatBean gc = dao.getGroupChatByName(groupName);
            // Only rooms that already have a stored row are renamed, and the rename event is
            // posted only in that case.
            if (gc != null) {
                GroupChatBean groupChatBean = dao.mRealm.copyFromRealm(gc);
                groupChatBean.setGroupChatNaturalName(subject);
                dao.saveOrUpdate(groupChatBean);
                EventBus.getDefault().post(new IMGroupChatRenameEvent(groupName, subject));
            }
            dao.closeRealm();
        }
    }

}
