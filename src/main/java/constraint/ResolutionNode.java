/*
 * Callback given to a node when a node it depends on resolves.
 */
package constraint;

public interface ResolutionNode {
    void onDependencyResolved(ResolutionNode node);
}
