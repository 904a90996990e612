// Stand-in for the remote git host, for local runs and tests only (not part of the program).
// Serves, over HTTPS on 127.0.0.1:
//   /github/<repo>.git/...          git smart HTTP, handed to Debian git's `git http-backend`
//   /raw/<repo>/<branch>/<path>     a file of a bare repository (else <root>/raw/<repo>/<branch>/<path>)
//   /files/<path>                   a static file under <root>/files
// Run: java stubs/GitHostStub.java <root-dir> <port> <keystore.p12> <password>
// The sample data and keystore are made by stubs/make-sample.sh.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GitHostStub {

    static Path root;

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: java GitHostStub.java <root-dir> <port> <keystore.p12> <password>");
            System.exit(2);
        }
        root = Path.of(args[0]).toAbsolutePath().normalize();
        char[] password = args[3].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/github/", ex -> handle(ex, GitHostStub::git));
        server.createContext("/raw/", ex -> handle(ex, GitHostStub::raw));
        server.createContext("/files/", ex -> handle(ex, (e, rest) -> file(e, root.resolve("files").resolve(rest))));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("GitHostStub serving " + root + " on https://localhost:" + args[1] + "/");
    }

    interface Handler {
        void run(HttpExchange ex, String rest) throws Exception;
    }

    /** Passes on the path after the context prefix; a failure becomes a 500 (or is only logged). */
    static void handle(HttpExchange ex, Handler handler) {
        String rest = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        try (ex) {
            if (rest.contains("..")) {
                text(ex, 404, "Not Found\n");
            } else {
                handler.run(ex, rest);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                text(ex, 500, "Internal error\n");
            } catch (IOException ignored) {
                // the response had already started
            }
        }
    }

    static void text(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** git smart HTTP through the `git http-backend` CGI program. */
    static void git(HttpExchange ex, String rest) throws Exception {
        ProcessBuilder pb = new ProcessBuilder("git", "http-backend");
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
        Map<String, String> env = pb.environment();
        env.put("GIT_PROJECT_ROOT", root.resolve("git").toString());
        // Every repository under root/git is served to anyone with no credentials asked for,
        // unlike GitHub, which asks for them on private repositories.
        env.put("GIT_HTTP_EXPORT_ALL", "1");
        env.put("REQUEST_METHOD", ex.getRequestMethod());
        env.put("PATH_INFO", "/" + rest);
        String query = ex.getRequestURI().getRawQuery();
        env.put("QUERY_STRING", query == null ? "" : query);
        env.put("REMOTE_ADDR", ex.getRemoteAddress().getAddress().getHostAddress());
        Map.of("CONTENT_TYPE", "Content-Type", "CONTENT_LENGTH", "Content-Length",
                "HTTP_CONTENT_ENCODING", "Content-Encoding", "GIT_PROTOCOL", "Git-Protocol").forEach((var, header) -> {
            String value = ex.getRequestHeaders().getFirst(header);
            if (value != null) {
                env.put(var, value);
            }
        });
        Process process = pb.start();

        Thread feeder = new Thread(() -> {
            try (OutputStream stdin = process.getOutputStream(); InputStream body = ex.getRequestBody()) {
                body.transferTo(stdin);
            } catch (IOException e) {
                System.err.println("request body: " + e);
            }
        });
        feeder.start();

        InputStream out = process.getInputStream();
        int status = 200;
        for (String line = readLine(out); !line.isEmpty(); line = readLine(out)) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (name.equalsIgnoreCase("Status")) {
                status = Integer.parseInt(value.split(" ")[0]);
            } else if (!name.equalsIgnoreCase("Content-Length")) {
                ex.getResponseHeaders().add(name, value);
            }
        }
        ex.sendResponseHeaders(status, 0);
        out.transferTo(ex.getResponseBody());
        feeder.join();
        process.waitFor();
    }

    /** One CGI header line without its line end; "" at the blank line or at the end of input. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** /raw/<repo>/<branch>/<path>: the blob from the bare repository, as plain text. */
    static void raw(HttpExchange ex, String rest) throws Exception {
        String[] parts = rest.split("/", 3);
        if (parts.length < 3 || parts[0].isEmpty() || parts[1].isEmpty() || parts[1].startsWith("-")) {
            text(ex, 404, "Not Found\n");
            return;
        }
        Path gitDir = root.resolve("git").resolve(parts[0] + ".git");
        if (!Files.isDirectory(gitDir)) {
            // A repository that is not under root/git falls back to a plain file under root/raw,
            // which GitHub's raw file host does not do; there an unknown repository gives 404.
            file(ex, root.resolve("raw").resolve(rest));
            return;
        }
        Process process = new ProcessBuilder("git", "--git-dir=" + gitDir, "cat-file", "blob",
                parts[1] + ":" + parts[2]).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] body = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            text(ex, 404, "Not Found\n");
        } else {
            send(ex, 200, body);
        }
    }

    static void file(HttpExchange ex, Path file) throws IOException {
        if (file.normalize().startsWith(root) && Files.isRegularFile(file)) {
            send(ex, 200, Files.readAllBytes(file));
        } else {
            text(ex, 404, "Not Found\n");
        }
    }
}
