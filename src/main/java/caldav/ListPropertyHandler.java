/*
 * Writes a List or Set property as its element wrapping one d:href per item, in the collection's
 * iteration order, each written by the base writer; a null item gives an empty d:href and a null
 * collection an empty wrapper.
 */
package caldav;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import xml.XmlWriter;

/**
 * Writes each item of a collection (kind 0 List, 1 Set) as one d:href.
 */
public final class ListPropertyHandler extends ValueHandler {
    public ListPropertyHandler(int kind) {
        super(kind == 0 ? List.class : Set.class);
    }

    @Override
    public void writeProperty(XmlWriter xmlWriter, String namespace, String name, Object value, HashMap context) {
        xmlWriter.writeElement(namespace, name, XmlWriter.OPENING);
        if (value != null) {
            for (Object item : (Iterable) value) {
                super.writeProperty(xmlWriter, "d", "href", item, context);
            }
        }
        xmlWriter.writeElement(namespace, name, XmlWriter.CLOSING);
    }
}
