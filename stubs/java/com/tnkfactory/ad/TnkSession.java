// Stand-in for the ad library's session API: keeps prepared interstitial and video placements
// in memory and answers points requests as an unpaid account with none. No network, no UI.
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TnkSession {

    /** Close code reported after a shown ad closes. */
    public static final int CLOSE_CODE = 0;
    /** Failure code reported by popups, which have no offers here. */
    public static final int NO_OFFERS = -1;
    /** Placement shown by c(Activity); nothing in the bridge prepares it. */
    public static final String DEFAULT_INTERSTITIAL = "__default__";

    /** A prepared placement: its listener (may be null) and whether it stays after a show. */
    private record Prepared(TnkAdListener listener, boolean stays) {
    }

    private static final Map<String, Prepared> interstitials =
            Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, Prepared> videos =
            Collections.synchronizedMap(new HashMap<>());
    private static volatile boolean interstitialVisible;

    private TnkSession() {
    }

    // Session and action reports: a real service would send these; here they change nothing.

    public static void a(Context context) {
    }

    public static void b(Context context, String userName) {
    }

    public static void b(Context context) {
    }

    public static void c(Context context) {
    }

    public static void c(Context context, String actionName) {
    }

    public static void d(Context context, String itemName) {
    }

    // Ad list and more-apps popups: no offers, so nothing is shown.

    public static void a(Activity activity) {
    }

    public static void a(Activity activity, String title) {
    }

    public static void b(Activity activity) {
    }

    public static void b(Activity activity, String title) {
    }

    public static void a(Activity activity, String title, TnkAdListener listener) {
        reportNoOffers(listener);
    }

    public static void e(Activity activity) {
    }

    public static void f(Activity activity, String title) {
    }

    public static void c(Activity activity, String title, TnkAdListener listener) {
        reportNoOffers(listener);
    }

    // Interstitial ads: prepared once, removed by a show.

    public static void d(Activity activity, String placement) {
        b(activity, placement, null);
    }

    public static void b(Activity activity, String placement, TnkAdListener listener) {
        interstitials.put(placement, new Prepared(listener, false));
        if (listener != null) {
            listener.b();
        }
    }

    public static void e(Activity activity, String placement) {
        Prepared prepared = interstitials.remove(placement);
        if (prepared == null) {
            return;
        }
        // Shown and closed at once: visible only between the shown and closed reports.
        interstitialVisible = true;
        if (prepared.listener() != null) {
            prepared.listener().a();
        }
        interstitialVisible = false;
        if (prepared.listener() != null) {
            prepared.listener().a(CLOSE_CODE);
        }
    }

    public static void c(Activity activity) {
        e(activity, DEFAULT_INTERSTITIAL);
    }

    public static boolean d(Activity activity) {
        return interstitialVisible;
    }

    // Video ads: stay prepared after a show when prepared with stays == true.

    public static void a(Activity activity, String placement, TnkAdListener listener,
            boolean stays) {
        videos.put(placement, new Prepared(listener, stays));
        if (listener != null) {
            listener.b();
        }
    }

    public static void c(Activity activity, String placement) {
        Prepared prepared = videos.get(placement);
        if (prepared == null) {
            return;
        }
        if (!prepared.stays()) {
            videos.remove(placement);
        }
        TnkAdListener listener = prepared.listener();
        if (listener == null) {
            return;
        }
        listener.a();
        if (listener instanceof VideoAdListener video) {
            video.a(true);
        }
        listener.a(CLOSE_CODE);
    }

    public static boolean e(Context context, String placement) {
        return videos.containsKey(placement);
    }

    // Points: an unpaid account with none. Callbacks run on the calling thread.

    /** Balance query: 0 points. */
    public static void b(Activity activity, boolean showProgress, ServiceCallback callback) {
        callback.a(activity, 0);
    }

    /** Withdraw all points: 0 withdrawn. */
    public static void a(Activity activity, String key, boolean showProgress,
            ServiceCallback callback) {
        callback.a(activity, 0);
    }

    /** Purchase: refused, answering the balance (0) and a negative id. */
    public static void a(Activity activity, int price, String itemKey, boolean showProgress,
            ServiceCallback callback) {
        callback.a(activity, new long[] {0, -1});
    }

    /** Publish state: 0, not published. */
    public static void a(Activity activity, boolean showProgress, ServiceCallback callback) {
        callback.a(activity, 0);
    }

    private static void reportNoOffers(TnkAdListener listener) {
        if (listener != null) {
            listener.b(NO_OFFERS);
        }
    }
}
