/*
 * Converts a suspicious contact reason ID given as a JSON integer into a SuspiciousContactReason
 * for Gson, looked up through SuspiciousContactReason.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.SuspiciousContactReason;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for SuspiciousContactReason
//Deserialize the SuspiciousContactReason ID
//------------------------------------------------------------------------------
public class SuspiciousContactReasonDeserializer implements JsonDeserializer<SuspiciousContactReason> {

    @Override
    public SuspiciousContactReason deserialize(JsonElement json,
                                               Type typeOfT,
                                               JsonDeserializationContext context)
            throws JsonParseException {

        // No fallback is applied here. getAsInt parses a numeric string such as "8" to 8 and
        // truncates 8.3 to 8, while any other string throws NumberFormatException out of this
        // method.
        return SuspiciousContactReason.fromKey(json.getAsInt());
    }

}
