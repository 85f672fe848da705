package style;

/**
 * The axis a layout helper acts on.
 */
public enum Behaviour {
    HORIZONTAL, VERTICAL
}
