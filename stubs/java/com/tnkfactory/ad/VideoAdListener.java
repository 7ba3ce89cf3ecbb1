// Stand-in for the ad library's video ad listener: adds the video-completed event.
package com.tnkfactory.ad;

public interface VideoAdListener extends TnkAdListener {

    /** The video was played; the argument tells whether it played to the end. */
    void a(boolean completed);
}
