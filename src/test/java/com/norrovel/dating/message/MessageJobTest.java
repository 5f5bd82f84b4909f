package com.norrovel.dating.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.norrovel.dating.message.chatroom.activity.ChatOptionsActivity;
import com.norrovel.dating.message.chatroom.fragment.ChatroomFragment;
import com.norrovel.dating.message.groupchat.GroupChatActivity;
import com.norrovel.dating.message.groupchat.GroupChatCreateActivity;
import com.norrovel.dating.message.groupchat.GroupChatMemberActivity;
import com.norrovel.dating.message.groupchat.GroupChatMemberDeleteActivity;
import com.norrovel.dating.message.groupchat.GroupChatRenameActivity;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.GroupChatHistoryExtension;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.manager.ChatroomManager;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;
import com.norrovel.dating.message.singlechat.activity.EmailActivity;
import com.norrovel.dating.message.singlechat.activity.ImagePreviewActivity;
import com.norrovel.dating.message.singlechat.adapter.ReceiveAdapter;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;
import com.norrovel.dating.message.util.BeanMapper;
import com.norrovel.dating.payment.activity.PaymentActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.DefaultUserStatusListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message module's jobs: one member uses the app's own IM code, the other a plain XMPP
 * client that logs in to the chat stand-in with the IM token the API stand-in gave it.
 */
public class MessageJobTest extends AppTestCase {

    private XMPPTCPConnection peer;
    private PacketCollector peerInbox;

