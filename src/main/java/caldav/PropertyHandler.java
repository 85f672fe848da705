/*
 * Contract for a property handler: it writes a value as XML, reports which value types it accepts,
 * and parses text.
 */
package caldav;

import xml.XmlWriter;

import java.util.HashMap;

public interface PropertyHandler {
    void writeProperty(XmlWriter xmlWriter, String namespace, String name, Object value, HashMap context);

    boolean supportsType(String namespace, String name, Class type);

    Object parse(String text);
}
