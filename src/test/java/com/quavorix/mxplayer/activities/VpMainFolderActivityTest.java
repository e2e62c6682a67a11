/*
 * Runs the folder screen under Robolectric against a media store provider that putVideos fills
 * before each test. The tests then check the folder rows, search, refresh, the more menu, the
 * storage permission answer, the resume button, VIEW intents and folder taps. Rows are read as
 * "title second line;" from a laid-out list, and started activities are taken one at a time from
 * the shadow activity's queue. TestMedia runs AsyncTasks in line, so a start followed by idling
 * the main looper already shows the scan's result.
 */
package com.quavorix.mxplayer.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.quavorix.mxplayer.R;
import com.quavorix.mxplayer.TestMedia;
import com.quavorix.mxplayer.utils.VP_PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VpMainFolderActivityTest {
    /**
     * The Camera folder under external storage, where two of the four videos get real, empty
     * files.
     */
    private File camera;
    /**
     * Content URI of the Film row, used as one of the VIEW intent forms.
     */
    private Uri filmUri;

    @Before
    public void putVideos() throws Exception {
        // Must come first: it registers the provider that the inserts below go to.
        TestMedia.setUp();
        camera = new File(Environment.getExternalStorageDirectory(), "Camera");
        TestMedia.addVideo(new File(camera, "Cat.mp4"), 65000);
        // A row with no file behind it; it still shows up as the Movies folder, so the scan lists
        // rows without checking the disk.
        filmUri = TestMedia.addRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/storage/emulated/0/Movies/Film.mp4", 1000);
        TestMedia.addVideo(new File(camera, "Dog.mp4"), 3725000);
        // On the internal volume; its folder shows as video, the last part of its parent path,
        // after the external folders.
        TestMedia.addRow(MediaStore.Video.Media.INTERNAL_CONTENT_URI, "/system/media/video/Intro.mp4", 2000);
    }

    /**
     * A null intent lets Robolectric use its default launch intent, that is a plain start with no
     * data.
     */
    static VpMainFolderActivity start(Intent intent) {
        return TestMedia.open(VpMainFolderActivity.class, intent);
    }

    static String rows(VpMainFolderActivity activity) {
        return TestMedia.rows((RecyclerView) activity.findViewById(R.id.rvList));
    }

    @Test
    public void scanShowsOneRowPerFolderInFirstSeenOrder() {
        // A row with no duration or size still counts: Camera then holds Cat, Dog and Raw, and the
        // list holds five videos over both volumes.
        TestMedia.addRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(camera, "Raw.mp4").getPath(), -1);
        VpMainFolderActivity activity = start(null);
        // Folders come in the order their first video was inserted: Camera from Cat, Movies from
        // Film, then the internal video folder.
        assertEquals("Camera 3video;Movies 1video;video 1video;", rows(activity));
        assertEquals(5, VpMainFolderActivity.videoList.size());
    }

    @Test
    public void searchFiltersFoldersByNameOrPathWhateverTheCase() {
        VpMainFolderActivity activity = start(null);
        activity.findViewById(R.id.search).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.container_toolbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.serach_view).getVisibility());

        EditText text = activity.findViewById(R.id.search_text);
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Lays the list out first so that getChildAt below finds the three rows.
        rows(activity);
        text.setText("Cam");
        // Filtering runs on a worker thread, so the tap lands on the third row of the old list
        // while results are still pending, and no activity starts.
        list.getChildAt(2).performClick();
        assertNull("a row tapped before the new layout opens nothing", shadowOf(activity).getNextStartedActivity());
        TestMedia.idleFilters();
        // Cam matches only the Camera name, which holds Cat and Dog.
        assertEquals("Camera 2video;", rows(activity));
        // Upper case and matching only a path: the internal folder's path starts with /system, so
        // the match ignores case and covers paths.
        text.setText("/SYSTEM");
        TestMedia.idleFilters();
        assertEquals("video 1video;", rows(activity));

        // Close empties the text, and the cleared filter brings back all three folders.
        activity.findViewById(R.id.close).performClick();
        TestMedia.idleFilters();
        assertEquals("", text.getText().toString());
        assertEquals("Camera 2video;Movies 1video;video 1video;", rows(activity));
        activity.findViewById(R.id.back).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.serach_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_toolbar).getVisibility());
    }

    @Test
    public void refreshShowsTheSpinnerThenRescansAndSwipeRescans() throws Exception {
        VpMainFolderActivity activity = start(null);
        // Added after the first scan, so only a rescan can show Clips.
        TestMedia.addVideo(new File(Environment.getExternalStorageDirectory(), "Clips/New.mp4"), 1000);
        activity.findViewById(R.id.refresh).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avi_refresh).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_refreshing).getVisibility());
        // At 2900 ms the spinner is still running and the old three rows remain; the next 100 ms,
        // 3000 ms in all, hides it and shows the rescan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals("Camera 2video;Movies 1video;video 1video;", rows(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, activity.findViewById(R.id.avi_refresh).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_refreshing).getVisibility());
        // Clips sits after Movies and before the internal folder, following insertion order within
        // the external volume.
        assertEquals("Camera 2video;Movies 1video;Clips 1video;video 1video;", rows(activity));

        TestMedia.addVideo(new File(camera, "Eel.mp4"), 1000);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeToRefresh);
        // Set by hand so the check below shows that the swipe's rescan turns the spinner off.
        swipe.setRefreshing(true);
        TestMedia.swipe(swipe);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());
        assertEquals("Camera 3video;Movies 1video;Clips 1video;video 1video;", rows(activity));
    }

    /**
     * Calls the latest popup's click listener with the item, as a tap on it would.
     */
    private static MenuItem popupItem(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(id);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        return item;
    }

    @Test
    public void moreMenuSharesTheAppOpensMoreAppsAndRates() {
        VpMainFolderActivity activity = start(null);
        activity.findViewById(R.id.more).performClick();
        popupItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the app's package as a store query.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.quavorix.mxplayer"));

        popupItem(R.id.more_apps);
        // More apps opens the developer's store page as a web address.
        assertEquals("https://play.google.com/store/apps/developer?id=Quavorix",
                shadowOf(activity).getNextStartedActivity().getDataString());

        popupItem(R.id.rate);
        // Rate first tries the store app's market scheme.
        assertEquals("market://details?id=com.quavorix.mxplayer", shadowOf(activity).getNextStartedActivity().getDataString());

        // Without a store app the same page opens in the browser.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checks on, the market intent has nothing to handle it, and only this web
        // page is registered, so rate falls back to it.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.quavorix.mxplayer"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        popupItem(R.id.rate);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storagePermissionIsAskedForAndItsAnswerHandled() throws Exception {
        // As on a device where the user has not let the app write system settings.
        Context app = RuntimeEnvironment.getApplication();
        // With write-settings not allowed, the screen asks for permission with request code 2909
        // and shows no rows until an answer comes.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        VpMainFolderActivity activity = start(null);
        assertEquals(2909, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("", rows(activity));

        TestMedia.addVideo(new File(Environment.getExternalStorageDirectory(), "Clips/New.mp4"), 1000);
        // Granting both rescans, and Clips, added while waiting, shows up.
        activity.onRequestPermissionsResult(2909, new String[]{"w", "r"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Camera 2video;Movies 1video;Clips 1video;video 1video;", rows(activity));

        // Denying both shows a long toast.
        activity.onRequestPermissionsResult(2909, new String[]{"w", "r"},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed"));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void resumeButtonShowsForAStoredPositionAndOpensThePlayerThere() {
        // With no stored position the button stays hidden.
        View button = start(null).findViewById(R.id.floating_resume_button);
        assertEquals(View.GONE, button.getVisibility());

        // commit writes at once, so the next start reads position 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("RESUME", Context.MODE_PRIVATE)
                .edit().putInt("position", 1).commit();
        VpMainFolderActivity activity = start(null);
        button = activity.findViewById(R.id.floating_resume_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The click opens the player on the folder list at the stored index, marked as coming from
        // RESUME, so the player also restores the stored time.
        button.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VP_PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(VpMainFolderActivity.ACTION_FOLDER, player.getAction());
        assertEquals(1, player.getIntExtra("position", -1));
        assertEquals("RESUME", player.getStringExtra("from"));
    }

    /**
     * Starts the screen with a VIEW intent, takes the player it opened, then rescans by swipe and
     * checks that the intent is not acted on a second time.
     */
    private static Intent playerFor(Uri data) throws Exception {
        VpMainFolderActivity activity = start(new Intent(Intent.ACTION_VIEW, data));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VP_PlayerActivity.class.getName(), player.getComponent().getClassName());
        TestMedia.swipe((SwipeRefreshLayout) activity.findViewById(R.id.swipeToRefresh));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the player starts once, not again on a rescan", shadowOf(activity).getNextStartedActivity());
        return player;
    }

    @Test
    public void viewIntentOpensTheScannedVideoByIndexOrElseTheUrl() throws Exception {
        // A plain path, a file URI and the row's content URI all name Film, which is index 1 of
        // the scan list after Cat, so each opens the scan list at 1.
        for (String data : new String[]{"/storage/emulated/0/Movies/Film.mp4",
                "file:///storage/emulated/0/Movies/Film.mp4", filmUri.toString()}) {
            Intent player = playerFor(Uri.parse(data));
            assertEquals(data, VpMainFolderActivity.ACTION, player.getAction());
            assertEquals(data, 1, player.getIntExtra("position", -1));
        }

        // A file the media store does not hold is played alone by its URL, kept as given.
        Intent player = playerFor(Uri.parse("file:///storage/emulated/0/Other.mp4"));
        assertEquals(VpMainFolderActivity.ACTION_SINGLE, player.getAction());
        assertEquals("file:///storage/emulated/0/Other.mp4", player.getStringExtra("url"));
    }

    /** A mail app's attachment provider: the name, with a folder part that the app drops. */
    public static class Attachments extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Only query is used; it gives one row whose display name carries a parent-folder part.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"../Clip.mp4"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void mailAttachmentIsCopiedIntoDownloadAndPlayed() throws Exception {
        Uri attachment = Uri.parse("content://com.fsck.k9.attachmentprovider/1/2");
        // The provider is registered under the attachment URI's authority, and the stream supplier
        // gives the bytes the copy should hold.
        Robolectric.setupContentProvider(Attachments.class, attachment.getAuthority());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(attachment, () -> new ByteArrayInputStream(new byte[]{7, 8, 9}));
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        // Download exists beforehand, as the copy is written into it.
        download.mkdirs();

        Intent player = playerFor(attachment);
        assertEquals(VpMainFolderActivity.ACTION_SINGLE, player.getAction());
        // The ../ part is dropped, so the copy lands directly in Download and its plain path, not
        // a file URI, is the player's url.
        assertEquals(download.getPath() + "/Clip.mp4", player.getStringExtra("url"));
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(new File(download, "Clip.mp4").toPath()));
    }

    @Test
    public void folderTapOpensItsVideoListAndNoAdWithoutOne() {
        VpMainFolderActivity activity = start(null);
        rows(activity);
        RecyclerView list = activity.findViewById(R.id.rvList);
        // The second row is Movies; its tap opens the video list with position 1, and nothing else
        // starts after it.
        list.getChildAt(1).performClick();
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(VpVideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(1, videos.getIntExtra("position", -1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
