/*
 * Serializable node of a category tree: a name, image, url and numeric id, plus child items of the
 * same type in Items, with plain accessors.
 */
package com.taldatec.readerclub.classify.model;

import java.io.Serializable;
import java.util.List;

/**
 * Item
 */
public class CategoryItem implements Serializable{
    private static final long serialVersionUID = -319421101779039730L;
    private String Name;
    private String Img;
    private int Id;
    private String url;
    private List<CategoryItem> Items;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<CategoryItem> getItems() {
        return Items;
    }

    public void setItems(List<CategoryItem> items) {
        Items = items;
    }

    /**
     * Equality rests on Id alone, so two items with the same id but different names or children
     * are equal, and List lookups such as contains match by id.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof CategoryItem && Id == ((CategoryItem) obj).getId();
    }
}
