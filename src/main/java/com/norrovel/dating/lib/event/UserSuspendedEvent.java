/*
 * Captures, at construction, whether App.user is suspended as a 0 or 1 flag.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.app.App;

public class UserSuspendedEvent implements BaseEvent {

    public int userSuspended;

    public UserSuspendedEvent() {
        // Either source reading 1 marks the user suspended.
        if (App.user.getComplete_profile_info().getUser_suspended() == 1 || App.user.getUser_suspended() == 1) {
            userSuspended = 1;
        } else {
            userSuspended = 0;
        }

    }
}
