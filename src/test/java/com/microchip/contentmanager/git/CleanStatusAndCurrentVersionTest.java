/*
 * Tests GitService's status and version queries on a real repository that repoWithTags creates in
 * a temporary folder, along with how the libgit2 tasks decode replies and whether libgit2 is
 * chosen on this platform. isClean must notice both untracked and changed files.
 * gitCleanController must get past a leftover index.lock. getCurrentVersion must report the
 * annotated vX.Y.Z tag at HEAD, both for an open Git and for a folder, and leave no file open.
 * reply builds the byte messages that the libgit2 tasks read.
 */
package com.microchip.contentmanager.git;

import static com.microchip.contentmanager.FxTestSupport.repoWithTags;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CleanStatusAndCurrentVersionTest {

    @TempDir
    Path dir;

    private final GitService service = GitService.getGitService("javafx");

    private LocalRepo localRepo() throws Exception {
        // The Git handle is closed at once. LocalRepo carries only the name and path, and the
        // service opens the repository from them itself.
        repoWithTags(dir.toFile(), "v1.0.0").close();
        LocalRepo repo = new LocalRepo();
        repo.name = "pkg";
        repo.path = dir.toString();
        return repo;
    }

    @Test
    void changedAndUntrackedFilesMakeARepositoryUnclean() throws Exception {
        LocalRepo repo = localRepo();
        assertTrue(service.isClean(repo));
        Files.writeString(dir.resolve("untracked.txt"), "new");
        assertFalse(service.isClean(repo));
        Files.delete(dir.resolve("untracked.txt"));
        // file.txt is expected to be tracked, so overwriting it counts as a change rather than as
        // an untracked file.
        Files.writeString(dir.resolve("file.txt"), "changed");
        assertFalse(service.isClean(repo));
    }

    @Test
    void cleanRemovesAStaleIndexLockAndCleans() throws Exception {
        LocalRepo repo = localRepo();
        Files.writeString(dir.resolve("untracked.txt"), "new");
        // Git refuses to change the index while index.lock exists, so the clean only succeeds if
        // it removes this empty lock first.
        Files.createFile(dir.resolve(".git/index.lock"));
        assertEquals("Success", service.gitCleanController(repo, new GitWorker(null, "pkg", "Cleaning")));
        assertTrue(service.isClean(repo));
    }

    @Test
    void currentVersionOfAFolderLeavesNoFileOpen() throws Exception {
        try (Git git = repoWithTags(dir.toFile(), "v1.0.0")) {
            // gc moves the objects into pack files, which are the files a read would keep open if
            // it never closed them.
            git.gc().call();
        }
        assertEquals(Set.of("v1.0.0"), service.getCurrentVersion(dir.toFile()));
        // Each entry under /proc/self/fd is a link whose canonical path is an open file, so the
        // test needs Linux.
        for (File fd : new File("/proc/self/fd").listFiles()) { // Linux lists the open files there
            assertFalse(fd.getCanonicalPath().startsWith(dir.toRealPath().toString()), fd.getCanonicalPath());
        }
    }

    @Test
    void libgit2CleanAnswerIsTrueOnlyForNoChangedFiles() {
        List<Boolean> answers = new ArrayList<>();
        IsCleanTask task = new IsCleanTask(dir.toFile(), answers::add, Runnable::run);
        // An INT reply of 0 changed files answers true, 3 answers false, and a failure reply
        // answers false as well.
        task.onSuccess(reply(Libgit2Type.TASK_TYPE_INT, 0));
        task.onSuccess(reply(Libgit2Type.TASK_TYPE_INT, 3));
        task.onFailure(reply(Libgit2Type.TASK_TYPE_VOID, null));
        assertEquals(List.of(true, false, false), answers);
    }

    @Test
    void currentVersionIsTheAnnotatedVersionTagAtHead() throws Exception {
        try (Git git = repoWithTags(dir.toFile(), "v1.0.0", "v1.1.0")) {
            // A lightweight tag on the same commit is not counted, so the answer stays v1.1.0.
            git.tag().setName("v2.0.0").setAnnotated(false).call();
            assertEquals("v1.1.0", service.getCurrentVersion(git));
            assertEquals(Set.of("v1.1.0"), service.getCurrentVersion(dir.toFile()));
            // This leaves HEAD detached at v1.0.0's commit. The untagged commit made next gives ""
            // for the Git form and an empty set for the folder form.
            git.checkout().setName("refs/tags/v1.0.0").call();
            assertEquals("v1.0.0", service.getCurrentVersion(git));
            Files.writeString(dir.resolve("file.txt"), "untagged");
            git.commit().setAll(true).setMessage("untagged").call();
            assertEquals("", service.getCurrentVersion(git));
            assertEquals(Set.of(), service.getCurrentVersion(dir.toFile()));
        }
    }

    @Test
    void libgit2IsUsedOnWindowsOnly() {
        assumeFalse(OperatingSystemUtil.isWindows());
        // On systems other than Windows, newInstance gives no service.
        assertNull(Libgit2Service.newInstance());
    }

    private static ByteBuffer reply(Libgit2Type type, Integer value) {
        // The layout is the type ordinal as an int, an optional int value, then MESSAGE_END's
        // ordinal as a long: 4 + 4 + 8 = 16 bytes, or 12 with no value. flip lets the reader start
        // from the first byte.
        ByteBuffer buffer = ByteBuffer.allocate(16).putInt(type.ordinal());
        if (value != null) {
            buffer.putInt(value);
        }
        buffer.putLong(Libgit2Type.MESSAGE_END.ordinal());
        return buffer.flip();
    }
}
