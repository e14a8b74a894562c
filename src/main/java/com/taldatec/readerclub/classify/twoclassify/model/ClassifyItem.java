package com.taldatec.readerclub.classify.twoclassify.model;

import java.io.Serializable;

/**
 * One second-level class: its tab name, the url of its book list and its id.
 */
public class ClassifyItem implements Serializable {

    private String Name;
    private String Url;
    private int TabId;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getTabId() {
        return TabId;
    }

    public void setTabId(int tabId) {
        TabId = tabId;
    }
}
