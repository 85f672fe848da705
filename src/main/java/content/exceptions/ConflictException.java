/*
 * Content exception for a naming conflict. Its message is "Conflict exception: " followed by the
 * entry's name, built once in the constructor.
 */
package content.exceptions;

import storage.StorageEntry;

public final class ConflictException extends ContentException {
   public final String message;

   public ConflictException(StorageEntry content) {
      super(content);
      StringBuilder builder = new StringBuilder("Conflict exception: ");
      builder.append(content.getName());
      this.message = builder.toString();
   }

   /**
    * Overridden because super(content) sets no detail message.
    */
   @Override
   public final String getMessage() {
      return this.message;
   }
}
