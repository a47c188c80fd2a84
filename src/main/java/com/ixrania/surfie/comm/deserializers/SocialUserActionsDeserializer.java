/*
 * Lets Gson map a social user action ID, sent as a JSON integer, to a SocialUserActions value
 * through SocialUserActions.fromKey.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.SocialUserActions;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//Custom JsonDeserializer for SocialUserActions
//Deserialize the SocialUserActions ID
//------------------------------------------------------------------------------
public class SocialUserActionsDeserializer implements JsonDeserializer<SocialUserActions> {

    @Override
    public SocialUserActions deserialize(JsonElement json,
                                         Type typeOfT,
                                         JsonDeserializationContext context)
            throws JsonParseException {

        // A fractional value such as 5.5 is truncated to key 5 by getAsInt. A string that does not
        // parse as a number throws NumberFormatException, which is not caught here.
        return SocialUserActions.fromKey(json.getAsInt());
    }

}
