/*
 * Gives Gson a way to turn an error code sent as a JSON integer into an ErrorCodes value via
 * ErrorCodes.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.ErrorCodes;

import java.lang.reflect.Type;

public class ErrorCodesDeserializer implements JsonDeserializer<ErrorCodes> {

    @Override
    public ErrorCodes deserialize(JsonElement json,
                                  Type typeOfT,
                                  JsonDeserializationContext context)
            throws JsonParseException {

        // A numeric string such as "404" is parsed to 404 first. Non-numeric text throws
        // NumberFormatException.
        return ErrorCodes.fromKey(json.getAsInt());
    }

}
