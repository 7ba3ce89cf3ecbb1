/*
 * Stand-in for androidx.core's ContextCompat (androidx.core is not served here): only the
 * member this project calls.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
