/*
 * Content exception for input/output failures that also records a name, either with a wrapped
 * IOException or with the entry.
 */
package content.exceptions;

import java.io.IOException;

import storage.StorageEntry;

public final class IoContentException extends ContentException {
   public final String name;

   public IoContentException(String name, IOException cause) {
      super(cause);
      this.name = name;
   }

   public IoContentException(StorageEntry content) {
      super(content);
      // The name is null when only the entry is given.
      this.name = null;
   }

   public IoContentException(StorageEntry content, String name) {
      super(content);
      this.name = name;
   }
}
