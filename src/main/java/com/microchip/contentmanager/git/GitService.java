/*
 * Runs Git operations for a set of package repositories through JGit, either on background threads
 * or, when a libgit2 service instance exists, by handing clone, update and checkout to that
 * service. Most public operations come in pairs: a controller overload submits its core overload
 * to the internal pool and passes the result ("Success"/"Failure", a list, a flag) to a consumer
 * or worker on the UI executor. Remote package data comes from a catalog repository cloned into a
 * temp directory, whose catalog.xml lists the packages. Local package data comes from the
 * subdirectories of a framework path, matched to remote packages by directory name. Versions are
 * annotated tags whose names pass Version.isValidVersion, ordered with Version.compare, and the
 * first one after sorting is treated as the latest.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.application.Platform;

import javax.swing.SwingUtilities;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LsRemoteCommand;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.CheckoutConflictException;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.InvalidRemoteException;
import org.eclipse.jgit.api.errors.JGitInternalException;
import org.eclipse.jgit.api.errors.TransportException;
import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.errors.NoWorkTreeException;
import org.eclipse.jgit.errors.RevisionSyntaxException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.transport.TagOpt;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Instances are created per UI framework by getGitService, and each one owns a cached thread pool
 * that lives until terminateGitOperations shuts it down.
 */
public class GitService {
    /**
     * Every controller method delivers its result through thenAcceptAsync on this executor, so
     * consumers and workers run on the UI thread of the chosen framework.
     */
    private final Executor UI_EXECUTOR;
    /**
     * Threads are created on demand and named by createThread. Once terminateGitOperations has
     * shut this pool down, supplyAsync calls on it throw RejectedExecutionException at once.
     */
    private final ExecutorService internalExecutor = Executors.newCachedThreadPool(this::createThread);

    /**
     * When this is non-null, gitClone, gitUpdate and gitCheckout delegate to it and return before
     * any JGit work starts. When it is null, those operations fall back to JGit.
     */
    private final Libgit2Service libgit2Service;

    public GitService(Executor uiExecutor) {
        this.UI_EXECUTOR = uiExecutor;
        // The result of newInstance decides which backend the delegating methods use for the
        // lifetime of this instance.
        libgit2Service = Libgit2Service.newInstance();
    }

    /**
     * Cache that holds at most one service per framework key, so repeated lookups for "javafx" or
     * "swing" return the same instance and the same thread pool.
     */
    private static final Map<String, GitService> services = new HashMap<>();

    /**
     * Any name other than "javafx" or "swing" throws IllegalArgumentException. A null name gets
     * past the map lookup but then fails in the string switch with a NullPointerException.
     */
    public static GitService getGitService(String uiFramework) {
        GitService service = services.get(uiFramework);
        if (service != null) {
            return service;
        }

        switch (uiFramework) {
            case "javafx":
                // Platform::runLater is used as the Executor, so results are queued onto the
                // JavaFX application thread.
                service = new GitService(Platform::runLater);
                services.put("javafx", service);
                return service;
            case "swing":
                // SwingUtilities::invokeLater queues results onto the Swing event dispatch thread
                // in the same way.
                service = new GitService(SwingUtilities::invokeLater);
                services.put("swing", service);
                return service;
        }
        throw new IllegalArgumentException("Expected UI framework name : \"javafx\" or \"swing\"\n" +
                "Given : " + uiFramework);
    }

    //assigns thread names for all the threads of this executor
    public Thread createThread(Runnable runnable) {
        // The thread id is known only after construction, so the name is set afterwards, giving
        // names such as "GitService-23".
        Thread thread = new Thread(runnable);
        thread.setName("GitService-" + thread.getId());
        return thread;
    }

    //Controller Methods
    public void gitClone(File localRepoPath, String remoteRepoURL, String latestTag, HarmonyWorker cloneWorker) {
        //Run clone process by background executor
        if (libgit2Service != null) {
            // The return keeps the JGit path below from also running. The libgit2 service is
            // handed the UI executor so it can report on the UI thread itself.
            libgit2Service.gitClone(localRepoPath, remoteRepoURL, latestTag, cloneWorker, UI_EXECUTOR);
            return;
        }

        // The monitor wraps the caller's worker and tags progress with the repository name taken
        // from the URL and the label "Cloning".
        GitWorker monitor = new GitWorker(cloneWorker, Util.getRepoNameFromRemotePath(remoteRepoURL), "Cloning");
        // The core overload returns "Success" or "Failure", and that string reaches
        // cloneWorker.done on the UI thread.
        CompletableFuture.supplyAsync(() -> gitClone(localRepoPath, remoteRepoURL, latestTag, monitor), internalExecutor)
                .thenAcceptAsync(cloneWorker::done, UI_EXECUTOR);
    }

    // Core Methods
    //Core git clone method
    public String gitClone(File localRepoPath, String remoteRepoURL, String latestTag, GitWorker gitWorker) {
        // Clones only the given tag by passing "refs/tags/<tag>" as the branch. try-with-resources
        // closes the returned Git handle at once, because only the files on disk are needed.
        try (Git localGit = Git.cloneRepository().setURI(remoteRepoURL).setDirectory(localRepoPath)
                                    .setBranch("refs/tags/" + latestTag).setProgressMonitor(gitWorker).call()) {

        } catch (InvalidRemoteException e) {
            // Invalid-remote and transport failures return "Failure" without logging. Other
            // failures are logged under the target directory name.
            return "Failure";
        } catch (TransportException e) {
            return "Failure";
        } catch (GitAPIException ex) {
            Logger.getLogger().error(localRepoPath.getName(), ex);
            return "Failure";
        } catch (Exception ex) {
            Logger.getLogger().error(localRepoPath.getName(), ex);
            return "Failure";
        }

        // This log and the "Success" result are reached only when the clone call returned without
        // throwing.
        Logger.getLogger().info(Util.getRepoNameFromRemotePath(remoteRepoURL), "Cloning successful");
        return "Success";
    }

