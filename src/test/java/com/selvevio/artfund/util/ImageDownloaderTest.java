/*
 * Images are fetched through the app's shared ImageDownloader into fresh ImageViews. The app is
 * then run for a few seconds, and each test checks that a BitmapDrawable was set. The first test
 * uses the stub server's image URLs; the second uses a throwaway local HttpServer that records
 * each request line it gets.
 */
package com.selvevio.artfund.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.testsupport.AppTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The image downloader behind the video thumbnails of the detail pages. */
public class ImageDownloaderTest extends AppTest {
    @Test
    public void missingImagesLeaveTheConnectionsForTheNextOnes() {
        ImageDownloader downloader = ArtFund.getInstance().getImageDownloader();
        // Two missing images (missing1, missing2) are queued before the real one, which must still
        // load afterwards.
        for (int i = 1; i <= 2; i++) {
            downloader.download("http://www.gallery-app.example/img/missing" + i + ".png",
                    new ImageView(RuntimeEnvironment.getApplication()));
        }
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        downloader.download("http://www.gallery-app.example/img/museum1.png", view);
        // Gives the queued downloads 8 seconds; the assertion message prints whatever drawable was
        // set.
        app.run(8);
        assertTrue(String.valueOf(view.getDrawable()), view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void anImageUrlWithEscapesAndAQueryIsRequestedAsGiven() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/img/museum1.png"));
        final List<String> requested = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which the URL reads back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The raw path and query are recorded, so any re-encoding of "%20" or reordering of
            // the query would show.
            requested.add(ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery());
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        try {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            ArtFund.getInstance().getImageDownloader().download("http://127.0.0.1:" + server.getAddress().getPort()
                    + "/img/museum%201.png?w=80&h=60", view);
            app.run(3);
            // Exactly one request is expected, with the escape and the query unchanged.
            assertEquals("[/img/museum%201.png?w=80&h=60]", requested.toString());
            assertTrue(view.getDrawable() instanceof BitmapDrawable);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