    /** The activities a test opened, destroyed after it so that none stays subscribed to events. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void disconnect() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        RestClient.closeIMConnection();
        if (peer != null) {
            peer.disconnect();
        }
    }

    @Test
    public void singleChat() throws Exception {
        UserBean emma = online("emma", "liam");
        peer.sendStanza(chatMessage(emma, "Hi Liam"));
        waitUntil("the message unread on the server", () -> unreadOnServer() == 1);

        // Opened as a member list or a profile page does, with the member's profile item
        UserProfileItemBean emmaItem = listItem(emma.getUsername());
        IntentUtils.toChat(app(), emmaItem);
        ChatActivity chat = open(ChatActivity.class);
        waitUntil("emma's message in the chat", () -> shown(chat, "Hi Liam", 0) != null);

        // The toolbar offers to favourite her, which the server stores
        MenuItem favorite = chat.getToolBar().getMenu().findItem(R.id.action_message_favorite);
        MenuItem favorited = chat.getToolBar().getMenu().findItem(R.id.action_message_favorited);
        assertTrue(favorite.isVisible() && !favorited.isVisible());
        tapAction(chat.getToolBar(), R.id.action_message_favorite);
        waitUntil("emma favourited", () -> favorited.isVisible() && !favorite.isVisible());

        // Neither is gold: the free member's reply waits behind the upgrade prompt until he upgrades
        chat.inputEditText.setText("Hi Emma");
        chat.sendBtn.performClick();
        assertTrue(dialogShows(app().getString(R.string.payment_message_note)));
        dialog().dismiss();
        makeGold();
        chat.sendBtn.performClick();
        assertEquals("Hi Emma", nextMessage().getBody());

        // An image picked from the album, previewed, sent after its upload
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.sendImageByAlbum.performClick();
        answerDialog(app().getString(R.string.label_ok));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        Intent previewIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        ImagePreviewActivity preview = open(ImagePreviewActivity.class, previewIntent);
        preview.findViewById(R.id.btnSend).performClick();
        shadowOf(chat).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        Message image = nextMessage();
        assertTrue(image.getBody(), image.getBody().startsWith("https://"));

        // The text is retracted from its bubble's menu
        waitUntil("the text delivered", () -> shown(chat, "Hi Emma", 1) != null && shown(chat, "Hi Emma", 1).getSendState() == -1);
        // scrolled to it as a person would, again if a later answer moves the list to its end
        waitUntil("the text's bubble", () -> {
            chat.mChatListView.setSelection(1);
            return shows(chat.mChatListView, "Hi Emma");
        });
        text(chat.mChatListView, "Hi Emma").performLongClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.recall).performClick();
        waitUntil("the retraction at emma", () -> {
            Message m = (Message) peerInbox.pollResult();
            return m != null && m.getExtension("retract", "urn:xmpp:message-retract:0") != null;
        });
        waitUntil("the text retracted", () -> "retracted".equals(type(chat, "Hi Emma", 1)));

        // A wink from a member list reaches emma as a chat message of type wink
        AppUtils.wink(emmaItem, null);
        Message wink = nextMessage();
        assertTrue(wink.toXML().toString(), wink.toXML().toString().contains("<type>wink</type>"));

        // Emma's message shows once, though it came both live and in the chat's history
        int times = 0;
        for (int i = 0; i < chat.mAdapter.getCount(); i++) {
            times += "Hi Liam".equals(chat.mAdapter.getItem(i).getBody()) ? 1 : 0;
        }
        assertEquals(1, times);

        // Leaving the chat marks emma's message read on the server
        chat.onBackPressed();
        waitUntil("the read mark", () -> unreadOnServer() == 0);

        // On a new device the chat comes from the server's history
        ((MessageManager) AppUtils.getRoute("MessageManagerImp")).deleteAllUser();
        IntentUtils.toChat(app(), emmaItem);
        ChatActivity again = open(ChatActivity.class);
        waitUntil("the history", () -> shown(again, "Hi Liam", 0) != null
                && "retracted".equals(type(again, "Hi Emma", 1)) && shown(again, image.getBody(), 1) != null);

        // The toolbar's More item offers her profile, which it opens
        MenuItem more = again.getToolBar().getMenu().findItem(R.id.action_message_profile);
        waitUntil("the More item on the toolbar", () -> more.getActionView().isShown()
                && ((ViewGroup) more.getActionView()).getChildAt(0).hasOnClickListeners());
        tapAction(again.getToolBar(), R.id.action_message_profile);
        answerDialog("View profile");
        open(UserProfileActivity.class);
        callsAnswered("the profile page's calls");
        // and Block, whose question blocks her on the server
        tapAction(again.getToolBar(), R.id.action_message_profile);
        answerDialog("Block");
        waitUntil("the question", () -> dialogShows("Block this member?"));
        answerDialog("Block");
        waitUntil("the block", () -> api.getStore().did(App.getUser_2().getUsername(), "block", emma.getUsername()));
    }

    @Test
    public void conversations() throws Exception {
        UserBean sofia = online("sofia", "noah");
        peer.sendStanza(chatMessage(sofia, "Hello Noah, see www.example.com"));
        peer.sendStanza(chatMessage(sofia, "Are you there?"));

        // The Messages page from the drawer of Main lists sofia with her last message and 2 unread
        ConversationFragment page = openMessages();
        waitUntil("sofia's row", () -> row(page, "Are you there?") != null);
        View row = row(page, "Are you there?");
        assertTrue(shows(row, sofia.getUsername()));
        assertTrue(unreadShown(row));

        // Her row opens the chat, which shows both messages and clears the count
        row.performClick();
        ChatActivity chat = open(ChatActivity.class);
        waitUntil("the chat", () -> shown(chat, "Hello Noah, see www.example.com", 0) != null && shown(chat, "Are you there?", 0) != null);
        // her web address is a link in its bubble, also in a row made new for it
        View bubble = new ReceiveAdapter(chat, shown(chat, "Hello Noah, see www.example.com", 0), null, null, false).get(null);
        assertEquals(1, ((TextView) bubble.findViewById(R.id.tvContent)).getUrls().length);
        chat.onBackPressed();
        waitUntil("the count cleared", () -> !unreadShown(row(page, "Are you there?")));
        page.getActivity().finish();

        // On a new device the list comes from the server
        ((MessageManager) AppUtils.getRoute("MessageManagerImp")).deleteAllUser();
        ConversationFragment again = openMessages();
        waitUntil("sofia's row from the server", () -> row(again, "Are you there?") != null);
    }

    /** Unread messages pulled from the chat server, all from the support account, are kept. */
    @Test
    public void unreadMessagesFromSupport() throws Exception {
        register("pull", MAN);
        MsgServerBean support = new MsgServerBean();
        support.setSenderid(1);
        support.setSender("support");
        support.setBody("Welcome to Dating");
        List<Msg> pulled = BeanMapper.msgIQConvertor(Collections.singletonList(support));
        assertEquals(1, pulled.size());
        assertEquals("Welcome to Dating", pulled.get(0).getBody());
    }

