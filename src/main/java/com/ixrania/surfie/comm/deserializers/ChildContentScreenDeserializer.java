/*
 * Maps a JSON integer ID onto a ChildContentScreen for Gson by reading the element as an int and
 * looking it up with ChildContentScreen.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.ChildContentScreen;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for ChildContentScreen
//Deserialize the ChildContentScreen ID
//------------------------------------------------------------------------------
public class ChildContentScreenDeserializer implements JsonDeserializer<ChildContentScreen>{

    @Override
    public ChildContentScreen deserialize(JsonElement json,
                                   Type typeOfT,
                                   JsonDeserializationContext context)
            throws JsonParseException {

        // Accepts a number or a numeric string, so 2 and "2" give the same key. A non-numeric
        // string throws NumberFormatException, which this method does not catch.
        return ChildContentScreen.fromKey(json.getAsInt());
    }

}
