/*
 * A list of component-type lists. DEFAULT_GROUPS is one shared instance holding only VEVENT_TYPES,
 * and the constructor appends the given entries in order.
 */
package caldav;

import java.util.ArrayList;

public final class ComponentGroups extends ArrayList<ComponentTypes> {
    public static final ComponentGroups DEFAULT_GROUPS;

    static {
        DEFAULT_GROUPS = new ComponentGroups(ComponentTypes.VEVENT_TYPES);
    }

    public ComponentGroups(ComponentTypes... types) {
        for (ComponentTypes entry : types) {
            add(entry);
        }
    }
}
