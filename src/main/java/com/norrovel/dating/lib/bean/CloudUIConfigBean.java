/*
 * Carries two int switches for the login and registration screens. Both default to 0, so an
 * instance with neither value set leaves those screens unchanged. Any nonzero value turns a switch
 * on.
 */
package com.norrovel.dating.lib.bean;

public class CloudUIConfigBean extends BaseBean {
    /**
     * 改变login及register第一，第二页 不等于0改变  等于0不改变
     */
    private int isChangeRegisterOneAndTwoPage = 0;
    /**
     * 隐藏注册第二页关于自己 不等于0时隐藏
     */
    private int isHideRegisterAboutMe = 0;

    public int getIsChangeRegisterOneAndTwoPage() {
        return isChangeRegisterOneAndTwoPage;
    }

    public void setIsChangeRegisterOneAndTwoPage(int isChangeRegisterOneAndTwoPage) {
        this.isChangeRegisterOneAndTwoPage = isChangeRegisterOneAndTwoPage;
    }

    public int getIsHideRegisterAboutMe() {
        return isHideRegisterAboutMe;
    }

    public void setIsHideRegisterAboutMe(int isHideRegisterAboutMe) {
        this.isHideRegisterAboutMe = isHideRegisterAboutMe;
    }
}