    @Test
    public void chatroom() throws Exception {
        UserBean mia = peer(newMember("mia", WOMAN));
        MultiUserChat room = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(IMManager.CHATROMM_JID);
        room.join(mia.getRealUsername());
        room.sendMessage(roomMessage(room, mia, "Welcome to the room"));
        register("room", MAN);
        UserBean me = makeGold();
        imLogin();

        // The public chat room, as the Main pages that have it open it, shows the room's history
        MainActivityPisces main = openMainPage();
        ChatroomFragment page = (ChatroomFragment) main.gotoPage(R.id.flContentFrame, "Chatroom", "Browse");
        waitUntil("the room's history", () -> shows(page.getView(), "Welcome to the room"));
        waitUntil("the member in the room", () -> room.getOccupants().contains(IMManager.CHATROMM_JID + "/" + me.getRealUsername()));

        PacketCollector roomInbox = peer.createPacketCollector(MessageTypeFilter.GROUPCHAT);
        ((TextView) page.getView().findViewById(R.id.etMessage)).setText("Hello everyone");
        page.getView().findViewById(R.id.btnSend).performClick();
        waitUntil("the message in the room", () -> {
            Message m = (Message) roomInbox.pollResult();
            return m != null && "Hello everyone".equals(m.getBody());
        });
        waitUntil("the message in the member's room", () -> shows(page.getView(), "Hello everyone"));
        // The message box under the messages, which take most of the page; no Resend on others' messages
        View list = page.getView().findViewById(R.id.mListView);
        int[] box = new int[2], messages = new int[2];
        page.getView().findViewById(R.id.etMessage).getLocationInWindow(box);
        list.getLocationInWindow(messages);
        assertTrue(box[1] >= messages[1] + list.getHeight() && list.getHeight() > page.getView().getHeight() / 2);
        assertFalse(shows(page.getView(), app().getString(R.string.lbl_resend)));
        assertFalse(shows(page.getView(), app().getString(R.string.lbl_expand_online_user)));

        // Its options list the members and make the member invisible there
        tapAction(main.getToolBar(), R.id.action_chatroom_setting);
        ChatOptionsActivity options = open(ChatOptionsActivity.class);
        waitUntil("the members", () -> shows(options.findViewById(R.id.lvMembers), mia.getUsername()));
        options.findViewById(R.id.tvMyStatus).performClick();
        String invisible = MustacheManager.getInstance().getOnOffline().getData("2");
        waitUntil("the status picker", () -> dialogText(invisible) != null);
        tap(dialogText(invisible));
        waitUntil("the member invisible to others", () -> {
            Presence p = room.getOccupantPresence(IMManager.CHATROMM_JID + "/" + me.getRealUsername());
            return p != null && ChatroomManager.INVISIBLE.equals(p.getStatus());
        });
    }

