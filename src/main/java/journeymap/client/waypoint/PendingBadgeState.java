package journeymap.client.waypoint;

/**
 * How many shares await this player's acceptance, as the server last said.
 */
public final class PendingBadgeState {

    /**
     * volatile, so a count written on one thread is seen by readers on another.
     */
    private static volatile int pendingCount;

    private PendingBadgeState() {
    }

    public static boolean hasPending() {
        return pendingCount > 0;
    }

    public static void setPendingCount(int count) {
        pendingCount = count;
    }
}
