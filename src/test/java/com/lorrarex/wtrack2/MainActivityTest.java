/*
 * Starts the real activity under Robolectric and checks that its Flutter engine runs Dart and
 * holds a channel named "jia_bluetooth_tools". The printed channel list shows what was registered
 * when that check fails.
 */
package com.lorrarex.wtrack2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.FlutterEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: runs MainActivity as the host does and prints the channels its engine holds. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithAnEngineThatHoldsThePlugins() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        assertNotNull(engine);
        // Fails if starting the activity did not get the engine executing Dart.
        assertTrue(engine.getDartExecutor().isExecutingDart());
        System.out.println("Channels: " + engine.getDartExecutor().getChannels());
        assertTrue(engine.getDartExecutor().getChannels().contains("jia_bluetooth_tools"));
    }
}
