package startup;

import utils.ErrorReporter;

/**
 * The app's error reporting: an exception that nothing catches is reported through ErrorReporter,
 * then handed on to the handler that was there before, so the process still ends as it would.
 */
public final class AppInitializer {
    public static void init() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            ErrorReporter.report(throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
