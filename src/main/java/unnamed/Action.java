/*
 * A step run on an executor; its result may be ignored.
 */
package unnamed;

public interface Action {
    Object run();
}
