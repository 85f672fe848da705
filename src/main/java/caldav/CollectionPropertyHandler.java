package caldav;

import xml.XmlWriter;

import java.util.HashMap;

public final class CollectionPropertyHandler implements PropertyHandler {
    @Override
    public final void writeProperty(XmlWriter xmlWriter, String namespace, String name, Object value, HashMap context) {
        // The element is written twice, first with OPENING and then with CLOSING. A value that is not a
        // CollectionValue fails the cast after the first write has already happened.
        xmlWriter.writeElement(namespace, name, XmlWriter.OPENING);
        CollectionValue collection = (CollectionValue) value;
        xmlWriter.writeElement(namespace, name, XmlWriter.CLOSING);
    }

    @Override
    public final boolean supportsType(String namespace, String name, Class type) {
        return CollectionValue.class.isAssignableFrom(type);
    }

    @Override
    public final Object parse(String text) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
