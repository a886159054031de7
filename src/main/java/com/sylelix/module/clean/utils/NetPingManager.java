package com.sylelix.module.clean.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sylelix.lib.thread.DefaultPoolExecutor;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Measures the network delay to a host: a few echo probes, each waiting at most a second. The
 * delay is the mean time of the answered probes in whole milliseconds, rounded up (so at least 1),
 * and the loss is the percentage of probes left unanswered. The listener is called once, on the
 * pool thread; not at all after release().
 */
public class NetPingManager {

    private static final int PROBES = 4;
    private static final int TIMEOUT_MS = 1000;

    private final String host;
    private final IOnNetPingListener listener;
    private volatile boolean released;

    public interface IOnNetPingListener {
        void onDelay(long delay, int loss);

        void onError();
    }

    public NetPingManager(Context context, String host, IOnNetPingListener listener) {
        this.host = host;
        this.listener = listener;
    }

    public void getDelay() {
        DefaultPoolExecutor.getInstance().execute(() -> {
            long totalNanos = 0;
            int answered = 0;
            try {
                if (TextUtils.isEmpty(host)) {
                    throw new IOException("no host");
                }
                InetAddress address = InetAddress.getByName(host);
                for (int i = 0; i < PROBES && !released; i++) {
                    long start = System.nanoTime();
                    if (address.isReachable(TIMEOUT_MS)) {
                        totalNanos += System.nanoTime() - start;
                        answered++;
                    }
                }
            } catch (IOException e) {
                answered = 0;
            }
            if (released) {
                return;
            }
            if (answered == 0) {
                listener.onError();
            } else {
                long delay = (totalNanos / answered + 999_999) / 1_000_000;
                listener.onDelay(Math.max(1, delay), (PROBES - answered) * 100 / PROBES);
            }
        });
    }

    public void release() {
        released = true;
    }
}
