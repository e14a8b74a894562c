/*
 * Holds one download's identity, target and progress as plain fields. The shorter constructors
 * chain down to the four-argument one, and the seven-argument one sets every field at once.
 * StateConverter maps the DownloadEvent state to and from its stored integer.
 */
package com.taldatec.download.task;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * One download, stored by DownloadInfoDao under its key. The key names the download everywhere
 * (task map, listeners, database); url is what is fetched and filePath where the file ends up.
 * Without a key the url is the key.
 */
public class DownloadInfo {

    private String key;
    private String url;
    private String filePath;
    private String fileName;
    private long readLength;
    private long totalLength;
    /**
     * The three chained constructors leave this at WAIT; readLength and totalLength start at 0.
     */
    private DownloadEvent state = DownloadEvent.WAIT;

    /**
     * Trace: new DownloadInfo("u", "p") becomes ("u", "p", null) and then ("u", "p", null, "u"),
     * so fileName is null and the key equals the url.
     */
    public DownloadInfo(String url, String path) {
        this(url, path, null);
    }

    public DownloadInfo(String url, String path, String fileName) {
        this(url, path, fileName, url);
    }

    /**
     * Only the shorter constructors fill the key from url; here the key is kept exactly as passed.
     */
    public DownloadInfo(String url, String path, String fileName, String key) {
        this.key = key;
        this.url = url;
        this.filePath = path;
        this.fileName = fileName;
    }

    /**
     * Sets every field as given, progress and state included, so no default applies.
     */
    public DownloadInfo(String key, String url, String filePath, String fileName, long readLength,
                        long totalLength, DownloadEvent state) {
        this.key = key;
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.readLength = readLength;
        this.totalLength = totalLength;
        this.state = state;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public DownloadEvent getState() {
        return state;
    }

    public void setState(DownloadEvent state) {
        this.state = state;
    }

    /**
     * Stores the state as DownloadEvent.getState().
     */
    public static class StateConverter implements PropertyConverter<DownloadEvent, Integer> {

        @Override
        public DownloadEvent convertToEntityProperty(Integer databaseValue) {
            // Linear search by stored number: 3 gives FINISH; a number no constant carries, such
            // as 7, ends the loop and returns null.
            for (DownloadEvent event : DownloadEvent.values()) {
                if (event.getState() == databaseValue) {
                    return event;
                }
            }
            return null;
        }

        @Override
        public Integer convertToDatabaseValue(DownloadEvent entityProperty) {
            // Writes the constant's number, e.g. PAUSE becomes 2, the inverse of the lookup above.
            return entityProperty.getState();
        }
    }
}
