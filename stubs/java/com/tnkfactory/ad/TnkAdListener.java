// Stand-in for the ad library's ad listener: events of one ad (load, show, close, failure).
package com.tnkfactory.ad;

public interface TnkAdListener {

    /** The ad was closed; the argument is the close code. */
    void a(int closeCode);

    /** The ad could not be loaded or shown; the argument is the failure code. */
    void b(int failureCode);

    /** The ad was loaded. */
    void b();

    /** The ad was shown. */
    void a();
}
