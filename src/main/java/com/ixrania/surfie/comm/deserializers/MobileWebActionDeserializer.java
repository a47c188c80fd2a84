/*
 * Reads a mobile web action ID from JSON as an int and turns it into a MobileWebAction for Gson
 * with MobileWebAction.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.MobileWebAction;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for MobileWebAction
//Deserialize the MobileWebAction ID
//------------------------------------------------------------------------------
public class MobileWebActionDeserializer implements JsonDeserializer<MobileWebAction> {

    @Override
    public MobileWebAction deserialize(JsonElement json,
                                       Type typeOfT,
                                       JsonDeserializationContext context)
            throws JsonParseException {

        // No fallback is applied here. Text that is not a number throws NumberFormatException from
        // getAsInt, and a value like 0.7 is truncated to key 0 before the lookup.
        return MobileWebAction.fromKey(json.getAsInt());
    }

}