    /** Its options opened before the chat service is reached still switch the status once the room is joined. */
    @Test
    public void chatroomOptionsOpenedBeforeTheChatConnects() throws Exception {
        register("early", MAN);
        makeGold();
        MainActivityPisces main = openMainPage();
        main.gotoPage(R.id.flContentFrame, "Chatroom", "Browse");
        tapAction(main.getToolBar(), R.id.action_chatroom_setting);
        ChatOptionsActivity options = open(ChatOptionsActivity.class);
        imLogin();
        waitUntil("the room joined", () -> IMManager.getMultiUserChat().isJoined());

        options.findViewById(R.id.tvMyStatus).performClick();
        String invisible = MustacheManager.getInstance().getOnOffline().getData("2");
        waitUntil("the status picker", () -> dialogText(invisible) != null);
        tap(dialogText(invisible));
        waitUntil("the status invisible", () -> shows(options.findViewById(R.id.tvMyStatus), invisible.split("_")[0]));
    }

    @Test
    public void groupChat() throws Exception {
        UserBean olivia = peer(newMember("olivia", WOMAN));
        String[] invitedTo = new String[2];
        MultiUserChatManager.getInstanceFor(peer).addInvitationListener((conn, room, inviter, reason, password, message) -> {
            invitedTo[1] = reason;
            invitedTo[0] = room.getRoom();
        });
        register("group", MAN);
        makeGold();
        imLogin();

        // A new group, as the Messages page's "new group" button opens it: olivia found by name
        GroupChatCreateActivity create = open(GroupChatCreateActivity.class, new Intent(app(), GroupChatCreateActivity.class));
        EditText search = create.findViewById(R.id.groupchat_users_edit);
        search.setText(olivia.getUsername());
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil("olivia found", () -> listRow(create.findViewById(R.id.message_mRecyclerView), olivia.getUsername()) != null);
        listRow(create.findViewById(R.id.message_mRecyclerView), olivia.getUsername()).performClick();
        ((EditText) create.findViewById(R.id.group_chat_name)).setText("Weekend hikers");
        tapAction(create.getToolBar(), R.id.action);
        GroupChatActivity group = open(GroupChatActivity.class);
        waitUntil("olivia's invitation", () -> "Weekend hikers".equals(invitedTo[1]));
        MultiUserChat room = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(invitedTo[0]);
        room.join(olivia.getRealUsername());

        // A message to the group reaches olivia
        PacketCollector roomInbox = peer.createPacketCollector(MessageTypeFilter.GROUPCHAT);
        ((EditText) group.findViewById(R.id.etMessage)).setText("Saturday at 9?");
        group.findViewById(R.id.btnSend).performClick();
        waitUntil("the message in the group", () -> {
            Message m = (Message) roomInbox.pollResult();
            return m != null && "Saturday at 9?".equals(m.getBody());
        });

        // Its members page lists olivia; it renames the group for everyone
        Thread.sleep(450);
        shadowOf(group).clickMenuItem(R.id.action_group_members);
        GroupChatMemberActivity members = open(GroupChatMemberActivity.class);
        ViewGroup grid = members.findViewById(R.id.member_RecyclerView);
        waitUntil("olivia in the group", () -> shows(grid, olivia.getUsername()));
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.group_chat_name).performClick();
        GroupChatRenameActivity rename = open(GroupChatRenameActivity.class);
        ((BeautyEditText) rename.findViewById(R.id.newGroupChantName)).getEditText().setText("Sunday hikers");
        tapAction(rename.getToolBar(), R.id.action);
        waitUntil("the new name at olivia", () -> "Sunday hikers".equals(room.getSubject()));
        waitUntil("the new name on the members page", () -> shows(grid, "Sunday hikers"));

