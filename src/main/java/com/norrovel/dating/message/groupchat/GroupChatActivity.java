package com.norrovel.dating.message.groupchat;

public class GroupChatActivity extends com.norrovel.dating.lib.app.ToolbarActivity {
}
