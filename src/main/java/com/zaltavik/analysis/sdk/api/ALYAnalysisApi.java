/*
 * Static facade over the AnalysisSdk singleton. The initSdk overloads forward to init, using true
 * for foreignchannel and null for the callback when those arguments are left out. Each public
 * logging method first runs a check-in if the SDK asks for one, then drops keys the SDK does not
 * allow. It then encodes the value through EventFactory, builds an event with the matching
 * SdkConfig type code and passes it to addEvent. The remaining methods read ids from the SDK
 * config, register user-id listeners and edit the extra map stored on that config.
 */
package com.zaltavik.analysis.sdk.api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zaltavik.analysis.core.AnalysisSdk;
import com.zaltavik.analysis.db.result.DbResultSet;
import com.zaltavik.analysis.db.task.DbCallback;
import com.zaltavik.analysis.db.task.DbExecutor;
import com.zaltavik.analysis.db.task.DbOrder;
import com.zaltavik.analysis.event.AnalysisEvent;
import com.zaltavik.analysis.event.EventFactory;
import com.zaltavik.analysis.event.EventLevel;
import com.zaltavik.analysis.util.AnalysisLog;
import com.zaltavik.analysis.util.AnalysisUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Analysis api
 */
public class ALYAnalysisApi {


    public static void initSdk(Context context, String productid, String channelid, boolean foreignchannel, InitCallback delegate) {
        AnalysisSdk.getInstance().init(context, productid, channelid, foreignchannel, delegate);
    }

    /**
     * Same as the full overload, with foreignchannel set to true.
     */
    public static void initSdk(Context context, String productid, String channelid, InitCallback delegate) {
        AnalysisSdk.getInstance().init(context, productid, channelid, true, delegate);
    }


    public static void initSdk(Context context, String productid, String channelid, boolean foreignchannel) {
        AnalysisSdk.getInstance().init(context, productid, channelid, foreignchannel, null);
    }
    public static void initSdk(Context context, String productid, String channelid) {
        AnalysisSdk.getInstance().init(context, productid, channelid, true, null);
    }


    public static void logEvent(final String key) {
        // The check-in event is added and flushed before this call's own event is built, so it is
        // queued ahead of it.
        if (AnalysisSdk.getInstance().shouldCheckIn()){
            checkInEvent();
        }

        // A rejected key is dropped without notice, although any check-in above has already run.
        if (!AnalysisSdk.getInstance().isEventAllowed(key)) {
            return;
        }

        if (SdkConfig.DEBUG_LOG) {
            AnalysisLog.log("logEvent key: " + key);
        }
        // A key-only event carries a null value.
        AnalysisEvent event = EventFactory.create(key, SdkConfig.EVENT_TYPE_EVENT, EventLevel.ALYEventLevel_High_Prority, null);
        AnalysisSdk.getInstance().addEvent(event);
    }

    public static void logEvent(final String key, final String value) {
        if (AnalysisSdk.getInstance().shouldCheckIn()){
            checkInEvent();
        }

        if (!AnalysisSdk.getInstance().isEventAllowed(key)) {
            return;
        }

        String eventValue;
        // A null or empty value is sent as "" without encoding, but a non-empty value whose
        // encoding comes back empty drops the whole event.
        if (TextUtils.isEmpty(value)) {
            eventValue = "";
        }  else {
            eventValue = EventFactory.encode(value);
            if (TextUtils.isEmpty(eventValue)) {
                return;
            }
        }

        if (SdkConfig.DEBUG_LOG) {
            AnalysisLog.log("logEvent key: " + key + ", value: " + value);
        }
        AnalysisEvent event = EventFactory.create(key, SdkConfig.EVENT_TYPE_EVENT_VALUE, EventLevel.ALYEventLevel_High_Prority, eventValue);
        AnalysisSdk.getInstance().addEvent(event);
    }

    public static void logEvent(final String key, final Map<String, String> value) {
        // Wraps the single map in a one-element list, so it is stored as a list-type event; a null
        // map still gives a list of size one.
        List<Map<String, String>> list = new ArrayList<>();
        list.add(value);
        logEvent(key, list);
    }

    public static void logEvent(final String key, final List<Map<String, String>> value) {
        if (AnalysisSdk.getInstance().shouldCheckIn()){
            checkInEvent();
        }

        if (!AnalysisSdk.getInstance().isEventAllowed(key)) {
            return;
        }

        String eventValue = EventFactory.encodeList(value);
        // Only a non-null list that encodes to an empty string is dropped; a null list still sends
        // an event with whatever encodeList returned.
        if (value != null && TextUtils.isEmpty(eventValue)) {
            return;
        }

        if (SdkConfig.DEBUG_LOG) {
            AnalysisLog.log("logEvent key: " + key + ", value: " + value);
        }
        AnalysisEvent event = EventFactory.create(key, SdkConfig.EVENT_TYPE_LIST, EventLevel.ALYEventLevel_High_Prority, eventValue);
        AnalysisSdk.getInstance().addEvent(event);
    }

    /**
     * count event with value 1, dated today.
     */
    public static void count(final String key) {
        if (AnalysisSdk.getInstance().shouldCheckIn()){
            checkInEvent();
        }

        if (!AnalysisSdk.getInstance().isEventAllowed(key)) {
            return;
        }

        // Only a null encoding stops the count; an empty string would still be sent.
        String encodedValue = EventFactory.encode("1");
        if (encodedValue != null) {
            AnalysisEvent event = EventFactory.create(key, SdkConfig.EVENT_TYPE_COUNT, EventLevel.ALYEventLevel_High_Prority, encodedValue);
            // Stamps the event with AnalysisUtil.getDate(), which ties the count to that date.
            event.date = AnalysisUtil.getDate();
            AnalysisSdk.getInstance().addEvent(event);
        }
    }

