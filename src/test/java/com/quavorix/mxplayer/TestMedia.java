package com.quavorix.mxplayer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;

import mediastore.MediaStoreProvider;

/** Puts videos into the media store stand-in and runs the app's AsyncTasks in line. */
public final class TestMedia {

    public static void setUp() {
        // Registers the provider under the "media" authority, so the MediaStore URIs the app
        // queries reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // AsyncTasks then run on the calling thread at execute, so a scan has finished by the next
        // statement.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts an activity as the system does and runs what its start posted. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lets the filters' worker thread finish, then publishes their results on the main thread. */
    public static void idleFilters() {
        // Worker loopers go first, so the results they post are waiting when the main looper
        // idles.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out on a phone-sized screen and gives each row's title and second line. */
    public static String rows(RecyclerView list) {
        // Unspecified measure specs, then a 480 by 800 layout. Only rows that fit in 800 pixels
        // become children and are listed.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row must have both text views. It is written as "title second;", for example
            // "Camera 3video;".
            rows.append(((TextView) row.findViewById(R.id.tvVideoTitle)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tvVideoTime)).getText()).append(';');
        }
        return rows.toString();
    }

    /** What a user's pull-down swipe does: the layout tells its refresh listener. */
    public static void swipe(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout has no public way to fire its listener. A private field read by
        // reflection, so renaming mListener in the support library breaks this.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Makes the file (an empty one is enough for the lists) and adds it to the external volume. */
    public static Uri addVideo(File file, long durationMillis) throws Exception {
        // Both results are ignored. A folder or file that already exists is fine.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return addRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file.getPath(), durationMillis);
    }

    /** A negative duration gives a row the scanner could not read: no duration, size or frame size. */
    public static Uri addRow(Uri volume, String path, long durationMillis) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.TITLE, new File(path).getName());
        // The media store keeps DATE_ADDED in seconds. 1500000000 s is the moment in the
        // humanReadableDate example.
        values.put(MediaStore.Video.Media.DATE_ADDED, 1500000000L);
        if (durationMillis >= 0) {
            values.put(MediaStore.Video.Media.DURATION, durationMillis);
            // 1536 bytes print as "1.5 KiB", or "1.5 kB" in SI units.
            values.put(MediaStore.Video.Media.SIZE, 1536);
            values.put(MediaStore.Video.Media.WIDTH, 640);
            values.put(MediaStore.Video.Media.HEIGHT, 360);
        }
        // Returns the URI of the new row, which a view intent can point at.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(volume, values);
    }
}
