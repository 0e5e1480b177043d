/*
 * Holds one static lock object that callers can synchronize on.
 */
package app.guard;

public final class SyncHolder {
    private static final Object LOCK = new Object();

    public static Object lock() {
        return LOCK;
    }
}
