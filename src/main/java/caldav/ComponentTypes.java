/*
 * A list of calendar component types. VEVENT_TYPES is one shared instance, built in a static
 * block, that holds only VEVENT.
 */
package caldav;

import ical.CalendarComponent;

import java.util.ArrayList;
import java.util.Arrays;

public final class ComponentTypes extends ArrayList<CalendarComponent.ComponentType> {
    public static final ComponentTypes VEVENT_TYPES;

    static {
        ComponentTypes componentTypes = new ComponentTypes();
        componentTypes.addAll(Arrays.asList(CalendarComponent.ComponentType.VEVENT));
        VEVENT_TYPES = componentTypes;
    }
}
