/*
 * Carries one picture bean, held in a public field set by the constructor.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.PictureBean;

public class PhotoUpdateMomentsEvent implements BaseEvent {

    public PictureBean pictureBean;

    public PhotoUpdateMomentsEvent(PictureBean picture) {
        super();
        this.pictureBean = picture;
    }

}
