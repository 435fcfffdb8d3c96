package app.push;

import android.content.Context;
import android.util.Log;

/**
 * Uncaught-exception handler that ToolbarActivity installs: logs the crash with the thread's name,
 * then hands it on to the handler that was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;
    private final Context context;

    public CrashHandler(Thread.UncaughtExceptionHandler previous, Context context) {
        this.previous = previous;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "Uncaught exception in " + thread.getName() + " (" + context.getPackageName() + ")", throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
