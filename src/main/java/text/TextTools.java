/*
 * Adds no members; StringHelpers extends it to inherit from TextBase and StringsBase.
 */
package text;

public class TextTools extends TextBase {
}
