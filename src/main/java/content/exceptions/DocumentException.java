/*
 * Concrete content exception whose constructors pass the entry, a nested DocumentException cause
 * or a message straight to ContentException.
 */
package content.exceptions;

import storage.StorageEntry;

public final class DocumentException extends ContentException {
   public DocumentException() {
   }

   public DocumentException(StorageEntry content) {
      super(content);
   }

   public DocumentException(StorageEntry content, DocumentException cause) {
      super(content, cause);
   }

   public DocumentException(StorageEntry content, String message) {
      super(content, message);
   }
}
