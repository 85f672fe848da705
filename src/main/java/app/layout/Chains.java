package app.layout;

/**
 * The chains of widgets found in one layout pass.
 */
public final class Chains {
}
