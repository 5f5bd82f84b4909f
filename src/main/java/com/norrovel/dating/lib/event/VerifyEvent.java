/*
 * Mutable BaseEvent holding verification flags, a full name, and a type that defaults to 0.
 */
package com.norrovel.dating.lib.event;

public class VerifyEvent implements BaseEvent {
    public boolean isAlsoVerifyPhoto;
    public String fullName;
    public int type = 0;
    public boolean isVerifyPhoto;
    public boolean isComeFromVerifyIncomeStep2;
}
