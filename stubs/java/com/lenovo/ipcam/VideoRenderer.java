// Stand-in for the libjingle/WebRTC VideoRenderer used by IPCam: a renderer interface and an
// I420 frame (three planes: Y, U, V).
package com.lenovo.ipcam;

import java.nio.ByteBuffer;

public class VideoRenderer {

    public interface Callbacks {
        void setSize(int width, int height);

        void renderFrame(I420Frame frame);
    }

    public static class I420Frame {
        public final int width;
        public final int height;
        public final int[] yuvStrides;
        public final ByteBuffer[] yuvPlanes;

        /** With planes == null, allocates the Y, U and V planes for the strides. */
        public I420Frame(int width, int height, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
            this.width = width;
            this.height = height;
            this.yuvStrides = yuvStrides;
            if (yuvPlanes == null) {
                yuvPlanes = new ByteBuffer[3];
                for (int i = 0; i < 3; i++) {
                    yuvPlanes[i] = ByteBuffer.allocateDirect(yuvStrides[i] * planeHeight(i));
                }
            }
            this.yuvPlanes = yuvPlanes;
        }

        private int planeHeight(int plane) {
            return plane == 0 ? height : (height + 1) / 2;
        }

        private int planeWidth(int plane) {
            return plane == 0 ? width : (width + 1) / 2;
        }

        /** Copies one packed I420 buffer (Y w*h, then U and V of (w/2)*(h/2) each) into the planes. */
        public I420Frame copyFrom(byte[] i420) {
            int needed = width * height + 2 * planeWidth(1) * planeHeight(1);
            if (i420.length < needed) {
                throw new IllegalArgumentException("I420 buffer of " + i420.length + " bytes, need " + needed);
            }
            int offset = 0;
            for (int i = 0; i < 3; i++) {
                ByteBuffer plane = yuvPlanes[i];
                plane.clear();
                int w = planeWidth(i);
                for (int row = 0; row < planeHeight(i); row++) {
                    plane.position(row * yuvStrides[i]);
                    plane.put(i420, offset, w);
                    offset += w;
                }
                plane.rewind();
            }
            return this;
        }
    }
}
