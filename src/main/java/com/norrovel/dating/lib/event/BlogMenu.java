/*
 * Holder for one main menu item. Unlike most events here, it does not implement BaseEvent.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

public class BlogMenu {
    public MainMenuItemEnum blogItem;
    public BlogMenu(MainMenuItemEnum blogItem) {
        this.blogItem = blogItem;
    }
}
