/*
 * Tests three helpers under Robolectric: the time and progress conversions of Vp_Utilities,
 * fragment pushes on the video list screen with and without a back stack entry, and the
 * application's data source reading a local file.
 */
package com.quavorix.mxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.quavorix.mxplayer.activities.VpVideoListActivity;
import com.quavorix.mxplayer.adapter.Vp_Utilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The helpers that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void timerTextPercentageAndProgressToTime() {
        Vp_Utilities utils = new Vp_Utilities();
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s; for 65000 ms the hour part is left out and
        // the seconds keep two digits.
        assertEquals("1:02:05", utils.milliSecondsToTimer(3725000));
        assertEquals("1:05", utils.milliSecondsToTimer(65000));
        assertEquals(25, utils.getProgressPercentage(30000, 120000));
        // Both are cut to whole seconds first.
        assertEquals(0, utils.getProgressPercentage(999, 4000));
        // 125500 ms is cut to 125 s, half of that is cut to 62 s, then scaled back: 62000, not
        // 62750.
        assertEquals(62000, utils.progressToTimer(50, 125500));
    }

    @Test
    public void baseActivitySetsItsLayoutAndPushesFragments() {
        TestMedia.setUp();
        VpVideoListActivity activity = Robolectric.buildActivity(VpVideoListActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.rvList) != null);
        assertEquals(R.color.colorAccent, Vp_Utilities.getResourceFromAttribute(activity, R.attr.colorAccent));

        FragmentManager fragments = activity.getSupportFragmentManager();
        activity.pushFragments(R.id.container_toolbar, activity, new Fragment(), true, "first");
        // Fragment transactions are committed later on the main looper, so it is idled before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragments.getBackStackEntryCount());
        // After the first push left one entry, this push without a back stack entry brings the
        // count to 0, so it also clears the back stack.
        activity.pushFragments(R.id.container_toolbar, activity, new Fragment(), false, "root");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fragments.getBackStackEntryCount());
        assertTrue(fragments.findFragmentByTag("root") != null);
    }

    @Test
    public void applicationServesLocalFiles() throws Exception {
        VPApplication application = (VPApplication) RuntimeEnvironment.getApplication();
        assertFalse(application.useExtensionRenderers());

        File file = folder.newFile("clip.mp4");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        DataSource source = application.buildDataSourceFactory(new DefaultBandwidthMeter.Builder(application).build())
                .createDataSource();
        // open returns the number of bytes it will read, here the three just written.
        assertEquals(3, source.open(new DataSpec(Uri.fromFile(file))));
        source.close();
    }
}
