/*
 * Upload priorities, stored in the database by their int value (DEFAULT is 0).
 */
package unnamed;

public enum PriorityMapping {
    DEFAULT, VERY_LOW, HIGHEST;

    public static PriorityMapping fromValue(int value) {
        PriorityMapping[] priorities = values();
        if (value < 0 || value >= priorities.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priorities[value];
    }
}
