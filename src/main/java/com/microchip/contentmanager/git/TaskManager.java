/*
 * Runs git work in external helper processes and limits how many run at once. The constructor
 * binds a server socket to a free port and starts the SocketHandler and Validator threads. Each
 * submitted task is stored under its command token and launched with that port as its first
 * argument, so its process can connect back and report progress through SocketHandler. When too
 * many tasks are tracked, a new task waits in a queue, and finalizeTask, called when a task ends,
 * frees its slot and submits the next waiting one.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * TaskManager responsible for submitting and tracking the {@link GitTask}'s
 * status. It also ensures only limited number of tasks run at a time.
 */
public final class TaskManager {
    
    public static String LIBGIT2_EXE = HUtils.contentManagerJarLocation + File.separator + "libgit2_daemon.exe";
    private final ServerSocketChannel serverSocketChannel;
    private final Map<Integer, GitTask> tasks = new ConcurrentHashMap<>();
    private final Queue<GitTask> waitingTasks = new LinkedBlockingQueue<>();
    private final SocketHandler socketHandler;
    private final Validator validator;

    public TaskManager() throws IOException {
        this.serverSocketChannel = ServerSocketChannel.open();
        // Port 0 lets the system choose a free port, which getPort reports to each launched
        // process.
        this.serverSocketChannel.socket().bind(new InetSocketAddress(0));
        socketHandler = new SocketHandler(this.serverSocketChannel, this);
        socketHandler.start();
        validator = new Validator(this);
        validator.start();
    }

    public int getPort() {
        return this.serverSocketChannel != null ? this.serverSocketChannel.socket().getLocalPort() : 0;
    }

    public Map<Integer, GitTask> getTasks() {
        return tasks;
    }

    private void startSocketHandler() throws IOException {
        Thread socketHandler = new Thread(new SocketHandler(serverSocketChannel, this));
        socketHandler.start();
    }

    public synchronized void submitTask(GitTask gitTask) {
        // A task is queued only when more than twice the processor count are already tracked; with
        // 8 processors a 17th task still starts and an 18th waits.
        if (tasks.size() > Runtime.getRuntime().availableProcessors() * 2) {
            waitingTasks.add(gitTask);
            System.out.println("tasks size " + tasks.size() + " waitingTasks added now " + waitingTasks.size());
            return;
        }

        tasks.put(gitTask.commandToken, gitTask);
        List<String> commandAndArgs = new ArrayList<>();
        commandAndArgs.add(LIBGIT2_EXE);
        commandAndArgs.add(Objects.toString(getPort()));
        commandAndArgs.addAll(Arrays.asList(gitTask.getArgs()));
        // inheritIO sends the helper's console output to this process's console.
        ProcessBuilder processBuilder = new ProcessBuilder(commandAndArgs).inheritIO();
        try {
            Logger.getLogger().info("libgit2", "Command submitting: " + commandAndArgs);
            Process process = processBuilder.start();
            gitTask.setProcess(process);
        } catch (IOException ex) {
            Logger.getLogger().error("libgit2", "Unable to submit task : " + commandAndArgs + " : reason : " + ex.getMessage());
            gitTask.conclude();
            finalizeTask(gitTask.commandToken);
        }
    }

    /**
     * Synchronized with submitTask and reentrant, since it calls submitTask on the same thread to
     * start the oldest waiting task once a slot is free.
     */
    public synchronized void finalizeTask(Integer commandToken) {
        tasks.remove(commandToken);
        if (waitingTasks.isEmpty()) {
            return;
        }
        if (tasks.size() <= Runtime.getRuntime().availableProcessors() * 2) {
            GitTask task = waitingTasks.remove();
            submitTask(task);
            System.out.println("tasks size " + tasks.size() + " waitingTasks removed now " + waitingTasks.size());
        }
    }

    /**
     * Kills live helper processes, interrupts both threads, which also wakes a selector blocked in
     * select, and closes the server socket.
     */
    public void destroy() {
        for (GitTask task : tasks.values()) {
            if (task.isProcessAlive()) {
                task.getProcess().destroy();
            }
        }
        socketHandler.interrupt();
        validator.interrupt();

        if (serverSocketChannel != null) {
            try {
                serverSocketChannel.close();
            } catch (IOException ex) {
                Logger.getLogger().warn("libgit2", "Unable to close server socket");
            }
        }
    }

    /**
     * Concludes and finalizes each task whose process is no longer alive; the concurrent map lets
     * finalizeTask remove entries during this loop.
     */
    public void validateProcesses() {
        for (GitTask task : tasks.values()) {
            if (!task.isProcessAlive()) {
                task.conclude();
                finalizeTask(task.commandToken);
            }
        }
    }
}
