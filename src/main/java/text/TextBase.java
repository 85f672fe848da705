/*
 * Adds no members to StringsBase; TextTools extends it.
 */
package text;

import strings.StringsBase;

public class TextBase extends StringsBase {
}
