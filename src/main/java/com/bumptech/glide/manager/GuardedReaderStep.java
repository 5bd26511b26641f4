package com.bumptech.glide.manager;

import app.net.rpc.CallHandler;
import transport.ReaderListener;

/**
 * Library-internal piece (RPC): runs a reader step of a
 * deframer (kind 3); a step that throws is reported to the deframer's listener.
 */
public final class GuardedReaderStep implements Runnable {
    public final int kind;
    public final Object handler;
    public final Runnable task;

    public GuardedReaderStep(int kind, Object handler, Runnable task) {
        this.kind = kind;
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable throwable) {
            ((ReaderListener) ((CallHandler) handler).secondary).onFailure(throwable);
        }
    }
}
