/*
 * Declares an empty public class with no fields or methods.
 */
package com.solrovia.commonlib.analytics.event;

public class AnalyticsMarker {
}
