package com.solrovia.commonlib.event;

/**
 * Posted by the player each time it starts a track. chapterChanged is true when the user picked
 * that chapter himself.
 */
public class UserActionEvent {
    private final boolean chapterChanged;

    public UserActionEvent(boolean chapterChanged) {
        this.chapterChanged = chapterChanged;
    }

    public boolean isChapterChanged() {
        return chapterChanged;
    }
}
