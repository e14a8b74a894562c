package com.solrovia.commonlib.event;

/**
 * Posted when the sleep timer changes its state, including when it runs out.
 */
public class SleepTimerChangedEvent {
}
