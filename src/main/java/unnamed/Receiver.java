/*
 * Where forwarded messages go; handed in by the caller.
 */
package unnamed;

public interface Receiver {
    void receive(Object message);
}
