/*
 * The backend stand-in's family endpoints: the account's children and the notifications about
 * each child, from seed.json. Part of the Backend stand-in: each endpoint is a method named as the
 * <Method>.py it answers.
 */
package com.ixrania.surfie.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ChildEndpoints {

    private final Backend backend;

    ChildEndpoints(Backend backend) {
        this.backend = backend;
    }

    JsonObject GetChildrenList(JsonObject request) {
        return Backend.ok("data", select("children", "accountId", Backend.text(request, "accountId")));
    }

    JsonObject GetNotificationData(JsonObject request) {
        return Backend.ok("data", select("notifications", "profileId", Backend.text(request, "profileId")));
    }

    /** The seeded rows of a list whose field has this value. */
    private JsonArray select(String list, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : backend.data.getAsJsonArray(list)) {
            if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }
}
