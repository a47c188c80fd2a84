/*
 * Resolves a policy items type ID, read from JSON as an int, to a PolicyItemsType for Gson through
 * PolicyItemsType.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.PolicyItemsType;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for PolicyItemsType
//Deserialize the PolicyItemsType ID
//------------------------------------------------------------------------------
public class PolicyItemsTypeDeserializer implements JsonDeserializer<PolicyItemsType>{

    @Override
    public PolicyItemsType deserialize(JsonElement json,
                                      Type typeOfT,
                                      JsonDeserializationContext context)
            throws JsonParseException {

        // Both 4 and "4" become key 4. Non-numeric text throws NumberFormatException from
        // getAsInt, and this method applies no fallback.
        return PolicyItemsType.fromKey(json.getAsInt());
    }

}
