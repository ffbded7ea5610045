/*
 * Shows messages through one static Toast and reuses it, so each new message replaces the shown
 * text instead of stacking toasts.
 */
package net.melvelin.mall.component.dialog;

import android.app.Activity;
import android.widget.Toast;

public class AppToast {

    protected static Toast TOAST_VIEW;
    private static long TIME_TWO;
    private static long TIME_ONE;
    private static String OLD_MESSAGE;

    public static void showError(Activity activity, String message) {
        show(activity, message, Toast.LENGTH_SHORT);
    }

    /**
     * Only the first call builds the Toast, so its time value stays in force for later calls.
     * OLD_MESSAGE is set only on the reuse path, so repeating the first message still goes through
     * setText once.
     */
    public static void show(Activity activity, String message, int time) {
        if (null == TOAST_VIEW) {
            TOAST_VIEW = Toast.makeText(activity.getApplicationContext(), message, time);
            TOAST_VIEW.show();
            TIME_ONE = System.currentTimeMillis();
        } else {
            TIME_TWO = System.currentTimeMillis();
            if (message.equals(OLD_MESSAGE)) {
                if (TIME_TWO - TIME_ONE > 0) {
                    TOAST_VIEW.show();
                }
            } else {
                TOAST_VIEW.setText(message);
                TOAST_VIEW.show();
                OLD_MESSAGE = message;
            }
        }
    }
}
