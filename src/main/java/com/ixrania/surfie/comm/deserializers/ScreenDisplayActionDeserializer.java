/*
 * Reads a screen display action ID from JSON as an int and turns it into a ScreenDisplayAction for
 * Gson using ScreenDisplayAction.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.ScreenDisplayAction;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for ScreenDisplayAction
//Deserialize the ScreenDisplayAction ID
//------------------------------------------------------------------------------
public class ScreenDisplayActionDeserializer implements JsonDeserializer<ScreenDisplayAction>{

    @Override
    public ScreenDisplayAction deserialize(JsonElement json,
                                     Type typeOfT,
                                     JsonDeserializationContext context)
            throws JsonParseException {

        // No fallback is applied here. A number and its string form, such as 3 and "3", yield the
        // same key, while text that is not a number throws NumberFormatException.
        return ScreenDisplayAction.fromKey(json.getAsInt());
    }

}
