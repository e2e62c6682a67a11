/*
 * Checks what the player activity is given to play and where it starts. It is reached either
 * through the folder and video lists or through a view intent sent to the folder activity. Setup
 * registers Cat.mp4 and Dog.mp4 in Camera and replaces Dog.mp4's content with a real one-second
 * clip from the test resources. It also adds a media store row for Movies/Film.mp4 with no file
 * behind it. Robolectric only records each started intent, so every activity is opened by hand
 * from the intent its predecessor started.
 */
package com.quavorix.mxplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.quavorix.mxplayer.R;
import com.quavorix.mxplayer.TestMedia;
import com.quavorix.mxplayer.activities.VpMainFolderActivity;
import com.quavorix.mxplayer.activities.VpVideoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class VP_PlayerActivityTest {
    @Before
    public void putVideos() throws Exception {
        TestMedia.setUp();
        File camera = new File(Environment.getExternalStorageDirectory(), "Camera");
        TestMedia.addVideo(new File(camera, "Cat.mp4"), 65000);
        TestMedia.addVideo(new File(camera, "Dog.mp4"), 3725000);
        // A one-second real video, so the player can get ready on it.
        try (InputStream video = getClass().getResourceAsStream("/tiny.mp4")) {
            // Replaces the content addVideo wrote, while the media store row it added stays as it
            // was.
            Files.copy(video, new File(camera, "Dog.mp4").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Only a media store row, no file; the view intent test needs it so that Film.mp4 is part
        // of the scan.
        TestMedia.addRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/storage/emulated/0/Movies/Film.mp4", 1000);
    }

    private static Player player(VP_PlayerActivity activity) {
        return ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    private static String items(Player player) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < player.getMediaItemCount(); i++) {
            // Each item is reduced to the last segment of its URI path, so lists compare by file
            // name.
            items.append(new File(player.getMediaItemAt(i).playbackProperties.uri.getPath()).getName()).append(';');
        }
        return items.toString();
    }

    /** A tap on the second video of the Camera folder, as the folder and video lists hand it on. */
    private ActivityController<VP_PlayerActivity> tapDog() {
        VpMainFolderActivity main = TestMedia.open(VpMainFolderActivity.class, null);
        RecyclerView folders = main.findViewById(R.id.rvList);
        TestMedia.rows(folders);
        folders.getChildAt(0).performClick();
        VpVideoListActivity list = TestMedia.open(VpVideoListActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView videos = list.findViewById(R.id.rvList);
        TestMedia.rows(videos);
        videos.getChildAt(1).performClick();
        // setup() takes the player through create, start and resume, so its PlayerView holds a
        // player when the tests read it.
        return Robolectric.buildActivity(VP_PlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    @Test
    public void videoTapPlaysTheShownListFromTheTappedVideo() throws Exception {
        Player player = player(tapDog().get());
        assertEquals("Cat.mp4;Dog.mp4;", items(player));
        // Window 1 is Dog.mp4, the tapped video, started from its beginning.
        assertEquals(1, player.getCurrentWindowIndex());
        assertEquals(0, player.getCurrentPosition());
        assertTrue(player.getPlayWhenReady());
        // ExoPlayer prepares on its own thread and reports back through the main looper, so the
        // loop sleeps and idles up to 250 times 20 ms, about five seconds, until the state is
        // READY.
        for (int i = 0; i < 250 && player.getPlaybackState() != Player.STATE_READY; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Player.STATE_READY, player.getPlaybackState());
    }

    @Test
    public void viewIntentPlaysTheScanOrTheSingleUrl() {
        VpMainFolderActivity main = TestMedia.open(VpMainFolderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("/storage/emulated/0/Movies/Film.mp4")));
        Player player = player(TestMedia.open(VP_PlayerActivity.class, shadowOf(main).getNextStartedActivity()));
        // A path that matches a scanned video plays the whole scan, Camera's two videos and
        // Film.mp4, starting at Film.mp4's index 2.
        assertEquals("Cat.mp4;Dog.mp4;Film.mp4;", items(player));
        assertEquals(2, player.getCurrentWindowIndex());

        main = TestMedia.open(VpMainFolderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("file:///storage/emulated/0/Other.mp4")));
        player = player(TestMedia.open(VP_PlayerActivity.class, shadowOf(main).getNextStartedActivity()));
        // A file URI that is not in the scan is played on its own.
        assertEquals("Other.mp4;", items(player));
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void resumeButtonContinuesWherePlaybackStopped() {
        ActivityController<VP_PlayerActivity> playing = tapDog();
        Player player = player(playing.get());
        // Seeks 5 s into window 0, Cat.mp4; after idling, the stored RESUME position follows the
        // window index and is 0.
        player.seekTo(0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        Context context = playing.get();
        assertEquals(0, context.getSharedPreferences("RESUME", Context.MODE_PRIVATE).getInt("position", -1));
        playing.pause().stop();
        assertEquals(null, player(playing.get()));

        VpMainFolderActivity main = TestMedia.open(VpMainFolderActivity.class, null);
        // The resume button reopens the saved list at window 0 and 5000 ms, the point reached
        // before stop.
        main.findViewById(R.id.floating_resume_button).performClick();
        player = player(TestMedia.open(VP_PlayerActivity.class, shadowOf(main).getNextStartedActivity()));
        assertEquals("Cat.mp4;Dog.mp4;", items(player));
        assertEquals(0, player.getCurrentWindowIndex());
        assertEquals(5000, player.getCurrentPosition());
    }
}
