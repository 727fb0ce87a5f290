/*
 * Re-encodes the whole image as a quality-76 JPEG in a new temp file under the cache dir's tiny
 * folder, on a fresh thread for each call.
 */
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Tiny image compression library: re-encodes an image file as a JPEG in the
 * app's cache dir on a background thread and reports the new file's path on the main thread.
 * {@link #init(Application)} must be called once (in the Application) before use.
 */
public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    private Application application;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Source source(String path) {
        return new Source(path);
    }

    /** Compression options; the defaults are used. */
    public static class FileCompressOptions {
    }

    public class Source {
        private final String path;

        Source(String path) {
            this.path = path;
        }

        public FileCompressor asFile() {
            return new FileCompressor(path);
        }
    }

    public class FileCompressor {
        private final String path;

        FileCompressor(String path) {
            this.path = path;
        }

        /**
         * The options are ignored, unlike the library, which applies them; FileCompressOptions
         * here has no fields.
         */
        public FileCompressor withOptions(FileCompressOptions options) {
            return this;
        }

        public void compress(final FileCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String outfile = null;
                    Throwable error = null;
                    try {
                        outfile = compressToCache(path);
                    } catch (Throwable t) {
                        error = t;
                    }
                    final String result = outfile;
                    final Throwable t = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(result != null, result, t);
                        }
                    });
                }
            }).start();
        }
    }

    private String compressToCache(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new IOException("no such image file: " + path);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + path);
        }
        File dir = new File(application.getCacheDir(), "tiny");
        dir.mkdirs();
        File out = File.createTempFile("tiny", ".jpg", dir);
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 76, os);
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
