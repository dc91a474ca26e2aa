/*
 * Map helpers: build maps from NamedValue pairs and size a HashMap for a known entry count.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MapUtils {
    private MapUtils() {
    }

    /** Maps each pair's name to its value; a later pair with the same name wins. */
    public static Map toMap(List pairs) {
        LinkedHashMap map = new LinkedHashMap(mapCapacity(pairs.size()));
        for (Object pair : pairs) {
            map.put(((NamedValue) pair).name, ((NamedValue) pair).value);
        }
        return map;
    }

    public static BuiltMap createBuilder() {
        return new BuiltMap();
    }

    public static BuiltMap build(BuiltMap builder) {
        return builder;
    }

    /** A HashMap capacity that holds `size` entries at the default load factor without growing. */
    public static int mapCapacity(int size) {
        if (size < 3) {
            return size + 1;
        }
        return size < (1 << 30) ? (int) (size / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }

    /** The pairs as a map, in argument order. */
    public static Map mapOf(NamedValue... pairs) {
        return toMap(ArrayUtils.asList(pairs));
    }
}
