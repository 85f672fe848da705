package app.ids;

import java.io.Serializable;

/**
 * An object with an increase of 1 id every time it is instantiated
 */

public final class ObjectId implements Comparable, Serializable {
    
    /**
     * Shared by all instances. Being static it is not serialized: deserialized ids keep their
     * number while each process counts again from 1.
     */
    public static int counter;
    
    public int number;
    
    
    public ObjectId() {
        number = ++ObjectId.counter;
    }
    
    /**
     * Compares this ObjectId object to another and returns an integer,
     * which indicates whether the first object follows or precedes
     * the second object in the order, or if they occur at the same place
     * in the ordering.
     *
     * @return a negative integer, 0 or a positive integer as this object
     * is less than, equal to or greater than the specified object.
     * @throws ClassCastException if the specified object's type prevents it
     * from being compared to this Object.
     */
    @Override
    public final int compareTo(Object obj) {
        // A non-ObjectId argument throws ClassCastException. The order matches equals, so equal
        // numbers compare 0.
        final ObjectId objectId = (ObjectId) obj;
        final int i = number;
        final int j = objectId.number;
        if (i < j) {
            return -1;
        }
        return i <= j ? 0 : 1;
    }
    
    @Override
    public final boolean equals(Object compare) {
        return compare instanceof ObjectId && number == ((ObjectId) compare).number;
    }
    
    @Override
    public final int hashCode() {
        // Uses the same number as equals, which keeps hashCode consistent with it.
        return number;
    }
    
    @Override
    public final String toString() {
        return Integer.toString(number);
    }
}
