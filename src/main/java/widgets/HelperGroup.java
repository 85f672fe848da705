package widgets;

/**
 * A helper, such as a barrier, that acts on a group of widgets.
 */
public class HelperGroup extends ConstraintWidget {
}
