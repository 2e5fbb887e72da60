/*
 * Holds a static emptiness test; the private constructor blocks instances.
 */
package helper;

/**
 * Null and emptiness checks for any object.
 */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    /**
     * True for null and for an empty text.
     */
    public static boolean isEmpty(Object object) {
        // Any other type counts as not empty, an empty collection included.
        return object == null || (object instanceof CharSequence && ((CharSequence) object).length() == 0);
    }
}
