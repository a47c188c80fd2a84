/*
 * Builds a Base64String from a JSON value for Gson by taking the value's text and handing it to
 * the Base64String constructor.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.responseentities.Base64String;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
//custom JsonDeserializer for Base64String
// Deserialize string to Base64String
//------------------------------------------------------------------------------
public class Base64StringDeserializer implements JsonDeserializer<Base64String> {

    @Override
    public Base64String deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {

        // getAsString gives the text of a JSON primitive, so the number 12 arrives as "12". A JSON
        // object makes it throw before the constructor is reached.
        return new Base64String(json.getAsString());
    }

}
