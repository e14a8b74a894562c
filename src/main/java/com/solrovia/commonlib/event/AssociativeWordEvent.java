package com.solrovia.commonlib.event;

/**
 * Posted when a search suggestion is picked.
 */
public class AssociativeWordEvent {
    private final String word;

    public AssociativeWordEvent(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
