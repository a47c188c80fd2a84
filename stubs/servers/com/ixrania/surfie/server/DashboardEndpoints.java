/*
 * The backend stand-in's child dashboard endpoints: a child's web, mobile, overview, social and
 * time activity, and the settings the parent sends (app actions, social accounts and contacts),
 * which are stored and read back by the next fetch. Part of the Backend stand-in: each endpoint
 * is a method named as the <Method>.py it answers. The activity is seeded per child from
 * dashboard-seed.json; lists are cut to the request's limit.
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

class DashboardEndpoints {

    static final String SEED = "stubs/servers/com/ixrania/surfie/server/dashboard-seed.json";
    private static final int BLOCK = 2;
    private static final int APPROVE = 3;

    private final Backend backend;
    /** Each child's activity by profile id; the parent's settings change it. */
    private final JsonObject activity;

    DashboardEndpoints(Backend backend) throws IOException {
        this.backend = backend;
        activity = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    JsonObject GetChildWebActivity(JsonObject request) {
        JsonObject child = child(request);
        return child == null ? Backend.status(-1) : Backend.ok("childWebActivity", limited(child.getAsJsonObject("web"), request));
    }

    JsonObject GetChildMobileActivity(JsonObject request) {
        JsonObject child = child(request);
        return child == null ? Backend.status(-1) : Backend.ok("childMobileActivity", limited(child.getAsJsonObject("mobile"), request));
    }

    /** The overview's site, app and violation lists are the child's web and mobile ones. */
    JsonObject GetChildOverviewActivity(JsonObject request) {
        JsonObject child = child(request);
        if (child == null) {
            return Backend.status(-1);
        }
        JsonObject web = limited(child.getAsJsonObject("web"), request);
        JsonObject mobile = limited(child.getAsJsonObject("mobile"), request);
        JsonObject overview = child.getAsJsonObject("overview").deepCopy();
        overview.add("usedSites", web.get("allowed"));
        overview.add("violations", web.get("violations"));
        overview.add("usedApps", mobile.get("allowed"));
        overview.add("blockedApps", mobile.get("blocked"));
        JsonArray social = child.getAsJsonObject("social").getAsJsonArray("violations");
        if (social.size() > 0) {
            overview.add("socialViolations", limited(social.get(0).getAsJsonObject(), request));
        }
        return Backend.ok("childOverviewActivity", overview);
    }

    /** The violations of one of the child's accounts ("-1": all of them). */
    JsonObject GetChildSocialActivity(JsonObject request) {
        JsonObject child = child(request);
        if (child == null) {
            return Backend.status(-1);
        }
        JsonObject social = child.getAsJsonObject("social").deepCopy();
        String socialUserId = Backend.text(request, "socialUserId");
        JsonArray lists = new JsonArray();
        for (JsonElement list : social.getAsJsonArray("violations")) {
            JsonArray kept = new JsonArray();
            for (JsonElement violation : list.getAsJsonObject().getAsJsonArray("violationsArray")) {
                if ("-1".equals(socialUserId) || socialUserId.equals(violation.getAsJsonObject().get("socialUserId").getAsString())) {
                    kept.add(violation);
                }
            }
            list.getAsJsonObject().add("violationsArray", kept);
            lists.add(limited(list.getAsJsonObject(), request));
        }
        social.add("violations", lists);
        return Backend.ok("childSocialActivity", limited(social, request));
    }

    JsonObject GetChildTimeActivity(JsonObject request) {
        JsonObject child = child(request);
        return child == null ? Backend.status(-1) : Backend.ok("childTimeActivity", child.get("time"));
    }

    /**
     * An action on one app (appId) or, without appId, on all the child's apps: the app's current
     * action and its limit are kept; a blocked app is listed with the blocked ones, an app allowed
     * again leaves that list (an app listed only there joins the allowed ones). An appId the child
     * does not have is refused (11).
     */
    JsonObject SetAppSettings(JsonObject request) {
        JsonObject child = child(request);
        if (child == null) {
            return Backend.status(-1);
        }
        int action = request.get("action").getAsInt();
        JsonObject mobile = child.getAsJsonObject("mobile");
        JsonArray blocked = mobile.getAsJsonArray("blocked");
        boolean known = !request.has("appId");
        for (JsonElement element : mobile.getAsJsonArray("allowed")) {
            JsonObject app = element.getAsJsonObject();
            int id = app.get("id").getAsInt();
            if (request.has("appId") && request.get("appId").getAsInt() != id) {
                continue;
            }
            known = true;
            app.addProperty("currentAction", action);
            if (request.has("usageLimit")) {
                app.add("usageLimit", request.get("usageLimit"));
            }
            JsonObject listed = find(blocked, "id", String.valueOf(id));
            if (action == BLOCK && listed == null) {
                JsonObject blockedApp = app.deepCopy();
                blockedApp.addProperty("time", "");
                blocked.add(blockedApp);
            } else if (action != BLOCK && listed != null) {
                blocked.remove(listed);
            }
        }
        for (JsonElement element : blocked.deepCopy()) {
            JsonObject app = element.getAsJsonObject();
            if (request.has("appId") && request.get("appId").getAsInt() != app.get("id").getAsInt()) {
                continue;
            }
            known = true;
            if (action != BLOCK) {
                // an app listed only as blocked joins the allowed ones
                blocked.remove(element);
                app.remove("time");
                app.addProperty("currentAction", action);
                mobile.getAsJsonArray("allowed").add(app);
            }
        }
        return Backend.status(known ? 0 : 11);
    }

    /**
     * Shows or hides one of the child's social accounts, or approves a suspicious contact, who is
     * then no longer listed as one.
     */
    JsonObject SetSocialUserSettings(JsonObject request) {
        JsonObject child = child(request);
        if (child == null) {
            return Backend.status(-1);
        }
        JsonObject social = child.getAsJsonObject("social");
        String socialUserId = Backend.text(request, "socialUserId");
        int action = request.get("action").getAsInt();
        JsonObject user = find(social.getAsJsonArray("socialUsers"), "id", socialUserId);
        JsonObject contact = find(social.getAsJsonArray("predator"), "id", socialUserId);
        if (user != null) {
            user.addProperty("status", action);
        } else if (contact != null && action == APPROVE) {
            social.getAsJsonArray("predator").remove(contact);
        } else {
            return Backend.status(11);
        }
        return Backend.status(0);
    }

    /** The seeded child of the request's account with the request's profile id, or null. */
    private JsonObject child(JsonObject request) {
        String profileId = Backend.text(request, "profileId");
        JsonObject known = find(backend.data.getAsJsonArray("children"), "profileId", profileId);
        if (known == null || !known.get("accountId").getAsString().equals(Backend.text(request, "accountId"))) {
            return null;
        }
        return activity.getAsJsonObject(profileId);
    }

    private static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(field).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A copy whose lists hold at most the request's limit of items; the flags say where a list
     * had more, and a violations list counts its own items.
     */
    private static JsonObject limited(JsonObject section, JsonObject request) {
        int limit = request.get("limit").getAsInt();
        JsonObject copy = section.deepCopy();
        for (String list : new String[]{"allowed", "blocked", "violationsArray", "predator", "newFriends", "popular"}) {
            JsonArray items = copy.getAsJsonArray(list);
            if (items == null) {
                continue;
            }
            JsonArray kept = new JsonArray();
            for (int i = 0; i < Math.min(limit, items.size()); i++) {
                kept.add(items.get(i));
            }
            copy.add(list, kept);
            if (!list.equals("violationsArray") && copy.has(list + "Flag")) {
                copy.addProperty(list + "Flag", items.size() > limit ? "1" : "0");
            }
        }
        if (copy.has("violationsArray")) {
            copy.addProperty("numOfViolations", copy.getAsJsonArray("violationsArray").size());
        }
        if (copy.has("violations") && copy.get("violations").isJsonObject()) {
            copy.add("violations", limited(copy.getAsJsonObject("violations"), request));
        }
        return copy;
    }
}
