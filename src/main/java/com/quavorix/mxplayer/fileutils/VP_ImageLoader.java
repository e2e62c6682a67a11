package com.quavorix.mxplayer.fileutils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the media store thumbnail of a video off the main thread and keeps the loaded ones in
 * memory. The view shows a plain grey placeholder while loading and when there is no thumbnail.
 */
public class VP_ImageLoader {

    private final ContentResolver contentResolver;
    private final LruCache<String, Bitmap> memoryCache;
    private final int thumbnailKind;
    /**
     * One worker thread, so thumbnails load one at a time in the order they are asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param cacheSize how many thumbnails the memory cache keeps
     * @param fullScreen true for full-screen thumbnails, false for the small ones a list row shows
     */
    public VP_ImageLoader(Context context, int cacheSize, boolean fullScreen) {
        contentResolver = context.getContentResolver();
        // The default LruCache sizeOf counts each entry as 1, so cacheSize is a number of bitmaps,
        // not bytes.
        memoryCache = new LruCache<>(cacheSize);
        thumbnailKind = fullScreen ? MediaStore.Video.Thumbnails.FULL_SCREEN_KIND
                : MediaStore.Video.Thumbnails.MINI_KIND;
    }

    public void DisplayImage(final String id, final ImageView imageView) {
        // The tag marks which video the view waits for, since list rows are reused while loading.
        imageView.setTag(id);
        Bitmap cached = memoryCache.get(id);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Set before queueing, so a reused row never keeps showing the previous video's picture
        // while this one loads.
        imageView.setImageDrawable(new ColorDrawable(Color.GRAY));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadThumbnail(id);
                // A failed load is not cached, so the next DisplayImage for this id tries again.
                if (bitmap == null) {
                    return;
                }
                // Stored even when the view has since moved on to another id, so scrolling back
                // finds the bitmap in memory.
                memoryCache.put(id, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The row may have been rebound while loading; only a view still tagged
                        // with this id takes the bitmap.
                        if (id.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap loadThumbnail(String id) {
        try {
            // The id must be a decimal media store row id. Anything else throws
            // NumberFormatException, which the catch turns into null.
            return MediaStore.Video.Thumbnails.getThumbnail(contentResolver, Long.parseLong(id),
                    thumbnailKind, null);
        } catch (Exception e) {
            // A missing or unreadable thumbnail leaves the placeholder in place.
            return null;
        }
    }
}
