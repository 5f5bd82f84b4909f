package com.norrovel.dating.message.util;

public class DateFormatUtils  {
}
