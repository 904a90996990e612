/*
 * Each test gets a fresh TaskManager with one CloneTask registered under its command token, plus a
 * HarmonyWorker that records start, progress and done messages in a blocking queue. The tests
 * either call task methods directly, or write raw messages to the manager's port the way the
 * daemon does, then read or wait on the queue. Teardown empties the task map before destroy.
 */
package com.microchip.contentmanager.git;

import static com.microchip.contentmanager.FxTestSupport.repoWithTags;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.microchip.contentmanager.FxTestSupport;

import java.io.File;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The libgit2 side: the tasks' final answers and the socket handler that reads the daemon's messages. */
class Libgit2TaskTest {

    @TempDir
    Path dir;

    /**
     * Socket messages are handled on other threads, so a blocking queue lets tests wait for them
     * with poll and a timeout.
     */
    private final BlockingQueue<String> seen = new LinkedBlockingQueue<>();
    private final HarmonyWorker worker = new HarmonyWorker() {
        public void start(Integer total) { seen.add("start"); }
        public void process(Integer progress) { seen.add("process " + progress); }
        public void done(String message) { seen.add(message); }
    };
    private TaskManager manager;
    private GitTask task;

    @BeforeEach
    void startManager() throws Exception {
        FxTestSupport.startFx();
        manager = new TaskManager();
        // Runnable::run as the executor argument runs whatever it is given straight away on the
        // calling thread, so the worker's messages are already queued when a direct call returns.
        task = new CloneTask(dir.toFile(), "url", "v1.0.0", worker, Runnable::run);
        // The task is put in the map by hand and never submitted, so messages carrying its token
        // reach it without cloning anything.
        manager.getTasks().put(task.commandToken, task);
    }

    @AfterEach
    void stopManager() {
        manager.getTasks().clear();
        manager.destroy();
    }

    @Test
    void concludeReportsFailureWhenTheRepositoryIsNotAtTheTag() throws Exception {
        repoWithTags(dir.toFile(), "v1.0.0", "v1.1.0").close();
        File repo = dir.toFile();
        // After repoWithTags, HEAD is at v1.1.0. Only the task asking for v1.1.0 concludes with
        // Success; the three asking for v1.0.0 report Failure.
        new CheckoutTask(repo, "v1.1.0", worker, Runnable::run).conclude();
        new CheckoutTask(repo, "v1.0.0", worker, Runnable::run).conclude();
        new CloneTask(repo, "url", "v1.0.0", worker, Runnable::run).conclude();
        new UpdateTask(repo, "v1.0.0", worker, Runnable::run).conclude();
        assertEquals(List.of("Success", "Failure", "Failure", "Failure"), new ArrayList<>(seen));
    }

    @Test
    void tagListFailureAnswersTheConsumer() {
        List<List<String>> answers = new ArrayList<>();
        // A VOID reply takes 4 + 8 = 12 bytes. Even on failure the consumer gets an answer, an
        // empty list.
        new ReadAllTagsTask(dir.toFile(), answers::add, Runnable::run).onFailure(ByteBuffer.allocate(12)
                .putInt(Libgit2Type.TASK_TYPE_VOID.ordinal()).putLong(Libgit2Type.MESSAGE_END.ordinal()).flip());
        assertEquals(List.of(List.of()), answers);
    }

    @Test
    void tasksThatCannotStartFreeTheirPlaceForTheWaitingOnes() {
        // Twice the processor count plus two tasks all point at a missing folder. Each one,
        // including those that waited for a place, must report Failure.
        int count = Runtime.getRuntime().availableProcessors() * 2 + 2;
        for (int i = 0; i < count; i++) {
            manager.submitTask(new CloneTask(dir.resolve("missing").toFile(), "url", "v1.0.0", worker, Runnable::run));
        }
        assertEquals(Collections.nCopies(count, "Failure"), new ArrayList<>(seen));
    }

    @Test
    void handlerClosesAConnectionThatEnds() throws Exception {
        // The test plays the daemon. shutdownOutput ends its stream, and read returning -1 shows
        // that the handler closed its side. The 3-second timeout turns a hang into a failure.
        try (Socket daemon = new Socket("localhost", manager.getPort())) {
            daemon.setSoTimeout(3000);
            daemon.shutdownOutput();
            assertEquals(-1, daemon.getInputStream().read());
        }
    }

    @Test
    void messageSplitAcrossReadsReachesItsTask() throws Exception {
        byte[] message = progress(task.commandToken, 42);
        try (Socket daemon = new Socket("localhost", manager.getPort())) {
            // The first 20 bytes are start (8), token (4), progress type (4) and value type (4).
            // The pause lets the handler read them before the value and end (12 bytes) arrive.
            daemon.getOutputStream().write(message, 0, 20);
            Thread.sleep(300);
            daemon.getOutputStream().write(message, 20, message.length - 20);
            assertEquals("process 42", seen.poll(5, SECONDS));
        }
    }

    @Test
    void handlerOutlivesAnUnknownToken() throws Exception {
        try (Socket daemon = new Socket("localhost", manager.getPort())) {
            // No task has this token. The check that follows shows the handler keeps serving after
            // it.
            daemon.getOutputStream().write(progress(task.commandToken + 1000, 1));
        }
        assertProgressStillReachesTheTask();
    }

    @Test
    void handlerOutlivesAConnectionResetBeforeItsFirstMessage() throws Exception {
        Socket daemon = new Socket("localhost", manager.getPort());
        Thread.sleep(200);
        // A linger of zero makes close send a reset instead of an orderly close.
        daemon.setSoLinger(true, 0);
        daemon.close();
        assertProgressStillReachesTheTask();
    }

    private void assertProgressStillReachesTheTask() throws Exception {
        // The pause gives the handler time to deal with the previous connection before a new one
        // opens.
        Thread.sleep(200);
        try (Socket daemon = new Socket("localhost", manager.getPort())) {
            daemon.getOutputStream().write(progress(task.commandToken, 7));
            assertEquals("process 7", seen.poll(5, SECONDS));
        }
    }

    private static byte[] progress(int token, int value) {
        // The 32 bytes are start long, token, progress type, value type, value and end long: 8 + 4
        // + 4 + 4 + 4 + 8.
        return ByteBuffer.allocate(32).putLong(Libgit2Type.MESSAGE_START.ordinal()).putInt(token)
                .putInt(Libgit2Type.TASK_PROGRESS.ordinal()).putInt(Libgit2Type.TASK_PROGRESS_VALUE.ordinal())
                .putInt(value).putLong(Libgit2Type.MESSAGE_END.ordinal()).array();
    }
}
