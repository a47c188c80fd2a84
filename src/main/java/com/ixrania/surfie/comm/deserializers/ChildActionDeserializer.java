/*
 * Resolves a child action ID given as a JSON integer to a ChildAction for Gson, through
 * ChildAction.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.ChildAction;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for ChildAction
//Deserialize the ChildAction ID
//------------------------------------------------------------------------------
public class ChildActionDeserializer implements JsonDeserializer<ChildAction>{

    @Override
    public ChildAction deserialize(JsonElement json,
                                       Type typeOfT,
                                       JsonDeserializationContext context)
            throws JsonParseException {

        // A numeric string such as "3" is parsed to 3. A fraction such as 3.8 is truncated to 3.
        // Text that is not a number throws NumberFormatException out of this method.
        return ChildAction.fromKey(json.getAsInt());
    }

}
