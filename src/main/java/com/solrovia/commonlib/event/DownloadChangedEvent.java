package com.solrovia.commonlib.event;

/**
 * Posted when a chapter download is added or removed.
 */
public class DownloadChangedEvent {
}
