/*
 * Array helper: an array seen as a fixed-size list.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static List asList(Object[] array) {
        return Arrays.asList(array);
    }
}
