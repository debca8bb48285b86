package com.sk.weichat.util;

import android.app.Activity;

import com.sk.weichat.AppLogger;

/**
 * Runs work off the main thread and steps back onto it with the activity.
 */
public class AsyncRunner {

    public interface Function<T> {
        void apply(T t) throws Exception;
    }

    /**
     * Handed to a task: uiThread runs a step on the main thread, its throwable going to the task's
     * onError.
     */
    public static class ActivityAction {
        private final Activity activity;
        private final Function<Throwable> onError;

        ActivityAction(Activity activity, Function<Throwable> onError) {
            this.activity = activity;
            this.onError = onError;
        }

        public void uiThread(Function<Activity> step) {
            activity.runOnUiThread(() -> run(step, activity, onError));
        }
    }

    /**
     * Runs task on a background thread; any throwable goes to onError, on that thread.
     */
    public static void doAsync(Activity activity, Function<Throwable> onError, Function<ActivityAction> task) {
        ActivityAction action = new ActivityAction(activity, onError);
        new Thread(() -> run(task, action, onError)).start();
    }

    public static void runOnUiThread(Activity activity, Function<Activity> step) {
        activity.runOnUiThread(() -> run(step, activity, null));
    }

    private static <T> void run(Function<T> function, T value, Function<Throwable> onError) {
        try {
            function.apply(value);
        } catch (Throwable throwable) {
            if (onError == null) {
                AppLogger.logError("AsyncRunner", throwable);
                return;
            }
            try {
                onError.apply(throwable);
            } catch (Throwable unhandled) {
                AppLogger.logError("AsyncRunner", unhandled);
            }
        }
    }
}
