/*
 * RxJava observer for one DownloadInfo. It receives the HTTP ResponseBody, writes it into a
 * temporary download file starting at the stored read length, and then moves that file to the
 * target path. State moves from WAIT to DOWN to FINISH, or to ERROR or PAUSE, through
 * ActivityStack. Listeners registered for the key are notified through TaskScheduler, and EventBus
 * gets a finish event. Disposing the observer acts as the pause signal that the write loop checks.
 * Completion and errors both call DownloadManager.releaseTask so the next waiting task can start.
 */
package com.taldatec.download.task;

import android.util.Log;

import com.solrovia.commonlib.db.DbManager;
import com.solrovia.commonlib.event.DownloadFinishEvent;
import com.solrovia.commonlib.utils.LogUtils;
import com.taldatec.callback.CallbackListener;
import com.taldatec.net.download.exception.ApiException;
import com.taldatec.util.FileUtils;
import com.taldatec.util.TaskScheduler;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Collection;
import java.util.Iterator;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;

public class DownloadTask extends DisposableObserver<Object> {

    /**
     * Percent from the previous updateProgress call, used so progress is posted only after a rise
     * of at least one point.
     */
    private double lastPercent = 0;
    private DownloadInfo downloadInfo;

    /**
     * Final target path, captured once at construction.
     */
    private String filePath;
    private long lastUpdateTime;

    public DownloadTask(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        this.filePath = this.downloadInfo.getFilePath();
    }

