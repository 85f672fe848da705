package identity;

import java.util.HashMap;

import app.format.PathSegment;
import app.ids.ObjectId;
import format.Key;

/**
 * An element with an id and resources of its own.
 */
public interface Identifiable {
    ObjectId getId();

    void setObjectId(ObjectId id);

    PathSegment getResource(Key key);

    void putResource(Key key, PathSegment resource);

    HashMap<Key, PathSegment> getResources();

    boolean isIndirect();

    Key getSpaceType();

    void setSpaceType(Key key);
}
