/*
 * Hands a payload, an action (or null) and a code to an observer on behalf of its owner.
 */
package unnamed;

public final class ObserverDispatcher {
    private ObserverDispatcher() {
    }

    public static void dispatch(Object owner, EventObserver observer, Object payload, Object action, int code) {
        observer.onDispatch(payload, action, code);
    }
}
