/*
 * Records analytics events in a local SQLite table and posts them in batches to a collector over
 * HTTP. init must run first: it opens the database, reads the collector url and loads or creates
 * the persisted user id, and only then marks the SDK initialized. addEvent and flush wrap their
 * SQL in DbOrders, and enqueue runs these one at a time on a single daemon thread, so an event
 * added before a flush is read by that flush. The shared AnalysisConfig is filled by init and read
 * by flush when it builds the upload body.
 */
package com.zaltavik.analysis.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zaltavik.analysis.db.result.DbResultSet;
import com.zaltavik.analysis.db.task.DbCallback;
import com.zaltavik.analysis.db.task.DbExecutor;
import com.zaltavik.analysis.db.task.DbOrder;
import com.zaltavik.analysis.event.AnalysisEvent;
import com.zaltavik.analysis.sdk.api.GetUerIdListener;
import com.zaltavik.analysis.sdk.api.InitCallback;
import com.zaltavik.analysis.sdk.api.SdkConfig;
import com.zaltavik.analysis.storage.AnalysisKeys;
import com.zaltavik.analysis.storage.PrefsStore;
import com.zaltavik.analysis.util.AnalysisLog;
import com.zaltavik.analysis.util.AnalysisUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The analytics core. Events are kept in EventTable2 and uploaded by flush to the collector named
 * by the manifest meta-data "analysis_collector_url". All database work runs as DbOrders on one
 * database thread, in the order they were enqueued.
 */
public class AnalysisSdk {
    private static final String COLLECTOR_URL_KEY = "analysis_collector_url";
    private static final AnalysisSdk sInstance = new AnalysisSdk();

    /**
     * One thread runs every queued order in submission order, so orders never overlap on the
     * database; it is a daemon, so it does not keep the process alive.
     */
    private final ExecutorService dbThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AnalysisDb");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Copy-on-write so init can loop over listeners while other threads register or unregister;
     * each loop walks a snapshot.
     */
    private final List<GetUerIdListener> userIdListeners = new CopyOnWriteArrayList<>();
    private final AnalysisConfig config = new AnalysisConfig();
    /**
     * Written last in init, after config.userId; because it is volatile, a thread that reads true
     * also sees the user id.
     */
    private volatile boolean initialized;
    /**
     * Null until init; an order run before then throws on it inside enqueue's try and completes
     * with false.
     */
    private volatile EventDatabase database;
    private volatile String collectorUrl;

    public static AnalysisSdk getInstance() {
        return sInstance;
    }

