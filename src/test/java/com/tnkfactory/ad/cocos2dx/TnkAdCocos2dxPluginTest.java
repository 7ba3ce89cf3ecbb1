/*
 * Robolectric tests for the ad bridge's static API, with sendMessage replaced by a shadow that
 * records each (what, handleId, msg) triple in a shared list. Each test calls bridge methods and
 * compares the recorded messages. setUp clears the list and sets a freshly built current activity,
 * since both are static.
 */
package com.tnkfactory.ad.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tnkfactory.ad.cocos2dx.ShadowTnkAdCocos2dxPlugin.Message;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TnkAdCocos2dxPluginTest {

    /**
     * The same list object as the shadow's static field, so clearing it here clears the shadow's
     * record.
     */
    private final List<Message> sent = ShadowTnkAdCocos2dxPlugin.messages;

    @Before
    public void setUp() {
        sent.clear();
        TnkAdCocos2dxPlugin.setCurrentActivity(
                Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void queryPointSendsZeroBalance() {
        TnkAdCocos2dxPlugin.queryPoint(7);

        // Handle 7 comes back as the handleId, with what 11 and a balance of "0".
        assertEquals(List.of(new Message(11, 7, "0")), sent);
    }

    @Test
    public void preparedVideoSendsLoadShowCompletionAndClose() {
        TnkAdCocos2dxPlugin.prepareVideoAd("p", 3);
        TnkAdCocos2dxPlugin.showVideoAd("p");

        assertEquals(4, sent.size());
        // Messages with what 3, 4 and 5 come first, then a what-1 message whose text is not
        // checked.
        assertEquals(List.of(new Message(3, 3, ""), new Message(4, 3, ""), new Message(5, 3, "1")),
                sent.subList(0, 3));
        assertEquals(1, sent.get(3).what());
        assertEquals(3, sent.get(3).handleId());
    }

    @Test
    public void purchaseItemIsRefused() {
        TnkAdCocos2dxPlugin.purchaseItem(100, "sword", 5);

        assertEquals(1, sent.size());
        Message reply = sent.get(0);
        assertEquals(12, reply.what());
        assertEquals(5, reply.handleId());
        // The reply text is comma-separated, and its second field, read as a long, must be
        // negative.
        assertTrue(Long.parseLong(reply.msg().split(",")[1]) < 0);
    }

    @Test
    public void popupAdListReportsFailure() {
        TnkAdCocos2dxPlugin.popupAdList("t", 9);

        assertEquals(1, sent.size());
        assertEquals(2, sent.get(0).what());
        assertEquals(9, sent.get(0).handleId());
    }

    @Test
    public void onceVideoIsGoneAfterShowWhileRepeatableStays() {
        TnkAdCocos2dxPlugin.prepareVideoAdOnce("once", 1);
        TnkAdCocos2dxPlugin.prepareVideoAd("again", 2);
        TnkAdCocos2dxPlugin.showVideoAd("once");
        TnkAdCocos2dxPlugin.showVideoAd("again");

        // A video prepared with prepareVideoAdOnce is gone after one show, while one prepared with
        // prepareVideoAd is still there.
        assertFalse(TnkAdCocos2dxPlugin.hasVideoAd("once"));
        assertTrue(TnkAdCocos2dxPlugin.hasVideoAd("again"));
    }
}
