/*
 * Stands in for YuvImage.compressToJpeg under Robolectric. It converts each pixel of the requested
 * rectangle from NV21 to RGB into a BufferedImage, then writes that image as JPEG through the
 * first javax.imageio JPEG writer. The quality is set explicitly on that writer. Only NV21 input
 * is handled: any other format returns false, as does a write failure.
 */
package com.alratec;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The platform's JPEG encoder for YuvImage, which Robolectric lacks (its compressToJpeg writes
 * nothing): NV21 in, a baseline JPEG of the rectangle out, through javax.imageio. Set for every
 * test in robolectric.properties.
 */
@Implements(YuvImage.class)
public class ShadowJpegYuvImage {

    /**
     * The YuvImage this shadow belongs to; its data, format and size are read through it.
     */
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        // Only NV21 input is converted, and the pixel indexing below assumes that layout; any
        // other format writes nothing and reports failure.
        if (real.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        byte[] yuv = real.getYuvData();
        int w = real.getWidth();
        int h = real.getHeight();
        // The output holds only the rectangle, so source pixel (x, y) goes to (x - rect.left, y -
        // rect.top).
        BufferedImage image = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                int luma = yuv[y * w + x] & 0xff;
                // NV21 keeps a full w*h luma plane, followed by interleaved V,U pairs with one
                // pair per 2x2 block; x & ~1 rounds to the even column. For example, with w=640,
                // h=480, x=5, y=3, vu = 307200 + 640 + 4 = 307844.
                int vu = w * h + (y / 2) * w + (x & ~1);
                // V comes before U in each pair; 128 is subtracted to centre both around zero.
                int v = (yuv[vu] & 0xff) - 128;
                int u = (yuv[vu + 1] & 0xff) - 128;
                // The usual full-range YUV-to-RGB coefficients; each channel is clamped into
                // 0..255 before packing into 0xRRGGBB.
                int r = clamp(luma + 1.402 * v);
                int g = clamp(luma - 0.344 * u - 0.714 * v);
                int b = clamp(luma + 1.772 * u);
                image.setRGB(x - rect.left, y - rect.top, (r << 16) | (g << 8) | b);
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // Quality arrives as 0..100 and ImageIO expects 0.0..1.0, so 90 becomes 0.9f.
        param.setCompressionQuality(quality / 100f);
        // Closing the MemoryCacheImageOutputStream flushes its cached bytes to the caller's stream
        // and leaves that stream open.
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(stream)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
    }

    /**
     * Truncates toward zero after limiting the value: 300.4 gives 255, -12.0 gives 0, and 99.9
     * gives 99.
     */
    private static int clamp(double c) {
        return (int) Math.max(0, Math.min(255, c));
    }
}
