/*
 * One callback per element; throwing ElementException stops the pass.
 */
package app.ids;

public interface ElementVisitor {
    boolean visit(Element element) throws ElementException;
}
