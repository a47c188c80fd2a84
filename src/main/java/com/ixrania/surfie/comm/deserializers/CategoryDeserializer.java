/*
 * Maps a JSON category ID to a Category for Gson. A value that cannot be parsed as a number is
 * replaced by UNKNOWN's key, and the error is logged, so the lookup still runs.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.Category;
import com.ixrania.surfie.utils.Logger;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
// Custom JsonDeserializer for Category.
// Deserialize the category ID by translating it to Category enum value.
// An unparsable ID falls back to UNKNOWN.
//------------------------------------------------------------------------------
public class CategoryDeserializer implements JsonDeserializer<Category> {

    @Override
    public Category deserialize(JsonElement json,
                                Type typeOfT,
                                JsonDeserializationContext context)
            throws JsonParseException {

        // Assigned on both paths, from the parsed value or from UNKNOWN's key, before fromKey uses
        // it.
        int categoryKey;

        try {
            categoryKey = json.getAsInt();
        } catch (NumberFormatException e) {
            // Reached for a non-numeric string such as "news". Other failures from getAsInt, for
            // example on a JSON object, are not caught and leave this method.
            categoryKey = Category.UNKNOWN.getKey();
            Logger.e(getClass().getSimpleName(), e.toString());
        }

        // Both 7 and "7" reach fromKey as key 7.
        return Category.fromKey(categoryKey);

    }
}
