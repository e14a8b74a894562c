/*
 * Holds two fully qualified activity class names as plain strings; nothing checks them against a
 * class at compile time, so a renamed class leaves them stale.
 */
package com.solrovia.commonlib.config;

public class ActivityClassNames {

    /**
     * 书籍详情
     */
    public static final String DETAIL_ACTIVITY_CLASS = "com.taldatec.readerclub.detail.DetailActivity";


    /**
     * 发现,电台
     */
    public static final String RADIO_ACTIVITY_CLASS = "com.taldatec.readerclub.ximalaya.activity.RadioActivity";

}
