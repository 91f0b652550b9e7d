/*
 * Event carrying a LoginContext, either PROFILE or ISLAND, which the constructor sets and
 * setLoginContext can replace.
 */
package com.application.xeropan.core.event;

public class UserLoggedInEvent extends Event {

    private LoginContext loginContext;

    public LoginContext getLoginContext() {
        return loginContext;
    }

    public void setLoginContext(LoginContext loginContext) {
        this.loginContext = loginContext;
    }

    public UserLoggedInEvent(LoginContext loginContext) {
        this.loginContext = loginContext;
    }

    public enum LoginContext {PROFILE, ISLAND}


}
