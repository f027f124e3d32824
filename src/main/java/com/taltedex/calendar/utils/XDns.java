/*
 * Resolves host names for OkHttp with a time limit. Each lookup runs InetAddress.getAllByName on a
 * new thread and waits at most timeoutSeconds for it. Timeouts, interruptions and resolution
 * failures all surface as UnknownHostException, with the original exception kept as the cause.
 */
package com.taltedex.calendar.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

public class XDns implements Dns {

    private long timeoutSeconds;

    public XDns(long timeoutSeconds ) {
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        // A null host is rejected before any thread starts.
        if (hostname == null) throw new UnknownHostException("hostname == null");
        try {
            FutureTask<List<InetAddress>> futureTask=new FutureTask<>(new Callable<List<InetAddress>>() {
                @Override
                public List<InetAddress> call() throws Exception {
                    return Arrays.asList(InetAddress.getAllByName(hostname));
                }
            });
            // Each lookup starts its own thread; no pool is shared between calls.
            new Thread(futureTask).start();
            // get throws TimeoutException once the limit passes and ExecutionException when
            // getAllByName itself fails.
            return futureTask.get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            UnknownHostException unknownHostException =
                    new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            // initCause keeps the underlying exception, so callers can tell a timeout from a
            // resolution failure.
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
