/*
 * Event priority levels; EventFactory.create copies the given one onto the event.
 */
package com.zaltavik.analysis.event;

public enum EventLevel {
    ALYEventLevel_High_Prority
}
