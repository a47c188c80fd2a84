/*
 * Maps a violation domain type ID, read from JSON as an int, onto a ViolationDomainType for Gson
 * through ViolationDomainType.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.ViolationDomainType;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for ViolationDomainType
//Deserialize the ViolationDomainType ID
//------------------------------------------------------------------------------
public class ViolationDomainTypeDeserializer implements JsonDeserializer<ViolationDomainType> {

    @Override
    public ViolationDomainType deserialize(JsonElement json,
                                           Type typeOfT,
                                           JsonDeserializationContext context)
            throws JsonParseException {

        // A JSON number and its string form, such as 2 and "2", give the same key, and 2.9 is
        // truncated to 2. Non-numeric text throws NumberFormatException, which propagates.
        return ViolationDomainType.fromKey(json.getAsInt());
    }

}
