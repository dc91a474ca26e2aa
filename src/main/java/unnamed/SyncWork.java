/*
 * A unit of event-store work run synchronously; its result may be null.
 */
package unnamed;

public interface SyncWork {
    Object execute();
}
