/*
 * Exposes the generated R.id.home_items_container id as a static int, set when the class loads.
 */
package app.resids;

import org.calbetec.metronome.R;

public final class ResourceIdB {
    public static final int resourceId;

    static {
        resourceId = R.id.home_items_container;
    }
}
