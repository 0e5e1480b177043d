/*
 * Declares an abstract lookup taking a type, id, key and argument object.
 */
package app.guard;

public final class Lookups {

    public abstract static class Lookup {
        public abstract Object lookup(int type, long id, String key, Object args);
    }
}
