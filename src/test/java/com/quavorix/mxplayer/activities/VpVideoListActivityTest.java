/*
 * Exercises the video list of one folder, reached by tapping the Camera row of the folder list. It
 * covers the rows with their formatted durations, search, the refresh spinner and swipe, and
 * handing the list and tapped index to the player. It also covers the delete, rename, info and
 * share items of each row's menu. Every test starts from four registered videos, three in Camera
 * and one in Movies, so only the Camera three are expected as rows.
 */
package com.quavorix.mxplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.quavorix.mxplayer.R;
import com.quavorix.mxplayer.TestMedia;
import com.quavorix.mxplayer.utils.VP_PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VpVideoListActivityTest {
    private File camera;
    /**
     * The media store URI that addVideo returned for Dog.mp4, which the share test expects as the
     * sent stream.
     */
    private Uri dogUri;
    private VpVideoListActivity activity;
    private RecyclerView list;

    @Before
    public void openCameraFolder() throws Exception {
        TestMedia.setUp();
        camera = new File(Environment.getExternalStorageDirectory(), "Camera");
        TestMedia.addVideo(new File(camera, "Cat.mp4"), 65000);
        dogUri = TestMedia.addVideo(new File(camera, "Dog.mp4"), 3725000);
        // A duration of -1 gives a row with an empty time, and an empty duration in the info
        // dialog.
        TestMedia.addVideo(new File(camera, "Clip.mkv"), -1);
        // Kept in another folder, so it must appear neither in the Camera rows nor in the list
        // handed to the player.
        TestMedia.addVideo(new File(Environment.getExternalStorageDirectory(), "Movies/Film.mp4"), 1000);

        VpMainFolderActivity main = VpMainFolderActivityTest.start(null);
        VpMainFolderActivityTest.rows(main);
        ((RecyclerView) main.findViewById(R.id.rvList)).getChildAt(0).performClick();
        // Under Robolectric the click only records the started intent, so the video list is built
        // from that intent by hand.
        activity = Robolectric.buildActivity(VpVideoListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = activity.findViewById(R.id.rvList);
    }

    private String rows() {
        return TestMedia.rows(list);
    }

    /** Opens the "more" menu of a row and picks an item, as a user's taps do. */
    private void menu(int row, int itemId) {
        // Read first, as before every getChildAt in these tests, so the row views are in place
        // when the more button is looked up.
        rows();
        list.getChildAt(row).findViewById(R.id.more).performClick();
        // Robolectric keeps the last shown popup; calling its item listener directly stands for
        // tapping the item.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** Picks rename in a row's menu, types the name and presses OK. */
    private void rename(int row, String name) {
        menu(row, R.id.rename);
        // The latest dialog is the rename one, its text field pre-filled with the name without
        // extension.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void showsTheFolderVideosWithTimeAndThumbnail() {
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The order is Cat, Dog, Clip, not by name. 65000 ms is 65 s, shown as 1:05; 3725000 ms is
        // 3725 s, that is 1 h 2 min 5 s, shown as 1:02:05. Clip's -1 leaves only the trailing
        // space.
        assertEquals("Cat.mp4 Time: 1:05;Dog.mp4 Time: 1:02:05;Clip.mkv ;", rows());
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.lvVideoImage);
        assertTrue(thumbnail.getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void searchFiltersAndBackClosesTheBarBeforeLeaving() {
        activity.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.serach_view).getVisibility());
        EditText text = activity.findViewById(R.id.search_text);
        // Upper case still matches Dog.mp4, so the filter ignores case.
        text.setText("DOG");
        TestMedia.idleFilters();
        assertEquals("Dog.mp4 Time: 1:02:05;", rows());
        // Deleting from the filtered list removes the file itself, and clearing the search then
        // shows the two that are left.
        menu(0, R.id.delete);
        assertFalse(new File(camera, "Dog.mp4").exists());
        text.setText("");
        TestMedia.idleFilters();
        assertEquals("Cat.mp4 Time: 1:05;Clip.mkv ;", rows());
        // back1 is the search bar's own back: it closes the bar and brings the toolbar back
        // without leaving the screen.
        activity.findViewById(R.id.back1).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.serach_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_toolbar).getVisibility());

        activity.findViewById(R.id.search).performClick();
        // With the bar open, the system back only closes it; the toolbar's back button is what
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.serach_view).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshShowsTheSpinnerForThreeSecondsAndSwipeReadsTheListAgain() throws Exception {
        activity.findViewById(R.id.refresh).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avi_refresh).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_refreshing).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.avi_refresh).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_refreshing).getVisibility());

        // Cat.mp4 leaves only the static list, not the disk, so the expected rows show that a
        // swipe redraws from videoList rather than scanning the folder again.
        VpVideoListActivity.videoList.remove(0);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeToRefresh);
        TestMedia.swipe(swipe);
        assertEquals("Dog.mp4 Time: 1:02:05;Clip.mkv ;", rows());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void tapStoresTheListAndPositionAndOpensThePlayer() {
        rows();
        list.getChildAt(1).performClick();
        // The tapped index, 1 for Dog.mp4, is stored as position in the RESUME preferences.
        assertEquals(1, activity.getSharedPreferences("RESUME", Context.MODE_PRIVATE).getInt("position", -1));
        String json = activity.getSharedPreferences("VIDEOLIST", Context.MODE_PRIVATE).getString("Key", "");
        // The list saved as JSON under Key in VIDEOLIST holds only the Camera videos, not Film.mp4
        // from Movies.
        assertTrue(json, json.contains("Cat.mp4") && json.contains("Dog.mp4") && !json.contains("Film.mp4"));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VP_PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("video_folder", player.getAction());
        assertEquals(1, player.getIntExtra("position", -1));
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() {
        menu(0, R.id.delete);
        assertFalse(new File(camera, "Cat.mp4").exists());
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("Dog.mp4 Time: 1:02:05;Clip.mkv ;", rows());
    }

    @Test
    public void renameKeepsTheExtensionUnlessTheNameIsTaken() {
        menu(0, R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_text);
        // The dialog offers the name without its extension, which the rename then adds back.
        assertEquals("Cat", name.getText().toString());
        name.setText("Kitten");
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(new File(camera, "Cat.mp4").exists());

        rename(0, "Kitten");
        assertTrue(new File(camera, "Kitten.mp4").exists());
        assertFalse(new File(camera, "Cat.mp4").exists());
        assertEquals("File rename Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Kitten.mp4 Time: 1:05;Dog.mp4 Time: 1:02:05;Clip.mkv ;", rows());

        // Row 2 is Clip.mkv; its own extension is kept, so Movie becomes Movie.mkv.
        rename(2, "Movie");
        assertTrue(new File(camera, "Movie.mkv").exists());
        assertEquals("Kitten.mp4 Time: 1:05;Dog.mp4 Time: 1:02:05;Movie.mkv ;", rows());

        // Row 1 is Dog.mp4; Kitten.mp4 already exists, so the rename is refused, Dog.mp4 stays and
        // a failure toast is shown.
        rename(1, "Kitten");
        assertTrue(new File(camera, "Dog.mp4").exists());
        assertEquals("Couldn't Rename File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoShowsTheVideoDetails() {
        menu(1, R.id.menuInfo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.folder_name, R.id.size, R.id.duration, R.id.width, R.id.height}) {
            shown.append(((TextView) dialog.findViewById(id)).getText()).append(';');
        }
        // Size is shown in KiB and dimensions in px; 1:02:05 is the 3725000 ms duration.
        assertEquals("Dog.mp4;1.5 KiB;1:02:05;640 px;360 px;", shown.toString());
        assertEquals(new File(camera, "Dog.mp4").getPath(), ((TextView) dialog.findViewById(R.id.folder_path)).getText().toString());
        assertFalse(((TextView) dialog.findViewById(R.id.dateadded)).getText().toString().isEmpty());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        menu(2, R.id.menuInfo);
        // Clip.mkv, registered with -1, shows an empty duration.
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.duration)).getText().toString());
    }

    @Test
    public void shareSendsTheMediaStoreUri() {
        menu(1, R.id.share);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser, and the send intent sits inside it as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The stream is Dog.mp4's media store content URI, not a file path.
        assertEquals(dogUri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A renamed file has no media store row until the next media scan.
        rename(1, "Puppy");
        menu(1, R.id.share);
        shadowOf(Looper.getMainLooper()).idle();
        // So no chooser is started, and a toast reports the failure instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Couldn't Share File", ShadowToast.getTextOfLatestToast());
    }
}
