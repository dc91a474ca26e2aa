/*
 * Collection helper: the size of a collection, or a default for anything else.
 */
package unnamed;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static int sizeOrDefault(Object items, int defaultSize) {
        return items instanceof Collection ? ((Collection) items).size() : defaultSize;
    }
}
