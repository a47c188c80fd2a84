/*
 * The backend stand-in's account endpoints: sign-in and the token handshake. Part of the Backend
 * stand-in: each endpoint is a method named as the <Method>.py it answers.
 */
package com.ixrania.surfie.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AccountEndpoints {

    /** The AES keys the app's Authentication names. */
    private static final String CLIENT_KEY = "<CLIENT_AES_KEY>";
    private static final String SERVER_KEY = "<SERVER_AES_KEY>";
    static final long TOKEN_LIFETIME_SECONDS = 3600;

    private final Backend backend;
    /** Tokens handed out by AuthInit and not yet confirmed by AuthFinish. */
    private final Map<String, String> pendingTokens = new HashMap<>();

    AccountEndpoints(Backend backend) {
        this.backend = backend;
    }

    JsonObject SignIn(JsonObject request) {
        JsonObject account = account("account", Backend.text(request, "account"));
        String password = Backend.text(request, "password");
        if (account == null || !(account.get("password").getAsString().equals(password)
                || "__NoNeedPassword__".equals(password) && account.has("referralSignIn"))) {
            return Backend.status(3);
        }
        JsonObject data = new JsonObject();
        data.add("accountId", account.get("accountId"));
        data.add("ixraNiaDeviceId", account.get("ixraNiaDeviceId"));
        data.add("licenseStatus", account.get("licenseStatus"));
        return Backend.ok("data", data);
    }

    JsonObject AuthInit(JsonObject request) throws Exception {
        String clientMessage = new String(crypt(twiceDecoded(request, "incMsg"), CLIENT_KEY, Cipher.DECRYPT_MODE), StandardCharsets.UTF_8);
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (pendingTokens) {
            pendingTokens.put(Backend.text(request, "accountId"), token);
        }
        JsonObject data = new JsonObject();
        data.addProperty("lifeTime", String.valueOf(TOKEN_LIFETIME_SECONDS));
        data.addProperty("clientMessage", Base64.getEncoder().encodeToString(crypt(clientMessage, SERVER_KEY, Cipher.ENCRYPT_MODE)));
        data.addProperty("token", Base64.getEncoder().encodeToString(crypt(token, SERVER_KEY, Cipher.ENCRYPT_MODE)));
        return Backend.ok("data", data);
    }

    JsonObject AuthFinish(JsonObject request) throws Exception {
        String token = new String(crypt(twiceDecoded(request, "serverMessage"), CLIENT_KEY, Cipher.DECRYPT_MODE), StandardCharsets.UTF_8);
        boolean approved;
        synchronized (pendingTokens) {
            approved = token.equals(pendingTokens.remove(Backend.text(request, "accountId")));
        }
        if (approved) {
            backend.tokens.put(token, backend.nowSeconds() + TOKEN_LIFETIME_SECONDS);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isApproved", approved ? "1" : "0");
        return Backend.ok("data", data);
    }

    JsonObject GetNPayDataForUnsubscribe(JsonObject request) {
        JsonObject account = account("accountId", Backend.text(request, "accountId"));
        JsonObject data = new JsonObject();
        data.add("idService", account.get("npayService"));
        data.add("idSubscription", account.get("npaySubscription"));
        return Backend.ok("data", data);
    }

    /** The seeded account whose field has this value. */
    JsonObject account(String field, String value) {
        for (JsonElement account : backend.data.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get(field).getAsString().equals(value)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /** The app URL-encodes these Base64 values twice. */
    private static String twiceDecoded(JsonObject request, String key) throws Exception {
        return URLDecoder.decode(Backend.text(request, key), "utf-8");
    }

    private static byte[] crypt(String input, String key, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        return mode == Cipher.DECRYPT_MODE ? cipher.doFinal(Base64.getMimeDecoder().decode(input)) : cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
    }
}
