/*
 * Translates a violation direction ID, read from JSON as an int, into a ViolationDirection for
 * Gson via ViolationDirection.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.ViolationDirection;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for ViolationDirection
//Deserialize the ViolationDirection ID
//------------------------------------------------------------------------------
public class SocialViolationDirectionDeserializer implements JsonDeserializer<ViolationDirection> {

    @Override
    public ViolationDirection deserialize(JsonElement json,
                                 Type typeOfT,
                                 JsonDeserializationContext context)
            throws JsonParseException {

        // Both 1 and "1" reach fromKey as key 1. Non-numeric text throws NumberFormatException
        // from getAsInt, with no default value substituted.
        return ViolationDirection.fromKey(json.getAsInt());
    }

}
