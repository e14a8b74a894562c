package com.taldatec.readerclub.db;

/**
 * One value of the key/value store as JSON, stored by GenerallyDbObjectDao under its key.
 */
public class GenerallyDbObject {

    private String key;
    private String data;

    public GenerallyDbObject(String key, String data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
