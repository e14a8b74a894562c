package com.taldatec.download.task;

/**
 * State of one download. getState is the number stored in the database.
 */
public enum DownloadEvent {
    WAIT(0), DOWN(1), PAUSE(2), FINISH(3), ERROR(4);

    private final int state;

    DownloadEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
