/*
 * Plain mutable holder built by EventFactory.create; addEvent stores every field except level.
 */
package com.zaltavik.analysis.event;

/**
 * One event as stored in EventTable2. date is the yyyyMMdd day, time the moment in milliseconds.
 */
public class AnalysisEvent {
    public String key;
    public int type;
    public EventLevel level;
    public String value;
    public long date;
    public long time;
}
