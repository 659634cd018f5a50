/*
 * Opens, by explicit intents, the screens that no code path in the app launches (the two main
 * variants and the image viewer) and the update service, on top of a fresh offline import. A local
 * HTTP server on a free loopback port answers every path with the same small PNG and records the
 * distinct paths requested. Its base URL goes into the k40.http.base property. The finally block
 * clears that property and stops the server, even when an assertion fails. The counts of requested
 * paths show how many separate links the screens loaded.
 */
package com.ixvivio.k40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivio.k40.db.LinkStore;
import com.ixvivio.k40.model.ImageLink;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/** The screens and the service nothing in the app opens run when started by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class UnusedScreensTest {

    @Test
    public void screensNothingOpensRunFromAnExplicitIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // with no links stored yet, a tap on the viewer does nothing
        Robolectric.buildActivity(ViewImageActivity.class, new Intent(app, ViewImageActivity.class)).setup().get()
                .findViewById(R.id.image).performClick();
        // The import comes only after the first viewer run, which needed an empty store; from here
        // on the bundled categories and links are present.
        TestApp.importBundledData();
        // an image host answering every path with a small picture, noting the paths asked for
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 8×8 RGB image is encoded once, and every response reuses these bytes; their length
        // is the Content-Length passed to sendResponseHeaders.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // A concurrent set, because the handler runs on the server's threads while the test reads
        // it. Repeated requests for one path count once, so size() is the number of distinct
        // paths.
        Set<String> asked = ConcurrentHashMap.newKeySet();
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back below;
        // backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            asked.add(x.getRequestURI().getPath());
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            // Closing the exchange ends the response; without it the client would keep waiting for
            // the body to finish.
            x.close();
        });
        server.start();
        System.setProperty("k40.http.base", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // the bundled links are used up; 50 new ones arrive in a shown category, as an update brings them
            String category = LinkStore.loadRandomLinks("1000").get(0).categoryId;
            String stamp = "/j39/" + System.nanoTime() + "/";
            List<ImageLink> links = new ArrayList<>();
            for (int i = 0; i < 50; i++) {
                ImageLink link = new ImageLink();
                link.photoId = String.valueOf(39000 + i);
                link.url = "http://localhost/k40" + stamp + i;
                link.categoryId = category;
                links.add(link);
            }
            // All 50 must be reported as inserted, none refused as already present.
            assertEquals(50, LinkStore.insertNewLinks(links, app));

            // An explicit intent resolves only when the manifest declares the activity.
            for (Class<?> screen : new Class<?>[]{MainActivity.class, Main2Activity.class, ViewImageActivity.class}) {
                assertNotNull(app.getPackageManager().resolveActivity(new Intent(app, screen), 0));
            }
            Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
            // A screen that finished itself inside onCreate would show here as finishing.
            assertFalse(main.isFinishing());

            // the collage: 5 layout images and 30 added ones, each with its own random link
            Activity collage = Robolectric.buildActivity(Main2Activity.class, new Intent(app, Main2Activity.class)).setup().get();
            ViewGroup card = collage.findViewById(R.id.cat_card);
            List<ImageView> images = new ArrayList<>();
            for (int i = 0; i < card.getChildCount(); i++) {
                if (card.getChildAt(i) instanceof ImageView) {
                    images.add((ImageView) card.getChildAt(i));
                }
            }
            assertEquals(35, images.size());
            // Polls for up to 50 rounds of 200 ms until every image has a drawable.
            for (int i = 0; i < 50 && missing(images); i++) {
                TestApp.settle(200);
            }
            assertFalse(missing(images));
            // Because the set counts distinct paths, 35 or more means the 35 images did not all
            // share one link.
            assertTrue(asked.size() >= 35);

            // each tap shows another random link
            Activity viewer = Robolectric.buildActivity(ViewImageActivity.class, new Intent(app, ViewImageActivity.class)).setup().get();
            ImageView image = viewer.findViewById(R.id.image);
            for (int tap = 1; tap <= 2; tap++) {
                int before = asked.size();
                // The drawable is cleared first so that the wait below sees only the image this
                // tap loads.
                image.setImageDrawable(null);
                image.performClick();
                for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
                    TestApp.settle(200);
                }
                assertNotNull(image.getDrawable());
                // Exactly one new distinct path per tap: a tap that reloaded an already requested
                // link would leave the count unchanged.
                assertEquals(before + 1, asked.size());
            }
        } finally {
            System.clearProperty("k40.http.base");
            server.stop(0);
        }

        // the update service logs the Wi-Fi state when started
        Intent update = new Intent(app, AppUpdateService.class);
        // resolveService checks the manifest entry. startService returns the component name, and
        // settle then creates the service and runs its start command.
        assertNotNull(app.getPackageManager().resolveService(update, 0));
        assertNotNull(app.startService(update));
        TestApp.settle(200);
    }

    /**
     * True as soon as any image still lacks a drawable; an empty list gives false.
     */
    private static boolean missing(List<ImageView> images) {
        for (ImageView v : images) {
            if (v.getDrawable() == null) {
                return true;
            }
        }
        return false;
    }
}
