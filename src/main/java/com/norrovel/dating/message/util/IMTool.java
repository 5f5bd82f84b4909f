package com.norrovel.dating.message.util;

public class IMTool  {
}
