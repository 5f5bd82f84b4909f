package com.norrovel.dating.message;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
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
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.manager.ChatroomManager;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.service.IMConnectionService;
import com.norrovel.dating.message.service.ImConnectionJobService;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;
import com.norrovel.dating.message.singlechat.activity.ImagePreviewActivity;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;
import com.norrovel.dating.payment.activity.PaymentActivity;
import com.norrovel.dating.payment.google.Purchase;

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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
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
        UserBean emma = peer(newMember("emma", 1));
        UserBean liam = signIn(newMember("liam", 2), PASSWORD);
        imLogin();
        peer.sendStanza(chatMessage(liam, emma, "Hi Liam"));
        waitUntil("the message unread on the server", () -> unreadOnServer() == 1);

        // Opened as a member list or a profile page does, with the member's profile item
        UserProfileItemBean emmaItem = RestClient.getUsersProfileByIds(emma.getUsr_id()).execute().body().getData().get(0);
        IntentUtils.toChat(app(), emmaItem);
        ChatActivity chat = open(ChatActivity.class);
        waitUntil("emma's message in the chat", () -> shown(chat, "Hi Liam", 0) != null);

        chat.inputEditText.setText("Hi Emma");
        chat.sendBtn.performClick();
        assertEquals("Hi Emma", nextMessage().getBody());

        // An image picked from the album, previewed, sent after its upload
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.sendImageByAlbum.performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(R.string.label_ok));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        Intent previewIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        ImagePreviewActivity preview = open(ImagePreviewActivity.class, previewIntent);
        preview.findViewById(R.id.btnSend).performClick();
        shadowOf(chat).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        Message image = nextMessage();
        assertTrue(image.getBody(), image.getBody().startsWith("http://"));

        // The text is retracted from its bubble's menu
        waitUntil("the text delivered", () -> shown(chat, "Hi Emma", 1) != null && shown(chat, "Hi Emma", 1).getSendState() == -1);
        chat.mChatListView.setSelection(1);
        waitUntil("the text's bubble", () -> find(chat.mChatListView, "Hi Emma") != null);
        find(chat.mChatListView, "Hi Emma").performLongClick();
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
    }

    @Test
    public void conversations() throws Exception {
        UserBean sofia = peer(newMember("sofia", 1));
        UserBean noah = signIn(newMember("noah", 2), PASSWORD);
        imLogin();
        peer.sendStanza(chatMessage(noah, sofia, "Hello Noah"));
        peer.sendStanza(chatMessage(noah, sofia, "Are you there?"));

        // The Messages page from the drawer of Main lists sofia with her last message and 2 unread
        ConversationFragment page = openMessages();
        waitUntil("sofia's row", () -> row(page, "Are you there?") != null);
        View row = row(page, "Are you there?");
        assertNotNull(find(row, sofia.getUsername()));
        assertEquals(View.VISIBLE, find(row, "2").getVisibility());

        // Her row opens the chat, which shows both messages and clears the count
        row.performClick();
        ChatActivity chat = open(ChatActivity.class);
        waitUntil("the chat", () -> shown(chat, "Hello Noah", 0) != null && shown(chat, "Are you there?", 0) != null);
        chat.onBackPressed();
        waitUntil("the count cleared", () -> find(row(page, "Are you there?"), "2") == null
                || find(row(page, "Are you there?"), "2").getVisibility() != View.VISIBLE);
        page.getActivity().finish();

        // On a new device the list comes from the server
        ((MessageManager) AppUtils.getRoute("MessageManagerImp")).deleteAllUser();
        ConversationFragment again = openMessages();
        waitUntil("sofia's row from the server", () -> row(again, "Are you there?") != null);
    }

    @Test
    public void chatroom() throws Exception {
        UserBean mia = peer(newMember("mia", 1));
        MultiUserChat room = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(IMManager.CHATROMM_JID);
        room.join(mia.getRealUsername());
        room.sendMessage(roomMessage(room, mia, "Welcome to the room"));
        UserBean me = goldMember("room");
        imLogin();

        // The public chat room, as the Main pages that have it open it, shows the room's history
        ActivityUtils.getInstance().openPageMain(app(), true, false);
        MainActivityPisces main = open(MainActivityPisces.class);
        ChatroomFragment page = (ChatroomFragment) main.gotoPage(R.id.flContentFrame, "Chatroom", "Browse");
        waitUntil("the room's history", () -> find(page.getView(), "Welcome to the room") != null);
        waitUntil("the member in the room", () -> room.getOccupants().contains(IMManager.CHATROMM_JID + "/" + me.getRealUsername()));

        PacketCollector roomInbox = peer.createPacketCollector(MessageTypeFilter.GROUPCHAT);
        ((TextView) page.getView().findViewById(R.id.etMessage)).setText("Hello everyone");
        page.getView().findViewById(R.id.btnSend).performClick();
        waitUntil("the message in the room", () -> {
            Message m = (Message) roomInbox.pollResult();
            return m != null && "Hello everyone".equals(m.getBody());
        });
        waitUntil("the message in the member's room", () -> find(page.getView(), "Hello everyone") != null);

        // Its options list the members and make the member invisible there
        ((ViewGroup) main.getToolBar().getMenu().findItem(R.id.action_chatroom_setting).getActionView()).getChildAt(0).performClick();
        ChatOptionsActivity options = open(ChatOptionsActivity.class);
        waitUntil("the members", () -> find(options.findViewById(R.id.lvMembers), mia.getUsername()) != null);
        options.findViewById(R.id.tvMyStatus).performClick();
        String invisible = MustacheManager.getInstance().getOnOffline().getData("2");
        waitUntil("the status picker", () -> dialogText(invisible) != null);
        View choice = dialogText(invisible);
        while (!choice.hasOnClickListeners()) {
            choice = (View) choice.getParent();
        }
        choice.performClick();
        waitUntil("the member invisible to others", () -> {
            Presence p = room.getOccupantPresence(IMManager.CHATROMM_JID + "/" + me.getRealUsername());
            return p != null && ChatroomManager.INVISIBLE.equals(p.getStatus());
        });
    }

    @Test
    public void groupChat() throws Exception {
        UserBean olivia = peer(newMember("olivia", 1));
        String[] invitedTo = new String[2];
        MultiUserChatManager.getInstanceFor(peer).addInvitationListener((conn, room, inviter, reason, password, message) -> {
            invitedTo[1] = reason;
            invitedTo[0] = room.getRoom();
        });
        goldMember("group");
        imLogin();

        // A new group, as the Messages page's "new group" button opens it: olivia found by name
        GroupChatCreateActivity create = open(GroupChatCreateActivity.class, new Intent(app(), GroupChatCreateActivity.class));
        EditText search = create.findViewById(R.id.groupchat_users_edit);
        search.setText(olivia.getUsername());
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil("olivia found", () -> listRow(create.findViewById(R.id.message_mRecyclerView), olivia.getUsername()) != null);
        listRow(create.findViewById(R.id.message_mRecyclerView), olivia.getUsername()).performClick();
        ((EditText) create.findViewById(R.id.group_chat_name)).setText("Weekend hikers");
        waitUntil("the menu refreshed", () -> true);
        action(create).performClick();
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
        waitUntil("olivia in the group", () -> find(grid, olivia.getUsername()) != null);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.group_chat_name).performClick();
        GroupChatRenameActivity rename = open(GroupChatRenameActivity.class);
        ((BeautyEditText) rename.findViewById(R.id.newGroupChantName)).getEditText().setText("Sunday hikers");
        waitUntil("the menu refreshed", () -> true);
        action(rename).performClick();
        waitUntil("the new name at olivia", () -> "Sunday hikers".equals(room.getSubject()));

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
        waitUntil("the menu refreshed", () -> true);
        action(delete).performClick();
        waitUntil("olivia removed", () -> removed[0]);
        waitUntil("olivia gone from the members page", () -> find(grid, olivia.getUsername()) == null);
    }

    /** The menu's action button of these pages (the first child of its action view). */
    private static View action(ToolbarActivity page) {
        return ((ViewGroup) page.getToolBar().getMenu().findItem(R.id.action).getActionView()).getChildAt(0);
    }

    /** The row of a list that shows this text, or null. */
    private static View listRow(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The server refuses a message to a member who blocked the sender; its bubble says so. */
    @Test
    public void messageToAMemberWhoBlockedYou() throws Exception {
        String liam = newMember("liam", 2);
        UserBean liamUser = signIn(liam, PASSWORD);
        UserBean emma = signIn(newMember("emma", 1), PASSWORD);
        RestClient.block("block", liamUser.getUsr_id()).execute();
        signIn(liam, PASSWORD);
        imLogin();

        IntentUtils.toChat(app(), RestClient.getUsersProfileByIds(emma.getUsr_id()).execute().body().getData().get(0));
        ChatActivity chat = open(ChatActivity.class);
        chat.inputEditText.setText("Hello?");
        chat.sendBtn.performClick();
        waitUntil("the refusal", () -> shown(chat, "Hello?", 1) != null && shown(chat, "Hello?", 1).getSendState() == 2002
                && find(chat.mChatListView, app().getString(R.string.XMPP_ERROR_2002_Content)) != null);
    }

    /** Writing in the public chat room needs a paid membership: a free member is sent to upgrade. */
    @Test
    public void chatroomNeedsAPaidMembership() throws Exception {
        signIn(newMember("free", 2), PASSWORD);
        imLogin();
        ActivityUtils.getInstance().openPageMain(app(), true, false);
        MainActivityPisces main = open(MainActivityPisces.class);
        ChatroomFragment page = (ChatroomFragment) main.gotoPage(R.id.flContentFrame, "Chatroom", "Browse");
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
        String name = newMember("restart", 2);
        String expired = signIn(name, PASSWORD).getSession_id();
        api.expireSessions(name);
        imLogin(StartServiceType.TYPE.RESTART.toString());
        assertNotEquals(expired, App.getUser_2().getSession_id());
    }

    /** Opens Main and its Messages page from the drawer. */
    private ConversationFragment openMessages() {
        ActivityUtils.getInstance().openPageMain(app(), true, false);
        MainActivityPisces main = open(MainActivityPisces.class);
        ((View) find(main.findViewById(R.id.nvTabLeft), app().getString(R.string.label_messages)).getParent()).performClick();
        waitUntil("the Messages page", () -> main.getSupportFragmentManager().findFragmentById(R.id.flContentFrame)
                instanceof ConversationFragment);
        return (ConversationFragment) main.getSupportFragmentManager().findFragmentById(R.id.flContentFrame);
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
        try {
            return RestClient.getNewMessages().execute().body().getMessage_count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The view under root that shows this text. */
    private static View find(View root, String text) {
        if (root == null) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        view.performClick();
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
            View found = dialog.getWindow() == null ? null : find(dialog.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Registers a new member on the API stand-in (gender 1 a woman, 2 a man); its name. */
    private static String newMember(String prefix, int gender) throws Exception {
        String name = prefix + (System.nanoTime() % 1_000_000_000L);
        HttpURLConnection c = (HttpURLConnection) new URL(HttpConstant.BASE_URL + "5.0/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + name + "&email=" + name + "@example.com&password=" + PASSWORD
                    + "&gender=" + gender + "&age_year=1990").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return name;
    }

    /** A new member with a paid membership (bought while the stand-in answers paid), signed in. */
    private static UserBean goldMember(String prefix) throws Exception {
        String name = newMember(prefix, 2);
        signIn(name, PASSWORD);
        api.setPaid(true);
        try {
            com.norrovel.dating.payment.http.HttpApiClient.googlePlaystore(new Purchase("subs",
                    "{\"orderId\":\"GPA." + name + "\",\"productId\":\"gold_3_months\",\"packageName\":\""
                            + app().getPackageName() + "\",\"purchaseToken\":\"" + name + "\"}", ""), "59.99", null).execute();
        } finally {
            api.setPaid(false);
        }
        UserBean user = signIn(name, PASSWORD);
        assertTrue(user.isGolden());
        return user;
    }

    /** A chat message as the app writes it, from the peer to the member. */
    private static Message chatMessage(UserBean to, UserBean from, String body) {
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

    /**
     * Connects the signed-in member's IM as the app does after a login: RestClient.login("login")
     * schedules ImConnectionJobService, which starts IMConnectionService.
     */
    private static void imLogin() {
        imLogin(StartServiceType.TYPE.LOGIN.toString());
    }

    private static void imLogin(String type) {
        RestClient.login(type);
        JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = null;
        for (JobInfo pending : scheduler.getAllPendingJobs()) {
            if (ImConnectionJobService.class.getName().equals(pending.getService().getClassName())) {
                job = pending;
            }
        }
        assertNotNull("the IM connection job", job);
        ImConnectionJobService jobService = Robolectric.setupService(ImConnectionJobService.class);
        jobService.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        Intent start;
        do {
            start = shadowOf(app()).getNextStartedService();
            assertNotNull("IMConnectionService started", start);
        } while (start.getComponent() == null
                || !IMConnectionService.class.getName().equals(start.getComponent().getClassName()));
        Robolectric.buildService(IMConnectionService.class, start).create().startCommand(0, 1);
        waitUntil("the IM login", IMManager::isIMStatus);
    }
}
