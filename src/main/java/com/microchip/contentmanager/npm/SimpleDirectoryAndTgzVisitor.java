/*
 * Walks a file tree and hands each directory accepted by the filter, and each file whose name ends
 * in .tgz, to one caller-supplied action.
 */
package com.microchip.contentmanager.npm;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Custom {@link java.nio.file.FileVisitor} that applies an action on each visited directory and .tgz file.
 * <p>
 *
 * The traversal order of two files in different nested directories is undefined.
 *
 */
public class SimpleDirectoryAndTgzVisitor extends SimpleFileVisitor<Path> {

   private final Consumer<Path> action;
   private final Predicate<Path> directoryFilter;

   public SimpleDirectoryAndTgzVisitor(Consumer<Path> action, Predicate<Path> directoryFilter) {
      this.action = Objects.requireNonNull(action);
      this.directoryFilter = Objects.requireNonNull(directoryFilter);
   }

   @Override
   public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
      // A rejected directory is neither passed to the action nor descended into, so nothing below
      // it is visited.
      if (!directoryFilter.test(dir)) {
         return FileVisitResult.SKIP_SUBTREE;
      }
      // The parent call checks its arguments for null before the action sees the directory.
      FileVisitResult result = super.preVisitDirectory(dir, attrs);
      action.accept(dir);
      return result;
   }

   @Override
   public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
      // The check is case-sensitive on the whole path string, so a name ending in .TGZ or .tar.gz
      // is not passed on.
      if (file.toString().endsWith(".tgz")) {
         action.accept(file);
      }
      return super.preVisitDirectory(file, attrs);
   }
}
