/*
 * The map that MapUtils.createBuilder hands out and MapUtils.build finishes; keeps insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class BuiltMap extends LinkedHashMap<String, Object> {
}
