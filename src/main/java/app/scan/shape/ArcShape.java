package app.scan.shape;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public final class ArcShape extends CornerTreatment {
    public float subStrokeWidth = -1.0f;

    public ArcShape() {
        super();
    }

    @Override
    public final void getCornerPath(ShapePath pathBuilder, float angle, float interpolation, float radius) {
        // Arc starts at 180 degrees and sweeps 90, with its size given by radius times interpolation.
        pathBuilder.reset(0.0f, radius * interpolation, 180.0f, 90.0f);
        double sin = Math.sin(Math.toRadians(90.0f));
        double d = radius;
        double d1 = interpolation;
        // sin(90) is 1 and sin(0) is 0, so the line ends at (radius*interpolation, 0).
        pathBuilder.lineTo((float) (sin * d * d1), (float) (Math.sin(Math.toRadians(0.0d)) * d * d1));
    }
}
