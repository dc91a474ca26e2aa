/*
 * Observes event dispatches; handed in by the caller.
 */
package unnamed;

public interface EventObserver {
    void onDispatch(Object payload, Object action, int code);
}
