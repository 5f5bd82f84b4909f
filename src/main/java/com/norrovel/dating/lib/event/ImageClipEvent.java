/*
 * Event pairing an image path with the clip data to apply to it.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.widget.ImageClipData;

public class ImageClipEvent implements BaseEvent {
    public String imagePath;
    public ImageClipData clipData;

    /**
     * Stores both values as given and checks neither for null.
     */
    public ImageClipEvent(String imagePath, ImageClipData clipData) {
        this.imagePath = imagePath;
        this.clipData = clipData;
    }

    /**
     * The fields are also public, so these accessors and direct field access read and write the
     * same values.
     */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public ImageClipData getClipData() {
        return clipData;
    }

    public void setClipData(ImageClipData clipData) {
        this.clipData = clipData;
    }
}
