package com.solrovia.commonlib.event;

/**
 * Posted while a page scrolls; scrolled is true once its header has scrolled away.
 */
public class HeaderScrollEvent {
    private final boolean scrolled;

    public HeaderScrollEvent(boolean scrolled) {
        this.scrolled = scrolled;
    }

    public boolean isScrolled() {
        return scrolled;
    }
}
