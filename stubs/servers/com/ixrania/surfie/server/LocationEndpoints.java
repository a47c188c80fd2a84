/*
 * The backend stand-in's location endpoints: each child's location points per device (within the
 * hours the app asks for, the latest first, each named after the saved place it lies in), the places
 * the parent names for the account, location alerts (geofences: add, change, delete) and the address of a point from
 * a small table. Seeded from location-seed.json beside this file; part of the Backend stand-in.
 * Names and addresses travel Base64-encoded (UTF-8), as the app sends and reads them.
 */
package com.ixrania.surfie.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Iterator;

class LocationEndpoints {

    static final String SEED = "stubs/servers/com/ixrania/surfie/server/location-seed.json";
    /** An address farther than this from the asked point is not its address. */
    private static final double ADDRESS_RANGE_METERS = 1000;

    private final Backend backend;
    private final JsonObject data;
    private int nextFenceId = 1;

    LocationEndpoints(Backend backend) throws IOException {
        this.backend = backend;
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement fence : data.getAsJsonArray("geofences")) {
            nextFenceId = Math.max(nextFenceId, fence.getAsJsonObject().get("id").getAsInt() + 1);
        }
    }

    synchronized JsonObject GetChildLocations(JsonObject request) {
        String profileId = Backend.text(request, "profileId");
        if (!isChildOf(request, profileId)) {
            return Backend.status(3);
        }
        long now = backend.nowSeconds() * 1000;
        long from = now - request.get("hoursBack").getAsLong() * 3600000L;
        int limit = request.get("limit").getAsInt();
        JsonArray devices = new JsonArray();
        JsonArray seeded = data.getAsJsonObject("devices").getAsJsonArray(profileId);
        for (JsonElement element : seeded == null ? new JsonArray() : seeded) {
            JsonObject device = element.getAsJsonObject();
            JsonArray points = new JsonArray();
            for (JsonElement seedPoint : device.getAsJsonArray("points")) {
                JsonObject p = seedPoint.getAsJsonObject();
                long to = now - p.get("end").getAsLong() * 60000L;
                if (to < from || points.size() >= limit) {
                    continue;
                }
                JsonObject point = new JsonObject();
                point.add("lat", p.get("lat"));
                point.add("lon", p.get("lon"));
                point.addProperty("name", placeName(Backend.text(request, "accountId"), p.get("lat").getAsDouble(), p.get("lon").getAsDouble()));
                point.add("address", p.get("address"));
                point.addProperty("date", now - p.get("start").getAsLong() * 60000L);
                point.addProperty("to", to);
                point.add("ptType", p.get("ptType"));
                point.add("accuracy", p.get("accuracy"));
                points.add(point);
            }
            if (points.size() > 0) {
                JsonObject answer = new JsonObject();
                answer.add("deviceId", device.get("deviceId"));
                answer.add("deviceName", device.get("deviceName"));
                answer.add("locationsArray", points);
                devices.add(answer);
            }
        }
        JsonObject childLocations = new JsonObject();
        childLocations.add("locations", devices);
        return Backend.ok("childLocations", childLocations);
    }

    /**
     * Names the place around a point for the account, so that it names the points of each of its
     * children; a place named again at the same point takes the new name and radius.
     */
    synchronized JsonObject SetLocationName(JsonObject request) {
        String accountId = Backend.text(request, "accountId");
        String name = decoded(request, "name").trim();
        if (name.isEmpty()) {
            return Backend.status(11);
        }
        double lat = request.get("lat").getAsDouble();
        double lon = request.get("lon").getAsDouble();
        Iterator<JsonElement> places = data.getAsJsonArray("places").iterator();
        while (places.hasNext()) {
            JsonObject place = places.next().getAsJsonObject();
            if (place.get("accountId").getAsString().equals(accountId) && distance(place, lat, lon) < 1) {
                places.remove();
            }
        }
        JsonObject place = new JsonObject();
        place.addProperty("accountId", accountId);
        place.addProperty("name", name);
        place.addProperty("lat", lat);
        place.addProperty("lon", lon);
        place.add("radius", request.get("radius"));
        place.addProperty("address", decoded(request, "address"));
        data.getAsJsonArray("places").add(place);
        return Backend.status(0);
    }

    synchronized JsonObject GetChildLocationsAlerts(JsonObject request) {
        String profileId = Backend.text(request, "profileId");
        if (!isChildOf(request, profileId)) {
            return Backend.status(3);
        }
        JsonArray alerts = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("geofences")) {
            JsonObject fence = element.getAsJsonObject();
            if (fence.get("profileId").getAsString().equals(profileId)) {
                JsonObject alert = fence.deepCopy();
                alert.remove("profileId");
                alert.addProperty("name", encoded(fence.get("name").getAsString()));
                alert.addProperty("address", encoded(fence.get("address").getAsString()));
                alerts.add(alert);
            }
        }
        JsonObject response = Backend.ok("childAlerts", alerts);
        response.add("weekStart", data.get("weekStart"));
        return response;
    }

    /** Action 0 adds an alert, any other action changes the alert with the given fence id. */
    synchronized JsonObject AddGeoFencing(JsonObject request) {
        String profileId = request.get("profileId").getAsString();
        String name = decoded(request, "name").trim();
        if (!isChildOf(request, profileId)) {
            return Backend.status(3);
        }
        JsonObject fence = request.get("action").getAsInt() == 0 ? null : fence(profileId, request.get("fenceId").getAsInt());
        if (name.isEmpty() || request.get("action").getAsInt() != 0 && fence == null) {
            return Backend.status(11);
        }
        if (fence == null) {
            fence = new JsonObject();
            fence.addProperty("profileId", profileId);
            fence.addProperty("id", nextFenceId++);
            data.getAsJsonArray("geofences").add(fence);
        }
        fence.addProperty("name", name);
        fence.addProperty("address", decoded(request, "address"));
        fence.addProperty("lat", Double.parseDouble(Backend.text(request, "lat")));
        fence.addProperty("lon", Double.parseDouble(Backend.text(request, "lon")));
        for (String key : new String[]{"radius", "status", "type", "time", "days"}) {
            fence.add(key, request.get(key));
        }
        JsonObject id = new JsonObject();
        id.add("id", fence.get("id"));
        return Backend.ok("data", id);
    }

    synchronized JsonObject DeleteGeoFencing(JsonObject request) {
        String profileId = request.get("profileId").getAsString();
        if (!isChildOf(request, profileId)) {
            return Backend.status(3);
        }
        JsonObject fence = fence(profileId, request.get("fenceId").getAsInt());
        if (fence == null) {
            return Backend.status(11);
        }
        data.getAsJsonArray("geofences").remove(fence);
        return Backend.status(0);
    }

    /** The nearest address of the table, when it is near enough. */
    synchronized JsonObject GetAddressByLatLon(JsonObject request) {
        double lat = Double.parseDouble(Backend.text(request, "lat"));
        double lon = Double.parseDouble(Backend.text(request, "lon"));
        JsonObject nearest = null;
        for (JsonElement element : data.getAsJsonArray("addresses")) {
            JsonObject address = element.getAsJsonObject();
            if (distance(address, lat, lon) <= ADDRESS_RANGE_METERS
                    && (nearest == null || distance(address, lat, lon) < distance(nearest, lat, lon))) {
                nearest = address;
            }
        }
        if (nearest == null) {
            return Backend.status(11);
        }
        JsonObject address = new JsonObject();
        address.addProperty("address", encoded(nearest.get("address").getAsString()));
        return Backend.ok("data", address);
    }

    /** The name of the account's nearest saved place whose radius takes in the point, or "". */
    private String placeName(String accountId, double lat, double lon) {
        String name = "";
        double nearest = Double.MAX_VALUE;
        for (JsonElement element : data.getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            double distance = distance(place, lat, lon);
            if (place.get("accountId").getAsString().equals(accountId) && distance <= place.get("radius").getAsDouble() && distance < nearest) {
                nearest = distance;
                name = place.get("name").getAsString();
            }
        }
        return name;
    }

    private JsonObject fence(String profileId, int id) {
        for (JsonElement element : data.getAsJsonArray("geofences")) {
            JsonObject fence = element.getAsJsonObject();
            if (fence.get("profileId").getAsString().equals(profileId) && fence.get("id").getAsInt() == id) {
                return fence;
            }
        }
        return null;
    }

    /** Whether the profile is a child of the request's account. */
    private boolean isChildOf(JsonObject request, String profileId) {
        String accountId = Backend.text(request, "accountId");
        for (JsonElement child : backend.data.getAsJsonArray("children")) {
            JsonObject c = child.getAsJsonObject();
            if (c.get("accountId").getAsString().equals(accountId) && c.get("profileId").getAsString().equals(profileId)) {
                return true;
            }
        }
        return false;
    }

    /** Meters between a stored point (lat, lon) and another point, on a sphere the size of the earth. */
    private static double distance(JsonObject at, double lat, double lon) {
        double lat1 = Math.toRadians(at.get("lat").getAsDouble());
        double lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(lon - at.get("lon").getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String decoded(JsonObject request, String key) {
        return new String(Base64.getMimeDecoder().decode(Backend.text(request, key)), StandardCharsets.UTF_8);
    }

    private static String encoded(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
