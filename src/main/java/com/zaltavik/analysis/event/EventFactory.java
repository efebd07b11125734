/*
 * Builds events stamped with the current day and time, and URL-encodes single strings and lists of
 * maps.
 */
package com.zaltavik.analysis.event;

import com.zaltavik.analysis.util.AnalysisUtil;

import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class EventFactory {

    public static AnalysisEvent create(String key, int type, EventLevel level, String value) {
        AnalysisEvent event = new AnalysisEvent();
        event.key = key;
        event.type = type;
        event.level = level;
        event.value = value;
        // date follows the device's time zone through getDate; time is epoch milliseconds.
        event.date = AnalysisUtil.getDate();
        event.time = System.currentTimeMillis();
        return event;
    }

    /**
     * URL encoding in UTF-8, so "1" stays "1" and "a b" becomes "a+b".
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * The list as a JSON array of objects, encoded as encode does; "" for a null list.
     */
    public static String encodeList(List<Map<String, String>> list) {
        if (list == null) {
            return "";
        }
        // Example: one map {a=b c} becomes [{"a":"b c"}] and then %5B%7B%22a%22%3A%22b+c%22%7D%5D.
        return encode(new JSONArray(list).toString());
    }
}
