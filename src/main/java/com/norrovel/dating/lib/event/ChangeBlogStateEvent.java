/*
 * Event carrying the blog state as a main menu item value, set by the constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/**
 * 用户开启或者关闭Blog，则需要改变主页面的状态
 */
public class ChangeBlogStateEvent implements BaseEvent {
    public MainMenuItemEnum blogState;

    public ChangeBlogStateEvent(MainMenuItemEnum blogState) {
        this.blogState = blogState;
    }
}
