/*
 * The backend stand-in's endpoints for the family form: adding a child or a shared device, the
 * protection presets for an age (from form-seed.json beside this file), and a child's picture.
 * What the app sends is kept in the stand-in's data, so the children list answers with it. Part of
 * the Backend stand-in: each endpoint is a method named as the <Method>.py it answers.
 */
package com.ixrania.surfie.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class FormEndpoints {

    static final String SEED = "stubs/servers/com/ixrania/surfie/server/form-seed.json";

    private final Backend backend;
    private final JsonArray presets;
    /** The children's pictures, by profile id. */
    final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    FormEndpoints(Backend backend) throws IOException {
        this.backend = backend;
        presets = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("presets");
    }

    JsonObject AddChild(JsonObject request) {
        LocalDate birthday = LocalDate.ofInstant(Instant.ofEpochSecond(request.get("birthday").getAsLong()), ZoneId.systemDefault());
        JsonObject child = addProfile(request, request.get("gender").getAsInt(), Period.between(birthday, LocalDate.now()).getYears());
        child.addProperty("birthday", request.get("birthday").getAsLong());
        child.addProperty("presetMode", request.get("presetMode").getAsInt());
        return Backend.ok("data", child);
    }

    /** A shared device is a profile with no gender (3), for users of its minimal age and up. */
    JsonObject AddSharedDevice(JsonObject request) {
        JsonObject device = addProfile(request, 3, request.get("minimalAge").getAsInt());
        device.addProperty("type", request.get("type").getAsInt());
        device.addProperty("presetModeFlag", request.get("presetModeFlag").getAsInt());
        return Backend.ok("data", device);
    }

    /** The presets that apply below their age. */
    JsonObject GetPolicyDescription(JsonObject request) {
        JsonArray result = new JsonArray();
        for (JsonElement preset : presets) {
            if (request.get("minimalAge").getAsInt() < preset.getAsJsonObject().get("untilAge").getAsInt()) {
                result.add(preset);
            }
        }
        return Backend.ok("data", result);
    }

    /** Keeps the picture; the child's picUrl names it from then on. Another account's child is -1. */
    JsonObject UploadChildImage(JsonObject request) {
        String profileId = Backend.text(request, "profileId");
        for (JsonElement row : backend.data.getAsJsonArray("children")) {
            JsonObject child = row.getAsJsonObject();
            if (child.get("profileId").getAsString().equals(profileId) && child.get("accountId").getAsString().equals(Backend.text(request, "accountId"))) {
                pictures.put(profileId, Base64.getMimeDecoder().decode(Backend.text(request, "image")));
                String url = "http://127.0.0.1:" + Backend.PORT + "/ChildImages/" + profileId + ".png";
                child.addProperty("picUrl", url);
                return Backend.ok("picUrl", new JsonPrimitive(url));
            }
        }
        return Backend.status(-1);
    }

    /** The name as the product's server reads it: the query is decoded first, then the value once. */
    private static String name(JsonObject request) {
        return Backend.text(request, "name");
    }

    /** A new profile of the account, after the highest profile id; nothing is installed on it yet. */
    private synchronized JsonObject addProfile(JsonObject request, int gender, int age) {
        JsonArray children = backend.data.getAsJsonArray("children");
        int last = 0;
        for (JsonElement child : children) {
            last = Math.max(last, child.getAsJsonObject().get("profileId").getAsInt());
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("accountId", Backend.text(request, "accountId"));
        profile.addProperty("profileId", String.valueOf(last + 1));
        profile.addProperty("name", name(request));
        profile.addProperty("gender", gender);
        profile.addProperty("picUrl", "");
        profile.addProperty("installStatus", 1);
        profile.addProperty("age", age);
        profile.addProperty("markerColor", 1);
        children.add(profile);
        return profile;
    }
}
