/*
 * A serializable holder for a list of banners, where each banner pairs an image with a url,
 * exposed through plain getters and setters.
 */
package com.taldatec.readerclub.categories.model;

import java.io.Serializable;
import java.util.List;

/**
 * The category banners: each has an image and the url it opens.
 */
public class CategoryInfo implements Serializable {

    /**
     * The getter and setter hand over the list itself, not a copy, so changes made through one are
     * seen by the other; it is null unless set.
     */
    private List<Category> Categories;

    public List<Category> getCategories() {
        return Categories;
    }

    public void setCategories(List<Category> categories) {
        Categories = categories;
    }

    /**
     * Static and Serializable, so that serializing a CategoryInfo can also write the banners its
     * list holds.
     */
    public static class Category implements Serializable {
        private String Img;
        private String Url;

        public String getImg() {
            return Img;
        }

        public void setImg(String img) {
            Img = img;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }
    }
}
