/*
 * Holds popup settings filled in through setters, as there is no declared constructor: gender and
 * head image path start null, while the closable flag starts true.
 */
package com.norrovel.dating.lib.event;

public class SparkShowVoicePopEvent implements BaseEvent {
    private String gender; //性别
    private boolean itCouldBeClose = true; //是否能被关掉.
    private String headImagePath; //头像图片


    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns true unless setItCouldBeClose(false) was called.
     */
    public boolean isItCouldBeClose() {
        return itCouldBeClose;
    }

    public void setItCouldBeClose(boolean itCouldBeClose) {
        this.itCouldBeClose = itCouldBeClose;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }
}
