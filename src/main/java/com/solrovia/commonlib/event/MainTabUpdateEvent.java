package com.solrovia.commonlib.event;

/**
 * Posted after new main tab data was saved.
 */
public class MainTabUpdateEvent {
}
