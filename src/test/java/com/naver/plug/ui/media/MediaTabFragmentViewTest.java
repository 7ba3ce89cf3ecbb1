/*
 * Robolectric tests for the media tab page against the CafeServer helper, which is started once
 * for the class. Each test selects the cafe to serve, marks a cafe request as needed and attaches
 * the page as the activity's content. Loading is asynchronous, so tests poll with CafeServer.await
 * until the expected state shows, and use holdsWithin to check that something does not happen
 * within 500 ms. A return of SdkConfig.isRequestNeeded to false is the sign that a cafe request
 * succeeded, and the tests re-arm the flag before each reload they expect.
 */
package com.naver.plug.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.SdkConfig;
import com.naver.plug.CafeServer;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.profile.CafeJoinView;
import com.naver.plug.cafe.util.PlugStatus;
import com.naver.plug.cafe.util.bus.BusProvider;
import com.naver.plug.ui.media.tabs.MediaTab;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MediaTabFragmentViewTest {

    private Activity activity;
    private MediaTabFragmentView page;

    @BeforeClass
    public static void startServer() throws IOException {
        // One server serves the whole class; setUp only chooses which cafe id it answers for.
        CafeServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CafeServer.stop();
    }

    @Before
    public void setUp() {
        // Forces the page to request the cafe; the tests then wait for the flag to turn false.
        SdkConfig.setRequestNeeded(true);
        CafeServer.useCafe("1");
        // Video mode is static, so it is reset before each page is built.
        PlugStatus.getInstance().setVideoMode(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        detach(); // so the page leaves the bus
    }

    private void open(MediaTab.Type type) {
        page = MediaTabFragmentView.newInstance(activity, type);
        // setContentView attaches the page to the window; the last test shows that a detached page
        // ignores login events.
        activity.setContentView(page);
    }

    private void detach() {
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeAllViews();
    }

    private ViewGroup list(int id) {
        return page.findViewById(id);
    }

    @Test
    public void opensVideosAfterCafeRequestAndSwitchesToPhotos() throws Exception {
        open(MediaTab.Type.VIDEOS);
        // Waits for both the finished cafe request and the single video row.
        CafeServer.await(() -> !SdkConfig.isRequestNeeded()
                && list(R.id.media_video_list).getChildCount() == 1);

        assertTrue(((RadioButton) page.findViewById(R.id.media_menu_video)).isChecked());
        assertEquals(View.VISIBLE, list(R.id.media_video_list).getVisibility());
        assertEquals("Gameplay trailer",
                list(R.id.media_video_list).getChildAt(0).getContentDescription());
        assertEquals(View.GONE, list(R.id.media_photo_list).getVisibility());
        // Only entries logged under the SceneStatistics tag are read, and exactly one scene entry
        // for the video list is expected.
        List<String> scenes = ShadowLog.getLogsForTag("SceneStatistics").stream()
                .map(log -> log.msg).collect(Collectors.toList());
        assertEquals(List.of("scene enter: MEDIA_VIDEO_LIST"), scenes);

        // Selecting the image menu loads the two photos and swaps which list is visible.
        page.findViewById(R.id.media_menu_image).performClick();
        CafeServer.await(() -> list(R.id.media_photo_list).getChildCount() == 2);

        assertEquals(View.VISIBLE, list(R.id.media_photo_list).getVisibility());
        assertEquals(View.GONE, list(R.id.media_video_list).getVisibility());
        assertEquals("New map preview",
                list(R.id.media_photo_list).getChildAt(1).getContentDescription());
    }

    @Test
    public void failedCafeRequestShowsTheErrorInsteadOfMedia() throws Exception {
        // Cafe "999" is not in the server data, so the request fails, the server's message is
        // shown and the request stays needed.
        CafeServer.useCafe("999");
        open(MediaTab.Type.PHOTOS);
        CafeServer.await(() -> page.findViewById(R.id.plug_error_text) != null);

        TextView error = page.findViewById(R.id.plug_error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Unknown cafe: 999", error.getText().toString());
        // isShown is false when the view or any ancestor is not visible.
        assertFalse(page.findViewById(R.id.media_list_scroll_view).isShown());
        assertTrue(SdkConfig.isRequestNeeded());
    }

    @Test
    public void loginAndSuccessfulJoinReloadWhileAttachedButFailedJoinDoesNot() throws Exception {
        open(MediaTab.Type.PHOTOS);
        CafeServer.await(() -> !SdkConfig.isRequestNeeded());

        SdkConfig.setRequestNeeded(true);
        // A failed join must not reload, so the flag must stay true for 500 ms; a successful join
        // below must reload.
        BusProvider.post(new CafeJoinView.JoinEvent(false));
        assertFalse(CafeServer.holdsWithin(500, () -> !SdkConfig.isRequestNeeded()));

        BusProvider.post(new CafeJoinView.JoinEvent(true));
        CafeServer.await(() -> !SdkConfig.isRequestNeeded());

        SdkConfig.setRequestNeeded(true);
        BusProvider.post(new LoginHelper.LoginChangedEvent());
        CafeServer.await(() -> !SdkConfig.isRequestNeeded());

        // Once the page is detached, a login change must no longer trigger a reload.
        detach();
        SdkConfig.setRequestNeeded(true);
        BusProvider.post(new LoginHelper.LoginChangedEvent());
        assertFalse(CafeServer.holdsWithin(500, () -> !SdkConfig.isRequestNeeded()));
    }
}
