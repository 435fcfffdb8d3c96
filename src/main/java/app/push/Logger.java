/*
 * Writes tagged messages to Android Log and, for some levels, also records them as Throwables in
 * Firebase Crashlytics. Every public entry point ends in logFull, either directly or through
 * logCaught. logCaught first asks AppUtils.getLineNumberAt for a line number using the shared
 * stackDepth counter. Each wrapper raises that counter by one before it delegates, so the depth
 * grows with the number of calls passed through, and logFull puts it back to 4 after each message.
 * Debug, info and verbose output appear only when the constructor's AppConfig.isDebugPackage check
 * returned true.
 */
package app.push;

import android.content.Context;
import android.util.Log;

import com.es.CEdev.utils.AppUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config2.AppConfig;
import org.koin.java.KoinJavaComponent;

public class Logger {

    /**
     * These values equal android.util.Log's VERBOSE to ERROR priorities; levelToChar compares
     * against literals, so reassigning these fields changes nothing there.
     */
    public static int VERBOSE_LEVEL = 2;
    public static int DEBUG_LEVEL = 3;
    public static int INFO_LEVEL = 4;
    public static int WARN_LEVEL = 5;
    public static int ERROR_LEVEL = 6;

    private boolean debuggable;
    /**
     * A direct logCaught call hands this starting depth to AppUtils.getLineNumberAt. Through
     * logChar it goes 4 to 5, then logTagged raises it to 6, so logCaught reads 6.
     */
    private int stackDepth = 4;

    public Logger(Context context) {
        this.debuggable = AppConfig.isDebugPackage(context);
    }

    public void logLevel(int level, String tag, String logMessage) {
        stackDepth++;
        logCaught(tag, levelToChar(level), logMessage, false);
    }

    public void logLevelWithCrash(int level, String tag, String logMessage, boolean crashInfo) {
        stackDepth++;
        logCaught(tag, levelToChar(level), logMessage, crashInfo);
    }

    public void logChar(char level, String logMessage) {
        stackDepth++;
        logTagged("LOGGING_HANDLER", level, logMessage);
    }

    public void logTagged(String tag, char level, String logMessage) {
        stackDepth++;
        logCaught(tag, level, logMessage, false);
    }

    /**
     * This should not be changing the stack depth
     */
    public void logCaught(String tag, char level, String logMessage, boolean crashInfo) {
        int linenumber = AppUtils.getLineNumberAt(stackDepth);
        logWithDepth(tag, level, logMessage, crashInfo, linenumber);
    }

    /**
     * This logger should reset the stack depth!
     */
    public void logWithDepth(String tag, char level, String logMessage, boolean crashInfo, int linenumber) {
        logFull(tag, level, logMessage, crashInfo, linenumber, "", "", "");
    }

    /**
     * This logger should reset the stack depth!
     */
    public void logFull(String tag, char level, String logMessage, boolean crashInfo, int linenumber, String packageName, String className, String methodName) {
        FirebaseCrashlytics crashlytics = KoinJavaComponent.get(FirebaseCrashlytics.class);
        String lineInfo = "";
        // A non-positive number gives no prefix, while 42 gives "(42) ".
        if (linenumber > 0) lineInfo = "(" + linenumber + ") ";
        String classNameInfo = "";
        // Either part being non-empty adds the prefix, so a method name "run" alone yields
        // ".run(): "; both arguments must be non-null.
        if (!className.equalsIgnoreCase("") || !methodName.equalsIgnoreCase("")) {
            classNameInfo = className + '.' + methodName + "(): ";
        }
        switch (level) {
            case 'w':
                Log.w(tag, classNameInfo + lineInfo + logMessage);
                if(crashInfo) {
                    crashlytics.recordException(new Throwable("TAG: " + tag + ", Warning Details: " + classNameInfo + lineInfo + logMessage));
                }
                break;
            case 'e':
                Log.e(tag, classNameInfo + lineInfo + logMessage);
                if(crashInfo) {
                    crashlytics.recordException(new Throwable("TAG: " + tag + ", Error Details: " + classNameInfo + lineInfo + logMessage));
                }
                break;
            case 'd':
                if (debuggable) {
                    Log.d(tag, classNameInfo + lineInfo + logMessage);
                }
                break;
            case 'i':
                if (debuggable) {
                    Log.i(tag, classNameInfo + lineInfo + logMessage);
                }
                break;
            case 'v':
                if (debuggable) {
                    Log.v(tag, classNameInfo + lineInfo + logMessage);
                }
                break;
            // Reached by 'u' from levelToChar and by any other unknown char; it records to
            // Crashlytics even when crashInfo is false.
            default:
                Log.wtf(tag, classNameInfo + lineInfo + logMessage);
                crashlytics.recordException(new Throwable("TAG: " + tag + ", WTF Details: " + classNameInfo + lineInfo + logMessage));
        }
        // The reset happens after every message, including ones entered at logWithDepth or logFull
        // that never read the counter.
        stackDepth = 4;
    }

    public void sendLogToHandler(String tag, char level, String logMessage) {
        stackDepth++;
        logTagged(tag, level, logMessage);
    }

    public void sendLogToHandler(String tag, char level, String logMessage, boolean crashInfo) {
        stackDepth++;
        logCaught(tag, level, logMessage, crashInfo);
    }

    /**
     * The counter reaches 7 by the time logCaught runs, and the message goes out under the
     * LOGGING_HANDLER tag set in logChar.
     */
    public void verbose(String tag, String logMessage) {
        stackDepth++;
        logChar('v', logMessage);
    }

    private char levelToChar(int level) {
        switch (level) {
            case 6:
                return 'e';
            case 5:
                return 'w';
            case 4:
                return 'i';
            case 3:
                return 'd';
            case 2:
                return 'v';
            default:
                return 'u';
        }
    }
}
