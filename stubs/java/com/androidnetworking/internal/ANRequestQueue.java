// Stand-in support for Fast Android Networking (com.androidnetworking), which no registry serves: the running
// requests, the worker threads, the shared OkHttpClient and the main-thread delivery.
package com.androidnetworking.internal;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ConnectionQuality;
import com.androidnetworking.interfaces.ConnectionQualityChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class ANRequestQueue {
    private static final Set<ANRequest> running = new HashSet<>();
    private static final AtomicLong sequence = new AtomicLong();
    private static ThreadPoolExecutor executor;
    private static OkHttpClient sharedClient;
    private static Context context;
    public static volatile boolean logging;
    public static volatile BitmapFactory.Options bitmapDecodeOptions;
    private static ConnectionQualityChangeListener qualityListener;
    private static ConnectionQuality quality = ConnectionQuality.UNKNOWN;

    private ANRequestQueue() {
    }

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        sharedClient = null;
    }

    /** One client for every request that brings none; with a Context it caches in cache_an. */
    public static synchronized OkHttpClient client() {
        if (sharedClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS);
            if (context != null) {
                builder.cache(new Cache(new File(context.getCacheDir(), "cache_an"), 10 * 1024 * 1024));
            }
            sharedClient = builder.build();
        }
        return sharedClient;
    }

    /** Runs the request's work on a worker thread, higher priority first, then in order of arrival. */
    public static void submit(ANRequest request, Runnable work) {
        synchronized (running) {
            running.add(request);
        }
        executor().execute(new Task(request, work, sequence.incrementAndGet()));
    }

    /** How many requests are pending or running (a host waits for 0 before reading the screen). */
    public static int inFlight() {
        synchronized (running) {
            return running.size();
        }
    }

    public static void finished(ANRequest request) {
        synchronized (running) {
            running.remove(request);
        }
    }

    /** Cancels every pending or running request whose tag equals the given one. */
    public static void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        List<ANRequest> matches = new ArrayList<>();
        synchronized (running) {
            for (ANRequest request : running) {
                if (tag.equals(request.getTag())) {
                    matches.add(request);
                }
            }
        }
        for (ANRequest request : matches) {
            request.cancel(true);
        }
    }

    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static synchronized void setConnectionQualityChangeListener(ConnectionQualityChangeListener listener) {
        qualityListener = listener;
    }

    /** Classifies the bandwidth of a finished transfer and tells the listener when the class changes. */
    public static void measured(long bytes, long millis) {
        // Each finished transfer is classified on its own here, while the library averages several
        // bandwidth samples before it changes the class and calls the listener. For example, 2048
        // bytes over 100 ms gives 2048 * 8 / 100 = 163 kbps, so the class becomes MODERATE at
        // once.
        if (bytes < 1024 || millis <= 0) {
            return;
        }
        final int kbps = (int) (bytes * 8 / millis);
        final ConnectionQuality now = kbps < 150 ? ConnectionQuality.POOR : kbps < 550 ? ConnectionQuality.MODERATE
                : kbps < 2000 ? ConnectionQuality.GOOD : ConnectionQuality.EXCELLENT;
        final ConnectionQualityChangeListener listener;
        synchronized (ANRequestQueue.class) {
            if (now == quality) {
                return;
            }
            quality = now;
            listener = qualityListener;
        }
        if (listener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onChange(now, kbps);
                }
            });
        }
    }

    private static synchronized ThreadPoolExecutor executor() {
        if (executor == null) {
            // The pool here always has four threads on any device, whereas the library sizes its
            // network pool from the processor count.
            executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "AndroidNetworking");
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    private static final class Task implements Runnable, Comparable<Task> {
        private final ANRequest request;
        private final Runnable work;
        private final long order;

        Task(ANRequest request, Runnable work, long order) {
            this.request = request;
            this.work = work;
            this.order = order;
        }

        @Override
        public void run() {
            work.run();
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.getPriority().ordinal() - request.getPriority().ordinal();
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