    /**
     * check-in flag event
     */
    public static void checkInEvent() {
        // The value is the current time in milliseconds as a decimal string, encoded like any
        // other value.
        String eventValue = EventFactory.encode(System.currentTimeMillis() + "");
        AnalysisEvent event = EventFactory.create("_CI", SdkConfig.EVENT_TYPE_EVENT_VALUE, EventLevel.ALYEventLevel_High_Prority, eventValue);
        AnalysisSdk.getInstance().addEvent(event);
        // Unlike the logging methods, this one calls flush straight after adding its event.
        AnalysisSdk.getInstance().flush();
    }

    /**
     * Enqueues a database order that looks up the stored value for key and date in EventTable2.
     * When a row exists, its value is parsed and the row is rewritten with the count plus one: a
     * stored "4" becomes encode("5"), and an empty or unparsable value counts as 0, giving
     * encode("1"). When no row exists, a new count event with value 1 and the given date goes
     * through addEvent.
     */
    private static void countEvent(final String key, final long date) {
        DbOrder order = DbExecutor.execute(new DbCallback() {
            @Override
            public void onExecute(DbOrder order, SQLiteDatabase database) {
                // date is written into the SQL as a number, while key is bound as a ? parameter.
                String sql = "SELECT value FROM EventTable2 WHERE date=" + date + " AND key=?";
                Cursor cursor = database.rawQuery(sql, new String[]{key});
                DbResultSet set = new DbResultSet();
                set.setCursor(cursor);

                if (set.hasNext()) {
                    set.moveToFirst(); //try to modify local storage.
                    String valStr = set.getString(0);
                    // The cursor is closed before the UPDATE runs on the same database.
                    set.close();

                    int val = 0;
                    if (!TextUtils.isEmpty(valStr)) {
                        try {
                            val = Integer.parseInt(valStr);
                            if (SdkConfig.DEBUG_COUNT_LOG) {
                                AnalysisLog.log("countEvent exist count: " + val);
                            }
                        } catch (NumberFormatException ignored) {}
                    }

                    String updateEventValue = EventFactory.encode("" + (val + 1));
                    // The UPDATE changes every row that matches date and key, not only the first
                    // row read.
                    String updateSql = "UPDATE  EventTable2 set value=? WHERE date=" + date + " AND key=?";
                    database.execSQL(updateSql, new Object[]{updateEventValue, key});
                    if (SdkConfig.DEBUG_COUNT_LOG) {
                        AnalysisLog.log("countEvent update value for key: " + key + " at date: " + date);
                    }
                } else { //insert local storage.
                    set.close();

                    if (SdkConfig.DEBUG_COUNT_LOG) {
                        AnalysisLog.log("countEvent will insert new one for key: " + key + " at date: " + date);
                    }
                    String encodedValue = EventFactory.encode("1");
                    AnalysisEvent event = EventFactory.create(key, SdkConfig.EVENT_TYPE_COUNT, EventLevel.ALYEventLevel_High_Prority, encodedValue);
                    event.date = date;
                    AnalysisSdk.getInstance().addEvent(event);
                }

            }

            // All the work happens in onExecute; this callback and onComplete do nothing.
            @Override
            public void onResult(DbOrder order, DbResultSet result) {

            }

            @Override
            public void onComplete(DbOrder order, boolean result) {

            }
        }, null);

        // The order built above runs only after it is enqueued on the SDK.
        AnalysisSdk.getInstance().enqueue(order);
    }


    public static String getOpenId() {
        return AnalysisUtil.getOpenId();
    }

    public static String getUserId() {
        return AnalysisSdk.getInstance().getConfig().userId;
    }


    public static String getProductId() {
        return AnalysisSdk.getInstance().getConfig().productId;
    }

    public static void registGetUserIdListener(GetUerIdListener listener) {
        AnalysisSdk.getInstance().registGetUserIdListener(listener);
    }

    public static void unregistGetUserIdListener(GetUerIdListener listener) {
        AnalysisSdk.getInstance().unregistGetUserIdListener(listener);
    }

    public static void clearExtra() {
        // Clears the map in place, so a map obtained earlier from getExtraMap also becomes empty.
        if (AnalysisSdk.getInstance().getConfig().extra != null) {
            AnalysisSdk.getInstance().getConfig().extra.clear();
        }
    }

    public static void setExtra(Map<String, String> extra) {
        // Null or empty input leaves the existing extras unchanged; otherwise entries are merged,
        // and incoming values replace those with the same keys.
        if (extra == null || extra.size() == 0) {
            return;
        }
        if (AnalysisSdk.getInstance().getConfig().extra == null) {
            // ConcurrentHashMap rejects null keys and values, so putAll throws if the incoming map
            // contains either.
            AnalysisSdk.getInstance().getConfig().extra = new ConcurrentHashMap<>();
        }
        AnalysisSdk.getInstance().getConfig().extra.putAll(extra);
    }

    public static Map<String, String> getExtraMap() {
        // Creates the map lazily, so callers always get a non-null live map, and any edits they
        // make go straight into the config.
        if (AnalysisSdk.getInstance().getConfig().extra == null) {
            AnalysisSdk.getInstance().getConfig().extra = new ConcurrentHashMap<>();
        }
        return AnalysisSdk.getInstance().getConfig().extra;
    }


}
