/*
 * Starts a local cafe API server from a JSON file, points PlugRequest at it, then sets up
 * GameActivity under Robolectric so the plug dialog opens. It prints the dialog's view tree and
 * the text of the page its WebView loaded, then renders the dialog into a PNG. The API URL is
 * built from the port the server reports, and the finally block stops the server even when a step
 * throws.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.main.MainFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentManager;
import com.naver.plug.core.api.request.PlugRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cafeapi.CafeApiServer;

/**
 * Runs GameActivity under Robolectric against the cafe API stand-in, prints the shown dialog
 * and its views, and saves it as target/example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowExample {

    @Test
    public void show() throws Exception {
        CafeApiServer server = CafeApiServer.start(new File("stubs/cafes.json"), 0);
        // Set before the activity is set up, so any request the plug makes while opening goes to
        // this server.
        PlugRequest.apiUrl = "http://localhost:" + server.getPort() + "/cafes/1";
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
            // Runs the tasks queued on the main thread during setup before the dialog is looked
            // up.
            shadowOf(Looper.getMainLooper()).idle();
            // MainFragmentView is shown under its class name as tag, which is what show() uses, so
            // this lookup finds it.
            View dialog = DialogFragmentManager.getInstance().findByTag(MainFragmentView.class.getName());
            System.out.println("Shown dialogs: " + DialogFragmentManager.getInstance().getStackSize());
            print(dialog, "");
            // Robolectric's WebView draws nothing: the text of the page it shows is printed instead.
            WebView page = dialog.findViewById(R.id.main_web_view);
            // Opens the URL the WebView was last asked to load and reads the whole body as UTF-8.
            try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // Tags become spaces, then runs of whitespace collapse: "<p>Hello <b>cafe</b></p>"
                // becomes "Hello cafe".
                System.out.println("Page text: " + html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            }
            // The bitmap takes the dialog's laid-out size; a zero width or height makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(dialog.getWidth(), dialog.getHeight(), Bitmap.Config.ARGB_8888);
            dialog.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/example.png")) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/example.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Prints one line per view, depth first, each level indented two more spaces, e.g. "  TextView
     * #dialog_confirm 200x48 \"OK\"".
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // The entry name has no package or type prefix, e.g. "main_web_view".
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        if (view.getVisibility() != View.VISIBLE) {
            // A view that is neither VISIBLE nor GONE is INVISIBLE.
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        // A WebView is a ViewGroup, but its own internal children are not walked.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
