/*
 * Base for the property handlers: writes a value's String.valueOf text inside its element, or an
 * empty element for null, and claims any Java type assignable to its own.
 */
package caldav;

import java.util.HashMap;

import xml.XmlWriter;

/**
 * Writes a value of one Java type as the text of its property element.
 */
public abstract class ValueHandler implements PropertyHandler {
    public final Class type;

    public ValueHandler(Class type) {
        this.type = type;
    }

    @Override
    public void writeProperty(XmlWriter xmlWriter, String namespace, String name, Object value, HashMap context) {
        if (value == null) {
            xmlWriter.writeElement(namespace, name, XmlWriter.NO_CONTENT);
            return;
        }
        xmlWriter.writeElement(namespace, name, XmlWriter.OPENING);
        xmlWriter.writeText(String.valueOf(value));
        xmlWriter.writeElement(namespace, name, XmlWriter.CLOSING);
    }

    @Override
    public boolean supportsType(String namespace, String name, Class type) {
        // Namespace and name are ignored; a List handler also takes ArrayList.
        return this.type.isAssignableFrom(type);
    }

    @Override
    public Object parse(String text) {
        // Only subclasses that override this can read property text.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
