/*
 * Runs one selector thread that accepts connections from the helper processes started by
 * TaskManager and routes their binary messages to the matching GitTask. Each accepted channel gets
 * its own byte buffer, starting at 4098 bytes; reads append to it and handleBuffer consumes whole
 * messages, leaving a partial tail for the next read. A message begins with a long start marker
 * and an int command token that selects the task in TaskManager's map. The task is attached to the
 * selection key so a later I/O error can conclude it and free its slot. On interrupt the thread
 * closes every client channel and the selector.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocketHandler extends Thread {

    private final Selector selector;
    private final ServerSocketChannel serverSocketChannel;
    private final List<SocketChannel> socketChannels = new LinkedList<>();
    private final Map<SocketChannel, ByteBuffer> buffers = new HashMap<>();
    private TaskManager taskManager;

    /**
     * Puts the server channel in non-blocking mode, which a selector requires before it can
     * register the channel for accept events.
     */
    public SocketHandler(ServerSocketChannel serverSocketChannel, TaskManager taskManager) throws IOException {
        this.selector = Selector.open();
        this.serverSocketChannel = serverSocketChannel;
        this.serverSocketChannel.configureBlocking(false);
        this.serverSocketChannel.register(this.selector, SelectionKey.OP_ACCEPT);
        this.taskManager = taskManager;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("Libgit2 SocketHandler");
        Logger.getLogger().debug("libgit2", "server socket started listening to " + taskManager.getPort());
        try {
            while (!Thread.interrupted()) {
                try {
                    // A failed select is logged and the loop goes on with whatever keys are
                    // already selected.
                    this.selector.select();
                } catch (IOException ex) {
                    Logger.getLogger().debug("libgit2", "exception while selection " + ex.getMessage());
                }
                Set<SelectionKey> selectedKeys = this.selector.selectedKeys();
                Iterator<SelectionKey> iter = selectedKeys.iterator();
                while (iter.hasNext()) {
                    SelectionKey key = iter.next();
                    if (key.isAcceptable()) {
                        SocketChannel socketChannel = serverSocketChannel.accept();
                        socketChannel.configureBlocking(false);
                        socketChannel.register(selector, SelectionKey.OP_READ);
                        socketChannels.add(socketChannel);
                        // Per-channel buffer that holds bytes between reads until a full message
                        // is present.
                        buffers.put(socketChannel, ByteBuffer.allocate(4098));
                        Logger.getLogger().info("libgit2", "new socket has been accepted and started to listen");
                    }
                    if (key.isReadable()) {
                        ByteBuffer buffer = buffers.get(key.channel());
                        SocketChannel channel = (SocketChannel) key.channel();
                        GitTask gitTask = (GitTask) key.attachment();
                        try {
                            // A negative read means the peer closed; a false result from
                            // handleBuffer means the task finished or the token was unknown; both
                            // close the channel and drop its buffer.
                            if (channel.read(buffer) < 0 || !handleBuffer(key, buffer)) {
                                Logger.getLogger().info("libgit2", "closing a socket connection");
                                socketChannels.remove(channel);
                                buffers.remove(channel);
                                channel.close();
                            }
                        } catch (BufferUnderflowException ex) {
                            // The rest of a message split across reads comes with the next read
                            buffer.reset().compact();
                            // When the partial message fills the whole buffer, a buffer of twice
                            // the capacity replaces it, so 4098 becomes 8196, with the kept bytes
                            // copied in.
                            if (!buffer.hasRemaining()) {
                                buffers.put(channel, ByteBuffer.allocate(buffer.capacity() * 2).put(buffer.flip()));
                            }
                        } catch (IOException ex) {
                            Logger.getLogger().info("libgit2", "Closing a socket connection " + ex.getMessage());
                            socketChannels.remove(channel);
                            buffers.remove(channel);
                            channel.close();
                            // The attached task, if any, is concluded and finalized so TaskManager
                            // can start a waiting task.
                            if (gitTask != null) {
                                gitTask.conclude();
                                taskManager.finalizeTask(gitTask.commandToken);
                            }
                        }
                    }
                    // The handled key must leave the selected set, or the next pass would process
                    // it again.
                    iter.remove();
                }
            }
            for (SocketChannel socketChannel : socketChannels) {
                socketChannel.close();
            }
            selector.close();
        } catch (IOException ex) {
            Logger.getLogger().error("Unable to close selector", ex);
        }
    }

    private void startCommand(ByteBuffer buffer) {
        buffer.flip();
        int type = buffer.getInt();
        if (type == Libgit2Type.MESSAGE_START.ordinal()) {
            int length = buffer.getInt();
            byte[] value = new byte[length];
            buffer.get(value, 0, value.length);
        }
        if (buffer.limit() != 56) {
            return;
        }
    }

    /**
     * Flips to read mode and consumes messages until the buffer is empty. Each message start is
     * marked first so an underflow can rewind to it. Longs that are not the start marker are
     * logged and skipped. The task's own handleBuffer reads the rest; when it returns false the
     * task is finalized and the connection is to be closed. The closing compact returns the buffer
     * to write mode with unread bytes at the front.
     */
    private boolean handleBuffer(SelectionKey key, ByteBuffer buffer) {
        buffer.flip();
        long marker;
        while (buffer.hasRemaining()) {
            buffer.mark();
            while ((marker = buffer.getLong()) != Libgit2Type.MESSAGE_START.ordinal()) {
                Logger.getLogger().error("libgit2", String.format("dropping long %x", marker));
                buffer.mark();
            }
            int commandToken = buffer.getInt();
            GitTask task = taskManager.getTasks().get(commandToken);
            if (task == null) {
                Logger.getLogger().error("libgit2", "no task for token " + commandToken);
                return false;
            }
            key.attach(task);
            if (!task.handleBuffer(buffer)) {
                taskManager.finalizeTask(commandToken);
                DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
                LocalDateTime now = LocalDateTime.now();
                Logger.getLogger().info(task.toString(), "Cloning Ended now : " + dtf.format(now));
                return false;
            }
        }
        buffer.compact();
        return true;
    }
}
