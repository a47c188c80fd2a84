/*
 * Lets Gson convert a notification action ID, given as a JSON integer, into a NotificationActions
 * value looked up by NotificationActions.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.enums.NotificationActions;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for NotificationActions
//Deserialize the NotificationActions ID
//------------------------------------------------------------------------------
public class NotificationActionsDeserializer implements JsonDeserializer<NotificationActions>{

    @Override
    public NotificationActions deserialize(JsonElement json,
                                   Type typeOfT,
                                   JsonDeserializationContext context)
            throws JsonParseException {

        // getAsInt parses a numeric string such as "9" to 9 and truncates 9.4 to 9. Any other
        // string throws NumberFormatException, which this method does not catch.
        return NotificationActions.fromKey(json.getAsInt());
    }

}
