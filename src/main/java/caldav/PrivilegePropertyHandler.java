/*
 * Writes an array of roles as its element wrapping one d:privilege per role, in array order, each
 * holding an empty element named after the role; a null array leaves the wrapper empty.
 */
package caldav;

import java.util.HashMap;
import java.util.Locale;

import security.AccessControl;
import xml.XmlWriter;

/**
 * Writes each role as d:privilege around an empty element of its name, e.g. d:read-content.
 */
public final class PrivilegePropertyHandler extends ValueHandler {
    public PrivilegePropertyHandler() {
        super(AccessControl.Role[].class);
    }

    @Override
    public void writeProperty(XmlWriter xmlWriter, String namespace, String name, Object value, HashMap context) {
        xmlWriter.writeElement(namespace, name, XmlWriter.OPENING);
        if (value != null) {
            for (AccessControl.Role role : (AccessControl.Role[]) value) {
                xmlWriter.writeElement("d", "privilege", XmlWriter.OPENING);
                // The name is lower-cased with the root locale, so the device language can't alter
                // letters, and underscores become hyphens: READ_CONTENT gives read-content.
                xmlWriter.writeElement("d", role.name().toLowerCase(Locale.ROOT).replace('_', '-'), XmlWriter.NO_CONTENT);
                xmlWriter.writeElement("d", "privilege", XmlWriter.CLOSING);
            }
        }
        xmlWriter.writeElement(namespace, name, XmlWriter.CLOSING);
    }
}
