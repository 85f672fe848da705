/*
 * A mutable 2D point with double coordinates, with value-based equality and hashing and a clone
 * that returns an independent copy.
 */
package geom;

public final class PointD {
    public double x;
    public double y;

    @Override
    public final String toString() {
        // Formats the point as {x, y}, for example {1.5, 2.0}.
        StringBuilder sb = new StringBuilder("{");
        sb.append(this.x);
        sb.append(", ");
        sb.append(this.y);
        sb.append("}");
        return sb.toString();
    }

    public PointD() {
        this(0.0d, 0.0d);
    }

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final Object clone() {
        return new PointD(this.x, this.y);
    }

    @Override
    public final boolean equals(Object obj) {
        // Coordinates are compared with ==, so a point holding NaN equals only the same instance.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PointD)) {
            return false;
        }
        PointD pointD = (PointD) obj;
        if (pointD.x == this.x && pointD.y == this.y) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 × (31 + hash(x)) + hash(y), where each coordinate's hash folds the upper
        // and lower 32 bits of its bit pattern together.
        long xBits = Double.doubleToLongBits(this.x);
        int xHash = ((int) (xBits ^ (xBits >>> 32))) + 31;
        long yBits = Double.doubleToLongBits(this.y);
        return ((int) (yBits ^ (yBits >>> 32))) + (xHash * 31);
    }
}
