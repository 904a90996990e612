package com.microchip.contentmanager.npm;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class Tgz {

   /**
    * The action gets the tar stream positioned at the current entry, so reading it yields only
    * that entry's bytes.
    */
   private interface TarAction<T> {

      /**
       * Represents an action that may throw an {@link TgzException}.
       */
      Optional<T> doAction(TarArchiveInputStream tar, TarArchiveEntry tarElement) throws TgzException;
   }

   public static List<String> listContents(final Path path) throws TgzException {
      List<String> contents = new ArrayList<>();
      // The action always returns empty, so findFirst walks every entry, including directory
      // entries.
      findFirst(path, (tar, entry) -> {
         // Removes the first "package/" occurrence: "package/lib/a.js" becomes "lib/a.js".
         contents.add(entry.getName().replaceFirst("package/", ""));
         return Optional.empty();
      });
      return contents;
   }

   /**
    * Returns a String representation of the given file in the given tgz archive. The file is represented as *entryPath*,
    * i.e. the path relative to a package root. Thus, archive entries usually start with the directory *package/*.
    */
   public static String readFile(final Path archive, final String entryPath) throws TgzException {
      Objects.requireNonNull(archive);
      Objects.requireNonNull(entryPath);
      // Only an exact entry name matches. An entry stored as "./package/x" is not found.
      String searchPath = "package/" + entryPath;

      try {
         Optional<String> result = findFirst(archive, (inputStream, entry) ->
               entry.getName().equals(searchPath)
                     ? Optional.of(toString(inputStream))
                     : Optional.empty());

         if (!result.isPresent()) {
            throw TgzException.cantFindFile(archive, entryPath);
         }

         return result.get();
      } catch (RuntimeException ex) {
         throw TgzException.cantReadFile(archive, entryPath, ex);
      }
   }

   private static String toString(final InputStream is) {
      // The reader is deliberately left open: it wraps the shared tar stream, and closing it would
      // end the iteration in findFirst.
      return new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8)).lines().collect(Collectors.joining(System.lineSeparator()));
   }

   /**
    * Finds the value produced by the first application of <i>action</i> on an {@link TarArchiveInputStream}.
    * A function is applied to each element of a TarArchiveInputStream until either the first non-empty result is found,
    * or the end of the TarArchiveInputStream is reached.
    * <p>
    * Example: to find the first file with specific extension, call
    * {@code Tgz.<String>findFirst(path, (is, el) -> el.getName().endsWith(".toml") ? Optional.of(el.getName()) : Optional.empty());}
    *
    * @param path   Path to gzip-compressed .tar file.
    * @param action Function to be applied to each TarArchiveEntry
    * @return Optional of the first non-empty result. If result never appears in the provided TarArchiveInputStream, an empty optional is returned.
    * @throws TgzException If reading the tar fails or the action throws a TgzException
    */
   private static <T> Optional<T> findFirst(final Path path, final TarAction<T> action) throws TgzException {
      // Closing the tar stream closes the whole chain down to the file.
      try (TarArchiveInputStream tar = new TarArchiveInputStream(new GZIPInputStream(new BufferedInputStream(new FileInputStream(path.toFile()))))) {
         for (TarArchiveEntry tarEl; (tarEl = tar.getNextTarEntry()) != null; ) {
            Optional<T> maybeResult = action.doAction(tar, tarEl);
            // Iteration stops at the first present result; later entries are never read.
            if (maybeResult.isPresent()) {
               return maybeResult;
            }
         }
      } catch (IOException ex) {
         throw TgzException.cantIterate(path, ex);
      }
      return Optional.empty();
   }

   public static class TgzException extends Exception {
      private static final long serialVersionUID = 1L;

      private static TgzException cantFindFile(Path archive, String entryPath) {
         return new TgzException("Unable to find file in archive. " + archive + " " + entryPath);
      }

      private static TgzException cantReadFile(Path archive, String entryPath, Exception ex) {
         return new TgzException("Unable to read file in archive. " + archive + " " + entryPath, ex);
      }

      private static TgzException cantIterate(Path path, Exception ex) {
         return new TgzException("Unable to iterate through contents of " + path, ex);
      }

      private TgzException(String msg) {
         super(msg);
      }

      private TgzException(String msg, Exception ex) {
         super(msg, ex);
      }

      private TgzException(Exception ex) {
         super(ex);
      }
   }
}
