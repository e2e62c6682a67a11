/*
 * Gathers the videos the platform media store lists, first from external and then from internal
 * storage, into one list of VP_Video objects. getTrackList runs one query per volume with the same
 * column projection and walks each cursor row by row. For each row it passes the file path to
 * getParentDirPath and getParentDir to fill the folder fields. Both helpers work only on strings
 * and File objects, so they can also be called on their own for any path.
 */
package com.quavorix.mxplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.quavorix.mxplayer.model.VP_Video;
import com.quavorix.mxplayer.utils.VP_Utility;

import java.io.File;
import java.util.ArrayList;

public class Vp_Query {
    //for providing video track list of all videos on external and internal storage
    public static ArrayList<VP_Video> getTrackList(Context pContext){
        // Results from both volumes collect here. The whole method sits in one try block, so an
        // exception on any row stops collection and the rows added so far are still returned.
        ArrayList<VP_Video> videoList = new ArrayList<>();
        try
        {
            // Both queries share this projection. Every column read below through
            // getColumnIndexOrThrow must be listed here, or that call throws and ends collection.
            String[] projection = new String[] {
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.MINI_THUMB_MAGIC,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT
            };

            Cursor current_cursor;
            current_cursor = pContext.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    null + " ASC");

            // query can return null, and then this volume adds nothing.
            if(current_cursor != null) {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs.
                current_cursor.moveToFirst();
                while (!current_cursor.isAfterLast()) {
                    VP_Video vpVideo = new VP_Video();
                    int idx = current_cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
                    // A null title is skipped, and the title keeps whatever default VP_Video
                    // holds.
                    if(current_cursor.getString(idx) != null)
                        vpVideo.setTitle(current_cursor.getString(idx));
                    vpVideo.setPath(current_cursor.getString(current_cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    // The folder fields are derived from DATA. A null path throws inside the
                    // helpers, and the catch below handles it.
                    vpVideo.setParentPath(getParentDirPath(vpVideo.getPath()));
                    vpVideo.setParentFolder(getParentDir(vpVideo.getPath()));
                    vpVideo.setId(current_cursor.getString(current_cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                    vpVideo.setDuration(current_cursor.getString(current_cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                    vpVideo.setSize(current_cursor.getLong(current_cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                    // DATE_ADDED is in seconds, so it is scaled to milliseconds first; for example
                    // 1500000000 becomes 1500000000000 before formatting. getLong reads a null
                    // size, date, width or height as 0, so such a row is still listed.
                    vpVideo.setDateAdded(VP_Utility.humanReadableDate(current_cursor.getLong(current_cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)) * 1000L));
                    vpVideo.setWidth(current_cursor.getLong(current_cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)));
                    vpVideo.setHeight(current_cursor.getLong(current_cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)));
                    videoList.add(vpVideo);
                    current_cursor.moveToNext();
                }
                current_cursor.close();
            }

            Cursor cursor2;
            cursor2 = pContext.getContentResolver().query(
                    MediaStore.Video.Media.INTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    null + " ASC");
            if(cursor2 != null) {
                cursor2.moveToFirst();
                // Rows from internal storage fill only title, path, folders, id and duration.
                // Size, date and dimensions keep VP_Video's defaults.
                while (!cursor2.isAfterLast()) {
                    VP_Video vpVideo = new VP_Video();
                    vpVideo.setTitle(cursor2.getString(cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
                    vpVideo.setPath(cursor2.getString(cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    vpVideo.setParentPath(getParentDirPath(vpVideo.getPath()));
                    vpVideo.setParentFolder(getParentDir(vpVideo.getPath()));
                    vpVideo.setId(cursor2.getString(cursor2.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                    vpVideo.setDuration(cursor2.getString(cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                    videoList.add(vpVideo);
                    cursor2.moveToNext();
                }
                cursor2.close();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return videoList;
    }

    /**
     * Cuts the path at its last separator and ignores a single trailing one:
     * "/sdcard/Movies/a.mp4" gives "/sdcard/Movies", while "/sdcard/Movies/" searches from before
     * its final slash and gives "/sdcard". With no separator, lastIndexOf returns -1 and substring
     * throws.
     */
    public static String getParentDirPath(String pVideoPath) {
        String directoryPath ;
        directoryPath = pVideoPath.substring(0, pVideoPath.lastIndexOf(File.separatorChar,
                pVideoPath.endsWith(File.separator) ? pVideoPath.length() - 2
                        : pVideoPath.length() - 1));
        return directoryPath;
    }

    /**
     * Returns only the name of the containing folder, so "/sdcard/Movies/a.mp4" gives "Movies".
     * For a path with no parent, getParentFile returns null and the call throws.
     */
    public static String getParentDir(String path) {
        File file = new File(path);
        return file.getParentFile().getName();
    }
}
