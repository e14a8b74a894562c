/*
 * Serializable model holding two lists of CategoryItem, Details and Others; the setters store the
 * given list references and the getters return them, which stay null until set.
 */
package com.taldatec.readerclub.classify.model;

import java.io.Serializable;
import java.util.List;

/**
 * 内容
 */
public class CategoryGroup implements Serializable{
    private static final long serialVersionUID = -9214136552197960972L;
    private List<CategoryItem> Details;
    private List<CategoryItem> Others;

    public List<CategoryItem> getDetails() {
        return Details;
    }

    public void setDetails(List<CategoryItem> details) {
        Details = details;
    }

    public List<CategoryItem> getOthers() {
        return Others;
    }

    public void setOthers(List<CategoryItem> others) {
        Others = others;
    }

}
