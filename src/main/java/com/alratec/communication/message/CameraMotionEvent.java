/*
 * Plain mutable holder for a camera motion event's start, end and event times as longs, plus an
 * int type code. Nothing here checks or interprets the values, and the class has no Gson
 * annotations or base class.
 */
package com.alratec.communication.message;

public class CameraMotionEvent {
	protected long startTime;
	protected long endTime;
	protected long eventTime;
	protected int eventType;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
}
