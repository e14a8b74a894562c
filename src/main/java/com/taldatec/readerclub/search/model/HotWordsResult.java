/*
 * Serializable bean carrying one list of hot-word strings, stored and returned as the same
 * reference by its getter and setter.
 */
package com.taldatec.readerclub.search.model;

import java.io.Serializable;
import java.util.List;

public class HotWordsResult implements Serializable {
    private List<String> HotWords;

    public List<String> getHotWords() {
        return HotWords;
    }

    public void setHotWords(List<String> hotWords) {
        HotWords = hotWords;
    }
}
