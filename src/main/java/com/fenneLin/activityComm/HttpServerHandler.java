/*
 * Passes HTTP responses, sent as messages, to an HttpServer held through a weak reference, so the
 * handler does not keep the server alive.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

import com.fenneLin.application.MyApplication;
import com.fenneLin.http.HttpResponse;

import java.lang.ref.WeakReference;

/**
 *  handler for the server.
 *  
 */
final class HttpServerHandler extends Handler {
    public void handleMessage(Message msg) {
        // Message code 1 also refreshes the application's float view before the response is
        // handled.
        if (msg.what == 1) {
            MyApplication.getInstance();
            MyApplication.refreshFloatView();
        }
        HttpResponse obj = (HttpResponse) msg.obj;
        // The response is dropped when the reference is unset, has been cleared, or the server is
        // finishing.
        if (serverRef != null) {
            HttpServer server = serverRef.get();
            if (server != null && !server.isFinishing()) {
                server.handleResponse(obj);
            }
        }
    }

    WeakReference<HttpServer> serverRef;

    private HttpServerHandler() {
    }

    HttpServerHandler(byte unused) {
        this();
    }
}
