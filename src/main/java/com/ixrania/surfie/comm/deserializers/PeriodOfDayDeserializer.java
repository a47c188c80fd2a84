/*
 * Turns a period-of-day ID sent as a JSON integer into a PeriodOfDay for Gson by passing the int
 * to PeriodOfDay.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.PeriodOfDay;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for PeriodOfDay
//Deserialize the PeriodOfDay ID
//------------------------------------------------------------------------------
public class PeriodOfDayDeserializer implements JsonDeserializer<PeriodOfDay>{

    @Override
    public PeriodOfDay deserialize(JsonElement json,
                                   Type typeOfT,
                                   JsonDeserializationContext context)
            throws JsonParseException {

        // A fractional value such as 1.99 is truncated to key 1. A string that is not a number
        // throws NumberFormatException, which propagates.
        return PeriodOfDay.fromKey(json.getAsInt());
    }

}
