/*
 * Wraps an array of motion events under the JSON key cameras, so one BaseEntity round trip
 * converts the whole list.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class CameraMotionDetectMsgList extends BaseEntity {
    @Expose
    protected CameraMotionDetectMsg[] cameras;

    public CameraMotionDetectMsg[] getCameras() {
        return cameras;
    }

    public void setCameras(CameraMotionDetectMsg[] cameras) {
        this.cameras = cameras;
    }

}
