/*
 * Reads a child install status ID from JSON as an int and resolves it to a ChildInstallStatus for
 * Gson through ChildInstallStatus.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for ChildInstallStatus
//Deserialize the ChildInstallStatus ID
//------------------------------------------------------------------------------
public class ChildInstallStatusDeserializer implements JsonDeserializer<ChildInstallStatus>{

    @Override
    public ChildInstallStatus deserialize(JsonElement json,
                                   Type typeOfT,
                                   JsonDeserializationContext context)
            throws JsonParseException {

        // No fallback is applied here. A non-numeric string makes getAsInt throw
        // NumberFormatException, and a fractional value such as 1.5 is truncated to key 1.
        return ChildInstallStatus.fromKey(json.getAsInt());
    }

}
