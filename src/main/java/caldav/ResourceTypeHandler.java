/*
 * Writes a QName property as its element wrapping one empty element named by the QName; null
 * leaves the wrapper empty.
 */
package caldav;

import java.util.HashMap;

import javax.xml.namespace.QName;

import xml.XmlWriter;

/**
 * Writes a resource type name as an empty element inside the property.
 */
public final class ResourceTypeHandler extends ValueHandler {
    public ResourceTypeHandler() {
        super(QName.class);
    }

    @Override
    public void writeProperty(XmlWriter xmlWriter, String namespace, String name, Object value, HashMap context) {
        xmlWriter.writeElement(namespace, name, XmlWriter.OPENING);
        if (value != null) {
            QName type = (QName) value;
            // QName gives an empty prefix rather than null, so an empty one is turned into null to
            // write the name unprefixed.
            xmlWriter.writeElement(type.getPrefix().isEmpty() ? null : type.getPrefix(), type.getLocalPart(), XmlWriter.NO_CONTENT);
        }
        xmlWriter.writeElement(namespace, name, XmlWriter.CLOSING);
    }
}
