/*
 * Holds one resource id in an int constant that a static initializer sets when the class loads.
 */
package app.resids;

public final class ResourceIdA {
    public static final int resourceId;

    static {
        resourceId = 2130969633;
    }
}
