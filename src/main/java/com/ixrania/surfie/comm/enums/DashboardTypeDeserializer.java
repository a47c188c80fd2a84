/*
 * Lets Gson read a dashboard type sent as a bare integer.
 */
package com.ixrania.surfie.comm.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for DashboardType
//Deserialize the DashboardType ID
//------------------------------------------------------------------------------
public class DashboardTypeDeserializer implements JsonDeserializer<DashboardType> {

    @Override
    public DashboardType deserialize(JsonElement json,
                                     Type typeOfT,
                                     JsonDeserializationContext context)
            throws JsonParseException {

        // getAsInt throws on an element that is not a number instead of falling back to UNKNOWN.
        // Every number maps to UNKNOWN, the only constant.
        return DashboardType.fromKey(json.getAsInt());
    }

}
