package widgets;

/**
 * A guideline: a line other widgets are constrained to.
 */
public class GuideMarker extends ConstraintWidget {
}
