package com.norrovel.dating.message.db;

public class MessageDao {
}
