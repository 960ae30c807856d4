/*
 * Wraps a Flutter MethodChannel.Result so only the first of success, error or notImplemented
 * reaches the delegate, and later calls return silently. The instance methods forward on the
 * calling thread. The static postError and postSuccess helpers instead queue the reply on the main
 * looper through a shared Handler created on first use.
 */
package com.bb.bbim;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodChannel;

/**
 * 一次响应的Result，处理多次响应和主线程调用
 */
public class SingleReplyResult implements MethodChannel.Result {

    private final MethodChannel.Result delegate;
    private static Handler mainHandler;

    public SingleReplyResult(MethodChannel.Result delegate) {
        this.delegate = delegate;
    }

    /**
     * Set by whichever reply method runs first and never reset, so an instance answers at most
     * once.
     */
    private boolean replied = false;

    /**
     * Creates the shared main-looper Handler once; the second null check inside the lock stops two
     * racing callers from each creating one.
     */
    private static void initMainHandler() {
        if (mainHandler == null) {
            synchronized (SingleReplyResult.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }

    /**
     * Does nothing for a null result; otherwise the error is delivered later on the main thread,
     * after this method has returned.
     */
    public static void postError(MethodChannel.Result result, String code, String message, Object details) {
        if (result == null) return;
        initMainHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                result.error(code, message, details);
            }
        });
    }

    public static void postSuccess(MethodChannel.Result result, Object value) {
        if (result == null) return;
        initMainHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                result.success(value);
            }
        });
    }


    @Override
    public void error(final String errorCode, @Nullable final String errorMessage, @Nullable final Object errorDetails) {
        if (replied) return;
        replied = true;
        delegate.error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void notImplemented() {
        if (replied) return;
        replied = true;
        delegate.notImplemented();
    }

    @Override
    public void success(@Nullable final Object result) {
        if (replied) return;
        replied = true;
        delegate.success(result);
    }
}
