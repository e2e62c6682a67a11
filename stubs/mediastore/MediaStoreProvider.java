// Stand-in for the device's media store (the host's provider for authority "media", which no
// registry serves): keeps the video rows inserted into it, with the MediaStore.Video columns, in
// an SQLite table apart for each volume (external, internal), and answers queries on a volume or
// on one row's content URI with the selection, arguments and sort order given. Tests register it
// with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        for (String volume : new String[]{"external", "internal"}) {
            database.execSQL("CREATE TABLE " + volume + " (" + MediaStore.Video.Media._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + MediaStore.Video.Media.DISPLAY_NAME + " TEXT, "
                    + MediaStore.Video.Media.DATA + " TEXT, "
                    + MediaStore.Video.Media.TITLE + " TEXT, "
                    + MediaStore.Video.Media.MINI_THUMB_MAGIC + " INTEGER, "
                    + MediaStore.Video.Media.DURATION + " INTEGER, "
                    + MediaStore.Video.Media.SIZE + " INTEGER, "
                    + MediaStore.Video.Media.DATE_ADDED + " INTEGER, "
                    + MediaStore.Video.Media.WIDTH + " INTEGER, "
                    + MediaStore.Video.Media.HEIGHT + " INTEGER)");
        }
        return true;
    }

    /** The volume is the first path segment: content://media/external/video/media[/id]. */
    private static String table(Uri uri) {
        String volume = uri.getPathSegments().get(0);
        if (!volume.equals("external") && !volume.equals("internal")) {
            throw new IllegalArgumentException("Unknown volume: " + uri);
        }
        return volume;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        if (uri.getPathSegments().size() > 3) {
            builder.appendWhere(MediaStore.Video.Media._ID + " = "
                    + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
        }
        return builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database.insertOrThrow(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here; the real media store gives the MIME type of a row's URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws here, where the real media store deletes the matching rows.
        throw new UnsupportedOperationException("The app does not delete through the media store");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app does not update the media store");
    }
}
