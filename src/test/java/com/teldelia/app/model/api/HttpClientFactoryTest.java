package com.teldelia.app.model.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.teldelia.app.KlineApplication;
import com.teldelia.app.model.entity.PreConfig;
import com.teldelia.app.util.ShNative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HttpClientFactoryTest {

    private HttpServer server;
    private Headers headers;
    private String path;

    @Before
    public void startServer() throws Exception {
        standin.StandIns.start(); // the API service is built once per process: at the stand-in, as in the other tests
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            headers = exchange.getRequestHeaders();
            path = exchange.getRequestURI().getPath();
            byte[] body = "{\"user\":{\"uid\":\"9\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void everyRequestCarriesAppHeadersAndTheSignature() throws Exception {
        PreConfig config = new PreConfig();
        config.setToken("tok");
        KlineApplication.getKlineApplication().setPreConfig(config);

        HttpClientFactory.getHttpClient().newCall(new Request.Builder().url(url() + "account/login")
                .header("secret", "138%20pw").build()).execute().close();

        assertEquals("1.0", headers.getFirst("CAppVersion"));
        assertEquals("local", headers.getFirst("CChannelName"));
        assertEquals("Android", headers.getFirst("ClientType"));
        assertEquals("tok", headers.getFirst("AccessToken"));
        assertEquals("KlineFight/ver_1/sdk_35", headers.getFirst("User-Agent"));
        assertNull(headers.getFirst("secret"));
        String seconds = headers.getFirst("CSecret");
        assertEquals(ShNative.encodeValue("1.0Androidlocal" + seconds + "138 pw"), headers.getFirst("CAnswer"));
    }

    @Test
    public void replayRequestsGoToTheReplaySetting() throws Exception {
        String setting = System.getProperty("kline.replay.url");
        System.setProperty("kline.replay.url", url() + "view/");
        try {
            assertEquals("9", ApiServiceFactory.getApiService().getGameReplay("p1").execute().body().getUser().uid);
        } finally {
            if (setting == null) System.clearProperty("kline.replay.url"); else System.setProperty("kline.replay.url", setting);
        }
        assertEquals("/view/p1", path);
    }
}
