/*
 * Drives the launch end to end. Two videos are registered under Movies, and the splash, once
 * created, must already carry an animation on its logo. Three seconds of main-looper time must
 * then hide the logo, finish the splash with a fade-in and start the folder list. That list, built
 * from the started intent, shows one Movies row counting two videos.
 */
package com.quavorix.mxplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.quavorix.mxplayer.R;
import com.quavorix.mxplayer.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** The app's start: the launcher's splash, then the folder list with the scanned videos. */
@RunWith(RobolectricTestRunner.class)
public class VpSplashScreenActivityTest {

    @Test
    public void splashRotatesExplodesAndOpensTheFolderList() throws Exception {
        TestMedia.setUp();
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // The number is the duration in milliseconds; the video list test shows 65000 as 1:05.
        TestMedia.addVideo(new File(movies, "Holiday.mp4"), 65000);
        TestMedia.addVideo(new File(movies, "Party.mp4"), 3725000);

        ActivityController<VpSplashScreenActivity> controller = Robolectric.buildActivity(VpSplashScreenActivity.class).create();
        VpSplashScreenActivity splash = controller.get();
        ImageView logo = splash.findViewById(R.id.imageView);
        assertNotNull(logo.getAnimation());
        assertFalse(splash.isFinishing());

        controller.start().resume().visible();
        // idleFor runs the delayed tasks due within three seconds of Robolectric's virtual clock,
        // so the splash's animations and handoff must fit in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // INVISIBLE rather than GONE, as ExplodeAnimation.animate() sets on the view it splits
        // into pieces.
        assertEquals(View.INVISIBLE, logo.getVisibility());
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(VpMainFolderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.abc_fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());

        VpMainFolderActivity main = Robolectric.buildActivity(VpMainFolderActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rvList);
        assertEquals("Movies 2video;", TestMedia.rows(list));
    }
}
