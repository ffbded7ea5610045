// Stand-in for NetEase IM's StatusBarNotificationConfig: how message notifications look.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {

    public int notificationSmallIconId;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public boolean showBadge;
    public boolean hideContent;
    public boolean notificationFolded;
    public boolean titleOnlyShowAppName;
    public String notificationSound;
}
