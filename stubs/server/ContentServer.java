/*
 * Stand-in for the app's content server (promoted apps, shop catalogue, sticker packs): a
 * MockWebServer dispatcher that serves the files under stubs/server/ by their path. In JSON files,
 * {base} becomes the server's own base URL, so that image links point back at it.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ContentServer extends Dispatcher {

    public final File root;
    public final String baseUrl;

    public ContentServer(File root, String baseUrl) {
        this.root = root;
        this.baseUrl = baseUrl;
    }

    /**
     * Starts the server on the loopback host and port of baseUrl (the app's api_base_url).
     */
    public static MockWebServer start(String baseUrl) throws IOException {
        HttpUrl url = HttpUrl.get(baseUrl);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new ContentServer(new File("stubs/server"), baseUrl));
        server.start(InetAddress.getByName(url.host()), url.port());
        return server;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        File file = new File(root, request.getRequestUrl().encodedPath().substring(1));
        if (!file.isFile()) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".json")) {
                return new MockResponse().setHeader("Content-Type", "application/json")
                        .setBody(new String(bytes, StandardCharsets.UTF_8).replace("{base}", baseUrl));
            }
            return new MockResponse().setBody(new Buffer().write(bytes));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }
}
