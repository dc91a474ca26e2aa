/*
 * List helpers: the first element of a list, and an iterable copied into a new list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public final class ListUtils {
    private ListUtils() {
    }

    public static Object first(List list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(0);
    }

    public static List toList(Iterable items) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }
}
