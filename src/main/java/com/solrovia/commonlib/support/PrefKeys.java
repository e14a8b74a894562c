/*
 * Holds the preference key strings for software-update prompts, the no-Wi-Fi control and ad
 * caching, plus two request codes. Each string is the name values are saved under, so changing one
 * leaves previously saved values under the old key.
 */
package com.solrovia.commonlib.support;

/**
 * desc   : Pref键值
 */
public class PrefKeys {
    //自定义界面更新对话框上次显示时间
    public static final String softUpdateDialogShowTimes = "key_softupdatedialog_showtimes";
    //请求码（核心）
    public static final int requestCodeFirst = 1016;
    public static final int requestCodeSecond = 1017;
    //主页请求预下载
    public static final String mainRequestPreDownload = "MAIN_REUEST_PRE_DOWNLAOD";
    //主请求应用更新
    public static final String mainRequestSelfUpdate = "MAIN_REUEST_MYSELT_UPDATE";
    //强制更新问题
    public static final String forceUpdateQuest = "FORCE_UPDATE_QUEST";
    //今日通知栏提示更新显示次数
    public static final String softUpdateNotifyNormalShowCount = "KEY_SOFTUPDATE_NOTIFY_NORMAL_SHOWCOUNT";
    //今日自定义更新对话框显示次数
    public static final String softUpdateDialogNormalShowCount = "KEY_SOFTUPDATE_DIALOG_NORMAL_SHOWCOUNT";
    //今日通知栏更新焦点图显示次数
    public static final String softUpdateNotifyFocusShowCount = "KEY_SOFTUPDATE_NOTIFY_FOCUS_SHOWCOUNT";
    //今日自定义更新对话框显示的焦点图次数
    public static final String softUpdateDialogFocusShowCount = "KEY_SOFTUPDATE_DIALOG_FOCUS_SHOWCOUNT";
    public static final String noWifiControl = "KEY_NO_WIFI_CONTROL";
    public static final String cacheAdLoad = "cache_ad_load";
}
