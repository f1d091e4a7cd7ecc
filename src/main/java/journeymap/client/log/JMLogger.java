package journeymap.client.log;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import journeymap.common.Journeymap;

/**
 * Logging that keeps repeated errors out of the log.
 */
public final class JMLogger {

    /**
     * Gains one entry per distinct message and is never cleared. A message whose text varies, such
     * as one holding ids, is logged every time.
     */
    private static final Set<String> LOGGED = ConcurrentHashMap.newKeySet();

    private JMLogger() {
    }

    /**
     * Logs the error, with the throwable in the message's {} and its stack trace, the first time
     * this message comes; later ones are dropped.
     */
    public static void throwLogOnce(String message, Throwable t) {
        if (LOGGED.add(message)) {
            Journeymap.getLogger().error(message, t, t);
        }
    }
}
