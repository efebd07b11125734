/*
 * Robolectric tests of the public analytics API against the real AnalysisSdk: user id persistence
 * and listeners, upload and row removal through a local HTTP collector, rows kept when no
 * collector answers, and the ENABLED switch. storedKeys queues behind all earlier database work on
 * the SDK's single thread, so each assertion sees every event and flush issued before it.
 */
package com.zaltavik.analysis.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;
import com.zaltavik.analysis.core.AnalysisSdk;
import com.zaltavik.analysis.db.result.DbResultSet;
import com.zaltavik.analysis.db.task.DbCallback;
import com.zaltavik.analysis.db.task.DbExecutor;
import com.zaltavik.analysis.db.task.DbOrder;
import com.zaltavik.analysis.storage.AnalysisKeys;
import com.zaltavik.analysis.storage.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ALYAnalysisApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    private HttpServer collector;

    @Before
    public void initAsANewDay() {
        // Resetting the last check-in day after init makes each test a new day; the assertions
        // expect one _CI row ahead of the test's own events.
        ALYAnalysisApi.initSdk(app, "product_demo", "channel_demo");
        PrefsStore.putLong(AnalysisKeys.SP_LAST_CHECKIN_TIME_KEY, 0);
    }

    @After
    public void stopCollector() {
        if (collector != null) {
            collector.stop(0);
        }
    }

    @Test
    public void userIdIsKeptAcrossStartsAndToldToListeners() {
        final List<String> told = new ArrayList<>();
        GetUerIdListener listener = told::add;
        ALYAnalysisApi.registGetUserIdListener(listener);
        String userId = ALYAnalysisApi.getUserId();

        // A second init with other ids tells the still-registered listener again, so told holds
        // the same id twice.
        ALYAnalysisApi.initSdk(app, "product_two", "channel_two", false);
        ALYAnalysisApi.unregistGetUserIdListener(listener);

        assertEquals(userId, ALYAnalysisApi.getUserId());
        assertEquals(Arrays.asList(userId, userId), told);
        assertEquals("product_two", ALYAnalysisApi.getProductId());
        assertEquals(ALYAnalysisApi.getOpenId(), ALYAnalysisApi.getOpenId());
        // Checks that the id was persisted in the shared preferences file PrefsStore uses for this
        // package.
        String prefsFile = PrefsStore.DIC_PREFIX + app.getPackageName();
        assertEquals(userId, app.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).getString(AnalysisKeys.USER_ID_KEY, null));
    }

    @Test
    public void flushUploadsEventsAndExtrasThenDropsTheRows() throws Exception {
        startCollector();
        ALYAnalysisApi.logEvent("level_up", "7");
        ALYAnalysisApi.count("spin");
        ALYAnalysisApi.setExtra(Collections.singletonMap("vip", "gold"));
        // flush is queued behind the adds and storedKeys behind flush, so once storedKeys returns
        // the post has finished and uploads is filled.
        AnalysisSdk.getInstance().flush();
        assertEquals(Collections.emptyList(), storedKeys());

        String upload = uploads.get(uploads.size() - 1);
        // These pin the type and value each API call stores; count with no value stores "1".
        assertTrue(upload, upload.contains("{\"key\":\"level_up\",\"type\":4,\"value\":\"7\""));
        assertTrue(upload, upload.contains("{\"key\":\"spin\",\"type\":6,\"value\":\"1\""));
        assertTrue(upload, upload.contains("\"extra\":{\"vip\":\"gold\"}"));
        assertTrue(upload, upload.contains("\"userId\":\"" + ALYAnalysisApi.getUserId() + "\""));
        assertTrue(uploads.get(0).contains("\"key\":\"_CI\""));

        ALYAnalysisApi.clearExtra();
        ALYAnalysisApi.logEvent("quit");
        AnalysisSdk.getInstance().flush();
        assertEquals(Collections.emptyList(), storedKeys());
        // After clearExtra the body still carries an empty extra object.
        assertTrue(uploads.get(uploads.size() - 1).contains("\"extra\":{}"));
    }

    @Test
    public void rowsStayWhileTheCollectorIsDown() throws Exception {
        // No collector is started here, so the flush gets no 200 and both rows remain.
        ALYAnalysisApi.logEvent("offline", Collections.singletonMap("room", "a b"));
        AnalysisSdk.getInstance().flush();

        assertEquals(Arrays.asList("_CI", "offline"), storedKeys());
    }

    @Test
    public void disabledSdkStoresOnlyTheDaysSingleCheckIn() throws Exception {
        // ENABLED is static and shared, so finally restores it before later tests.
        SdkConfig.ENABLED = false;
        try {
            ALYAnalysisApi.logEvent("blocked");
            ALYAnalysisApi.count("blocked");
        } finally {
            SdkConfig.ENABLED = true;
        }
        ALYAnalysisApi.logEvent("allowed");

        // Only the _CI check-in and the call made after re-enabling left rows.
        assertEquals(Arrays.asList("_CI", "allowed"), storedKeys());
    }

    private void startCollector() throws Exception {
        // Listens on localhost port 8125 at /collect; flush must reach this address for the upload
        // assertions to hold.
        collector = HttpServer.create(new InetSocketAddress("localhost", 8125), 0);
        collector.createContext("/collect", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                uploads.add(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Answers 200 with no body, so flush deletes the uploaded rows.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        collector.start();
    }

    /** The keys in EventTable2, read on the database thread once all queued work is done. */
    private static List<String> storedKeys() throws InterruptedException {
        // keys is filled on the database thread; the latch's countDown in onComplete makes it
        // visible to the test thread once await returns.
        final List<String> keys = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        AnalysisSdk.getInstance().enqueue(DbExecutor.execute(new DbCallback() {
            @Override
            public void onExecute(DbOrder order, SQLiteDatabase database) {
                try (Cursor cursor = database.rawQuery("SELECT key FROM EventTable2 ORDER BY id", null)) {
                    while (cursor.moveToNext()) {
                        keys.add(cursor.getString(0));
                    }
                }
            }

            @Override
            public void onResult(DbOrder order, DbResultSet result) {
            }

            @Override
            public void onComplete(DbOrder order, boolean result) {
                done.countDown();
            }
        }, null));
        // onComplete runs even when the query throws, so the wait ends either way; 20 seconds
        // bounds a stuck queue.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return keys;
    }
}
