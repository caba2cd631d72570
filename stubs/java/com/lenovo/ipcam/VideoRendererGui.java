// Stand-in for the libjingle/WebRTC VideoRendererGui used by IPCam. It draws nothing (no GL):
// each renderer it creates keeps the size it was given and a copy of the last frame, as packed
// I420, so a run can see what would be on screen.
package com.lenovo.ipcam;

import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

public class VideoRendererGui {

    public enum ScalingType {
        SCALE_FILL
    }

    private static GLSurfaceView view;
    private static FrameKeeper last;

    public static synchronized void setView(GLSurfaceView surface) {
        view = surface;
    }

    public static synchronized GLSurfaceView getView() {
        return view;
    }

    /** x, y, width and height are in percent of the view. */
    public static VideoRenderer.Callbacks create(int x, int y, int width, int height,
            ScalingType scalingType, boolean mirror) {
        // The real WebRTC renderer uses x, y, width, height, scalingType and mirror to place,
        // scale and mirror its image in the view; here all six are ignored, so every renderer is
        // the same FrameKeeper, and the newest one replaces the one getRenderer returns.
        FrameKeeper renderer = new FrameKeeper();
        synchronized (VideoRendererGui.class) {
            last = renderer;
        }
        return renderer;
    }

    /** The renderer created last: the one on screen. */
    public static synchronized FrameKeeper getRenderer() {
        return last;
    }

    /** Keeps the last frame (packed I420) and the size set for it. Called from the stream thread. */
    public static class FrameKeeper implements VideoRenderer.Callbacks {
        private int width;
        private int height;
        private byte[] lastFrame;
        private long frameCount;

        public synchronized void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public synchronized void renderFrame(VideoRenderer.I420Frame frame) {
            int size = 0;
            for (int i = 0; i < 3; i++) {
                size += (i == 0 ? frame.width : (frame.width + 1) / 2) * (i == 0 ? frame.height : (frame.height + 1) / 2);
            }
            byte[] out = new byte[size];
            int offset = 0;
            for (int i = 0; i < 3; i++) {
                int w = i == 0 ? frame.width : (frame.width + 1) / 2;
                int h = i == 0 ? frame.height : (frame.height + 1) / 2;
                ByteBuffer plane = frame.yuvPlanes[i].duplicate();
                for (int row = 0; row < h; row++) {
                    plane.position(row * frame.yuvStrides[i]);
                    plane.get(out, offset, w);
                    offset += w;
                }
            }
            lastFrame = out;
            frameCount++;
        }

        public synchronized int getWidth() {
            return width;
        }

        public synchronized int getHeight() {
            return height;
        }

        public synchronized byte[] getLastFrame() {
            return lastFrame;
        }

        public synchronized long getFrameCount() {
            return frameCount;
        }
    }
}
