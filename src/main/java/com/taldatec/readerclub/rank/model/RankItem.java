package com.taldatec.readerclub.rank.model;

import java.io.Serializable;

/**
 * One tab of a rank type: its name and the url of its book list.
 */
public class RankItem implements Serializable {

    private String Name;
    private String Url;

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
}
