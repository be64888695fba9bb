/*
 * Download state travels only by broadcast, so views learn of progress by listening rather than by
 * polling. TASKS is the one piece of shared state: a URL is in it from startDownloadTask until its
 * thread ends. Pause and cancel find the task there and set its stop field, which the copy loop
 * checks before each read. The thread ends by removing itself from TASKS and sending one final
 * state.
 */
package com.beltato.supersdk.utils.download;

import android.content.Context;

import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory.State;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts, pauses and cancels downloads. Each runs on a thread of its own and reports its state and
 * progress (at each whole percent) as broadcasts. A null context falls back to the SDK's context.
 */
public class BaseDownloadOperate {
    /**
     * Keyed by the download's identification (its URL) and touched by both the caller's thread and
     * each task thread, hence the concurrent map.
     */
    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();

    /**
     * A download with bytes already fetched asks the server for the rest of its file.
     */
    public static void startDownloadTask(Context context, DownloadInfo info) {
        context = context != null ? context : KPSuperSDKManager.getInstance().getContext();
        Task task = new Task(context.getApplicationContext(), info);
        // A second start for a URL that is already running does nothing; the new Task is dropped
        // without being started.
        if (TASKS.putIfAbsent(info.getIdentification(), task) != null)
            return;
        // The state is set here too, so that a click before the broadcast arrives pauses.
        info.update(State.CONNECT, info.getdSize(), info.getfSize());
        // The CONNECT broadcast goes out before the thread starts, so every listening view shows
        // it at once.
        task.publish(State.CONNECT, info.getdSize(), info.getfSize());
        new Thread(task).start();
    }

    /**
     * The context is unused, and pausing a URL with no running task does nothing.
     */
    public static void pauseDownloadTask(Context context, DownloadInfo info) {
        stop(info, State.PAUSING);
    }

    // A download that is not running has its file deleted and goes back to waiting at once.
    public static void cancelDownloadTask(Context context, DownloadInfo info) {
        if (!stop(info, State.CANCELING)) {
            new File(info.getPath()).delete();
            // The broadcast comes from a fresh DownloadInfo, so the WAIT state and the zero sizes
            // reach every listening view, not only the caller's.
            send(context, info.getIdentification(), State.WAIT, 0, 0);
        }
    }

    /**
     * The transitional state is broadcast at once, but the thread only stops after its current
     * read returns. Returns whether a task was running.
     */
    private static boolean stop(DownloadInfo info, State state) {
        Task task = TASKS.get(info.getIdentification());
        if (task != null) {
            task.publish(state, info.getdSize(), info.getfSize());
            task.stop = state;
        }
        return task != null;
    }

    /**
     * A throwaway DownloadInfo with no path only carries the id, state and sizes into toIntent.
     */
    private static void send(Context context, String id, State state, long dSize, long fSize) {
        context = context != null ? context : KPSuperSDKManager.getInstance().getContext();
        if (context == null)
            return;
        DownloadInfo info = new DownloadInfo(id, null);
        info.update(state, dSize, fSize);
        context.sendBroadcast(info.toIntent(context));
    }

    private static class Task implements Runnable {
        private final Context context;
        private final String url;
        private final File file;
        private final boolean resume;
        /**
         * Set from the caller's thread and read on the download thread, hence volatile. Null means
         * keep going; PAUSING or CANCELING chooses how the end is reported.
         */
        volatile State stop;

        Task(Context context, DownloadInfo info) {
            this.context = context;
            this.url = info.getIdentification();
            this.file = new File(info.getPath());
            this.resume = info.getdSize() > 0;
        }

        void publish(State state, long dSize, long fSize) {
            send(context, url, state, dSize, fSize);
        }

        @Override
        public void run() {
            State end = null;
            // The offset is the file's real length, not dSize, so bytes written after the last
            // broadcast still count.
            long done = resume ? file.length() : 0;
            long full = 0;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                if (done > 0)
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                int code = conn.getResponseCode();
                // A server that ignores Range answers 200 with the whole file, so done becomes 0
                // and the file is rewritten from the start rather than appended to.
                if (code != HttpURLConnection.HTTP_PARTIAL)
                    done = 0;
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
                    throw new IOException("HTTP " + code);
                // For example, 3000 bytes on disk and a 206 reply of 7000 bytes give 10000. With
                // no Content-Length (-1) on a fresh download, full is -1 and percent stays 0.
                full = done + conn.getContentLengthLong();
                if (file.getParentFile() != null)
                    file.getParentFile().mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                    // NEW marks a fresh start, DOWNLOADING a resumed one.
                    publish(done == 0 ? State.NEW : State.DOWNLOADING, done, full);
                    byte[] buf = new byte[8192];
                    long shown = percent(done, full);
                    int n = 0;
                    // n keeps its last count when stop ends the loop, so only a stream that
                    // reached its end (-1) counts as DOWNLOADED.
                    while (stop == null && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // With full 10000, bytes 0 to 99 stay at 0 percent and byte 100 triggers
                        // one broadcast, so there are at most about a hundred progress broadcasts.
                        if (percent(done, full) != shown) {
                            shown = percent(done, full);
                            publish(State.DOWNLOADING, done, full);
                        }
                    }
                    if (n == -1)
                        end = State.DOWNLOADED;
                }
            } catch (Exception e) {
                // A network or file error fails the download; anything else is an unknown failure.
                if (stop == null)
                    end = e instanceof IOException ? State.FAILED : State.NONE;
            }
            // The task is removed before the final broadcast, so a click that reacts to it can
            // start a new task for the same URL.
            TASKS.remove(url);
            // A cancel that arrives after the stream has finished keeps the file, and the download
            // is reported as DOWNLOADED.
            if (end == null && stop == State.CANCELING) {
                file.delete();
                done = full = 0;
            }
            // If end is null, stop is set: CANCELING reports WAIT and PAUSING reports PAUSED.
            publish(end != null ? end : stop == State.CANCELING ? State.WAIT : State.PAUSED, done, full);
        }

        private static long percent(long done, long full) {
            // Integer division: 2500 of 10000 gives 25.
            return full > 0 ? done * 100 / full : 0;
        }
    }
}
