package constraint;

import widgets.ConstraintWidget;

public final class MeasureSupport {
    /**
     * Measures a widget under the behaviours and sizes in the measurement and writes the results
     * back into it.
     */
    public interface Measurer {
        void measure(ConstraintWidget widget, Measurement measurement);
    }

    public static final class Measurement {
        public int horizontalBehavior;
        public int verticalBehavior;
        public int horizontalDimension;
        public int verticalDimension;
        public int measuredWidth;
        public int measuredHeight;
        public int measuredBaseline;
        public boolean measuredHasBaseline;
    }
}
