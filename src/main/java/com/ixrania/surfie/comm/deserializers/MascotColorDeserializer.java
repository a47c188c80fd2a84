/*
 * Resolves a mascot color ID sent as a JSON integer to a MascotColor for Gson through
 * MascotColor.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.MascotColor;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for MascotColor
//Deserialize the MascotColor ID
//------------------------------------------------------------------------------
public class MascotColorDeserializer implements JsonDeserializer<MascotColor>{

    @Override
    public MascotColor deserialize(JsonElement json,
                                     Type typeOfT,
                                     JsonDeserializationContext context)
            throws JsonParseException {

        // Both the number 6 and the string "6" reach fromKey as 6. A string that does not parse as
        // a number throws NumberFormatException out of this method.
        return MascotColor.fromKey(json.getAsInt());
    }

}
