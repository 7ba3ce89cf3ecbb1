// Stand-in for the ad library's service callback: receives the result of a points request.
package com.tnkfactory.ad;

import android.content.Context;

public interface ServiceCallback {

    /** Called with the request's result, e.g. an Integer balance or a long[] purchase reply. */
    void a(Context context, Object result);
}
