/*
 * Writes a URI property as its element wrapping one d:href, whose text is the URI's string form,
 * through the base writer; a null value gives the element with an empty body.
 */
package caldav;

import java.net.URI;
import java.util.HashMap;

import xml.XmlWriter;

/**
 * Writes a URI nested in d:href.
 */
public final class HrefPropertyHandler extends ValueHandler {
    public HrefPropertyHandler() {
        super(URI.class);
    }

    @Override
    public void writeProperty(XmlWriter xmlWriter, String namespace, String name, Object value, HashMap context) {
        xmlWriter.writeElement(namespace, name, XmlWriter.OPENING);
        if (value != null) {
            super.writeProperty(xmlWriter, "d", "href", value, context);
        }
        xmlWriter.writeElement(namespace, name, XmlWriter.CLOSING);
    }
}
