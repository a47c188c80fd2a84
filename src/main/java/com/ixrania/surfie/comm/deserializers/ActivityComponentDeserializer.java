/*
 * Turns an activity component ID sent as a JSON integer into an ActivityComponent for Gson, by
 * reading the element as an int and passing it to ActivityComponent.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.ActivityComponent;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
// Custom JsonDeserializer for ActivityComponent.
// Deserialize the activity component ID by translating it to ActivityComponent enum value.
//------------------------------------------------------------------------------
public class ActivityComponentDeserializer implements JsonDeserializer<ActivityComponent>{

    @Override
    public ActivityComponent deserialize(JsonElement json,
                                         Type typeOfT,
                                         JsonDeserializationContext context)
            throws JsonParseException {

        // getAsInt accepts both a JSON number and a numeric string, so 5 and "5" both become key
        // 5. A non-numeric string throws NumberFormatException, which is not caught here.
        return ActivityComponent.fromKey(json.getAsInt());
    }

}
