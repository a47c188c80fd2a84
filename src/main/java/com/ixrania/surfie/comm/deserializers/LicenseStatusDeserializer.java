/*
 * Translates a license status ID from JSON into a LicenseStatus for Gson by reading an int and
 * passing it to LicenseStatus.fromkey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.LicenseStatus;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for LicenseStatus
//Deserialize the LicenseStatus ID
//------------------------------------------------------------------------------
public class LicenseStatusDeserializer implements JsonDeserializer<LicenseStatus>{

    @Override
    public LicenseStatus deserialize(JsonElement json,
                                  Type typeOfT,
                                  JsonDeserializationContext context)
            throws JsonParseException {

        // A fractional value such as 2.9 is truncated to 2 by getAsInt. Non-numeric text throws
        // NumberFormatException without any fallback here.
        return LicenseStatus.fromkey(json.getAsInt());
    }

}
