package com.taldatec.readerclub.db;

/**
 * Where listening stopped in a chapter, in seconds, stored by VoiceProgressDao under the
 * "bookId:chapterId" key. finished is set once the chapter played to its end.
 */
public class VoiceProgress {

    private String key;
    private int progress;
    private boolean finished;

    public VoiceProgress(String key, int progress, boolean finished) {
        this.key = key;
        this.progress = progress;
        this.finished = finished;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
