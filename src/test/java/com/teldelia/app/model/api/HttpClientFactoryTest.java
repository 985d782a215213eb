/*
 * Sends one request through the shared client to a local JDK HttpServer and checks the headers
 * that arrived, so it sees exactly what the client's interceptors added, removed or signed. The
 * token comes from the application's PreConfig, which must be set before the call.
 */
package com.teldelia.app.model.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.teldelia.app.KlineApplication;
import com.teldelia.app.model.entity.PreConfig;
import com.teldelia.app.util.ShNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HttpClientFactoryTest {
    /**
     * Written on the server's handler thread and read only after execute has returned and the
     * server has stopped.
     */
    private Headers headers;

    @Test
    public void everyRequestCarriesAppHeadersAndTheSignature() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back from getAddress to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            headers = exchange.getRequestHeaders();
            // A length of -1 means no response body, so the exchange can close at once.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        PreConfig config = new PreConfig();
        config.setToken("tok");
        // The AccessToken header is expected to equal this token.
        KlineApplication.getKlineApplication().setPreConfig(config);

        HttpClientFactory.getHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + "/account/login")
                .header("secret", "138%20pw").build()).execute().close();
        server.stop(0);

        assertEquals("1.0", headers.getFirst("CAppVersion"));
        assertEquals("local", headers.getFirst("CChannelName"));
        assertEquals("Android", headers.getFirst("ClientType"));
        assertEquals("tok", headers.getFirst("AccessToken"));
        assertEquals("KlineFight/ver_1/sdk_35", headers.getFirst("User-Agent"));
        assertNull(headers.getFirst("secret"));
        String seconds = headers.getFirst("CSecret");
        // The signature input is version, client type and channel, then the CSecret header value,
        // then the decoded secret, joined with no separator: "1.0Androidlocal" + CSecret + "138
        // pw".
        assertEquals(ShNative.encodeValue("1.0Androidlocal" + seconds + "138 pw"), headers.getFirst("CAnswer"));
    }
}
