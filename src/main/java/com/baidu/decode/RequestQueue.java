/*
 * Keeps requests in send order and releases each one only when the engine for its app type reports
 * ready. Ids live in a linked list guarded by its own lock, while entries maps each id to its
 * request. enqueue adds both and then runs processQueue, which starts requests from the head until
 * one is not ready; that request then holds back every later one. clearQueue instead empties the
 * list and answers each request with its engine's dropped response.
 */
package com.baidu.decode;

import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 构建一个可以保证Request按顺序发出的请求队列
 */
public class RequestQueue {
    private static RequestQueue instance = null;

    public static RequestQueue getInstance() {
        if (instance == null) {
            synchronized (RequestQueue.class) {
                if (instance == null) {
                    instance = new RequestQueue();
                }
            }
        }
        return instance;
    }

    private final LinkedList<Long> queue = new LinkedList<Long>();

    /**
     * Entries outlive their place in the list: processing or clearing never removes them, and only
     * remove does.
     */
    private ConcurrentHashMap<Long, QueueEntry> entries = new ConcurrentHashMap<Long, QueueEntry>();

    public void remove(long requestId) {
        entries.remove(requestId);
    }

    /**
     * addFirst puts this id ahead of everything already waiting. The entry is stored under the
     * same lock, so processQueue never finds the id without it.
     */
    public <T> void put(long requestId, RequestQueue.QueueEntry entry) {
        synchronized (queue) {
            queue.addFirst(requestId);
            entries.put(requestId, entry);
        }
    }

    /**
     * Stores the entry without touching the ordered list, so processQueue does not send the
     * request unless its id is queued separately.
     */
    public <T> void putRequest(BaseRequest<T> request) {
        long requestId = request.getRequestId();

        RequestQueue.QueueEntry entry = new QueueEntry();
        entry.setBlocked(false);
        entry.setRequest(request);

        entries.put(requestId, entry);
    }

    public QueueEntry getEntry(long requestId) {
        return entries.get(requestId);
    }

    public void processQueue() {
        Log.d("guizi", "queue-start");
        synchronized (queue) {
            while (!queue.isEmpty()) {
                // Each pass either removes the head or stops, so the loop ends. doRequest runs
                // while the list lock is held.
                long requestId = queue.getFirst();
                if (processHead(requestId)) {
                    break;
                }
            }
        }
        Log.d("guizi", "queue-start-finish");
    }

    /**
     * The id is appended and its entry stored under the same lock, so processQueue never finds the
     * id without its entry; processQueue then runs on the calling thread.
     */
    public <T> void enqueue(BaseRequest<T> request) {
        Log.d("guizi", "add-queue");
        long requestId = request.getRequestId();
        synchronized (queue) {
            queue.offer(requestId);
            putRequest(request);
        }
        processQueue();
    }

    public void clearQueue() {
        Log.d("guizi", "clear-queue-start");
        synchronized (queue) {
            while (!queue.isEmpty()) {
                long head = queue.poll();
                QueueEntry entry = getEntry(head);
                // The dropped response comes from the engine registered for the request's app
                // type. Ids without an entry or request are discarded with no callback.
                if (entry != null && entry.getRequest() != null) {
                    entry.getRequest().getListener().onResponse(NetworkFacade.getDroppedResponseAt(entry.getRequest().getAppType()));
                }
            }
        }
        Log.d("guizi", "clear-queue-start-finish");
    }

    /**
     * Must be called with the list lock held and requestId at the head. Returns true to stop
     * processing, leaving a not-ready request first. A missing entry or request removes the id and
     * returns false, so the next id is tried.
     */
    public boolean processHead(long requestId) {
        QueueEntry entry = getEntry(requestId);
        if (entry != null && entry.getRequest() != null) {
            BaseRequest request = entry.getRequest();
            if (NetworkFacade.isReadyAt(request.getAppType())) {
                queue.removeFirst();
                request.doRequest();
            } else {
                return true;
            }
        } else {
            queue.removeFirst();
        }
        return false;
    }

    public class QueueEntry {
        public BaseRequest request;

        public boolean blocked;

        public void setRequest(BaseRequest request) {
            this.request = request;
        }

        public void setBlocked(boolean blocked) {
            this.blocked = blocked;
        }

        public boolean isBlocked() {
            return blocked;
        }

        public BaseRequest getRequest() {
            return request;
        }

    }
}
