package com.zxy.tiny.callback;

/** Stand-in for Tiny's FileCallback: the compression result, delivered on the main thread. */
public interface FileCallback {
    void callback(boolean isSuccess, String outfile, Throwable t);
}