    /**
     * Runs an ls-remote against the URL off the UI thread and gives the consumer "Success" or
     * "Failure".
     */
    public void testConnection(String remoteBaseURL, Consumer<String> consumer) {
        CompletableFuture.supplyAsync(() -> lsRemoteRepository(remoteBaseURL), internalExecutor)
                .thenAcceptAsync(consumer, UI_EXECUTOR);
    }

    // Core methods
    private String lsRemoteRepository(String remoteBaseURL) {
        // Uses ls-remote rather than a clone, so the check reads the remote's refs without writing
        // anything locally.
        Logger.getLogger().info("system", "Started testing connection : " + remoteBaseURL);
        try {
            LsRemoteCommand cmd = Git.lsRemoteRepository();
            cmd.setRemote(remoteBaseURL);
            // A null ref collection is treated as a failed connection, the same as any thrown
            // exception.
            if (cmd.call() == null) {
                Logger.getLogger().info("system", "Connection testing failed : " + remoteBaseURL);
                return "Failure";
            }
        } catch (InvalidRemoteException e) {
            return "Failure";
        } catch (TransportException e) {
            return "Failure";
        } catch (GitAPIException e) {
            Logger.getLogger().error("system", e);
            return "Failure";
        } catch (Exception e) {
            Logger.getLogger().error("system", e);
            return "Failure";
        }
        Logger.getLogger().info("system", "Connection testing Successful : " + remoteBaseURL);
        return "Success";
    }

    // Controller Methods
    public void fetchRemoteRepos(String remoteRepoURL, Consumer<List<RemoteRepo>> consumer) {
        // Asynchronous wrapper around the blocking fetchRemoteRepos(String). That method clones
        // the catalog and waits for every package's info before the consumer runs.
        CompletableFuture.supplyAsync(() -> fetchRemoteRepos(remoteRepoURL), internalExecutor)
                .thenAcceptAsync(consumer, UI_EXECUTOR);
    }

    /**
     * The consumer receives the local and remote lists together, once both are complete.
     */
    public void fetchRepositories(String fwPath, String remoteRepoURL, Consumer<Repositories> consumer) {
        CompletableFuture.supplyAsync(() -> fetchRepositories(fwPath, remoteRepoURL), internalExecutor)
                .thenAcceptAsync(consumer, UI_EXECUTOR);
    }

    /**
     * Remote packages must be loaded first, because the local scan keeps only directories with a
     * matching remote package and reads remote versions from them.
     */
    public Repositories fetchRepositories(String fwPath, String remoteRepoURL) {
        List<RemoteRepo> remotes = fetchRemoteRepos(remoteRepoURL);
        Logger.getLogger().info("system",
                remotes.stream().map((e) -> e.getName() + " - " + e.getDependenciesAndVersion())
                        .collect(Collectors.joining("\n\t", "Remote Packages dependencies list : \n\t", "")));
        // Each logged line has the form "name - dependencies", joined with tab-indented newlines
        // under a heading.
        List<LocalRepo> locals = fetchLocalRepos(fwPath, remotes);
        Logger.getLogger().info("system",
                locals.stream().map((e) -> e.name + " - " + e.getDependenciesAndVersion())
                        .collect(Collectors.joining("\n\t", "Local Packages dependencies list : \n\t", "")));
        return new Repositories(locals, remotes);
    }

    /**
     * Variant keyed by plain package names. LocalRepo objects built this way keep an empty
     * remoteVersion until updateLocalRepo is called.
     */
    public void fetchLocalRepos(String fwPath, List<String> remoteRepos, Consumer<List<LocalRepo>> consumer) {
        CompletableFuture.supplyAsync(() -> fetchLocalRepositories(fwPath, remoteRepos), internalExecutor)
                .thenAcceptAsync(consumer, UI_EXECUTOR);
    }

    /**
     * If fwPath is not a readable directory, listFiles returns null and Arrays.stream throws
     * NullPointerException.
     */
    public List<LocalRepo> fetchLocalRepositories(String fwPath, List<String> remoteRepos) {
        File[] localDirectories = new File(fwPath).listFiles();
        Logger.getLogger().info("system", "Fetching all local package details : Started");
        // The stream is sequential, and each element flows through both map steps before the next
        // one. Every future is therefore joined right after it is created, so the repositories are
        // read one after another, with the calling thread waiting on the pool.
        List<LocalRepo> localRepos = Arrays.stream(localDirectories)
                .filter(File::isDirectory)
                .filter((e) -> {
                    return remoteRepos.contains(e.getName());
                })
                .map((e) -> CompletableFuture.supplyAsync(() -> readLocalRepository(e), internalExecutor))
                .map(CompletableFuture::join)
                .filter(Objects::nonNull)
                .sorted()
                .collect(Collectors.toList());
        Logger.getLogger().info("system", "Fetching all local package details : Completed");
        return localRepos;
    }

