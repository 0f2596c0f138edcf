/*
 * A mutable pair of float coordinates whose text form is x, then y.
 */
package geometry;

public class PointF {
    public float x;

    public float y;

    @Override
    public String toString() {
        // For example, x 1.5 and y 2 print as "1.5, 2.0".
        return this.x + ", " + this.y;
    }
}
