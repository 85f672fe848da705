/*
 * Normalises a URL path in place, then marks its parts as spans of the same char array. parse
 * first rewrites input from the start, dropping doubled slashes and "./" and resolving "../". It
 * then records the whole path, the directory up to the last '/', each segment's offset and length,
 * the file name without ';' parameters, and the extension after its last dot. parse reuses pos and
 * length as scratch, so afterwards they no longer describe the original text.
 */
package http.header;

import java.io.Serializable;
import parsing.TextParser;

public final class UrlPathNormalizer extends TextParser {
   /**
    * Holds start and length pairs, two ints per segment, filled from the last segment back; only
    * segments that follow a '/' are recorded.
    */
   public OffsetList segmentOffsets;
   public Segment extension;
   public Segment directory;
   public Segment path;
   public Segment fileName;

   public UrlPathNormalizer(String text) {
      this.segmentOffsets = this.new OffsetList();
      this.extension = this.new Segment();
      this.directory = this.new Segment();
      this.path = this.new Segment();
      this.fileName = this.new Segment();
      this.setInput(text);
   }

   @Override
   public final void reset() {
      this.segmentOffsets.size = 0;
      this.extension.cached = null;
      this.extension.length = 0;
      this.directory.cached = null;
      this.directory.length = 0;
      this.fileName.cached = null;
      this.fileName.length = 0;
      this.path.cached = null;
      this.path.length = 0;
      this.pos = 0;
   }

   @Override
   public final void parse() {
      int index = this.pos;
      int limit = this.pos + this.length;
      this.length = 0;
      this.pos = 0;

      // copy the path in place, collapsing "//", "./" and "../"
      for (; index < limit; index++) {
         // At most one character is written per character read, so writing never overtakes unread
         // input.
         this.input[this.length++] = this.input[index];
         if (this.input[index] == '/') {
            if (this.length - 1 > 0 && this.input[this.length - 2] == '/') {
               this.length--;
            }
         } else if (this.input[index] == '.') {
            // A dot is special only at the start or right after '/': "/a/./b" becomes "/a/b",
            // while the dot in "a.txt" is copied as is.
            if (this.length - 1 <= 0 || this.input[this.length - 2] == '/') {
               if (index + 2 <= limit) {
                  if (this.input[index + 1] == '/') {
                     this.length--;
                     ++index;
                  }

                  // For "/a/../b", back starts at the '/' before ".." and steps to the previous
                  // '/', giving "/" and then "/b". With no segment to climb out of, as in "/../x",
                  // the whole path becomes empty.
                  if (this.input[index] == '.' && this.input[index + 1] == '.' && (index + 2 >= limit || this.input[index + 2] == '/')) {
                     int back = this.length - 2;
                     if (back <= 0) {
                        this.length = 0;
                        this.pos = this.length;
                        break;
                     }

                     do {
                        this.length = back;
                     } while (--back > 0 && this.input[back] != '/');

                     index += 2;
                  }
               } else {
                  // A lone trailing ".", as in "/a/.", is dropped, leaving "/a/".
                  this.length--;
               }
            }
         }
      }

      if (this.length > 0) {
         this.path.length = this.length;
         this.path.offset = this.pos;
      }

      index = this.length - 1;
      if (this.length > 0) {
         if (this.input[index] == '/') {
            this.directory.length = index + 1;
            this.directory.offset = this.pos;
            index--;
         }

         int segmentLength = 1;

         for (; index >= this.pos; --index) {
            if (this.input[index] == '/') {
               if (this.directory.length == 0) {
                  this.directory.length = index + 1;
                  this.directory.offset = this.pos;
               }

               OffsetList offsets = this.segmentOffsets;
               int segmentStart = index + 1;
               // segmentLength counts one extra, so for "/ab" the stored pair is start 1, length
               // 2.
               int storedLength = segmentLength - 1;
               int size = offsets.size;
               if (size + 1 > offsets.offsets.length) {
                  int[] grown = new int[size * 2];
                  System.arraycopy(offsets.offsets, 0, grown, 0, size);
                  offsets.offsets = grown;
               }

               offsets.offsets[offsets.size++] = segmentStart;
               offsets.offsets[offsets.size++] = storedLength;
               segmentLength = 0;
            }

            ++segmentLength;
         }
      }

      // find the last segment, leaving out ";" parameters
      int end = this.length;
      int nameLength = 0;

      // A ';' discards what follows it. If the ';' sits right after '/', the segment before that
      // slash becomes the name, so "/dir/;x" gives "dir". With no '/', pos and length stay as they
      // are and the name spans the whole path.
      while (end > this.pos) {
         int last = end - 1;
         char ch = this.input[last];
         if (ch == ';') {
            nameLength = 0;
            end = last > 0 && this.input[last - 1] == '/' ? last - 1 : last;
         } else if (ch == '/') {
            this.pos = last + 1;
            this.length = nameLength;
            break;
         } else {
            nameLength++;
            end = last;
         }
      }

      this.fileName.length = this.length;
      this.fileName.offset = this.pos;

      int extensionLength = 0;
      int dot = this.fileName.offset + this.fileName.length;

      // For "/docs/a.txt;v=1" the extension is "txt"; a name without a dot leaves the extension
      // length at 0.
      while (true) {
         --dot;
         if (dot < this.pos) {
            break;
         }

         if (this.input[dot] == '.') {
            this.extension.offset = dot + 1;
            this.extension.length = extensionLength;
            this.length = dot;
            break;
         }

         ++extensionLength;
      }

   }

   @Override
   public final String toString() {
      return this.path.toString();
   }

   public final class OffsetList implements Serializable {
      public int[] offsets = new int[16];
      public int size;
   }

   public final class Segment implements Serializable {
      public String cached;
      public int length;
      public int offset;

      @Override
      public final String toString() {
         // Builds the String once and caches it; a zero-length segment returns null, so toString
         // of an empty path is null too.
         if (this.cached == null) {
            if (this.length <= 0) {
               return this.cached;
            }

            this.cached = new String(UrlPathNormalizer.this.input, this.offset, this.length);
         }

         return this.cached;
      }
   }
}
