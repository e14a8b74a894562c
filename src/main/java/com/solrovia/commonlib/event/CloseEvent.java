package com.solrovia.commonlib.event;

/**
 * Asks the open web view screen to close.
 */
public class CloseEvent {
}
