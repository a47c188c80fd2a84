/*
 * Stand-in for the app's backend (the product's server is not available here). It answers the
 * app's requests, GET <prefix><Method>.py?data=<JSON>, on 127.0.0.1 at the port the
 * request_url_prefix* strings name. The JSON in the query is URL-encoded and decoded here, as any
 * HTTP server reads its query; this is a small HTTP/1.1 server on a socket.
 * State lives in memory, seeded from seed.json beside this file; each endpoint is a method, named
 * as the <Method>.py it answers, of one of the endpoint classes in the endpoints list. Only SignIn,
 * AuthInit and AuthFinish are answered without a live session token; any other request with a
 * token that is not live gets status 26.
 */
package com.ixrania.surfie.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {

    public static final int PORT = 18431;
    static final String SEED = "stubs/servers/com/ixrania/surfie/server/seed.json";
    private static final List<String> OPEN_METHODS = Arrays.asList("SignIn", "AuthInit", "AuthFinish");

    /** The seeded and stored data: accounts, children and what the app sent. */
    final JsonObject data;
    /** Every request received: method name and its decoded data. */
    public final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());
    /** Live tokens: token to the second (on this server's clock) it stops being valid. */
    public final Map<String, Long> tokens = Collections.synchronizedMap(new HashMap<String, Long>());
    private long clockOffsetMs;
    private final Object[] endpoints = {new AccountEndpoints(this), new ChildEndpoints(this), new LocationEndpoints(this), new FormEndpoints(this),
            new DashboardEndpoints(this)};
    private final ServerSocket socket;

    public Backend() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        Thread acceptor = new Thread(this::acceptLoop, "backend-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** Moves this server's clock, so that the tokens it issued grow old. */
    public void advanceClock(long ms) {
        clockOffsetMs += ms;
    }

    long nowSeconds() {
        return (System.currentTimeMillis() + clockOffsetMs) / 1000;
    }

    /** The seeded parent's account, for a test that changes what the server knows of it. */
    public JsonObject accountData() {
        return data.getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    /** The requests received for one method, in order. */
    public List<JsonObject> requests(String method) {
        List<JsonObject> result = new ArrayList<>();
        synchronized (received) {
            for (String[] request : received) {
                if (request[0].equals(method)) {
                    result.add(JsonParser.parseString(request[1]).getAsJsonObject());
                }
            }
        }
        return result;
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                new Thread(() -> serve(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null) {
                return;
            }
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                // headers are not needed; a body, if any, is ignored
            }
            String target = requestLine.split(" ")[1];
            int query = target.indexOf('?');
            String path = query < 0 ? target : target.substring(0, query);
            String method = path.substring(path.lastIndexOf('/') + 1).replace(".py", "");
            String raw = query < 0 ? "" : target.substring(query + 1);
            OutputStream out = c.getOutputStream();
            if (path.startsWith("/ChildImages/")) {
                // the picture stored for the profile, at the address UploadChildImage handed out
                byte[] picture = ((FormEndpoints) endpoints[3]).pictures.get(method.replace(".png", ""));
                byte[] body = picture == null ? new byte[0] : picture;
                out.write(("HTTP/1.1 " + (picture == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: image/png\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
                return;
            }
            JsonObject request = raw.startsWith("data=") ? JsonParser.parseString(URLDecoder.decode(raw.substring(5), "utf-8")).getAsJsonObject() : new JsonObject();
            received.add(new String[]{method, request.toString()});
            byte[] body = answer(method, request).toString().getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JsonObject answer(String method, JsonObject request) {
        if (!OPEN_METHODS.contains(method)) {
            Long validUntil = tokens.get(text(request, "token"));
            if (validUntil == null || validUntil < nowSeconds()) {
                return status(26);
            }
        }
        for (Object endpointSet : endpoints) {
            try {
                return (JsonObject) endpointSet.getClass().getDeclaredMethod(method, JsonObject.class).invoke(endpointSet, request);
            } catch (NoSuchMethodException e) {
                // another set may answer it
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
        return status(11);
    }

    /** A string value of the request, URL-decoded as the app encodes it. */
    static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        try {
            return URLDecoder.decode(value.getAsString(), "utf-8");
        } catch (Exception e) {
            return value.getAsString();
        }
    }

    static JsonObject status(int code) {
        JsonObject status = new JsonObject();
        status.addProperty("status", code);
        JsonObject response = new JsonObject();
        response.add("status", status);
        return response;
    }

    static JsonObject ok(String key, JsonElement value) {
        JsonObject response = status(0);
        response.add(key, value);
        return response;
    }
}
