/*
 * String names for JavaScript bridge interfaces, shared by implementing classes.
 */
package com.solrovia.commonlib.webview;

public interface JavaScriptIFC {

    String BOOKSTORE_INTERFACE = "bookstore";
    String ANDROID_INTERFACE = "android";
}
