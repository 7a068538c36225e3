/*
 * Replacement for the LazyList ImageLoader (not served by any registry): downloads an image on a
 * background thread and sets the bitmap on the UI thread, unless the view was handed another
 * address meanwhile.
 */
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored and no memory or file cache is kept, so each call downloads again,
     * whereas the LazyList class caches bitmaps in memory and on disk.
     */
    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        executor.submit(() -> {
            final Bitmap bitmap = download(url);
            handler.post(() -> {
                if (bitmap != null && url.equals(imageViews.get(imageView)))
                    imageView.setImageBitmap(bitmap);
            });
        });
    }

    private static Bitmap download(String url) {
        try (InputStream stream = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            Log.w("ImageLoader", "can't load " + url + ": " + e);
            return null;
        }
    }
}