    /**
     * DisposableObserver calls onStart once on subscription, so WAIT is set and listeners get
     * onStart when the dispatcher subscribes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startDownload();
    }

    public void startDownload() {
        ActivityStack.setState(downloadInfo, DownloadEvent.WAIT);
        TaskScheduler.postRunnable(new Runnable() {
            @Override
            public void run() {
                notifyStart();
            }
        });
    }

    private void notifyStart() {
        Collection<CallbackListener> list = ActivityStack
                .getListeners(downloadInfo.getKey());
        if (list != null) {
            Iterator<CallbackListener> ite = list.iterator();
            while (ite.hasNext()) {
                CallbackListener listener = ite.next();
                if (listener != null) {
                    listener.onStart();
                }
            }
        }
    }

    @Override
    public void onComplete() {
        DownloadManager.getInstance().releaseTask(downloadInfo);
    }

    @Override
    public void onNext(Object responseBody) {
        // Each emitted item is treated as an okhttp ResponseBody.
        onResponseBody((ResponseBody) responseBody);
    }

    public void onResponseBody(ResponseBody responseBody) {
        try {
            // Moves to DOWN only from WAIT, leaving any other state untouched.
            if (downloadInfo.getState() == DownloadEvent.WAIT) {
                ActivityStack.setState(downloadInfo, DownloadEvent.DOWN);
            }
            // The rename and FINISH happen only after the whole body is written. Any failure,
            // including the "Pause" exception thrown on dispose, goes to onError.
            writeBody(responseBody);
            renameToTarget();
            ActivityStack.setState(downloadInfo, DownloadEvent.FINISH);
            TaskScheduler.postRunnable(new Runnable() {
                @Override
                public void run() {
                    notifyFinish();
                }
            });
        } catch (Throwable throwable) {
            onError(throwable);
        }
    }

    private void notifyFinish() {
        // The EventBus event is posted before listeners get onResponse with the target path.
        EventBus.getDefault().post(new DownloadFinishEvent());
        Collection<CallbackListener> list = ActivityStack
                .getListeners(downloadInfo.getKey());
        if (list != null) {
            Iterator<CallbackListener> ite = list.iterator();
            while (ite.hasNext()) {
                CallbackListener listener = ite.next();
                if (listener != null) {
                    listener.onResponse(filePath);
                }
            }
        }
    }

    /**
     * Releases the slot, then deletes the temporary download file if it exists.
     */
    private void removeDownload() {
        DownloadManager.getInstance().releaseTask(downloadInfo);
        File file = null;
        try {
            file = FileUtils.getDownloadFile(downloadInfo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onError(final Throwable throwable) {
        LogUtils.debug("Download onError:" + Log.getStackTraceString(throwable));
        // When disposed (paused or cancelled), neither ERROR nor listener errors are produced, so
        // the PAUSE state stays. The slot is released in both cases.
        if (!isDisposed()) {
            ActivityStack.setState(downloadInfo, DownloadEvent.ERROR);
            TaskScheduler.postRunnable(new Runnable() {
                @Override
                public void run() {
                    notifyError(throwable);
                }
            });
        }
        DownloadManager.getInstance().releaseTask(downloadInfo);
    }

    private void notifyError(Throwable throwable) {
        Collection<CallbackListener> list = ActivityStack
                .getListeners(downloadInfo.getKey());
        if (list != null) {
            Iterator<CallbackListener> ite = list.iterator();
            while (ite.hasNext()) {
                CallbackListener listener = ite.next();
                if (listener != null) {
                    listener.handleThrowable(throwable);
                }
            }
        }
    }

    /**
     * Clears any file at the target path, creates its parent folders, then moves the temporary
     * file there. Both a missing temporary file and a failed rename throw the same ApiException
     * code.
     */
    private void renameToTarget() throws ApiException {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        File dFile = null;
        try {
            dFile = FileUtils.getDownloadFile(downloadInfo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (dFile != null && dFile.exists()) {
            file.getParentFile().mkdirs();
            if (!dFile.renameTo(file)) {
                throw new ApiException(-2001, null);
            }
        } else {
            throw new ApiException(-2001, null);
        }
    }

    private void writeBody(ResponseBody responseBody) throws IOException {
        File dFile = FileUtils.getDownloadFile(downloadInfo);
        InputStream input = null;
        RandomAccessFile outputFile = null;
        // A ranged response carries only the remaining bytes, so the total is its length plus what
        // is already on disk. For example, 4000 already read plus 6000 in this response gives
        // 10000.
        long contentLength = responseBody.contentLength() + downloadInfo.getReadLength();
        downloadInfo.setTotalLength(contentLength);
        DbManager.getInstance().saveDownloadInfo(downloadInfo);
        // Called directly on the download thread, not posted like the other notifications.
        notifyLength(contentLength);
        try {
            // Mode "rwd" writes file content synchronously to storage. The seek makes resumed
            // bytes land after the existing part.
            outputFile = new RandomAccessFile(dFile, "rwd");
            outputFile.seek(downloadInfo.getReadLength());
            byte[] buffer = new byte[16 * 1024];
            int len = 0;
            long writeLenth = downloadInfo.getReadLength();
            long start = downloadInfo.getReadLength();
            try {
                input = responseBody.byteStream();
                while ((len = input.read(buffer)) != -1) {
                    // Checked on every chunk of up to 16 KB, so a pause stops writing within one
                    // buffer.
                    if (isDisposed()) {
                        throw new RuntimeException("Pause");
                    }
                    outputFile.write(buffer, 0, len);
                    writeLenth += len;
                    // The read length is kept in memory for each chunk. This method saves to
                    // DbManager only before the loop.
                    downloadInfo.setReadLength(writeLenth);
                    updateProgress(writeLenth, contentLength);
                }
            } catch (Exception e) {
                LogUtils.warn("start:" + start + ",record:" + writeLenth);
                throw e;
            }
        } catch (Exception e) {
            LogUtils.warn("mDownInfo.getReadLength():" + downloadInfo.getReadLength());
            throw e;
        } finally {
            // Both streams are closed whether writing succeeds or fails, and close errors are
            // ignored.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (outputFile != null) {
                try {
                    outputFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Reports the total byte length through onTotalLength, not a percentage.
     */
    private void notifyLength(long length) {
        Collection<CallbackListener> list = ActivityStack
                .getListeners(downloadInfo.getKey());
        if (list != null) {
            Iterator<CallbackListener> ite = list.iterator();
            while (ite.hasNext()) {
                CallbackListener listener = ite.next();
                if (listener != null) {
                    listener.onTotalLength(length);
                }
            }
        }
    }

    private void updateProgress(long current, long total) {
        // whole-number percent (integer division)
        final double percent = 100L * current / total;
        double diff = percent - lastPercent;
        // 小于500毫秒不发送进度更新
        if (diff >= 1 && (Math.abs(System.currentTimeMillis() - lastUpdateTime) > 500 || percent == 100)) {
            lastUpdateTime = System.currentTimeMillis();
            // The runnable is registered under the download key through TaskScheduler.putTask, and
            // exceptions from listeners are caught inside it.
            TaskScheduler.putTask(downloadInfo.getKey(), new Runnable() {
                @Override
                public void run() {
                    try {
                        notifyProgress(percent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        lastPercent = percent;
    }

    private void notifyProgress(double percent) {
        Collection<CallbackListener> list = ActivityStack
                .getListeners(downloadInfo.getKey());
        if (list != null) {
            Iterator<CallbackListener> ite = list.iterator();
            while (ite.hasNext()) {
                CallbackListener listener = ite.next();
                if (listener != null) {
                    listener.onProgressPercent(percent);
                }
            }
        }
    }

    /**
     * Open-ended range from the current read length. A read length of 0 gives "bytes=0-", which is
     * the whole file.
     */
    public String getRangeHeader() {
        return "bytes=" + downloadInfo.getReadLength() + "-";
    }

    /**
     * Disposes before setting PAUSE, so onError, reached through the "Pause" exception, sees the
     * disposed state and stays silent.
     */
    public void pause() {
        dispose();
        ActivityStack.setState(downloadInfo, DownloadEvent.PAUSE);
    }

    public String getUrl() {
        return downloadInfo.getUrl();
    }

}
