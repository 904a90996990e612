/*
 * Helpers for JavaFX tests. startFx boots the toolkit once per JVM and keeps it alive after
 * windows close, onFx runs a callable on the FX thread and returns its result, and waitFor polls a
 * condition there. answerDialog and okOnPathDialog drive the real dialogs. nodes and showsText
 * search a scene graph, and repoWithTags builds a JGit repository with annotated tags.
 */
package com.microchip.contentmanager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.PersonIdent;

/**
 * Runs test code on the JavaFX thread and makes small git repositories for the tests.
 */
public final class FxTestSupport {

    /**
     * Guarded by the class lock of startFx. Platform.startup throws if the toolkit is already
     * running, so it must run once per JVM.
     */
    private static boolean started;

    private FxTestSupport() {
    }

    public static synchronized void startFx() throws InterruptedException {
        if (!started) {
            CountDownLatch latch = new CountDownLatch(1);
            Platform.startup(latch::countDown);
            // Without this, closing a test's last stage would end the toolkit, and later runLater
            // calls would never run.
            Platform.setImplicitExit(false);
            latch.await();
            started = true;
        }
    }

    public static <T> T onFx(Callable<T> code) throws Exception {
        startFx();
        FutureTask<T> task = new FutureTask<>(code);
        Platform.runLater(task);
        // Blocks until the code has run, and an exception it throws comes back wrapped in
        // ExecutionException. Calling onFx from the FX thread itself would wait forever.
        return task.get();
    }

    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // At most 600 checks 100 ms apart, about one minute, each run on the FX thread.
        for (int i = 0; i < 600; i++) {
            if (onFx(condition::getAsBoolean)) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /**
     * Waits for a CustomAlert (or other dialog) whose text contains the given part, presses the
     * given button on it and returns the dialog's text.
     */
    public static String answerDialog(String textPart, ButtonType button) throws Exception {
        // A one-slot array lets the lambda pass the text out, since captured locals must be
        // effectively final.
        String[] text = new String[1];
        // Among showing windows, only those whose scene root is a DialogPane are checked. The
        // first whose content text contains textPart gets the button pressed.
        waitFor("a dialog saying " + textPart, () -> Window.getWindows().stream()
                .filter(w -> w.isShowing() && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane)
                .map(w -> (DialogPane) w.getScene().getRoot())
                .filter(pane -> pane.getContentText() != null && pane.getContentText().contains(textPart))
                .findFirst().map(pane -> {
                    text[0] = pane.getContentText();
                    ((Button) pane.lookupButton(button)).fire();
                    return true;
                }).orElse(false));
        // Set by the successful check, because waitFor returns only after the button was fired and
        // throws otherwise.
        return text[0];
    }

    /** Opens the path dialog in a new stage, types the folder and the remote and presses OK. */
    @SuppressWarnings("unchecked")
    public static Stage okOnPathDialog(String folder, String remote) throws Exception {
        // All of this runs in one FX call, so the OK press has happened before this returns.
        // Background work it starts must still be awaited with waitFor.
        return onFx(() -> {
            Stage stage = new Stage();
            Scene scene = LaunchContentManagerDirectly.getInstance().getPathControllerSecne(stage);
            stage.setScene(scene);
            stage.show();
            ((TextField) scene.lookup("#frameworkPathTextField")).setText(folder);
            ((ComboBox<String>) scene.lookup("#remoteURLCombo")).getSelectionModel().select(remote);
            ((Button) scene.lookup("#okButton")).fire();
            return stage;
        });
    }

    /** Every node under root, depth first. */
    public static List<Node> nodes(Node root) {
        List<Node> all = new ArrayList<>();
        all.add(root);
        if (root instanceof Parent) {
            for (Node child : ((Parent) root).getChildrenUnmodifiable()) {
                // Each node comes before its children. getChildrenUnmodifiable also reaches the
                // skin nodes of controls.
                all.addAll(nodes(child));
            }
        }
        return all;
    }

    public static boolean showsText(Node root, String text) {
        // Only Labeled nodes whose text is exactly equal match, so a TextField's content is never
        // checked.
        return nodes(root).stream().anyMatch(n -> n instanceof Labeled && text.equals(((Labeled) n).getText()));
    }

    /** A repository with one commit per tag, each tag annotated and HEAD at the last. */
    public static Git repoWithTags(File dir, String... tags) throws Exception {
        Git git = Git.init().setDirectory(dir).call();
        PersonIdent me = new PersonIdent("test", "test@example.com");
        for (String tag : tags) {
            // Each commit rewrites file.txt with the tag name, so every commit has a change to
            // record.
            java.nio.file.Files.writeString(new File(dir, "file.txt").toPath(), tag);
            git.add().addFilepattern(".").call();
            git.commit().setMessage(tag).setAuthor(me).setCommitter(me).call();
            // HEAD ends at the last tag's commit. For example, tags v1.0.0 and v1.0.1 leave HEAD
            // tagged v1.0.1.
            git.tag().setName(tag).setAnnotated(true).setMessage(tag).setTagger(me).call();
        }
        return git;
    }
}
