/*
 * Loads a remote image into an ImageView, showing a fallback resource until the decoded bitmap
 * arrives. Bitmaps are shared through one byte-sized LRU cache keyed by the trimmed URL, and
 * requests go through a single lazily created Volley queue.
 */
package bd.greenpay.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

public final class RemoteImageLoader {
    private static RequestQueue queue;
    /**
     * Capacity is in bytes because sizeOf returns each bitmap's byte count: a 256x256 ARGB_8888
     * bitmap takes 262,144 bytes, so about 24 fit.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(6 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private RemoteImageLoader() { }

    private static synchronized RequestQueue queue(Context context) {
        // The application context is used because this static queue outlives any single screen.
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        return queue;
    }

    public static void load(Context context, ImageView target, String url, int fallbackRes) {
        target.setImageResource(fallbackRes);
        // The tag marks which URL the view currently expects (empty for none), so responses and
        // errors of an earlier URL are ignored.
        target.setTag(url == null ? "" : url.trim());
        if (url == null || url.trim().isEmpty()) return;
        String clean = url.trim();
        Bitmap cached = CACHE.get(clean);
        if (cached != null) {
            target.setImageBitmap(cached);
            return;
        }
        // Decodes to fit within 256x256, preserving aspect ratio.
        ImageRequest request = new ImageRequest(
                clean,
                bitmap -> {
                    CACHE.put(clean, bitmap);
                    Object tag = target.getTag();
                    if (tag != null && clean.equals(tag.toString())) target.setImageBitmap(bitmap);
                },
                256,
                256,
                ImageView.ScaleType.CENTER_INSIDE,
                Bitmap.Config.ARGB_8888,
                error -> {
                    // Only restores the fallback while the view still expects this URL.
                    if (clean.equals(String.valueOf(target.getTag()))) target.setImageResource(fallbackRes);
                }
        );
        queue(context).add(request);
    }
}
