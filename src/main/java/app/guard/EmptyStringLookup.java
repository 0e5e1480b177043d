package app.guard;

/**
 * Lookup that blocks while the shared lock is held, then always yields an empty string.
 */
public final class EmptyStringLookup extends Lookups.Lookup {

    @Override
    public Object lookup(int type, long id, String key, Object args) {
        // Waits until any current holder of the shared lock releases it
        synchronized (SyncHolder.lock()) {
        }
        return "";
    }
}
