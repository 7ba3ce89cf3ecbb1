/*
 * Robolectric tests for the text-input dialog, driven by a recording Presenter. The open helper
 * creates the view, hands it the presenter, pushes it onto the shared DialogFragmentManager stack
 * and drains the main looper. The tests then check the latest dialog's window attributes, the
 * static input-mode flag in MainViewState, the save button's enabled state, and each way the
 * dialog closes: save, the back key and a tap on the root. Because the stack and the input mode
 * are static, setUp resets both before the activity is built.
 */
package com.naver.plug.cafe.ui.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.main.MainViewState;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentManager;
import com.naver.plug.cafe.ui.widget.PreImeKeyListeningEditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TextInputFragmentViewTest {

    private final DialogFragmentManager manager = DialogFragmentManager.getInstance();
    private final Presenter presenter = new Presenter();
    private Activity activity;

    /**
     * The two settings fields decide what the view reads from the presenter, so tests set them
     * before calling open; calls records start and submit in order.
     */
    static class Presenter implements TextInputContract.Presenter {
        final List<String> calls = new ArrayList<>();
        boolean canceledOnTouchOutside;
        /**
         * Empty by default, so input is not limited unless a test supplies a filter.
         */
        InputFilter[] filters = new InputFilter[0];

        @Override
        public boolean isCanceledOnTouchOutside() {
            return canceledOnTouchOutside;
        }

        @Override
        public InputFilter[] getInputFilters() {
            return filters;
        }

        @Override
        public void start() {
            calls.add("start");
        }

        @Override
        public void submit(Context context, String text) {
            calls.add("submit " + text);
        }
    }

    @Before
    public void setUp() {
        clearStack();
        // Input mode is static state; it is cleared so the checks that opening sets it and closing
        // clears it start from false.
        MainViewState.setInputMode(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearStack() {
        while (manager.getStackSize() > 0) {
            manager.popTop();
        }
    }

    private TextInputFragmentView open() {
        TextInputFragmentView view = TextInputFragmentView.create(activity);
        view.setPresenter(presenter);
        view.pushBackStack();
        // Runs the work queued on the main looper so that the view is started and laid out before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static WindowManager.LayoutParams window() {
        // Reads the attributes of the most recently shown Dialog, which these tests expect to be
        // the one hosting the input view.
        return ShadowDialog.getLatestDialog().getWindow().getAttributes();
    }

    @Test
    public void saveNeedsNonBlankTextAndSubmitsIt() {
        TextInputFragmentView view = open();
        assertEquals(List.of("start"), presenter.calls);
        assertTrue(MainViewState.isInputMode());
        // The soft keyboard is expected to be visible only after 300 ms of looper time have been
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        assertTrue(TextInputFragmentView.hasBackStack(manager));
        // With canceledOnTouchOutside false, the window wraps its content and sits at the bottom
        // left; compare MATCH_PARENT in the last test.
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, window().height);
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, window().gravity);
        EditText edit = view.findViewById(R.id.comment_edit);
        Button save = view.findViewById(R.id.comment_save);

        edit.setText("hello");
        assertTrue(save.isEnabled());
        // Text made only of spaces counts as blank, so save is disabled.
        edit.setText("  ");
        assertFalse(save.isEnabled());
        // A click on the root does nothing here because the presenter does not allow cancelling on
        // an outside touch.
        view.getChildAt(0).performClick();
        assertEquals(1, manager.getStackSize());
        edit.setText("hello");
        // Saving passes the text to submit, then empties the stack and clears both the back-stack
        // flag and the input mode.
        save.performClick();

        assertEquals(List.of("start", "submit hello"), presenter.calls);
        assertEquals(0, manager.getStackSize());
        assertFalse(TextInputFragmentView.hasBackStack(manager));
        assertFalse(MainViewState.isInputMode());
    }

    @Test
    public void backKeyReleaseWhileTypingDismisses() {
        TextInputFragmentView view = open();
        PreImeKeyListeningEditText edit = view.findViewById(R.id.comment_edit);
        // setInputText puts the caret at the end, so "abc" gives a selection of 3 to 3.
        view.setInputText("abc");
        assertEquals("abc", edit.getText().toString());
        assertEquals(3, edit.getSelectionStart());
        assertEquals(3, edit.getSelectionEnd());

        // A back-key down alone leaves the dialog open; the up event is consumed (true is
        // returned) and closes it.
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, manager.getStackSize());
        assertTrue(edit.onKeyPreIme(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

        assertEquals(0, manager.getStackSize());
        assertFalse(MainViewState.isInputMode());
    }

    @Test
    public void presenterFilterCutsTextAndRootClickDismissesWhenCancelableOutside() {
        presenter.canceledOnTouchOutside = true;
        // A LengthFilter of 3 cuts "hello" to "hel" as the text is set.
        presenter.filters = new InputFilter[] {new InputFilter.LengthFilter(3)};
        TextInputFragmentView view = open();
        // When cancelling on an outside touch is allowed, the window fills the height instead of
        // wrapping its content.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window().height);
        EditText edit = view.findViewById(R.id.comment_edit);
        edit.setText("hello");
        assertEquals("hel", edit.getText().toString());

        view.getChildAt(0).performClick();

        assertEquals(0, manager.getStackSize());
        assertFalse(MainViewState.isInputMode());
    }
}
