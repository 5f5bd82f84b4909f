package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/**
 * When change top tab, the event will be posted.
 *
 */

public class TopTabChangeEvent implements BaseEvent {
    public MainMenuItemEnum menuItem = MainMenuItemEnum.MATCH;


    /**
     * The default MATCH is overwritten here, even when the argument is null.
     */
    public TopTabChangeEvent(MainMenuItemEnum menuItemEnum){
        this.menuItem = menuItemEnum;
    }

}
