/*
 * A product's purchase options.
 */
package unnamed;

import java.util.List;

public final class OptionList {
    public final List items;

    public OptionList(List items) {
        this.items = items;
    }
}
