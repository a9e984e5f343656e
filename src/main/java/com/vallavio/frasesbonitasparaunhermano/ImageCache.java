/*
 * A memory cache of decoded thumbnails for the whole process, keyed by asset path and shared
 * through getInstance. loadThumbnail answers a hit at once. On a miss it starts the caller's
 * ImageLoadTask, which later stores the decoded drawable with put. Callers therefore show nothing
 * for a null answer and let the task fill the view.
 */
package com.vallavio.frasesbonitasparaunhermano;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** The process's thumbnails by asset path, within an eighth of the memory the app may use. */
public class ImageCache {
        private static ImageCache instance = null;
        private final LruCache<String, BitmapDrawable> cache =
                new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                        @Override
                        protected int sizeOf(String path, BitmapDrawable drawable) {
                                return drawable.getBitmap().getByteCount();
                        }
                };

        public static synchronized ImageCache getInstance(Context context) {
                // The context is not used; the synchronized check creates exactly one instance for
                // the process.
                if (instance == null) {
                        instance = new ImageCache();
                }
                return instance;
        }

        /**
         * Answers the cached thumbnail of the asset path, or starts the task that loads it and
         * answers null.
         */
        public BitmapDrawable loadThumbnail(String path, ImageLoadTask imageLoadTask) {
                BitmapDrawable bitmapDrawable = cache.get(path);
                if (bitmapDrawable == null) {
                        // The task is touched only on a miss, so it may be null when the path is
                        // known to be cached; each miss starts its own task, so two calls for the
                        // same uncached path decode twice.
                        imageLoadTask.execute();
                }
                return bitmapDrawable;
        }

        void put(String path, BitmapDrawable bitmapDrawable) {
                cache.put(path, bitmapDrawable);
        }
}
