// Stand-in for TalkingData's analytics agent (com.tendcloud.tenddata.TCAgent): keeps what it is given.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static boolean LOG_ON;

    static Context context;
    static boolean reportUncaughtExceptions;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }
}
