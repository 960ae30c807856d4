/*
 * Adds a response listener to the client's MessageRouter when the task runs, so the change happens
 * on the thread that runs the task. A null listener is skipped.
 */
package com.tencent.tcgsdk.core;

final class ResponseListenerTask implements Runnable {
    final WebRtcClient client;
    final MessageRouter.ResponseListener listener;

    ResponseListenerTask(WebRtcClient client, MessageRouter.ResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void run() {
        MessageRouter messenger = this.client.messenger;
        MessageRouter.ResponseListener listener = this.listener;
        if (null != listener) {
            messenger.responseListeners.add(listener);
        }
    }
}
