package com.norrovel.dating.message.groupchat;

public class GroupChatCreateAdapter  {
}
