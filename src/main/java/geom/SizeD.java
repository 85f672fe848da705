/*
 * A mutable width-and-height pair of doubles, with value-based equality and hashing, a copying
 * clone and a compact integer text form.
 */
package geom;

public final class SizeD {
    public double height;
    public double width;

    public SizeD() {
        this(0.0d, 0.0d);
    }

    public SizeD(double width, double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object clone() {
        // Returns a new SizeD with the same two values, so changes to the copy leave the original
        // untouched.
        return new SizeD(this.width, this.height);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SizeD)) {
            return false;
        }
        SizeD sizeD = (SizeD) obj;
        // Exact == comparison, so sizes holding NaN are equal only to the same instance.
        if (sizeD.width == this.width && sizeD.height == this.height) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Height enters the hash first, giving 31 × (31 + hash(height)) + hash(width).
        long heightBits = Double.doubleToLongBits(this.height);
        int heightHash = ((int) (heightBits ^ (heightBits >>> 32))) + 31;
        long widthBits = Double.doubleToLongBits(this.width);
        return ((int) (widthBits ^ (widthBits >>> 32))) + (heightHash * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // The int casts truncate toward zero, so width 12.9 and height 3.2 print as 12x3.
        sb.append((int) this.width);
        sb.append("x");
        sb.append((int) this.height);
        return sb.toString();
    }
}