        // The owner removes olivia from the group
        boolean[] removed = new boolean[1];
        room.addUserStatusListener(new DefaultUserStatusListener() {
            @Override
            public void membershipRevoked() {
                removed[0] = true;
            }
        });
        grid.getChildAt(grid.getChildCount() - 2).findViewById(R.id.sdvAvatar).performClick();
        GroupChatMemberDeleteActivity delete = open(GroupChatMemberDeleteActivity.class);
        waitUntil("the member list", () -> listRow(delete.findViewById(R.id.recyclerView), olivia.getUsername()) != null);
        listRow(delete.findViewById(R.id.recyclerView), olivia.getUsername()).performClick();
        tapAction(delete.getToolBar(), R.id.action);
        waitUntil("olivia removed", () -> removed[0]);
        waitUntil("olivia gone from the members page", () -> !shows(grid, olivia.getUsername()));
    }

    /** The row of a list that shows this text, or null. */
    private static View listRow(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Liam's mail (seed data) reaches Emma in her conversation with him, where it opens. */
    @Test
    public void mail() throws Exception {
        signIn("emma_la", PASSWORD);
        imLogin();
        ConversationFragment page = openMessages();
        waitUntil("liam's row", () -> row(page, "liam_la") != null);
        row(page, "liam_la").performClick();
        ChatActivity chat = open(ChatActivity.class);
        waitUntil("the mail", () -> shows(chat.mChatListView, "Paella on Friday?"));
        tap(text(chat.mChatListView, "Paella on Friday?"));
        WebView mail = open(EmailActivity.class).findViewById(R.id.mWebView);
        waitUntil("its text", () -> shadowOf(mail).getLastLoadDataWithBaseURL() != null
                && shadowOf(mail).getLastLoadDataWithBaseURL().data.contains("cook my paella for you"));
    }

    /** The server refuses a message to a member who blocked the sender; its bubble says so. */
    @Test
    public void messageToAMemberWhoBlockedYou() throws Exception {
        UserBean liam = register("liam", MAN);
        UserBean emma = register("emma", WOMAN);
        succeeded(RestClient.block("block", liam.getUsr_id()));
        signIn(liam.getUsername(), PASSWORD);
        makeGold();
        imLogin();

        IntentUtils.toChat(app(), listItem(emma.getUsername()));
        ChatActivity chat = open(ChatActivity.class);
        chat.inputEditText.setText("Hello?");
        chat.sendBtn.performClick();
        waitUntil("the refusal", () -> shown(chat, "Hello?", 1) != null && shown(chat, "Hello?", 1).getSendState() == 2002
                && shows(chat.mChatListView, app().getString(R.string.XMPP_ERROR_2002_Content)));
    }

    /** Writing in the public chat room needs a paid membership: a free member is sent to upgrade. */
    @Test
    public void chatroomNeedsAPaidMembership() throws Exception {
        register("free", MAN);
        imLogin();
        ChatroomFragment page = (ChatroomFragment) openMainPage().gotoPage(R.id.flContentFrame, "Chatroom", "Browse");
        waitUntil("the room joined", () -> IMManager.getMultiUserChat().isJoined());

        ((TextView) page.getView().findViewById(R.id.etMessage)).setText("Free message");
        page.getView().findViewById(R.id.btnSend).performClick();
        Intent upgrade = shadowOf(app()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("Free message", ((TextView) page.getView().findViewById(R.id.etMessage)).getText().toString());
    }

    /**
     * IM reconnecting ("restart") after the API session expired logs in again over HTTP with the
     * stored password, then connects with the new IM token.
     */
    @Test
    public void imRestartAfterTheSessionExpired() throws Exception {
        UserBean me = register("restart", MAN);
        api.expireSessions(me.getUsername());
        imLogin(StartServiceType.TYPE.RESTART.toString());
        assertNotEquals(me.getSession_id(), App.getUser_2().getSession_id());
    }

    /** A group chat's history request asks from the instant given, in UTC, on a phone in New York. */
    @Test
    public void groupChatHistorySinceInUtc() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertTrue(new GroupChatHistoryExtension(new Date(0)).toXML().toString().contains("since='1970-01-01T00:00:00Z'"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Opens Main as the app does after sign-in. */
    private MainActivityPisces openMainPage() {
        ActivityUtils.getInstance().openPageMain(app(), true, false);
        return open(MainActivityPisces.class);
    }

    /** Opens Main and its Messages page from the drawer. */
    private ConversationFragment openMessages() {
        MainActivityPisces main = openMainPage();
        menu(main, app().getString(R.string.label_messages));
        waitUntil("the Messages page", () -> page(main) instanceof ConversationFragment);
        return (ConversationFragment) page(main);
    }

    /** The conversation row that shows this text, or null. */
    private static View row(ConversationFragment page, String text) {
        return listRow(page.getView().findViewById(R.id.mRecyclerView), text);
    }

    /** Creates and resumes the activity the app started last, as AppTestCase.next does. */
    private <T extends Activity> T open(Class<T> type) {
        waitUntil("the start of " + type.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The chat's message with this body and direction, or null. */
    private static Msg shown(ChatActivity chat, String body, int fromMe) {
        for (int i = 0; chat.mAdapter != null && i < chat.mAdapter.getCount(); i++) {
            Msg msg = chat.mAdapter.getItem(i);
            if (msg != null && msg.isValid() && body.equals(msg.getBody()) && msg.getFromMe() == fromMe) {
                return msg;
            }
        }
        return null;
    }

    /** The type of the chat's message with this body and direction, or null. */
    private static String type(ChatActivity chat, String body, int fromMe) {
        Msg msg = shown(chat, body, fromMe);
        return msg == null ? null : msg.getType();
    }

    private static int unreadOnServer() {
        return call(RestClient.getNewMessages()).getMessage_count();
    }

    /** Whether the conversation row shows the count of 2 unread messages. */
    private static boolean unreadShown(View row) {
        return find(row, v -> "2".equals(textOf(v))) != null;
    }

    private static File picture() throws Exception {
        File file = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The next chat message the peer gets. */
    private Message nextMessage() {
        Message[] message = new Message[1];
        waitUntil("a message at the peer", () -> (message[0] = (Message) peerInbox.pollResult()) != null);
        return message[0];
    }

    /** A room message as the app writes it. */
    private static Message roomMessage(MultiUserChat room, UserBean from, String body) {
        Message message = room.createMessage();
        message.setBody(body);
        SenderIDExtension sender = new SenderIDExtension();
        sender.setValue(from.getUsr_id());
        message.addExtension(sender);
        return message;
    }

    /** The view showing this text in a dialog shown, or null. */
    private static View dialogText(String text) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            View found = dialog.getWindow() == null ? null : text(dialog.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A chat message as the app writes it, from the peer to the signed-in member. */
    private static Message chatMessage(UserBean from, String body) {
        UserBean to = App.getUser_2();
        Message message = new Message(IMManager.getJIDName(to.getRealUsername()), body);
        message.setType(Message.Type.chat);
        SenderIDExtension sender = new SenderIDExtension();
        sender.setValue(from.getUsr_id());
        message.addExtension(sender);
        ReceiverIDExtension receiver = new ReceiverIDExtension();
        receiver.setValue(to.getUsr_id());
        message.addExtension(receiver);
        return message;
    }

    /** A new woman, the peer, online on the plain client, and a new man signed in on the app and its IM; the peer. */
    private UserBean online(String peerPrefix, String memberPrefix) throws Exception {
        UserBean other = peer(newMember(peerPrefix, WOMAN));
        register(memberPrefix, MAN);
        imLogin();
        return other;
    }

    /** Logs the other member in over HTTP (for its IM token) and then to the chat server. */
    private UserBean peer(String username) throws Exception {
        UserBean user = RestClient.login(username, PASSWORD).execute().body();
        peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName(HttpConstant.IM_DOMAIN).setHost(HttpConstant.IM_HOST).setPort(HttpConstant.IM_PORT)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        peer.connect();
        peer.login(user.getRealUsername() + IMManager.JID, user.getIm_token());
        peer.sendStanza(new Presence(Presence.Type.available));
        peerInbox = peer.createPacketCollector(MessageTypeFilter.CHAT);
        return user;
    }
}
