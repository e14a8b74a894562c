/*
 * Singleton download scheduler keyed by DownloadInfo.getKey(). addTask picks or restores the info,
 * records it in two maps, persists it and queues a DownloadTask. startNextTask then moves waiting
 * tasks into a running queue of at most two and dispatches each one with a Range header. Tasks
 * call releaseTask when they finish or fail, and cancelTask pauses a task. Both remove the key and
 * start the next waiting task, so a key can only be queued again after it has been released or
 * cancelled.
 */
package com.taldatec.download.task;

import android.text.TextUtils;

import com.solrovia.commonlib.db.DbManager;
import com.solrovia.commonlib.db.entity.BookRecord;
import com.solrovia.commonlib.db.entity.VoiceRecord;
import com.solrovia.commonlib.utils.LogUtils;
import com.taldatec.callback.CallbackListener;
import com.taldatec.net.download.RequestDispatcher;
import com.taldatec.util.FileUtils;
import com.taldatec.util.TaskScheduler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile DownloadManager instance;

    /**
     * Holds running tasks, capacity two. The size check in startNextTask keeps add from reaching
     * the bound, where ArrayBlockingQueue.add would throw.
     */
    private BlockingQueue<DownloadTask> pendingQueue = new ArrayBlockingQueue<>(2);
    /**
     * Unbounded FIFO of tasks not yet dispatched.
     */
    private BlockingQueue<DownloadTask> waitingQueue = new LinkedBlockingQueue<>();

    /**
     * Both maps use the same DownloadInfo key. This one is also handed out by getTaskMap.
     */
    private ConcurrentHashMap<String, DownloadInfo> taskMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, DownloadTask> downloadTaskMap = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void add(String url, String path) {
        addTask(new DownloadInfo(url, path), false);
    }

    public void add(String url, String path, String fileName) {
        add(url, path, fileName, false);
    }

    public void add(String url, String path, String fileName, boolean isResume) {
        addTask(new DownloadInfo(url, path, fileName), isResume);
    }

    public void add(String url, String path, String fileName, String key) {
        add(url, path, fileName, key, false);
    }

    public void add(String url, String path, String fileName, String key, boolean isResume) {
        addTask(new DownloadInfo(url, path, fileName, key), isResume);
    }

    public void addTask(DownloadInfo downloadInfo) {
        addTask(downloadInfo, false);
    }

    /**
     * A key that already has a task is ignored silently, and so is a missing URL or file path.
     */
    public void addTask(DownloadInfo downloadInfo, boolean isResume) {
        if (downloadInfo == null || downloadTaskMap.get(downloadInfo.getKey()) != null) {
            return;
        }
        if (TextUtils.isEmpty(downloadInfo.getUrl())
                || TextUtils.isEmpty(downloadInfo.getFilePath())) {
            LogUtils.e("url or savepath is null");
            return;
        }
        // With isResume true the read length goes back to 0, so the request asks for the whole
        // file.
        if (isResume) {
            downloadInfo.setReadLength(0);
        } else {
            // A persisted info with the same key replaces the one passed in, so its read length is
            // used for resuming.
            DownloadInfo cache = DbManager.getInstance().loadDownloadInfo(downloadInfo.getKey());
            if (cache != null) {
                downloadInfo = cache;
            }
            File file = null;
            try {
                file = FileUtils.getDownloadFile(downloadInfo);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // If the partial file is gone, restarting from 0 keeps the Range header from skipping
            // bytes that are not on disk. For example, a cached read length of 5000 with no file
            // becomes 0.
            if (file == null || !file.exists()) {
                downloadInfo.setReadLength(0);
            }
        }
        DownloadTask task = new DownloadTask(downloadInfo);
        taskMap.put(downloadInfo.getKey(), downloadInfo);
        downloadTaskMap.put(downloadInfo.getKey(), task);
        DbManager.getInstance().saveDownloadInfo(downloadInfo);
        // Queues the task only after both map entries exist, so a second addTask call for the same
        // key is rejected even before dispatch.
        waitingQueue.add(task);
        startNextTask();
    }

    /**
     * synchronized makes the size check, poll and add one step. Without it, two threads that both
     * see one running task could each add a task and overflow the queue.
     */
    public synchronized void startNextTask() {
        if (pendingQueue.size() < 2) {
            DownloadTask downloadTask = waitingQueue.poll();
            if (downloadTask != null) {
                pendingQueue.add(downloadTask);
                // For example, a read length of 1024 gives "bytes=1024-". The task itself is
                // passed as the observer of the response.
                String header = downloadTask.getRangeHeader();
                RequestDispatcher.getInstance()
                        .enqueue(header, downloadTask.getUrl(), downloadTask);
            }
        }
    }

    /**
     * Passes each unfinished voice record's info through addTask with isResume false, so persisted
     * progress is reused and keys already queued are skipped.
     */
    public void restoreTasks() {
        List<VoiceRecord> voiceRecords = DbManager.getInstance().loadUnfinishedVoiceRecords();
        if (voiceRecords != null) {
            for (VoiceRecord voiceRecord : voiceRecords) {
                DownloadInfo downloadInfo = voiceRecord.getDownloadInfo();
                if (downloadInfo != null) {
                    addTask(downloadInfo);
                }
            }
        }
    }

    /**
     * Pausing disposes the task so its write loop stops. Listeners get onCancelled on the
     * scheduler. The freed slot goes to the next waiting task.
     */
    public void cancelTask(final DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // The info entry is removed even when no task is registered for the key.
        taskMap.remove(downloadInfo.getKey());
        if (downloadTaskMap.containsKey(downloadInfo.getKey())) {
            DownloadTask task = downloadTaskMap.get(downloadInfo.getKey());
            task.pause();
            // Removing from both queues covers a task that is still waiting as well as one already
            // running.
            waitingQueue.remove(task);
            pendingQueue.remove(task);
            // Listeners run later through TaskScheduler, so they may see the key already removed
            // from downloadTaskMap.
            TaskScheduler.postRunnable(new Runnable() {
                @Override
                public void run() {
                    notifyRemoved(downloadInfo);
                }
            });
            downloadTaskMap.remove(downloadInfo.getKey());
            startNextTask();
        }
    }

    /**
     * Calls onCancelled on every non-null listener registered for the key. A null collection means
     * no listeners.
     */
    private void notifyRemoved(DownloadInfo downloadInfo) {
        Collection<CallbackListener> list = ActivityStack
                .getListeners(downloadInfo.getKey());
        if (list != null) {
            Iterator<CallbackListener> ite = list.iterator();
            while (ite.hasNext()) {
                CallbackListener listener = ite.next();
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        }
    }

    /**
     * Looks up taskMap by the URL itself, so it finds a task only when its key equals that URL.
     */
    public void cancelByUrl(String url) {
        if (!TextUtils.isEmpty(url) && taskMap.containsKey(url)) {
            cancelTask(taskMap.get(url));
        }
    }

    public void cancelAll() {
        // ConcurrentHashMap iteration allows cancelTask to remove entries during the loop without
        // ConcurrentModificationException.
        for (Map.Entry<String, DownloadInfo> entry : taskMap.entrySet()) {
            cancelTask(entry.getValue());
        }
        downloadTaskMap.clear();
        taskMap.clear();
    }

    public ConcurrentHashMap<String, DownloadInfo> getTaskMap() {
        return taskMap;
    }

    /**
     * Unlike cancelTask, this neither disposes the task nor notifies listeners. It only frees the
     * key and the slot and starts the next waiting task. DownloadTask calls it on completion and
     * on error.
     */
    public void releaseTask(DownloadInfo downloadInfo) {
        DownloadTask task = downloadTaskMap.get(downloadInfo.getKey());
        if (task != null) {
            waitingQueue.remove(task);
            pendingQueue.remove(task);
        }
        downloadTaskMap.remove(downloadInfo.getKey());
        taskMap.remove(downloadInfo.getKey());
        startNextTask();
    }

    public void deleteGroup(BookRecord bookRecord) {
        if (bookRecord != null) {
            List<VoiceRecord> voiceRecords = bookRecord.getVoiceRecords();
            for (VoiceRecord voiceRecord : voiceRecords) {
                deleteTask(voiceRecord);
            }
            // Reloads the list after the deletions. The book record is removed only when no voice
            // records remain.
            bookRecord.refreshVoiceRecords();
            List<VoiceRecord> voiceRecordList = bookRecord.getVoiceRecords();
            if (voiceRecordList == null || voiceRecordList.size() == 0) {
                DbManager.getInstance().deleteBookRecord(bookRecord.getBookId());
            }
        }
    }

    public void deleteTask(VoiceRecord voiceRecord) {
        if (voiceRecord != null) {
            deleteTaskAndFile(voiceRecord.getDownloadInfo());
            // Any Throwable from delete is swallowed so the deletion by id below still runs.
            try {
                voiceRecord.delete();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            DbManager.getInstance().deleteVoiceRecord(voiceRecord.getId());
        }
    }

    /**
     * Cancels the task first, then removes the persisted info and the file at getFilePath.
     */
    public void deleteTaskAndFile(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            cancelTask(downloadInfo);
            DbManager.getInstance().deleteDownloadInfo(downloadInfo.getKey());
            String filePath = downloadInfo.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
