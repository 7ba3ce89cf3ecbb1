/*
 * Robolectric tests for the main window that Glink.startHome opens. Helpers find it in the shared
 * DialogFragmentManager by its class-name tag, send back-key releases to it and read its window
 * height. The tests cover reuse on a repeat open, the order in which the back key closes layers,
 * collapse and re-show, reactions to upload results posted on BusProvider, and a restart after
 * rotation. reset runs before and after every test because the dismissed windows, cafe mode, the
 * article-posted listener and the last orientation are all static state.
 */
package com.naver.plug.cafe.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.*;
import com.naver.plug.cafe.ui.AlertDialogFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentManager;
import com.naver.plug.cafe.ui.tabs.TabsManager;
import com.naver.plug.cafe.ui.widget.video.PlugVideoView;
import com.naver.plug.cafe.util.AppState;
import com.naver.plug.cafe.util.bus.BusProvider;
import com.naver.plug.core.api.request.PlugRequest;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.sos.MootUploaderEvent;
import com.naver.plug.moot.sos.MootUploaderEvent.BROAD_TYPE;
import com.naver.plug.moot.sos.entity.PostingStepData;
import com.naver.plug.moot.ui.write.MootWriteFragmentView.BoardChangeEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentViewTest {

    private final DialogFragmentManager manager = DialogFragmentManager.getInstance();
    /**
     * A write-screen target that several tests pass to navigate.
     */
    private final StartTo write = new StartTo(StartTo.Type.WRITE, 1);
    private Activity activity;

    @Before
    public void setUp() {
        reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void reset() {
        dismissAll();
        // One test turns cafe mode off, so it is restored here for the others.
        GlinkController.cafeMode = true;
        GlinkNotifier.setOnArticlePostedListener(null);
        // The remembered orientation is cleared so that the rotation test does not see one left by
        // an earlier test.
        AppState.getInstance().setLastOrientation("");
    }

    private MainFragmentView main() {
        // Gives null when the main window is not on the stack, so callers must have opened it
        // first.
        return (MainFragmentView) manager.findByTag(MainFragmentView.class.getName());
    }

    private void back() {
        // Sends only ACTION_UP; the back-key test shows that an ACTION_DOWN alone closes nothing.
        main().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void dismissAll() {
        GlinkController.dismiss(null);
        // The looper is drained so that removals posted by dismiss have finished before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int height() {
        return main().getWindowParam().height;
    }

    private int displayHeightLessOne() {
        Point size = new Point();
        // getRealSize includes the system bars, so an 800-pixel-tall display gives an expected
        // window height of 799.
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size.y - 1;
    }

    private static void upload(BROAD_TYPE type, long board, int article, boolean mootOnly) {
        // The article's post goes to the given board; the 5 comes back as the listener's third
        // argument, and "Upload failed" is the text an error alert shows.
        BusProvider.post(new MootUploaderEvent(type,
                new PostingStepData(new Post(board), article, 5, mootOnly), "Upload failed"));
    }

    @Test
    public void startHomeShowsOnePlugAtHomeOnePixelShortOfTheDisplay() {
        Glink.startHome(activity);
        MainFragmentView main = main();
        assertEquals(1, manager.getStackSize());
        assertEquals(displayHeightLessOne(), height());
        WebView web = main.findViewById(R.id.main_web_view);
        assertEquals(PlugRequest.apiUrl + "/home", shadowOf(web).getLastLoadedUrl());

        // A second startHome reuses the open window instead of pushing another.
        Glink.startHome(activity);
        assertEquals(1, manager.getStackSize());
        assertSame(main, main());
    }

    @Test
    public void backClosesCustomViewThenVideoThenWriteScreenThenPlug() {
        Glink.startHome(activity);
        ViewGroup container = main().findViewById(R.id.custom_view_layout);
        boolean[] hidden = {false};
        // The callback sets the flag when the custom view is hidden.
        main().showCustomView(new FrameLayout(activity), () -> hidden[0] = true);
        main().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(hidden[0]);
        back();
        assertTrue(hidden[0]);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());

        // Each back release from here on removes one layer: the custom view, then the fullscreen
        // video, then the write screen and finally the window itself.
        main().navigate(write);
        // The video view is not added to any layout, yet going fullscreen is expected to stretch
        // the main window to MATCH_PARENT.
        new PlugVideoView(activity).setFullscreen(true);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, height());
        back();
        assertEquals(displayHeightLessOne(), height());
        assertNotNull(TabsManager.getWriteView());
        back();
        assertNull(TabsManager.getWriteView());
        assertEquals(1, manager.getStackSize());
        back();
        assertEquals(0, manager.getStackSize());
    }

    @Test
    public void collapseHidesTheWindowAndStartHomeShowsItAgain() {
        Glink.startHome(activity);
        MainFragmentView main = main();
        View decor = main.getRootView();
        // Collapsing hides the decor view and sets the window height to 0; the next startHome
        // restores both.
        main.collapse();
        assertTrue(main.getCollapsed());
        assertNotEquals(View.VISIBLE, decor.getVisibility());
        assertEquals(0, height());
        Glink.startHome(activity);
        assertFalse(main.getCollapsed());
        assertEquals(View.VISIBLE, decor.getVisibility());
        assertEquals(displayHeightLessOne(), height());

        // Before API 24 only the dialog's own hide and show act.
        ReflectionHelpers.setField(main, "supportsResize", false);
        main.collapse();
        assertNotEquals(View.VISIBLE, decor.getVisibility());
        // On this path, navigate with null also shows the collapsed window again.
        main.navigate(null);
        assertEquals(View.VISIBLE, decor.getVisibility());

        main.collapse();
        shadowOf(Looper.getMainLooper()).idle();
        // Closes the window while it is collapsed; the later upload error must not open an alert,
        // so the stack stays empty.
        GlinkController.close(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isAttachedToWindow());
        upload(BROAD_TYPE.ERROR, 7, 8, false);
        assertEquals(0, manager.getStackSize());
    }

    @Test
    public void mootBackThenUploadSuccessClosesWriteAnnouncesBoardAndNotifies() {
        // Moot mode: back from the write screen clears getMootWriteView but keeps the window.
        GlinkController.cafeMode = false;
        Glink.startHome(activity);
        main().navigate(write);
        back();
        assertNull(TabsManager.getMootWriteView());
        assertEquals(1, manager.getStackSize());
        main().navigate(write);
        List<Object> boards = new ArrayList<>();
        List<Object> posted = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void on(BoardChangeEvent event) {
                boards.add(event.boardNo);
            }
        };
        // The listener receives the board, the article and the count given to upload.
        GlinkNotifier.setOnArticlePostedListener((b, a, m) -> posted.add(List.of(b, a, m)));
        BusProvider.register(subscriber);
        try {
            // Success for board 7 closes the write screen, shows the save toast, announces board 7
            // and notifies (7, 8, 5); the mootOnly upload for board 9 is announced but does not
            // notify; after dismissAll, board 11 is neither announced nor notified.
            upload(BROAD_TYPE.SUCCESS, 7, 8, false);
            assertNull(TabsManager.getWriteView());
            assertEquals(activity.getString(R.string.article_save_complete_message),
                    ShadowToast.getTextOfLatestToast());
            upload(BROAD_TYPE.SUCCESS, 9, 10, true);
            dismissAll();
            upload(BROAD_TYPE.SUCCESS, 11, 12, false);
        } finally {
            // Unregistered in finally so the subscriber receives nothing in later tests, even when
            // an assertion fails.
            BusProvider.unregister(subscriber);
        }
        assertEquals(List.of(7, 9), boards);
        assertEquals(List.of(List.of(7, 8, 5)), posted);
    }

    @Test
    public void uploadErrorShowsAlertThatBackOnThePlugRemoves() {
        Glink.startHome(activity);
        MainFragmentView main = main();
        // An error result puts an alert above the window (stack size 2) with the event's message.
        upload(BROAD_TYPE.ERROR, 7, 8, false);
        assertEquals(2, manager.getStackSize());
        View alert = manager.findByTag(AlertDialogFragmentView.class.getName());
        ViewGroup messages = alert.findViewById(R.id.dialog_message_layout);
        assertEquals("Upload failed", ((TextView) messages.getChildAt(0)).getText().toString());

        // A back release sent to the main window removes the alert and leaves the same window
        // open.
        back();
        assertEquals(1, manager.getStackSize());
        assertSame(main, main());
    }

    @Test
    public void reopeningInAnotherOrientationRestartsAtHome() {
        Glink.startHome(activity);
        MainFragmentView first = main();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling in the same orientation keeps the same instance.
        assertSame(first, main());
        dismissAll();

        // Switches the configuration to landscape before a new activity is built; after idling,
        // the window opened there has been replaced by a new attached instance, while the stack
        // still holds one entry.
        RuntimeEnvironment.setQualifiers("+land");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Glink.startHome(activity);
        MainFragmentView opened = main();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.getStackSize());
        assertNotSame(opened, main());
        assertTrue(main().isAttachedToWindow());
    }
}
