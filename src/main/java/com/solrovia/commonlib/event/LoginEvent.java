package com.solrovia.commonlib.event;

/**
 * Posted when the account changes. Type 0: a user has logged in; type 1: the current user's
 * information was saved again.
 */
public class LoginEvent {
    private final int type;

    public LoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
