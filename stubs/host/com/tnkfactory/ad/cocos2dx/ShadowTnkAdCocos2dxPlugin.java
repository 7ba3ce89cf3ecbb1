// Stand-in for the game's native side: answers the bridge's native sendMessage by recording
// and printing each message. Registered in src/test/resources/robolectric.properties.
package com.tnkfactory.ad.cocos2dx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TnkAdCocos2dxPlugin.class)
public class ShadowTnkAdCocos2dxPlugin {

    /** One message the bridge sent to the game. */
    public record Message(int what, int handleId, String msg) {
    }

    public static final List<Message> messages = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected static void sendMessage(int what, int handleId, String msg) {
        Message message = new Message(what, handleId, msg);
        messages.add(message);
        System.out.println("sendMessage(" + what + ", " + handleId + ", " + msg + ")");
    }
}
