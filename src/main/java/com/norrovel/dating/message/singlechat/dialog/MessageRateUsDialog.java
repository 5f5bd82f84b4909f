package com.norrovel.dating.message.singlechat.dialog;

public class MessageRateUsDialog  {
}
