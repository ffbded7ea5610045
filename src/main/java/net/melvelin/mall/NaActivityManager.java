package net.melvelin.mall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.log.Logger;
import net.melvelin.mall.utils.FileUtils;
import net.melvelin.mall.utils.ResourceUtils;

/**
 * Tracks open activities in the order added: index 0 is the bottom, the last entry is the top.
 */
public class NaActivityManager {

    private static final Logger log = Logger.getLogger(NaActivityManager.class);

    private List<BaseActivity> activities;

    public NaActivityManager() {
        this.activities = new ArrayList<BaseActivity>();
    }

    /**
     * @return the activities
     */
    public List<BaseActivity> getActivities() {
        // Returns the live list, not a copy, so changes made by callers alter the tracked stack.
        return activities;
    }

    /**
     * @param activity the activity to add
     */
    public void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    /**
     * @param activity the activity to remove
     */
    public void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * pop up activity
     */
    public void popActivity() {
        // Keeps everything up to the second-from-top entry. With 5 entries this is
        // popToActivity(3), which finishes only index 4. With one entry it passes -1 and does
        // nothing.
        popToActivity(activities.size() - 2);

    }

    /**
     * pop to activity
     *
     * @param index number of activities to pop
     */
    public void popActivity(int index) {
        // Example: with 5 entries, popActivity(2) becomes popToActivity(2), which finishes indices
        // 4 and 3.
        popToActivity(activities.size() - (index + 1));
    }

    /**
     * pop to activity
     *
     * @param index position of the activity to keep on top
     */
    public void popToActivity(int index) {
        // Nothing happens for a negative index or one at or past the top, so the top entry is
        // never the kept index.
        if (activities.size() > 0 && index > -1 && index < activities.size() - 1) {
            // Walks from the top down, so removing an entry never shifts the indices still to
            // visit.
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (i > index) {
                    BaseActivity activity = activities.get(i);
                    removeActivity(activity);
                    activity.finish();
                }
            }
        }
    }

    /**
     * clear all of background activities
     */
    public void clearBackgroundActivity() {
        // Runs on the UI thread after 400 ms. An activity added in the meantime becomes the top
        // and is the one kept.
        NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // keep only the top activity
                while (activities.size() > 1) {
                    BaseActivity activity = activities.get(0);
                    removeActivity(activity);
                    activity.finish();
                }
            }
        }, 400);

    }

    /**
     * exit entire application
     */
    public void exitApp() {
        this.exitApp(null);
    }

    /**
     * exit entire application
     */
    public void exitApp(BaseActivity launchedActivity) {
        // delete file directory
        FileUtils.deleteDir(new File(ResourceUtils.getTempDirectory(launchedActivity)));
        for (int i = activities.size() - 1; i >= 0; i--) {
            BaseActivity activity = activities.get(i);
            // Every entry but launchedActivity is finished here. When it is null, all entries are
            // finished.
            if (launchedActivity == null || (launchedActivity != null && launchedActivity != activity)) {
                removeActivity(activity);
                activity.finish();
            }
        }
        if (launchedActivity != null) {
            launchedActivity.finish();
        }
        // Ends the process after the finish calls have been issued.
        System.exit(0);
    }
}