    // Core Method
    public List<LocalRepo> fetchLocalRepos(String fwPath, List<RemoteRepo> remoteRepos) {
        // Reads every subdirectory in parallel on a private pool, not on internalExecutor. The
        // worker threads can therefore be renamed and awaited without touching the shared pool.
        Logger.getLogger().info("system", "Fetching all local package details : Started");
        // filled concurrently by the worker threads below
        List<LocalRepo> localRepos = Collections.synchronizedList(new ArrayList<>());
        File rootDir = new File(fwPath);

        // The File::isDirectory method reference serves as the FileFilter. A null result, when
        // fwPath is not a directory, makes the for loop throw NullPointerException.
        File[] files = rootDir.listFiles(File::isDirectory);

        // The pool is created for this call only and is shut down by shutdownAndAwaitTermination
        // before the method returns.
        ExecutorService es = Executors.newCachedThreadPool();

        for (File file : files) {
            es.execute(new Runnable() {
                @Override
                public void run() {
                    // The private overload adds to localRepos only when a matching remote package
                    // exists and all Git reads succeed. Otherwise the directory is left out.
                    readLocalRepository(file, remoteRepos, fwPath, localRepos);
                }
            });
        }
        // The list is sorted only after the pool has terminated, so no worker is still adding to
        // it. Tasks still running after the timeouts may leave some entries missing.
        shutdownAndAwaitTermination(es);
        Collections.sort(localRepos);
        Logger.getLogger().info("system", "Fetching all local package details : Completed");
        return localRepos;
    }

