// Stands in for the IP camera on the home network that the older camera screens reach at the
// address of the app setting CameraIP (Configuration; default 192.168.1.88): its HTTP snapshot,
// GET /img/snapshot.cgi?size=N, answers a JPEG of the camera's current picture (the moving
// diagonal bands that stubs/ipcam/camera.c streams), 1280x720 for size=2 and 640x352 otherwise.
// The camera's RTSP stream (port 554) is not served: under Robolectric the app's MediaPlayer is a
// shadow that opens no connection.
// Start: java stubs/ipcam/LanCamera.java [port]   (listens on 127.0.0.1, port 80 by default)
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class LanCamera {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/img/snapshot.cgi", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            boolean large = query != null && query.contains("size=2");
            int w = large ? 1280 : 640, h = large ? 720 : 352, n = (int) (System.currentTimeMillis() / 100);
            BufferedImage picture = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int luma = (x + y + n * 8) & 0xff;
                    picture.setRGB(x, y, luma << 16 | luma << 8 | luma);
                }
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(picture, "jpg", jpeg);
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, jpeg.size());
            try (OutputStream out = exchange.getResponseBody()) {
                jpeg.writeTo(out);
            }
        });
        server.start();
        System.out.println("LAN camera stand-in on http://127.0.0.1:" + port);
    }
}
