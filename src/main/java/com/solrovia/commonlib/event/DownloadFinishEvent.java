package com.solrovia.commonlib.event;

/**
 * Posted when a download has finished.
 */
public class DownloadFinishEvent {
}
