/*
 * Carries a clear-music flag that is false until setClearMusic changes it.
 */
package com.norrovel.dating.lib.event;

public class StopMusicEvent implements BaseEvent {
    private boolean clearMusic;

    public boolean isClearMusic() {
        return clearMusic;
    }

    public void setClearMusic(boolean clearMusic) {
        this.clearMusic = clearMusic;
    }
}
