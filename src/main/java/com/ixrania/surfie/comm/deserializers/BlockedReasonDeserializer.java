/*
 * Converts a JSON blocked-reason ID into a BlockedReason for Gson. A value that cannot be read as
 * a number is logged and replaced by UNKNOWN's key instead of failing the whole parse.
 */
package com.ixrania.surfie.comm.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.utils.Logger;

import java.lang.reflect.Type;

//------------------------------------------------------------------------------
// Custom JsonDeserializer for BlockedReason.
// Deserialize the blocked reason ID by translating it to BlockedReason enum value.
// An unparsable ID falls back to UNKNOWN.
//------------------------------------------------------------------------------
public class BlockedReasonDeserializer implements JsonDeserializer<BlockedReason> {

    @Override
    public BlockedReason deserialize(JsonElement json,
                                     Type typeOfT,
                                     JsonDeserializationContext context)
            throws JsonParseException {
        // Ends up holding either the parsed int or UNKNOWN's key, and is always assigned before
        // fromKey uses it.
        int blockedReasonKey;

        try {
            blockedReasonKey = json.getAsInt();
        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught, for example from the string "abc". A JSON
            // object still propagates the UnsupportedOperationException from getAsInt.
            Logger.e(getClass().getSimpleName(), e.toString());
            blockedReasonKey = BlockedReason.UNKNOWN.getKey();
        }

        // getAsInt truncates a fractional number, so 4.9 is looked up as key 4.
        return BlockedReason.fromKey(blockedReasonKey);

    }
}
