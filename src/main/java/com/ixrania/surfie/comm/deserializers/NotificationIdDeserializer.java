/*
 * Maps a notification ID read from JSON as an int to a NotificationId for Gson, using
 * NotificationId.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.enums.NotificationId;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for NotificationId
//Deserialize the NotificationId ID
//------------------------------------------------------------------------------
public class NotificationIdDeserializer implements JsonDeserializer<NotificationId>{

    @Override
    public NotificationId deserialize(JsonElement json,
                                   Type typeOfT,
                                   JsonDeserializationContext context)
            throws JsonParseException {

        // A JSON number and its string form, such as 12 and "12", give the same key. Non-numeric
        // text throws NumberFormatException rather than falling back to a default.
        return NotificationId.fromKey(json.getAsInt());
    }

}
