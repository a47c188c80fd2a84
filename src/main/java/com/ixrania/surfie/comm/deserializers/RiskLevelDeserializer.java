/*
 * Converts a risk level ID given as a JSON integer into a RiskLevel for Gson via
 * RiskLevel.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.RiskLevel;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for RiskLevel
//Deserialize the RiskLevel ID
//------------------------------------------------------------------------------
public class RiskLevelDeserializer implements JsonDeserializer<RiskLevel>{

    @Override
    public RiskLevel deserialize(JsonElement json,
                                 Type typeOfT,
                                 JsonDeserializationContext context)
            throws JsonParseException {

        // getAsInt parses "2" to 2 and truncates 2.6 to 2. Any non-numeric string throws
        // NumberFormatException, which leaves this method uncaught.
        return RiskLevel.fromKey(json.getAsInt());
    }

}
