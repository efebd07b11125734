/*
 * Boots AppActivity under Robolectric and reads back, by tag, the message text that code logged
 * through android.util.Log, as ShadowLog captures it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android would after an install, and reads what the stand-ins logged.
 */
public final class TestApp {

    /**
     * Grants INTERNET before the build so the activity already holds it while setup runs create,
     * start, postCreate, resume and visible; returns that activity.
     */
    public static AppActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Waits up to ten seconds for a log line of tag that equals message. */
    public static void awaitLog(String tag, String message) throws InterruptedException {
        // The check comes before each 50 ms sleep, so a message already logged returns at once;
        // 200 rounds of 50 ms make the bound.
        for (int i = 0; i < 200 && !logs(tag).contains(message); i++) {
            Thread.sleep(50);
        }
        // The loop can stop on its count right after a sleep, so the message gets one last check
        // before failing with everything logged under the tag.
        if (!logs(tag).contains(message)) {
            fail("no \"" + message + "\" in " + logs(tag));
        }
    }
}
