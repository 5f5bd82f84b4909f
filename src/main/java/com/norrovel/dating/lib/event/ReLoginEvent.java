/*
 * Carries a boxed login result; the true default is always replaced by the constructor argument.
 */
package com.norrovel.dating.lib.event;

public class ReLoginEvent implements BaseEvent {

    private Boolean loginResult = true;

    /**
     * A null argument is kept, and unboxing getLoginResult() would then throw
     * NullPointerException.
     */
    public ReLoginEvent(Boolean loginResult) {
        this.loginResult = loginResult;
    }

    public Boolean getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(Boolean loginResult) {
        this.loginResult = loginResult;
    }
}
