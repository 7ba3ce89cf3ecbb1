/*
 * Robolectric tests for the permission dialog and for the plain alert dialog it is tested
 * alongside. The show helper builds a permission dialog, installs a listener that records events
 * in calls, shows it and drains the main looper; the tests then check the title, message lines,
 * box width and the order of recorded events. Clicks and taps are expected to take the dialog off
 * the shared DialogFragmentManager stack at once, while the dismiss callback arrives only after
 * the looper is idled. The stack is emptied before and after every test so that size assertions
 * start from zero.
 */
package com.naver.plug.cafe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogFragmentViewTest {

    /**
     * The manager is a process-wide singleton, so dialogs left open by one test would still be on
     * its stack in the next.
     */
    private final DialogFragmentManager manager = DialogFragmentManager.getInstance();
    /**
     * Events are recorded as strings in arrival order, for example "click true -1" for the
     * positive button, so one list comparison checks both content and order.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // Called here as well as after each test, so a stack left by any earlier code that shares
        // the singleton is emptied before the activity is built.
        clearStack();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearStack() {
        // The loop ends only because each popTop lowers getStackSize; if popping failed to remove
        // the top entry, the loop would not end.
        while (manager.getStackSize() > 0) {
            manager.popTop();
        }
    }

    private PermissionDialogFragmentView show(String title, String... lines) {
        final PermissionDialogFragmentView view = (PermissionDialogFragmentView)
                PermissionDialogFragmentView.newBuilder(activity, lines).setTitle(title).build();
        // The listener is set before show so that no event raised while showing is missed.
        view.setAlertDialogListener(new AlertDialogFragmentView.AlertDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Records whether the DialogInterface handed to the listener is the view itself,
                // plus the button constant.
                calls.add("click " + (dialog == view) + " " + which);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                calls.add("dismiss");
            }
        });
        view.show();
        idle();
        return view;
    }

    private static void idle() {
        // Robolectric's main looper does not run posted tasks on its own, so queued layout and
        // dismiss work runs only when this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Point displaySize() {
        Point size = new Point();
        // Display size against which the expected box-width fractions are computed.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    private static void tap(View view, float x, float y) {
        // Only an ACTION_DOWN is sent; the tests expect the dialog to react to the down event
        // alone.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void showsHtmlLinesAndConfirmClicksThenDismisses() {
        // Three lines are passed: "a\nb", an empty string and "<b>c</b>". Two message rows are
        // expected, so the empty line yields no row, the newline survives and the bold tag becomes
        // a StyleSpan.
        PermissionDialogFragmentView view = show("T", "a\nb", "", "<b>c</b>");

        assertEquals(View.VISIBLE, view.findViewById(R.id.dialog_title_layout).getVisibility());
        assertEquals("T", ((TextView) view.findViewById(R.id.dialog_title_text)).getText().toString());
        ViewGroup lines = view.findViewById(R.id.dialog_message_layout);
        assertEquals(2, lines.getChildCount());
        assertEquals("a\nb", ((TextView) lines.getChildAt(0)).getText().toString());
        Spanned bold = (Spanned) ((TextView) lines.getChildAt(1)).getText();
        assertEquals("c", bold.toString());
        assertEquals(Typeface.BOLD, bold.getSpans(0, 1, StyleSpan.class)[0].getStyle());
        TextView confirm = view.findViewById(R.id.dialog_confirm);
        assertEquals(AlertDialogFragmentView.getDefaultPositiveName(), confirm.getText().toString());

        // The click is recorded synchronously and the stack is already empty, but "dismiss" is
        // added only after the following idle.
        confirm.performClick();

        assertEquals(List.of("click true " + DialogInterface.BUTTON_POSITIVE), calls);
        assertEquals(0, manager.getStackSize());
        idle();
        assertEquals(List.of("click true " + DialogInterface.BUTTON_POSITIVE, "dismiss"), calls);
    }

    @Test
    public void untitledBoxIsEightyPercentWideAndOnlyATapOutsideCancels() {
        // An empty title hides the whole title layout.
        PermissionDialogFragmentView view = show("", "m");
        assertEquals(View.GONE, view.findViewById(R.id.dialog_title_layout).getVisibility());
        View box = view.findViewById(R.id.dialog_layout);
        // On a 480-pixel-wide display, for example, the box is expected to be (int) (480 * 0.8) =
        // 384 pixels wide.
        assertEquals((int) (displaySize().x * 0.8d), box.getWidth());

        // A tap at the centre lands inside the box and must leave the dialog open; the tap at (1,
        // 1) lies outside it and cancels the dialog, which records only "dismiss" and no click.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        assertEquals(1, manager.getStackSize());

        tap(view, 1, 1);
        assertEquals(0, manager.getStackSize());
        idle();
        assertEquals(List.of("dismiss"), calls);
    }

    @Test
    @Config(qualifiers = "+land")
    public void landscapeBoxIsHalfTheDisplayWidth() {
        PermissionDialogFragmentView view = show("T", "m");
        Point size = displaySize();
        // Confirms that the landscape qualifier took effect before the half-width rule is checked
        // against the layout params.
        assertTrue(size.x > size.y);
        assertEquals((int) (size.x * 0.5d), view.findViewById(R.id.dialog_layout).getLayoutParams().width);
    }

    @Test
    public void alertShowsMessageAndConfirmClosesIt() {
        // Shown directly without the helper, so no listener is recorded;
        // ShadowDialog.getLatestDialog gives the dialog that backs the alert.
        AlertDialogFragmentView alert = AlertDialogFragmentView.create(activity, "msg");
        alert.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup lines = alert.findViewById(R.id.dialog_message_layout);
        assertEquals("msg", ((TextView) lines.getChildAt(0)).getText().toString());
        TextView confirm = alert.findViewById(R.id.dialog_confirm);
        assertEquals(AlertDialogFragmentView.getDefaultPositiveName(), confirm.getText().toString());

        confirm.performClick();

        // Confirming empties the stack and closes the underlying Dialog without any looper idle.
        assertEquals(0, manager.getStackSize());
        assertFalse(dialog.isShowing());
    }
}
