/*
 * Stand-in for the engagement server that the capptain SDK talks to: its discovery address, its
 * ip-to-country address (both HTTP) and its XML stream (TCP), on 127.0.0.1 and free ports. It is
 * not the real server: it knows the application ids it is given and refuses the others (403 at
 * discovery, an error on the stream), answers each log batch and message on the stream, confirms
 * device and push token registrations, maps the caller's address to a country by the prefixes it
 * is given, and keeps what it received (log entries once each, however often they are resent) so
 * that a test or the example can read it.
 */
package com.evriza.capptain.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public final class EngagementServer implements AutoCloseable {

    public static final String SERVICE_JID = "capptain@engagement.local";

    private final Set<String> appIds;
    private final Map<String, String> countries;
    private final HttpServer http;
    private final ServerSocket streams;
    private final List<Socket> clients = new ArrayList<>();

    private final Map<String, Element> entries = new LinkedHashMap<>();
    private final List<Element> registrations = new ArrayList<>();
    private final List<Element> tokens = new ArrayList<>();
    private final List<Element> messages = new ArrayList<>();
    private final List<String> discoveries = new ArrayList<>();
    private int countryLookups;

    /** countries: caller address prefix to country code, e.g. "127." to "FR". */
    public EngagementServer(Map<String, String> countries, String... appIds) throws IOException {
        this.appIds = new HashSet<>(Arrays.asList(appIds));
        this.countries = countries;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        streams = new ServerSocket(0, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/discovery", this::discovery);
        http.createContext("/ip-to-country", this::ipToCountry);
        http.start();
        Thread acceptor = new Thread(this::accept, "engagement-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String discoveryUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/discovery";
    }

    public String ipToCountryUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/ip-to-country";
    }

    /** Log entries received, in order, each once. */
    public synchronized List<Element> entries() {
        return new ArrayList<>(entries.values());
    }

    public synchronized List<Element> entries(String name) {
        List<Element> named = new ArrayList<>();
        for (Element entry : entries.values())
            if (entry.name.equals(name))
                named.add(entry);
        return named;
    }

    public synchronized List<Element> registrations() {
        return new ArrayList<>(registrations);
    }

    public synchronized List<Element> tokens() {
        return new ArrayList<>(tokens);
    }

    public synchronized List<Element> messages() {
        return new ArrayList<>(messages);
    }

    /** The application ids that discovery was asked for. */
    public synchronized List<String> discoveries() {
        return new ArrayList<>(discoveries);
    }

    public synchronized int countryLookups() {
        return countryLookups;
    }

    /** Closes every open stream, as a lost connection would. */
    public void dropStreams() throws IOException {
        synchronized (clients) {
            for (Socket client : clients)
                client.close();
            clients.clear();
        }
    }

    @Override
    public void close() throws IOException {
        http.stop(0);
        streams.close();
        dropStreams();
    }

    private void discovery(HttpExchange exchange) throws IOException {
        String appId = query(exchange, "appId");
        boolean known;
        synchronized (this) {
            discoveries.add(appId);
            known = appIds.contains(appId);
        }
        if (known)
            respond(exchange, 200, "{\"appId\":" + json(appId) + ",\"host\":\"127.0.0.1\",\"port\":"
                    + streams.getLocalPort() + ",\"jid\":" + json(SERVICE_JID) + "}");
        else
            respond(exchange, 403, "{\"error\":\"unknown application\"}");
    }

    private void ipToCountry(HttpExchange exchange) throws IOException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        String country = null;
        for (Map.Entry<String, String> range : countries.entrySet())
            if (address.startsWith(range.getKey()))
                country = range.getValue();
        respond(exchange, 200, "{\"countryCode\":" + json(country) + "}");
        synchronized (this) {
            countryLookups++;
        }
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name) && parts.length == 2)
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        return "";
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String json(String value) {
        return value == null ? "null"
                : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private void accept() {
        while (!streams.isClosed()) {
            try {
                Socket client = streams.accept();
                synchronized (clients) {
                    clients.add(client);
                }
                Thread reader = new Thread(() -> serve(client), "engagement-stream");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // Closed
            }
        }
    }

    /** One device's stream: answers each stanza until the device closes it. */
    private void serve(Socket client) {
        try (Socket socket = client) {
            XMLStreamReader in = XMLInputFactory.newFactory()
                    .createXMLStreamReader(socket.getInputStream(), "UTF-8");
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            in.nextTag();
            out.write("<stream:stream xmlns='jabber:client' xmlns:stream="
                    + "'http://etherx.jabber.org/streams' from='engagement.local' id='"
                    + socket.getPort() + "'>");
            out.flush();
            while (in.nextTag() == XMLStreamConstants.START_ELEMENT) {
                String answer = answer(Element.read(in));
                if (answer != null) {
                    out.write(answer);
                    out.flush();
                }
            }
            out.write("</stream:stream>");
            out.flush();
        } catch (Exception e) {
            // The device went away
        }
    }

    private synchronized String answer(Element stanza) {
        String id = stanza.attributes.get("id");
        if (stanza.name.equals("message")) {
            messages.add(stanza);
            return id == null ? null : "<message from='" + SERVICE_JID + "' id='" + escape(id)
                    + "'><received xmlns='urn:xmpp:receipts' id='" + escape(id) + "'/></message>";
        }
        if (!stanza.name.equals("iq") || stanza.children.isEmpty())
            return null;
        Element query = stanza.children.get(0);
        if (!appIds.contains(query.attributes.get("appid")))
            return "<iq type='error' id='" + escape(id) + "'><error type='auth'><forbidden "
                    + "xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>";
        if (query.name.equals("log")) {
            for (Element entry : query.children) {
                Map<String, String> key = new TreeMap<>(entry.attributes);
                key.remove("toffset");
                entries.putIfAbsent(entry.name + key + entry.text, entry);
            }
        } else if (query.name.equals("register"))
            registrations.add(query);
        else if (query.name.equals("token"))
            tokens.add(query);
        else
            return "<iq type='error' id='" + escape(id) + "'><error type='cancel'><service-"
                    + "unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>";
        return "<iq type='result' id='" + escape(id) + "' from='" + SERVICE_JID + "'/>";
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
    }

    /** An element received: name, attributes, child elements and text. */
    public static final class Element {

        public final String name;
        public final Map<String, String> attributes = new TreeMap<>();
        public final List<Element> children = new ArrayList<>();
        public String text = "";

        Element(String name) {
            this.name = name;
        }

        public Element child(String childName) {
            for (Element child : children)
                if (child.name.equals(childName))
                    return child;
            return null;
        }

        static Element read(XMLStreamReader in) throws Exception {
            Element element = new Element(in.getLocalName());
            for (int i = 0; i < in.getAttributeCount(); i++)
                element.attributes.put(in.getAttributeLocalName(i), in.getAttributeValue(i));
            StringBuilder text = new StringBuilder();
            int event;
            while ((event = in.next()) != XMLStreamConstants.END_ELEMENT) {
                if (event == XMLStreamConstants.START_ELEMENT)
                    element.children.add(read(in));
                else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA)
                    text.append(in.getText());
            }
            element.text = text.toString().trim();
            return element;
        }

        @Override
        public String toString() {
            StringBuilder xml = new StringBuilder("<").append(name);
            for (Map.Entry<String, String> attribute : attributes.entrySet())
                xml.append(' ').append(attribute.getKey()).append("='")
                        .append(escape(attribute.getValue())).append('\'');
            if (children.isEmpty() && text.isEmpty())
                return xml.append("/>").toString();
            xml.append('>').append(escape(text));
            for (Element child : children)
                xml.append(child);
            return xml.append("</").append(name).append('>').toString();
        }
    }

}
