/*
 * Keeps one shared list of activities that addActivity fills and finishAll empties.
 */
package app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activities opened on the app's main path, so that leaving the app closes them all.
 */
public final class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Destroyed activities are dropped first so the list holds no dead ones; the same activity
        // added twice is kept twice.
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            if (it.next().isDestroyed()) {
                it.remove();
            }
        }
        activities.add(activity);
    }

    public void finishAll() {
        for (Activity activity : activities) {
            // Skips activities already finishing; the list is then cleared.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