    /**
     * Waits up to five minutes for tasks, then interrupts them and waits another 120 seconds
     * before logging a warning. An interrupt of the caller skips straight to shutdownNow.
     */
    private void shutdownAndAwaitTermination(ExecutorService pool) {
        pool.shutdown(); // Disable new tasks from being submitted
        try {
            // Wait a while for existing tasks to terminate
            if (!pool.awaitTermination(5, TimeUnit.MINUTES)) {
                pool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!pool.awaitTermination(120, TimeUnit.SECONDS))
                    Logger.getLogger().warn("system", "Pool did not terminate");
            }
        } catch (InterruptedException ie) {
            // Cancel if current thread is interrupted
            pool.shutdownNow();
        }
    }

    //Controller Methods
    public void readLocalRepository(File localRepoDir, Consumer<LocalRepo> consumer) {
        // Reads one repository off the UI thread. The consumer receives null if the directory
        // could not be read as a Git repository.
        CompletableFuture.supplyAsync(() -> readLocalRepository(localRepoDir), internalExecutor)
                .thenAcceptAsync(consumer, UI_EXECUTOR);
    }

    //Core Methods
    public LocalRepo readLocalRepository(File localRepoDir) {
        String repoName = localRepoDir.getName();
        Logger.getLogger().debug(repoName, "Fetching local package details : Started");

        LocalRepo localRepo = new LocalRepo();
        localRepo.name = localRepoDir.getName();

        try (Git localGit = Git.open(localRepoDir);) {
            // all valid annotated tags in local repo
            localRepo.versions = readAllTags(localGit).entrySet().stream().filter(entry -> {
                switch (entry.getValue()) {
                    case LIGHTWEIGHT:
                    case RECURSIVE:
                        Logger.getLogger().warn(repoName,
                                "unsupported tag " + entry.getKey() + ", tag type : " + entry.getValue());
                        return false;
                    case ANNOTATED:
                        return true;
                    default:
                        Logger.getLogger().warn(repoName,
                                "unsupported tag " + entry.getKey() + ", tag type : " + entry.getValue());
                        return false;
                }
            }).map(Map.Entry::getKey).filter(Version::isValidVersion).sorted(Version::compare)
                    .collect(Collectors.toList());

            if (localRepo.versions.isEmpty()) {
                Logger.getLogger().warn(repoName, "Local package versions are empty");
                // The literal "empty" stands for "no versions". When a remote version is later
                // set, comparing it with "empty" marks the package out of date.
                localRepo.latestVersion = "empty";
            } else {
                localRepo.latestVersion = localRepo.versions.get(0);
            }

            // Empty when HEAD points at no valid annotated tag, for example after a checkout of a
            // plain commit.
            localRepo.currentVersion = getCurrentVersion(localGit);

            // With the remote version empty, the branch below always takes the outOfDate = false
            // path.
            localRepo.remoteVersion = "";
            Logger.getLogger().warn(repoName, "Remote package versions are empty");

            Status status = localGit.status().call();
            // Any uncommitted or untracked change marks the repository dirty.
            localRepo.dirty = !status.isClean();
            localRepo.path = localRepoDir.getAbsolutePath();

            if (localRepo.remoteVersion.isEmpty()) {
                localRepo.outOfDate = false;
            } else {
                localRepo.outOfDate = !localRepo.latestVersion.equals(localRepo.remoteVersion);
            }

            localRepo.updatePackage();
        } catch (IOException ex) {
            Logger.getLogger().error(repoName, ex);
            return null;
        } catch (GitAPIException ex) {
            Logger.getLogger().error(repoName, ex);
            return null;
        } catch (NoWorkTreeException ex) {
            Logger.getLogger().error(repoName, ex);
            return null;
        }

        Logger.getLogger().debug(repoName, "Fetching local package details : Completed");
        return localRepo;
    }

    //Same as above, but reuses the remoteRepos objects
    private void readLocalRepository(File file, List<RemoteRepo> remoteRepos, String fwPath, List<LocalRepo> localRepos) {
        // Renames the pool thread so logs and thread dumps show which directory it is reading.
        Thread.currentThread().setName("readLocalRepository " + file.getName());
        Objects.requireNonNull(remoteRepos, "remoteRepos should not be null");
        Logger.getLogger().debug(file.getName(), "Fetching local package details : Started");

        Git git = null;
        try {
            LocalRepo repo = new LocalRepo();
            repo.name = file.getName();
            //find the corresponding remoteRepo, contain possible remote versions
            Optional<RemoteRepo> matchingRemote = remoteRepos.stream().filter(r -> r.getName().equals(repo.name)).findFirst();
            if (!matchingRemote.isPresent()) {
                Logger.getLogger().warn(file.getName(), "There is no such remote package");
                // Returning here skips the add, so a directory with no catalog entry is left out
                // of the result. The finally block still runs, with git still null.
                return;
            }
            RemoteRepo remoteRepo = matchingRemote.get();
            // Element 0 of this list is used as the remote version below, so its order decides
            // what counts as the newest remote tag.
            List<String> remoteVersions = remoteRepo.getTags();
            // Opened only after a match is found and always closed in the finally block, including
            // on the early return and on exceptions.
            git = Git.open(file);
            // all valid annotated tags in local repo
            repo.versions = readAllTags(git).entrySet().stream().filter(entry -> {
                switch (entry.getValue()) {
                    case LIGHTWEIGHT:
                    case RECURSIVE:
                        Logger.getLogger().warn(repo.name,
                                "unsupported tag " + entry.getKey() + ", tag type : " + entry.getValue());
                        return false;
                    case ANNOTATED:
                        return true;
                    default:
                        Logger.getLogger().warn(repo.name,
                                "unsupported tag " + entry.getKey() + ", tag type : " + entry.getValue());
                        return false;
                }
            }).map(Map.Entry::getKey).filter(Version::isValidVersion).sorted(Version::compare)
                    .collect(Collectors.toList());

            Status status = git.status().call();
            repo.dirty = !status.isClean();

            // Built from fwPath and the name rather than the absolute path used by the
            // single-argument overload, so it is relative whenever fwPath is relative.
            repo.path = fwPath + File.separator + repo.name;

            if (repo.versions.isEmpty()) {
                Logger.getLogger().warn(file.getName(), "Local package versions are empty");
                repo.latestVersion = "empty";
            } else {
                repo.latestVersion = repo.versions.get(0);
            }

            repo.currentVersion = getCurrentVersion(git);

            if (remoteVersions.isEmpty()) {
                repo.remoteVersion = "";
                Logger.getLogger().warn(file.getName(), "Remote package versions are empty");
            } else {
                repo.remoteVersion = remoteVersions.get(0);
            }

            // For example, latestVersion "v1.2.0" with remoteVersion "v1.3.0" gives outOfDate
            // true. An empty remote version always gives false.
            if (repo.remoteVersion.isEmpty()) {
                repo.outOfDate = false;
            } else {
                repo.outOfDate = !repo.latestVersion.equals(repo.remoteVersion);
            }
            repo.updatePackage();
            // Safe to call from several pool threads at once, because the caller passes a
            // synchronized list.
            localRepos.add(repo);
        } catch (IOException | GitAPIException | NoWorkTreeException ex) {
            Logger.getLogger().error(file.getName(), ex);
            return;
        } finally {
            if (git != null) {
                git.close();
            }
        }

        Logger.getLogger().debug(file.getName(), "Fetching local package details : Completed");
    }

    /**
     * Returns the first tag, in tagList order, that is a valid version, is annotated and peels to
     * the commit HEAD resolves to. Returns "" when nothing matches or an error occurs.
     */
    public String getCurrentVersion(Git git) {
        Repository repository = git.getRepository();
        try (RevWalk walk = new RevWalk(repository)) {
            ObjectId head = repository.resolve("HEAD");
            // HEAD resolves to null in a repository with no commits, and such a repository has no
            // current version.
            if (head == null) {
                return "";
            }

            return git.tagList()
                    .call()
                    .stream()
                    .filter((e) -> Version.isValidVersion(e.getName().replace("refs/tags/", "")))
                    .filter((e) -> isTagPointsHead(walk, e, head))
                    .filter((tag) -> getTagType(walk, tag).equals(TagType.ANNOTATED))
                    .map((e) -> e.getName().replace("refs/tags/", ""))
                    .findFirst().orElse("");
        } catch (IncorrectObjectTypeException ex) {
            Logger.getLogger().error(repository.getDirectory().getName(), ex.getMessage());
            return "";
        } catch (RevisionSyntaxException ex) {
            Logger.getLogger().error(repository.getDirectory().getName(), ex.getMessage());
            return "";
        } catch (IOException ex) {
            Logger.getLogger().error(repository.getDirectory().getName(), ex.getMessage());
            return "";
        } catch (GitAPIException ex) {
            Logger.getLogger().error(repository.getDirectory().getName(), ex.getMessage());
            return "";
        }
    }

    /**
     * Unlike the Git overload, this one skips version validation and returns every annotated tag
     * on HEAD as a set. Any failure gives an empty set.
     */
    public Set<String> getCurrentVersion(File repoDir) {
        try (Git git = Git.open(repoDir); RevWalk walk = new RevWalk(git.getRepository())) {
            Repository repository = git.getRepository();

            ObjectId head = repository.resolve("HEAD");
            if (Objects.isNull(head)) {
                return new HashSet<>();
            }

            return git.tagList().call().stream()
                    .filter(tag -> isTagPointsHead(walk, tag, head))
                    .filter(tag -> getTagType(walk, tag).equals(TagType.ANNOTATED))
                    .map(e -> e.getName().replace("refs/tags/", ""))
                    .collect(Collectors.toSet());
        } catch (IncorrectObjectTypeException ex) {
            return new HashSet<>();
        } catch (RevisionSyntaxException | GitAPIException | IOException ex) {
            return new HashSet<>();
        }
    }

    /**
     * parseTag throws IncorrectObjectTypeException when the ref points straight at a commit, as a
     * lightweight tag does, so those tags never match. peel follows chains of tag objects down to
     * the tagged object.
     */
    public static boolean isTagPointsHead(RevWalk walk, Ref tag, ObjectId head) {
        try {
            RevTag revTag = walk.parseTag(tag.getObjectId());
            RevObject peeledObject = walk.peel(revTag);
            return head.equals(peeledObject.getId());
        } catch (IncorrectObjectTypeException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        }
    }

    public enum TagType {
        LIGHTWEIGHT,
        ANNOTATED,
        RECURSIVE;
    }

    /**
     * Classifies a tag ref by the object it names. If parseTag rejects it, the ref names a non-tag
     * object and the tag is LIGHTWEIGHT. An annotated tag on a commit is ANNOTATED, a tag on
     * another tag is RECURSIVE, and tags on trees or blobs, or I/O errors, give null.
     */
    public static TagType getTagType(RevWalk walk, Ref ref) {
        RevTag revTag = null;
        try {
            revTag = walk.parseTag(ref.getObjectId());
        } catch (IncorrectObjectTypeException ex) {
            return TagType.LIGHTWEIGHT;
        } catch (IOException ex) {
            return null;
        }

        // getObject is the tag's direct target, not the peeled object, which is what tells a tag
        // of a tag apart from a tag of a commit.
        switch (revTag.getObject().getType()) {
            case Constants.OBJ_TAG: {
                return TagType.RECURSIVE;
            }
            case Constants.OBJ_COMMIT: {
                return TagType.ANNOTATED;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Keys are short tag names with "refs/tags/" removed. Values come from getTagType; a tag whose
     * type is null is left out. An empty map is returned if the tag list cannot be read.
     */
    public static Map<String, TagType> readAllTags(Git git) {
        // getTagType runs twice per tag, once for the filter and once for the map value. Both
        // calls use the same walk, which is closed when the method returns.
        try (RevWalk walk = new RevWalk(git.getRepository())) {
            return git.tagList().call().stream()
                    .filter(tag -> getTagType(walk, tag) != null)
                    .collect(Collectors.toMap(tag -> tag.getName().replace("refs/tags/", ""), tag -> getTagType(walk, tag)));
        } catch (RevisionSyntaxException | GitAPIException ex) {
            return Collections.emptyMap();
        }
    }

    // Core Method
    public List<RemoteRepo> fetchRemoteRepos(String url) {
        // Clones the catalog repository's master branch into a new temp directory, builds one
        // RemoteRepo per entry in catalog.xml, then fetches each package's details in parallel and
        // waits for them all.
        List<RemoteRepo> remoteRepos = new ArrayList<>();

        try {
            // A null prefix is accepted by Files.createTempDirectory. Each call creates a fresh
            // directory.
            Path tempDir = Files.createTempDirectory(null);
            Git git = Git.cloneRepository().setURI(url).setDirectory(tempDir.toFile()).setBranch("master").call();
            git.close();
            // The field is static, so every RemoteRepo shares the most recently created catalog
            // directory.
            RemoteRepo.license_path = tempDir;
            Logger.getLogger().debug("System", "Temp directory: " + tempDir.toString());
            File repoXML = new File(tempDir.toAbsolutePath() + File.separator + "catalog.xml");
            // parseXML's exceptions are not caught here. In the controller path they complete the
            // future exceptionally, and thenAcceptAsync then never calls the consumer.
            RepoManifest manifest = parseXML(repoXML);
            for (RepoManifest.RepoList list : manifest.repoLists) {
                for (RepoManifest.Repo repo : list.repos) {
                    // Server-level values (URL, raw file pattern, port, path) come from the
                    // enclosing list. Name, dependencies, description, required flag and licenses
                    // come from each repository entry.
                    remoteRepos.add(new RemoteRepo(repo.name, repo.dependencies.dependencies, list.url,
                            list.raw_file_url_pattern, repo.description, list.port, list.path,
                            repo.required, repo.licenses.licenses));
                }
            }
        } catch (IOException ex) {
            Logger.getLogger().error("system", "Unable to create temporary directory : " + ex.getMessage());
            // Returns whatever was collected so far, which is empty unless the failure came after
            // entries were added, and skips the per-package fetch.
            return remoteRepos;
        } catch (GitAPIException ex) {
            Logger.getLogger().error("system", "Fetching repo.git from remote server failed : " + ex.getMessage());
            return remoteRepos;
        }

        Logger.getLogger().info("system", "Fetching all remote package details : Started");
        List<CompletableFuture<Void>> all = new ArrayList<>();
        for (RemoteRepo remoteRepo : remoteRepos) {
            // Each fetchRepoInfo runs on internalExecutor. The cached pool adds threads on demand,
            // so the waiting caller does not stop these tasks from starting even when it is itself
            // a pool thread.
            all.add(fetchRemoteRepo(remoteRepo));
        }
        Logger.getLogger().debug("system", "Fetching all remote package details : waiting to complete");
        CompletableFuture<Void> allFutures = CompletableFuture
                .allOf(all.toArray(new CompletableFuture[all.size()]));
        // Blocks until every package fetch has finished. If any fetch threw, join throws a
        // CompletionException.
        allFutures.join();
        Logger.getLogger().info("system", "Fetching all remote package details : Completed");


        return remoteRepos;
    }

    /**
     * Local repositories without a remote entry of the same name are left unchanged.
     */
    public void updateLocalRepos(List<LocalRepo> localRepos, List<RemoteRepo> remoteRepos) {
        for (LocalRepo localRepo : localRepos) {
            Optional<RemoteRepo> remoteRepo = remoteRepos.stream().filter((r) -> {
                return r.getName().equals(localRepo.name);
            }).findFirst();
            if (remoteRepo.isPresent()) {
                updateLocalRepo(localRepo, remoteRepo.get());
            }
        }
    }

    /**
     * For example, latest tag "v2.0.0" on the remote against local latestVersion "v1.9.0" sets
     * outOfDate. An empty remote tag clears it.
     */
    public void updateLocalRepo(LocalRepo localRepo, RemoteRepo remoteRepo) {
        localRepo.remoteVersion = remoteRepo.getLatestTag();
        if (localRepo.remoteVersion.isEmpty()) {
            localRepo.outOfDate = false;
        } else {
            localRepo.outOfDate = !localRepo.latestVersion.equals(localRepo.remoteVersion);
        }
    }

    // Core Method
    private RepoManifest parseXML(File repoXML) {
        Objects.requireNonNull(repoXML, "catalog xml file should not be null");
        if (!repoXML.exists()) {
            throw new IllegalArgumentException("catalog xml file doesn't exist : " + repoXML.getAbsolutePath());
        }

        Serializer serializer = new Persister();
        try {
            return serializer.read(RepoManifest.class, repoXML);
        } catch (Exception ex) {
            Logger.getLogger().error("System", ex);
            throw new RuntimeException(
                    "Error while parsing xml file : " + repoXML.getAbsolutePath() + " " + ex.getMessage());
        }
    }

    //Controller Methods
    public boolean gitUpdate(LocalRepo localRepo, HarmonyWorker worker) throws IOException, GitAPIException {
        Logger.getLogger().info(Util.getRepoNameFromLocalPath(localRepo.path), "Update started now");
        if (libgit2Service != null) {
            // The target tag is the remote version set earlier by updateLocalRepo or the
            // remote-aware local scan.
            libgit2Service.gitUpdate(new File(localRepo.path), localRepo.remoteVersion, worker, UI_EXECUTOR);
            return false;
        }
        GitCheckoutWorker monitor = new GitCheckoutWorker(worker, localRepo.name, "Updating");
        //Run update process by background executor
        CompletableFuture.supplyAsync(() -> gitUpdate(localRepo, monitor), internalExecutor)
                .thenAcceptAsync(worker::done, UI_EXECUTOR);
        return false;
    }

    //Core git update method
    public String gitUpdate(LocalRepo localRepo, GitCheckoutWorker worker) {
        try (Git localGit = Git.open(new File(localRepo.path))) {
            localGit.fetch().setRemote("origin").setTagOpt(TagOpt.FETCH_TAGS)
                           .setProgressMonitor(
                                   new DefaultProgressMonitor(localRepo.name, "Fetching tag : " + localRepo.remoteVersion)).call();
            localGit.checkout().setName("refs/tags/" + localRepo.remoteVersion).setProgressMonitor(worker).call();
        } catch (InvalidRemoteException e) {
            return "Failure";
        } catch (TransportException e) {
            return "Failure";
        } catch (GitAPIException e) {
            Logger.getLogger().error(localRepo.name, e);
            return "Failure";
        } catch (IOException e) {
            Logger.getLogger().error(localRepo.name, e);
            return "Failure";
        } catch (Exception e) {
            Logger.getLogger().error(localRepo.name, e);
            return "Failure";
        }

        Logger.getLogger().info(localRepo.name, "Updating successful");
        return "Success";
    }

    @Deprecated
    public CompletableFuture<Boolean> clean(LocalRepo localRepo, HarmonyWorker worker) {
        return null;
    }

    @Deprecated
    public CompletableFuture<LocalRepo> clone(RemoteRepo remoteRepo, File localRepoPath, HarmonyWorker worker) {
        return null;
    }

    @Deprecated
    public CompletableFuture checkout(LocalRepo localRepo, String version, HarmonyWorker worker) {
        return null;
    }

    public CompletableFuture<Void> fetchRemoteRepo(RemoteRepo remoteRepo) {
        return CompletableFuture.runAsync(remoteRepo::fetchRepoInfo, internalExecutor);
    }

    @Deprecated
    public CompletableFuture<LocalRepo> fetchLocalRepo(File localRepoPath, HarmonyWorker worker) {
        return null;
    }

    //Controller Methods
    public boolean gitCheckout(LocalRepo localRepo, String version, HarmonyWorker worker) throws IOException, GitAPIException {
        // The formatted timestamp appears only in the "Checkout started" log line.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();

        Logger.getLogger().info(Util.getRepoNameFromLocalPath(localRepo.path), "Checkout started now : "+dtf.format(now));
        if (libgit2Service != null) {
            libgit2Service.gitCheckout(new File(localRepo.path), version, worker, UI_EXECUTOR);
            return false;
        }

        Logger.getLogger().info(Util.getRepoNameFromLocalPath(localRepo.path), "Checkout is by JGit");

        GitCheckoutWorker monitor = new GitCheckoutWorker(worker, localRepo.name, "Checkingout");
        //Run checkout process by background executor
        CompletableFuture.supplyAsync(() -> gitCheckout(localRepo, version, monitor), internalExecutor)
                .thenAcceptAsync(worker::done, UI_EXECUTOR);
        // As with gitUpdate, the boolean is always false, and the result is reported
        // asynchronously.
        return false;
    }

    //Core git checkout method
    public String gitCheckout(LocalRepo localRepo, String version, GitCheckoutWorker worker) {
        try (Git localGit = Git.open(new File(localRepo.path))) {
            localGit.checkout().setName("refs/tags/" + version).setProgressMonitor(worker).call();
        } catch (IOException e) {
            Logger.getLogger().error(localRepo.name, e);
            return "Failure";
        } catch (CheckoutConflictException ex) {
            // Each conflicting path is logged as its own error entry under the repository name.
            ex.getConflictingPaths().stream().forEach((e) -> {
                Logger.getLogger().error(localRepo.name, e);
            });
            return "Failure";
        } catch (GitAPIException e) {
            Logger.getLogger().error(localRepo.name, e);
            return "Failure";
        } catch (Exception e) {
            Logger.getLogger().error(localRepo.name, e);
            return "Failure";
        }

        Logger.getLogger().info(localRepo.name, "Checking out successful");
        return "Success";
    }

    //Controller Methods
    public void isClean(LocalRepo localRepo, Consumer<Boolean> consumer) {
        // The consumer gets false both for a dirty repository and for one that could not be
        // opened.
        CompletableFuture.supplyAsync(() -> isClean(localRepo), internalExecutor)
                .thenAcceptAsync(consumer, UI_EXECUTOR);
    }

    //Core Methods
    public void isCleanX(LocalRepo localRepo, Consumer<Boolean> consumer) {
        // Without a libgit2 service this does nothing and never calls the consumer.
        if (libgit2Service != null) {
            // The loop polls the process of the returned task until it exits, holding the calling
            // thread for the whole status check.
            GitTask clean = libgit2Service.isClean(new File(localRepo.path), consumer, UI_EXECUTOR);
            while (clean.getProcess().isAlive());
        }
    }

    //Core git status method
    public boolean isClean(LocalRepo localRepo) {
        // Any failure to open the repository or read its status returns false, the same as a dirty
        // work tree.
        Status status;
        try (Git localGit = Git.open(new File(localRepo.path))) {
            status = localGit.status().call();
        } catch (IOException | GitAPIException | NoWorkTreeException ex) {
            Logger.getLogger().error(localRepo.name, ex);
            return false;
        } catch (Exception e) {
            Logger.getLogger().error(localRepo.name, e);
            return false;
        }

        if (!status.isClean()) {

        }

        System.out.println("isCLEAN " + status.isClean());
        return status.isClean();
    }

    /**
     * Prints each non-empty status category to standard output as a heading followed by
     * tab-indented paths. Empty categories print nothing.
     */
    public void printAllChanges(Status status) {
        Set<String> files;
        // The assignment inside the condition reuses files for each category, so each block tests
        // and prints the set it has just fetched.
        if (!(files = status.getAdded()).isEmpty()) {
            System.out.println("getAdded : ");

            for (String str : files) {
                System.out.println("\t" + str);
            }
        }
        if (!(files = status.getChanged()).isEmpty()) {
            System.out.println("getChanged : ");

            for (String str : files) {
                System.out.println("\t" + str);
            }
        }
        if (!(files = status.getConflicting()).isEmpty()) {
            System.out.println("getConflicting : ");

            for (String str : files) {
                System.out.println("\t" + str);
            }
        }
        if (!(files = status.getIgnoredNotInIndex()).isEmpty()) {
            System.out.println("getIgnoredNotInIndex : ");

            for (String str : files) {
                System.out.println("\t" + str);
            }
        }
        if (!(files = status.getMissing()).isEmpty()) {
            System.out.println("getMissing : ");

            for (String str : files) {
                System.out.println("\t" + str);
            }
        }
        if (!(files = status.getModified()).isEmpty()) {
            System.out.println("getModified : ");

            for (String str : files) {
                System.out.println("\t" + str);
            }
        }
        if (!(files = status.getRemoved()).isEmpty()) {
            System.out.println("getRemoved : ");

            for (String str : files) {
                System.out.println("\t" + str);
            }
        }
        if (!(files = status.getUncommittedChanges()).isEmpty()) {
            System.out.println("getUncommittedChanges : ");

            for (String str : files) {
                System.out.println("\t" + str);
            }
        }
        if (!(files = status.getUntracked()).isEmpty()) {
            System.out.println("getUntracked : ");

            for (String str : files) {
                System.out.println("\t" + str);
            }
        }
        if (!(files = status.getUntrackedFolders()).isEmpty()) {
            System.out.println("getUntrackedFolders : ");

            for (String str : files) {
                System.out.println("\t" + str);
            }
        }
    }

    /**
     * The consumer receives the Boolean from the core method, which is true only if the top
     * directory itself was removed.
     */
    public void deleteDirectory(File directory, Consumer<Boolean> consumer) {
        // Run delete process by background executor
        CompletableFuture.supplyAsync(() -> deleteDirectory(directory), internalExecutor)
                .thenAcceptAsync(consumer, UI_EXECUTOR);
    }

    //Core method
    public Boolean deleteDirectory(File directory) {
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (null != files) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteDirectory(file);
                    } else {
                        file.delete();
                    }
                }
            }
        }
        // Also runs when the directory does not exist, in which case delete returns false.
        return (directory.delete());
    }

    //Controller Methods
    public void gitClean(LocalRepo localRepo, HarmonyWorker worker) {
        // Progress is labelled "Cleaning", and the "Success"/"Failure" string from
        // gitCleanController goes to worker.done on the UI thread.
        GitWorker monitor = new GitWorker(worker, localRepo.name, "Cleaning");
        CompletableFuture.supplyAsync(() -> gitCleanController(localRepo, monitor), internalExecutor)
                .thenAcceptAsync(worker::done, UI_EXECUTOR);
    }

    /**
     * A JGitInternalException reaching here leads to removing .git/index.lock and retrying once.
     * If the lock is absent or cannot be deleted, the result is "Failure".
     */
    public String gitCleanController(LocalRepo localRepo, GitWorker worker) {
        // Starts as "Failure", so a missing or undeletable lock, or a second
        // JGitInternalException, returns it unchanged.
        String result = "Failure";
        try {
            result = gitClean(localRepo, worker);
        } catch (JGitInternalException e) {
            Logger.getLogger().error(localRepo.name, e);
            // The lock path is built from the repository's work tree path, assuming the repository
            // lives in a ".git" directory inside it.
            File indexLock = new File(localRepo.path + File.separator + ".git/index.lock");
            if (indexLock.exists() && indexLock.delete()) {
                try {
                    // Only one retry is made. A second JGitInternalException is logged and the
                    // failure result stays.
                    result = gitClean(localRepo, worker);
                } catch (JGitInternalException ex) {
                    Logger.getLogger().error(localRepo.name, ex);
                }
            }
        } catch (Exception e) {
            Logger.getLogger().error(localRepo.name, e);
            return "Failure";
        }
        return result;
    }

    //Core git clean method
    public String gitClean(LocalRepo localRepo, GitWorker worker) {
        try (Git localGit = Git.open(new File(localRepo.path))) {
            localGit.reset().setMode(ResetCommand.ResetType.HARD).setProgressMonitor(worker).call();
            localGit.clean().setCleanDirectories(true).setForce(true).setIgnore(true).call();
        } catch (IOException iOException) {
            Logger.getLogger().error(localRepo.name, iOException);
            return "Failure";
        } catch (GitAPIException gitAPIException) {
            Logger.getLogger().error(localRepo.name, gitAPIException);
            return "Failure";
        } catch (NoWorkTreeException noWorkTreeException) {
            Logger.getLogger().error(localRepo.name, noWorkTreeException);
            return "Failure";
        } catch (JGitInternalException e) {
            // gitCleanController removes a stale index lock and retries
            throw e;
        } catch (Exception e) {
            Logger.getLogger().error(localRepo.name, e);
            return "Failure";
        }
        return "Success";
    }

    /**
     * Destroys the libgit2 service if present, then interrupts running pool tasks and waits up to
     * 30 seconds. Later controller calls on this instance are rejected by the stopped pool.
     */
    public void terminateGitOperations() {
        if (libgit2Service != null) {
            this.libgit2Service.destroy();
        }
        internalExecutor.shutdownNow();
        try {
            if (!internalExecutor.awaitTermination(30, TimeUnit.SECONDS)) {
                Logger.getLogger().error("system", "Git termination: Internal executor termination is not completed");
            }
        } catch (InterruptedException ie) {
            Logger.getLogger().warn("system", "Git termination: Internal executor termination issue: "
                    + "check if git operations are terminated properly");
        }
    }
    
    /**
     * Unlike readLocalRepository, this keeps every tag with a valid version name, lightweight ones
     * included. Returns "" when there are none and null when the repository cannot be read.
     */
    public String getLatestLocalRepoTag (File localRepoDir) {
        String repoName = localRepoDir.getName();
        String latestVersion = "";
        
        try (Git localGit = Git.open(localRepoDir);) {
            List<Ref> localTags = localGit.tagList().call();
            
            List<String> versions = localTags.stream()
                                .map(Ref::getName)
                                .map(e -> e.replace("refs/tags/", ""))
                                .filter(Version::isValidVersion)
                                .sorted(Version::compare)
                                .collect(Collectors.toList());
            if (versions.isEmpty()) {
                Logger.getLogger().warn(repoName, "Local package versions are empty");
                latestVersion = "";
            } 
            else {
                // Element 0 after sorting with Version.compare, the same rule used for
                // latestVersion elsewhere in this class.
                latestVersion = versions.get(0);
            }
        }
        catch (IOException | GitAPIException | NoWorkTreeException ex) {
            Logger.getLogger().error(repoName, ex);
            return null;
        }
        return latestVersion;
    }
}
