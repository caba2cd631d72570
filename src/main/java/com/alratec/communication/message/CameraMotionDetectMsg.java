/*
 * Holds one motion-detection event as three string fields marked for Gson, so BaseEntity's
 * toString and buildFromString carry them. Time and length stay unparsed strings.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class CameraMotionDetectMsg extends BaseEntity {
    @Expose
    protected String start_time;
    @Expose
    protected String event_type;
    @Expose
    protected String video_len;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
    public String getVideo_len() {
        return video_len;
    }
    public void setVideo_len(String video_len) {
        this.video_len = video_len;
    }
    public String getEvent_type(){ return event_type;}
    public void setEvent_type(String event_type){ this.event_type = event_type;}

}
