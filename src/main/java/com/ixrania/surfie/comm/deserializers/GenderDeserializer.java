/*
 * Converts a gender ID given as a JSON integer into a Gender for Gson, using Gender.fromKey for
 * the lookup.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.Gender;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for Gender
//Deserialize the Gender ID
//------------------------------------------------------------------------------
public class GenderDeserializer implements JsonDeserializer<Gender>{

    @Override
    public Gender deserialize(JsonElement json,
                                   Type typeOfT,
                                   JsonDeserializationContext context)
            throws JsonParseException {

        // getAsInt reads both 1 and "1" as key 1. A string that is not a number throws
        // NumberFormatException, which propagates to the caller.
        return Gender.fromKey(json.getAsInt());
    }

}
