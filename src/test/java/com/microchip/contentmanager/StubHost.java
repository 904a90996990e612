package com.microchip.contentmanager;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the sample data of the git host stand-in (stubs/) on a free port, starts it once for the
 * test run and makes this JVM trust its certificate.
 */
public final class StubHost {

    private static Path root;
    private static int port;
    private static Process server;

    private StubHost() {
    }

    /** The remote URL to type in the path dialog. */
    public static synchronized String start() throws Exception {
        if (server == null) {
            root = Files.createTempDirectory("stubhost");
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            run("bash", "stubs/make-sample.sh", root.toString(), String.valueOf(port));
            server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GitHostStub.java",
                    root.toString(), String.valueOf(port), root.resolve("stub.p12").toString(), "changeit")
                    .redirectErrorStream(true).redirectOutput(root.resolve("server.log").toFile()).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            System.setProperty("javax.net.ssl.trustStore", root.resolve("stub.p12").toString());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            // An earlier HTTPS call may have fixed the default trust already: replace it.
            KeyStore trusted = KeyStore.getInstance(root.resolve("stub.p12").toFile(), "changeit".toCharArray());
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, factory.getTrustManagers(), null);
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            for (int i = 0; ; i++) {
                try (Socket socket = new Socket("localhost", port)) {
                    break;
                } catch (java.io.IOException notYet) {
                    if (i > 600) {
                        throw notYet;
                    }
                    Thread.sleep(100);
                }
            }
        }
        return "https://localhost:" + port + "/github";
    }

    /** Adds a newer annotated tag to a package of the stand-in. */
    public static void addTag(String repo, String tag) throws Exception {
        run("bash", "stubs/make-sample.sh", root.toString(), String.valueOf(port), "tag", repo, tag);
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "stubhost-setup.log")).start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("Failed: " + String.join(" ", command));
        }
    }
}
