/*
 * Robolectric tests of the cafe info page against the local cafe API server. The server runs for
 * the whole class. Each test points requests at one cafe id, opens the page in this activity, then
 * runs the main looper until the page is bound or shows an error. The tests check the bound texts
 * and visibilities, the logged scene, the link intent and closing, hidden counts outside cafe
 * mode, and the server's message for an unknown cafe.
 */
package com.naver.plug.cafe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkController;
import com.naver.glink.android.sdk.R;
import com.naver.plug.CafeServer;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CafeInfoFragmentViewTest {

    /**
     * JUnit makes a new test-class instance for each test method, so each test gets a fresh
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private CafeInfoFragmentView page;

    /**
     * The server stays up for all tests; each test picks its cafe through useCafe.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        CafeServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CafeServer.stop();
    }

    @After
    public void tearDown() {
        // The second test turns the static cafe mode off, so it is switched back on here to keep
        // it from leaking into later tests.
        GlinkController.cafeMode = true;
    }

    private void open(String cafeId) {
        // Set first, so the page's request reads this cafe's URL.
        CafeServer.useCafe(cafeId);
        page = CafeInfoFragmentView.newInstance(activity);
        activity.setContentView(page);
    }

    private void awaitBound() throws InterruptedException {
        // The scroll view turning visible is taken as the sign that the answer has been bound;
        // await fails the test after 10 s.
        CafeServer.await(() -> page.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
    }

    private int visibility(int id) {
        return page.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsCafeWithCountsOpensItsLinkAndCloses() throws Exception {
        open("1");
        awaitBound();

        assertEquals("Sample Game Cafe", text(R.id.cafe_name));
        assertEquals("CafeKeeper and 1 others", text(R.id.member_name));
        assertEquals("1,234", text(R.id.cafe_member_count));
        assertEquals("56", text(R.id.today_visit_count));
        assertEquals("789", text(R.id.total_article_count));
        assertEquals(View.VISIBLE, visibility(R.id.cafe_count_layout));
        assertEquals(View.VISIBLE, visibility(R.id.today_visit_layout));
        assertEquals(View.GONE, visibility(R.id.cafe_info_no_count_title));
        // SceneStatistics logs under its simple class name, and exactly one entry, for INFO, is
        // expected.
        List<String> scenes = ShadowLog.getLogsForTag("SceneStatistics").stream()
                .map(log -> log.msg).collect(Collectors.toList());
        assertEquals(List.of("scene enter: INFO"), scenes);

        page.findViewById(R.id.menu_link_text).performClick();
        // Taking the next started activity shows that the link click launched an ACTION_VIEW
        // intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://localhost:8787/cafes/1/home", started.getDataString());

        page.findViewById(R.id.close).performClick();
        // Closing is checked by the page having no parent any more.
        assertNull(page.getParent());
    }

    @Test
    public void hiddenCountsInPlugModeShowTheNoticeWithoutVisits() throws Exception {
        // Cafe mode is switched off before the page opens, so the page binds outside cafe mode;
        // tearDown switches it back on.
        GlinkController.cafeMode = false;
        open("2");
        awaitBound();

        assertEquals("OnlyManager", text(R.id.member_name));
        assertEquals(View.GONE, visibility(R.id.cafe_count_layout));
        assertEquals(View.GONE, visibility(R.id.cafe_info_count_line));
        assertEquals(View.VISIBLE, visibility(R.id.cafe_info_no_count_title));
        assertEquals(View.GONE, visibility(R.id.today_visit_layout));
    }

    @Test
    public void unknownCafeShowsTheServerErrorAndNoContent() throws Exception {
        open("999");
        // The error view may not exist until the failure has been bound, so the wait checks that
        // it is present rather than checking its visibility.
        CafeServer.await(() -> page.findViewById(R.id.plug_error_text) != null);

        assertEquals(View.VISIBLE, visibility(R.id.plug_error_text));
        assertEquals("Unknown cafe: 999", text(R.id.plug_error_text));
        // The content stays hidden when the request fails.
        assertEquals(View.GONE, visibility(R.id.scroll_view));
    }
}
