/*
 * Builds a fixed, ordered list of property handlers, with a fresh set of handler instances for
 * each registry. SimplePropertyHandler and ListPropertyHandler appear more than once with
 * different int arguments. The list is public and raw-typed, and LOG is static, so all instances
 * share it.
 */
package caldav;

import logging.Logger;
import logging.LoggerFactory;

import java.util.ArrayList;

public final class PropertyRegistry {
    public static final Logger LOG = LoggerFactory.getLogger(PropertyRegistry.class);
    public final ArrayList handlers;

    public PropertyRegistry() {
        ArrayList<PropertyHandler> arrayList = new ArrayList<>();
        this.handlers = arrayList;
        // Insertion order is kept, so SimplePropertyHandler(1) is first and ListPropertyHandler(1)
        // is twelfth and last.
        arrayList.add(new SimplePropertyHandler(1));
        arrayList.add(new TextPropertyHandler());
        arrayList.add(new HrefPropertyHandler());
        arrayList.add(new SimplePropertyHandler(0));
        arrayList.add(new ListPropertyHandler(0));
        arrayList.add(new SimplePropertyHandler(2));
        arrayList.add(new ResourceTypeHandler());
        arrayList.add(new CollectionPropertyHandler());
        arrayList.add(new SupportedReportSetProperty());
        arrayList.add(new BooleanPropertyHandler());
        arrayList.add(new PrivilegePropertyHandler());
        arrayList.add(new ListPropertyHandler(1));
    }
}
