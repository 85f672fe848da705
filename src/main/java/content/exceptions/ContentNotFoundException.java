/*
 * Exception for missing content that always carries the fixed message "Couldnt locate content".
 */
package content.exceptions;

public final class ContentNotFoundException extends ContentException {
   public ContentNotFoundException() {
      super(0);
   }
}
