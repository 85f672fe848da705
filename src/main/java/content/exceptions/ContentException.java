/*
 * Abstract base of the content exceptions that carries the optional StorageEntry involved. Each
 * constructor chooses which of entry, message and cause it records.
 */
package content.exceptions;

import java.io.IOException;

import storage.StorageEntry;

public abstract class ContentException extends Exception {
   /**
    * Null when built by the no-argument, int or IOException constructors.
    */
   public StorageEntry content;

   public ContentException() {
   }

   /**
    * The message is the same fixed text whatever int is passed.
    */
   public ContentException(int code) {
      super("Couldnt locate content");
   }

   public ContentException(IOException cause) {
      super(cause);
   }

   public ContentException(StorageEntry content) {
      this.content = content;
   }

   public ContentException(StorageEntry content, DocumentException cause) {
      super(cause);
      this.content = content;
   }

   public ContentException(StorageEntry content, String message) {
      super(message);
      this.content = content;
   }
}