    public void init(Context context, String productId, String channelId, boolean foreignChannel, InitCallback callback) {
        Context appContext = context.getApplicationContext();
        // PrefsStore is set up first because the user id lookup below reads from it.
        PrefsStore.init(appContext);
        // Each init makes a new helper; queued orders read this field only when they run, so they
        // use whichever helper is current then.
        database = new EventDatabase(appContext);
        try {
            // Without a meta-data bundle the catch logs and collectorUrl keeps its earlier value;
            // without just the key it becomes null, and then every post throws, so flushed rows
            // stay stored.
            collectorUrl = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(COLLECTOR_URL_KEY);
        } catch (Exception e) {
            AnalysisLog.log("no collector url: " + e);
        }
        config.productId = productId;
        config.channelId = channelId;
        String userId = PrefsStore.getString(AnalysisKeys.USER_ID_KEY);
        // An id is generated only when none is stored, so it survives restarts and repeated init
        // calls.
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString();
            PrefsStore.putString(AnalysisKeys.USER_ID_KEY, userId);
        }
        config.userId = userId;
        initialized = true;
        // Listeners hear the id on every init, so one registered across two inits is told the same
        // id twice.
        for (GetUerIdListener listener : userIdListeners) {
            listener.onGetUserId(userId);
        }
        if (callback != null) {
            callback.onInitFinished();
        }
    }

    public AnalysisConfig getConfig() {
        return config;
    }

    /**
     * Added before checking initialized, so a listener registered after init is told the stored id
     * at once.
     */
    public void registGetUserIdListener(GetUerIdListener listener) {
        userIdListeners.add(listener);
        if (initialized) {
            listener.onGetUserId(config.userId);
        }
    }

    public void unregistGetUserIdListener(GetUerIdListener listener) {
        userIdListeners.remove(listener);
    }

    /**
     * False before init, while SdkConfig.ENABLED is off, or for a null or empty key.
     */
    public boolean isEventAllowed(String key) {
        return initialized && SdkConfig.ENABLED && !TextUtils.isEmpty(key);
    }

    /**
     * True at most once a calendar day; the day is marked as checked in when it answers true.
     */
    public synchronized boolean shouldCheckIn() {
        // Synchronized so two threads on the same day cannot both get true; before init nothing is
        // written.
        if (!initialized) {
            return false;
        }
        long today = AnalysisUtil.getDate();
        if (PrefsStore.getLong(AnalysisKeys.SP_LAST_CHECKIN_TIME_KEY) == today) {
            return false;
        }
        // Example: stored 20261213 and today 20261214 stores 20261214 and answers true; a later
        // call that day finds a match.
        PrefsStore.putLong(AnalysisKeys.SP_LAST_CHECKIN_TIME_KEY, today);
        return true;
    }

    /**
     * Builds the order only; the insert runs later on the database thread, and the event's level
     * is not stored.
     */
    public void addEvent(final AnalysisEvent event) {
        enqueue(DbExecutor.execute(new Task() {
            @Override
            public void onExecute(DbOrder order, SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("key", event.key);
                values.put("type", event.type);
                values.put("value", event.value);
                values.put("date", event.date);
                values.put("time", event.time);
                // insertOrThrow turns a failed insert into an exception, so enqueue logs it and
                // the order completes with false.
                db.insertOrThrow("EventTable2", null, values);
            }
        }, null));
    }

    /**
     * Uploads every stored event in one post. Rows are deleted once the collector answers 200 and
     * kept for the next flush otherwise.
     */
    public void flush() {
        enqueue(DbExecutor.execute(new Task() {
            @Override
            public void onExecute(DbOrder order, SQLiteDatabase db) throws Exception {
                JSONArray events = new JSONArray();
                // -1 means no row was read; AUTOINCREMENT ids start at 1.
                long lastId = -1;
                Cursor cursor = db.rawQuery("SELECT id, key, type, value, date, time FROM EventTable2 ORDER BY id", null);
                try {
                    while (cursor.moveToNext()) {
                        // Rows come in id order, so lastId ends as the highest id uploaded; ids 3,
                        // 4 and 9 give 9.
                        lastId = cursor.getLong(0);
                        events.put(new JSONObject().put("key", cursor.getString(1)).put("type", cursor.getInt(2))
                                .put("value", cursor.getString(3)).put("date", cursor.getLong(4))
                                .put("time", cursor.getLong(5)));
                    }
                } finally {
                    // Closed in finally so a JSON error midway does not leak the cursor; the
                    // exception still fails the order.
                    cursor.close();
                }
                if (lastId < 0) {
                    return;
                }
                // A null extra map is sent as an empty object, so the body always has an extra
                // field.
                JSONObject body = new JSONObject().put("productId", config.productId)
                        .put("channelId", config.channelId).put("userId", config.userId)
                        .put("openId", AnalysisUtil.getOpenId())
                        .put("extra", new JSONObject(config.extra == null ? new HashMap<String, String>() : config.extra))
                        .put("events", events);
                // The post runs on the database thread, so later orders wait for it, up to the
                // timeouts in post.
                int status = post(body.toString());
                AnalysisLog.log("flush of " + events.length() + " events answered " + status);
                // Any other status keeps the rows; an exception from post reaches enqueue and
                // keeps them too.
                if (status == HttpURLConnection.HTTP_OK) {
                    // Deletes up to the highest uploaded id rather than clearing the table; with
                    // lastId 9, rows with larger ids would stay.
                    db.delete("EventTable2", "id <= ?", new String[]{String.valueOf(lastId)});
                }
            }
        }, null));
    }

    /**
     * Public so callers can queue their own orders; onComplete follows onExecute whether or not it
     * threw, and onResult is not called.
     */
    public void enqueue(final DbOrder order) {
        dbThread.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = true;
                try {
                    // getWritableDatabase creates the file on first use, which runs onCreate.
                    order.callback.onExecute(order, database.getWritableDatabase());
                } catch (Exception e) {
                    AnalysisLog.log("db order failed: " + e);
                    result = false;
                }
                order.callback.onComplete(order, result);
            }
        });
    }

    private int post(String body) throws Exception {
        // A null or malformed collectorUrl throws here and fails the flush order.
        HttpURLConnection connection = (HttpURLConnection) new URL(collectorUrl).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the written body and waits for the answer.
            return connection.getResponseCode();
        } finally {
            // In finally, so the connection is released even when writing or reading throws.
            connection.disconnect();
        }
    }

    /**
     * Adapter with empty onResult and onComplete, so SDK orders only implement onExecute.
     */
    private abstract static class Task implements DbCallback {
        @Override
        public void onResult(DbOrder order, DbResultSet result) {
        }

        @Override
        public void onComplete(DbOrder order, boolean result) {
        }
    }

    private static class EventDatabase extends SQLiteOpenHelper {
        EventDatabase(Context context) {
            super(context, "analysis.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once per new database file; AUTOINCREMENT keeps ids rising, which the id bound
            // in flush relies on.
            db.execSQL("CREATE TABLE EventTable2 (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, type INTEGER,"
                    + " value TEXT, date INTEGER, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
