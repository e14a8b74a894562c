package com.solrovia.commonlib.event;

/**
 * Posted when a page is shown again.
 */
public class PageShowEvent {
    public static final int SHOW = 1;

    public int state;

    public PageShowEvent(int state) {
        this.state = state;
    }
}
