package com.norrovel.dating.message.service;

public class ImConnectionJobService  {
}
