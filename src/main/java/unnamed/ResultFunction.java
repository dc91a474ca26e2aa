/*
 * A step that takes one result and gives another.
 */
package unnamed;

public interface ResultFunction {
    Object apply(Object input);
}
