/*
 * Serializable holder for one ranking category, its title and the RankItem entries under it, read
 * and written through plain getters and setters.
 */
package com.taldatec.readerclub.rank.model;

import java.io.Serializable;
import java.util.List;

public class RankInfo implements Serializable {

    //分类title
    private String Title;
    //分类columns
    private List<RankItem> items;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public List<RankItem> getItems() {
        return items;
    }

    public void setItems(List<RankItem> items) {
        this.items = items;
    }
}
