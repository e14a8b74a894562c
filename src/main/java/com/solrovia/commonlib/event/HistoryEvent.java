package com.solrovia.commonlib.event;

/**
 * Posted when a category screen closes, so the category history can be shown again.
 */
public class HistoryEvent {
    public int state;

    public HistoryEvent(int state) {
        this.state = state;
    }
}
