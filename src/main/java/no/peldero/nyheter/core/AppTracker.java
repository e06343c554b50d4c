/*
 * Turns per-activity lifecycle calls into app-wide events for a single listener, using a lazily
 * created singleton. Each of three counters rises at once when an activity is created, started or
 * resumed. It falls only TIMEOUT milliseconds after destroy, stop or pause, and the delay is
 * posted on a Handler. onAppStarted and onAppResumed fire when their counter leaves zero; the
 * three opposite events fire when a delayed decrement brings it back to zero. The counters are not
 * synchronized, so all calls belong on one Looper thread.
 */
package no.peldero.nyheter.core;

import android.os.Handler;

/**
 * Helper class for analyzing application flow.
 */

@Deprecated
public class AppTracker {
    @SuppressWarnings("unused")
    private static final String TAG = "AppTracker";

    /**
     * Delay in milliseconds before a destroy, stop or pause is counted.
     */
    private static final long TIMEOUT = 2000;

    private static AppTracker instance;

    /**
     * Index 0 counts created activities, index 1 started ones and index 2 resumed ones.
     */
    private int[] mActivitiesStates = {0, 0, 0};

    private AppTrackerListener mAppTrackerListener;

    private AppTracker() {
    }

    public static synchronized AppTracker getInstance() {
        if (instance == null) {
            instance = new AppTracker();
        }

        return instance;
    }

    public void onActivityCreate() {
        mActivitiesStates[0]++;
    }

    public void onActivityDestroy() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivitiesStates[0]--;

                if (mActivitiesStates[0] == 0 && mAppTrackerListener != null) {
                    mAppTrackerListener.onAppDestroyed();
                }
            }
        }, TIMEOUT);
    }

    public void onActivityStart() {
        // Fires only when no activity is counted as started. For example, if one activity stops
        // and another starts within 2000 ms, index 1 goes 1, 2, 1, and neither onAppStopped nor
        // onAppStarted fires.
        if (mActivitiesStates[1] == 0 && mAppTrackerListener != null) {
            mAppTrackerListener.onAppStarted();
        }

        mActivitiesStates[1]++;
    }

    public void onActivityStop() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivitiesStates[1]--;

                if (mActivitiesStates[1] == 0 && mAppTrackerListener != null) {
                    mAppTrackerListener.onAppStopped();
                }
            }
        }, TIMEOUT);
    }

    public void onActivityResume() {
        if (mActivitiesStates[2] == 0 && mAppTrackerListener != null) {
            mAppTrackerListener.onAppResumed();
        }

        mActivitiesStates[2]++;
    }

    public void onActivityPause() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivitiesStates[2]--;

                if (mActivitiesStates[2] == 0 && mAppTrackerListener != null) {
                    mAppTrackerListener.onAppPaused();
                }
            }
        }, TIMEOUT);
    }

    public void setAppTrackerListener(AppTrackerListener appTrackerListener) {
        mAppTrackerListener = appTrackerListener;
    }

    /**
     * Interface for listening App lifecycle events.
     */
    public interface AppTrackerListener {
        void onAppDestroyed();

        void onAppStopped();

        void onAppPaused();

        void onAppStarted();

        void onAppResumed();
    }
}
