package com.elvalio.itelmobiledialer.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Stand-in for the picture server that takes the profile picture upload (the fixed-IP
 * IMSStatusChangeFragment.profilePictureUrl; the MobileDialer setting profile_picture_url points
 * the app here). It listens on loopback at a free port, keeps each part of a multipart POST by
 * its name (username, password, uploadedfile), and answers a GET with the uploaded picture.
 */
public final class PictureServerStandIn {

    public final Map<String, byte[]> parts = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PictureServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        if (exchange.getRequestMethod().equals("POST")) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int name = part.indexOf("name=\""), content = part.indexOf("\r\n\r\n");
                if (name >= 0 && content >= 0)
                    parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                            part.substring(content + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
            answer = "OK".getBytes(StandardCharsets.ISO_8859_1);
        } else {
            answer = parts.get("uploadedfile");
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null)
                out.write(answer);
        }
    }
}
