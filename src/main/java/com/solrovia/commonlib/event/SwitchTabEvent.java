package com.solrovia.commonlib.event;

/**
 * Asks the main screen to show a tab: 0 bookshelf, 1 home, 2 mine.
 */
public class SwitchTabEvent {
    private final int tab;

    public SwitchTabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
