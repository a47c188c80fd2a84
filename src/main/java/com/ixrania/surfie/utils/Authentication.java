/*
 * Authenticates the client with a server in two steps and keeps the resulting token fresh. First,
 * a 32-character client message is AES-encrypted with the client key and sent to an init service.
 * The reply's client message and token are decrypted with the server key. If the echoed message
 * matches, the token is re-encrypted with the client key and sent to a finish service.
 * GetSessionId runs this asynchronously through Communicator's request queue and then opens
 * SettingsActivity with the token. runAuthProcess runs it synchronously on a locked worker thread
 * and skips the exchange while the stored token still has more than PS_TOKEN_SECURITY_RANGE
 * seconds left; a background loop started by createGetTokenThread calls it every minute.
 */
package com.ixrania.surfie.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.activities.SettingsActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.AuthFinishRequest;
import com.ixrania.surfie.comm.requests.AuthInitRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.responseentities.AuthInitResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AuthFinishResponse;
import com.ixrania.surfie.comm.responses.AuthInitResponse;
import com.ixrania.surfie.enums.GlobalDefinitions;
import com.ixrania.surfie.flow.IxraniaAccountManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Apart from GetSessionId, all work goes through the lazily created singleton; the static
 * clientMsg, serverToken and mTokenByClientKey are shared by both authentication paths.
 */
public class Authentication {
    private static final String TAG = "Authentication";

    /**
     * Both keys become AES key bytes through UTF-8 in bk_cryptFunction, so each must encode to 16,
     * 24 or 32 bytes or Cipher.init throws.
     */
    private static final String CLIENT_KEY = "<CLIENT_AES_KEY>";                       // AES client key
    private static final String SERVER_KEY = "<SERVER_AES_KEY>";                        // AES server key
    private static final String CHARSET = "utf-8";

    private static Authentication mAuthenticationInstance = null;   // Class instance

    /**
     * The decrypted echo from the server is compared to this string after padding, so it must
     * match the padded 32-character form; being static, the padding happens once and persists for
     * later calls.
     */
    private static String clientMsg = "sampleclient123";     // Client message, padded to 32 characters before use
    /**
     * Seconds: a token is refreshed only when its expiry minus now is 300 or less, e.g. expiry
     * 1000 and now 750 gives 250, so a new token is requested.
     */
    private long PS_TOKEN_SECURITY_RANGE = 300;             // This is the gap in seconds we want to keep between current time to token expire time to make some safety.

    /**
     * Plain token decrypted with SERVER_KEY; written by both handshake paths and read by
     * runAuthFinishProcess when saving an approved token.
     */
    private static String serverToken = "";                 // This is the server token
    private static String mTokenByClientKey = "";           // This is the server token encrypted by the client key to send to the server

    /**
     * The loop in getTokenThread keeps running only while mGetTokenThreadToken is the same object
     * it was started with, so replacing that object ends the loop after its current sleep.
     */
    private Thread mGetTokenThread = null;
    private Object mGetTokenThreadToken = null;
    private int mGetTokenIntervalSec = 2*60*1000;

    private Context myContext;                              // Application context

    /**
     * Epoch seconds; loaded from IxraniaAccountManager at construction and again at the start of
     * each runAuthProcess.
     */
    private long mTokenValidUntilTime = 0;                  // A time stamp for when the current token expires

    /**
     * Serialises runAuthProcess workers so two refreshes never overlap; each return path of the
     * worker unlocks it.
     */
    private ReentrantLock mAuthMutex = new ReentrantLock(); // For multi threaded access

    private static Communicator mCommunicator;

    /**
     * These statics are set by GetSessionId and read later by its response callbacks, so a second
     * call before the first completes overwrites them for both.
     */
    private static String accountId;
    private static String deviceId;
    private static String profileId;
    private static int isTokenApproved;
    private static Context mContext;

    /**
     * Written on the worker thread in runAuthProcess and runAuthFinishProcess, then read by the
     * caller after join.
     */
    private ErrorCodes authRes;

    /**
     * Needs IxraniaAccountManager to be ready, since it supplies the context and saved token
     * expiry before the token service is started.
     */
    private Authentication()
    {
        // Set context
        myContext = IxraniaAccountManager.getInstance().getApplicationContext();
        mTokenValidUntilTime = IxraniaAccountManager.getInstance().getTokenTime();
        startTokenService();
    }


    /**
     * The first call builds the instance, which also starts the token service; later calls return
     * the same object.
     */
    public static Authentication getInstance()
    {
        if(mAuthenticationInstance == null)
        {
            mAuthenticationInstance = new Authentication();
        }
        return mAuthenticationInstance;
    }


    /**
     * The passed context must be a BaseActivity, because the callbacks and error listener cast it.
     * GetSessionId clears apiToken, sends AuthInit, and on a matching echo sends AuthFinish, then
     * starts SettingsActivity.
     */
    public static void GetSessionId(final Context mContext, String accId, String profId, String deviceId) {

        GlobalDefinitions.apiToken = "";
        Authentication.mContext = mContext;
        mCommunicator = Communicator.getInstance(Authentication.mContext);
        accountId = accId;
        profileId = profId;
        Authentication.deviceId = deviceId;


        // "%-32s" right-pads with spaces, so "sampleclient123" (15 chars) gets 17 trailing spaces;
        // longer strings are left as they are.
        if (!(clientMsg.length() >=32)){
            clientMsg = String.format("%-32s",clientMsg).replace(' ',' ');
        }

        // If encryption throws, the request still goes out with enc left as "Failed".
        String enc = "Failed";
        try {

            byte[] encodedInitClientMessage = bk_cryptFunction(clientMsg,CLIENT_KEY,Cipher.ENCRYPT_MODE);
            // Raw cipher bytes are Base64-encoded and then URL-encoded once so they can travel as
            // a request value.
            enc = URLEncoder.encode(android.util.Base64.encodeToString(encodedInitClientMessage, android.util.Base64.DEFAULT), CHARSET);
        }
        catch (Exception e)
        {
        }

        Class responseClass = AuthInitResponse.class;
        ResponseListener listener = new ResponseListener<AuthInitResponse>() {
            @Override
            public void onGoodResponse(AuthInitResponse response) {
                Logger.d("GetSessionId AuthInit onGoodResponse","");
                AuthInitResponseEntity entity = response.getData();

                String cm_res = "";
                String cm = entity.getClientMessage();
                Logger.d("GetSessionId AuthInit clientMessage",cm);
                String tk = entity.getToken();
                Logger.d("GetSessionId AuthInit token","");
                try {
                    // Both fields arrive as Base64 text; bk_cryptFunction decodes them before
                    // decrypting with the server key.
                    byte[] dk = bk_cryptFunction(cm,SERVER_KEY,Cipher.DECRYPT_MODE);
                    cm_res = new String(dk);
                    dk = bk_cryptFunction(tk,SERVER_KEY,Cipher.DECRYPT_MODE);
                    serverToken = new String(dk);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // If decryption failed, cm_res stays empty and cannot match, so no AuthFinish is
                // sent and apiToken stays cleared.
                if (cm_res.equals(clientMsg)){
                    Class responseClass = AuthFinishResponse.class;
                    ResponseListener listener = new ResponseListener<AuthFinishResponse>() {
                        @Override
                        public void onGoodResponse(AuthFinishResponse response) {

                            // apiToken is set from serverToken whatever isApproved holds, and that
                            // token is passed to SettingsActivity along with the ids.
                            isTokenApproved  = response.getData().getIsApproved();
                            GlobalDefinitions.apiToken = serverToken;
                            Intent intent= new Intent(Authentication.mContext, SettingsActivity.class);
                            intent.putExtra("accountId", accId);
                            intent.putExtra("profileId", profId);
                            intent.putExtra("productId", ((BaseActivity)Authentication.mContext).getIxraNiaApplication().getProductId());
                            intent.putExtra("langId", ((BaseActivity)Authentication.mContext).getIxraNiaApplication().getLanguage());
                            intent.putExtra("deviceId", Authentication.deviceId);
                            intent.putExtra("token",GlobalDefinitions.apiToken);

                            Authentication.mContext.startActivity(intent);
                        }
                        @Override
                        public void onBadResponse(StatusResponseEntity statusEntity) {
                        }
                    };
                    ErrorDialogVolleyErrorListener volleyErrorListener = new ErrorDialogVolleyErrorListener((BaseActivity)Authentication.mContext);
                    IxraNiaApplication ixraNiaApplication = ((BaseActivity) Authentication.mContext).getIxraNiaApplication();
                    AuthFinishRequest request  = new AuthFinishRequest(responseClass,
                            (ResponseListener<AuthFinishResponse>)listener, volleyErrorListener, ixraNiaApplication, BaseRequest.UrlPrefix.DEV);

                    try {
                        Logger.d("GetSessionId AuthFinish token----","");

                        // Unlike runAuthProcess, the token here is URL-encoded only once before
                        // being sent.
                        byte dk[] = bk_cryptFunction(serverToken,CLIENT_KEY,Cipher.ENCRYPT_MODE);
                        mTokenByClientKey = android.util.Base64.encodeToString(dk, android.util.Base64.DEFAULT);
                        mTokenByClientKey = URLEncoder.encode(mTokenByClientKey, CHARSET);
                    }
                    catch (Exception e) {

                    }
                    request.setData(ixraNiaApplication.getProductId(), accountId, Authentication.deviceId,
                            mTokenByClientKey,0).setTag(((BaseActivity) Authentication.mContext).getVolleyTag());
                    // Queued asynchronously; the outer callback returns at once and the inner
                    // listener handles the reply.
                    mCommunicator.addToRequestQueue(request.getRequest());
                }
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusEntity) {
            }
        };
        ErrorDialogVolleyErrorListener volleyErrorListener = new ErrorDialogVolleyErrorListener((BaseActivity)mContext);

        IxraNiaApplication ixraNiaApplication = ((BaseActivity) mContext).getIxraNiaApplication();
        AuthInitRequest request  = new AuthInitRequest(responseClass,
                (ResponseListener<AuthInitResponse>)listener, volleyErrorListener, ixraNiaApplication, BaseRequest.UrlPrefix.DEV);
        request.setData(ixraNiaApplication.getProductId(), accountId, deviceId,
                enc,0).setTag(((BaseActivity) mContext).getVolleyTag());
        mCommunicator.addToRequestQueue(request.getRequest());
    }





    /**
     * Uses AES in CBC mode with zero-byte padding and a fixed 16-byte IV. In decrypt mode the
     * input is Base64 text; any other mode value encrypts the input's UTF-8 bytes. The raw cipher
     * output is returned, which callers turn into text or Base64. Cipher errors, including an
     * unsupported transformation name, propagate to the caller.
     */
    public static byte[] bk_cryptFunction(String input, String keyStr, int mode) throws Exception {
        byte[] output = null;

        Cipher cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");

        byte[] initializationVector = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

        IvParameterSpec ivParameterSpec = new IvParameterSpec(initializationVector);

        SecretKeySpec keySpec = new SecretKeySpec(keyStr.getBytes(StandardCharsets.UTF_8), "AES");

        // Decryption
        if(mode == Cipher.DECRYPT_MODE)
        {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);

            // Base64 text is ASCII, so the default charset in getBytes() does not change the
            // decoded bytes.
            output = cipher.doFinal(android.util.Base64.decode(input.getBytes(), android.util.Base64.DEFAULT));
        }
        // Encryption
        else
        {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);

            output = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
        }
        return output;
    }

    /**
     * Builds 10 characters from 'a' to 'z': nextFloat is in [0,1), so times 26 gives 0..25 after
     * the cast; e.g. 0.5 gives 13, i.e. 110, which is 'n'.
     */
    public static String randomLowercaseString() {
        int leftLimit = 97; // letter 'a'
        int rightLimit = 122; // letter 'z'
        int targetStringLength = 10;
        Random random = new Random();
        StringBuilder buffer = new StringBuilder(targetStringLength);
        for (int i = 0; i < targetStringLength; i++) {
            int randomLimitedInt = leftLimit + (int)(random.nextFloat() * (rightLimit - leftLimit + 1));
            buffer.append((char) randomLimitedInt);
        }
        return buffer.toString();
    }

    /**
     * Performs a blocking GET against the production URL prefix (formatted with the brand id) plus
     * ressourceName and urlParams. It returns the JSON child object named node from a 200 reply.
     * It returns null on any other status, on a JSON or missing-node error, or on I/O failure, so
     * callers treat null as failure. It must run off the main thread.
     */
    private JSONObject runRequest(String ressourceName, String urlParams, String node)
    {
        StringBuilder result = new StringBuilder();
        HttpURLConnection conn = null;

        try{

            String requestUrl = myContext.getString(R.string.request_url_prefix_production, myContext.getString(R.string.brand_product_id)) + ressourceName;
            String url = requestUrl  + "?" + urlParams;

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            conn.connect();

            DataOutputStream localDataOutputStream = new DataOutputStream(conn.getOutputStream());
            localDataOutputStream.flush();
            localDataOutputStream.close();

            // Only status 200 is treated as success; redirects or other 2xx codes return null.
            if((conn.getResponseCode() == 200))
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));

                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line + "\n");
                }
                reader.close();

                JSONObject responseJSON;
                JSONObject jObj;

                try {
                    responseJSON = new JSONObject(result.toString());

                    // getJSONObject throws if node is absent or not an object, which lands in the
                    // catch and yields null.
                    jObj = responseJSON.getJSONObject(node);
                }
                catch (Exception e)
                {
                    System.out.println("JSON parsing error");
                    jObj = null;
                }
                return jObj;
            }
            else
            {
                System.out.println(conn.getResponseMessage());
                return null;
            }

        } catch (MalformedURLException e) {

            e.printStackTrace();
            return null;

        } catch (IOException e) {

            e.printStackTrace();
            return null;

        }finally{

            // The finally block disconnects on success and on every error return alike.
            if(conn != null){

                conn.disconnect();

            }
        }
    }


    /**
     * Each pass blocks until runAuthProcess finishes; exceptions are logged so one failure does
     * not end the loop, then it waits 60 seconds before checking the token identity again.
     */
    public void getTokenThread(Object token)
    {
        String brand = myContext.getString(R.string.brand_product_id);
        String accountId = IxraniaAccountManager.getInstance().getAccountId();
        int psDeviceId = IxraniaAccountManager.getInstance().getPsDeviceId();
        while(token == mGetTokenThreadToken)
        {
            try {
                runAuthProcess();
            }catch (Exception e)
            {
                Logger.ex(TAG, "FAILED runAuthProcess", e);
            }
            SystemClock.sleep(60000);
        }
    }

    public void createGetTokenThread() {
        // A second call does nothing while a thread object exists, so at most one refresh loop is
        // started per instance.
        if (mGetTokenThread == null) {
            mGetTokenThreadToken = new Object();
            // The token is captured in a final local so the loop compares against the value it
            // started with, not whatever the field later holds.
            final Object token = mGetTokenThreadToken;
            mGetTokenThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getTokenThread(token);
                    } catch (Exception e) {
                        Log.e(TAG, "createGetTokenThread");
                        e.printStackTrace();
                    }
                }
            });
            mGetTokenThread.start();
        }
    }

    /**
     * Function to run the authentication process. Calls the AuthInit and AuthFinish services over http, and gets the server token
     * @return - ErrorCodes.OK - if success
     *         - ErrorCodes.GENERAL_ERROR - if failed
     */
    public ErrorCodes runAuthProcess()
    {
        // Call to server must be on a different thread
        Thread thread = new Thread() {
            // Network I/O runs here, and the caller waits on join, so the method is synchronous
            // for the caller but never blocks the main thread with socket work itself.
            @Override
            public void run() {
                mAuthMutex.lock();                                                  // Enter critical section

                long curr_time_sec = System.currentTimeMillis()/1000;               // Get current time

                // Reloading the saved expiry lets a token stored by another run count. E.g. a
                // stored expiry of 4600 at time 4000 leaves 600, which is more than 300, so the
                // run returns OK without a request.
                mTokenValidUntilTime = IxraniaAccountManager.getInstance().getTokenTime();
                // If current time within range from token expire time, do nothing
                if((mTokenValidUntilTime - curr_time_sec) > PS_TOKEN_SECURITY_RANGE)
                {
                    authRes = ErrorCodes.OK;
                    mAuthMutex.unlock();                                              // Leave critical section
                    return;
                }
                else
                {
                    Log.e(TAG, "Token times-up - ask for new token");
                }

                String enc = "Failed";                                              // String of encoded payload of client message
                // Reset on each run so an earlier failure does not stick.
                authRes = ErrorCodes.OK;

                // Pad client message to 32 characters
                if (!(clientMsg.length() >=32)) {
                    clientMsg = String.format("%-32s", clientMsg).replace(' ', ' ');
                }

                // Encode client message with private client key
                try {
                    byte padAndEnc[]  =  bk_cryptFunction(clientMsg,CLIENT_KEY,Cipher.ENCRYPT_MODE);
                    String base64 = android.util.Base64.encodeToString(padAndEnc, android.util.Base64.DEFAULT);
                    String urlEncoded = URLEncoder.encode(base64, CHARSET);
                    // The Base64 text is URL-encoded twice here, and the whole JSON is Uri.encoded
                    // again by the caller of runRequest, giving three rounds of percent-encoding
                    // in all.
                    enc = URLEncoder.encode(urlEncoded, CHARSET);
                }
                catch (Exception e) {
                    authRes = ErrorCodes.GENERAL_ERROR;
                }

                if(authRes == ErrorCodes.GENERAL_ERROR)
                {
                    mAuthMutex.unlock();                        // Leave critical section
                    return;
                }

                // Values are inserted without JSON escaping, so the product, account and device
                // ids must not contain quote or backslash characters.
                String msgData = "{" +
                        "\"productId\":\"" + myContext.getString(R.string.brand_product_id) + "\"" +
                        ",\"accountId\":\"" + IxraniaAccountManager.getInstance().getAccountId() + "\"";
                msgData = msgData + ",\"deviceId\":\"" + IxraniaAccountManager.getInstance().getPsDeviceId() + "\"";
                msgData = msgData + ",\"incMsg\":\"" + enc + "\"";
                msgData = msgData + ",\"status\":\"" + ErrorCodes.OK.key() + "\"}";


                JSONObject responseData;
                responseData = runRequest("AuthInit.py", "data=" + Uri.encode(msgData), "data");

                if(responseData != null)
                {
                    try
                    {
                        String lifeTime = responseData.getString("lifeTime");

                        // Expiry is measured from the time taken before the request. E.g. now 1000
                        // and lifeTime "3600" gives 4600; a non-numeric lifeTime throws and sets
                        // GENERAL_ERROR.
                        mTokenValidUntilTime = curr_time_sec + Integer.parseInt(lifeTime);

                        Log.e(TAG, "runAuthProcess mTokenValidUntilTime: " + mTokenValidUntilTime);

                        byte[] dk  = bk_cryptFunction(responseData.getString("clientMessage"),SERVER_KEY,Cipher.DECRYPT_MODE);
                        String cm_res = new String(dk);
                        dk  = bk_cryptFunction(responseData.getString("token"),SERVER_KEY,Cipher.DECRYPT_MODE);
                        serverToken = new String(dk);


                        // The plain token is re-encrypted with the client key; the finish service
                        // receives this form, not the plain token.
                        dk = bk_cryptFunction(serverToken,CLIENT_KEY,Cipher.ENCRYPT_MODE);
                        mTokenByClientKey = android.util.Base64.encodeToString(dk,android.util.Base64.DEFAULT);
                        mTokenByClientKey = URLEncoder.encode(mTokenByClientKey, CHARSET);
                        mTokenByClientKey = URLEncoder.encode(mTokenByClientKey, CHARSET);

                        // On a mismatched echo, AuthFinish is skipped and authRes stays OK.
                        if(cm_res.equals(clientMsg))
                        {
                            // Runs on this worker thread while the lock is still held, so its
                            // blocking request and authRes updates finish before unlock and join.
                            runAuthFinishProcess(mTokenByClientKey);
                        }
                    }
                    catch (Exception e)
                    {
                        System.out.println("JSON parsing error");

                        authRes = ErrorCodes.GENERAL_ERROR;
                    }
                }
                else
                {
                    authRes = ErrorCodes.GENERAL_ERROR;
                }
                mAuthMutex.unlock();                        // Leave critical section
            }
        };

        // Run the process
        thread.start();

        // Wait for it to end
        try {
            // If the caller is interrupted, join returns early and authRes may still hold the
            // previous run's value.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Return the result
        return authRes;
    }

    /**
     * On Android 8 and later, a service started with startForegroundService must itself call
     * startForeground shortly after starting, which is left to IxraNiaInentService.
     */
    private void  startTokenService()
    {
        Log.e(TAG, "startTokenService");
        Intent i = new Intent(myContext, IxraNiaInentService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Log.e(TAG, "startTokenService call startForegroundService");
            myContext.startForegroundService(i);
        }else{
            Log.e(TAG, "startTokenService call startService");
            myContext.startService(i);
        }
    }

    /**
     * The parameter shadows the static field and carries the client-key-encrypted token. Saving
     * uses Authentication.serverToken, the plain token, explicitly. It performs blocking network
     * I/O, so it must not run on the main thread.
     */
    public void runAuthFinishProcess(String serverToken)
    {
        String msgData = "{" +
                "\"productId\":\"" + myContext.getString(R.string.brand_product_id) + "\"" +
                ",\"accountId\":\"" + IxraniaAccountManager.getInstance().getAccountId() + "\"";
        msgData = msgData + ",\"deviceId\":\"" + IxraniaAccountManager.getInstance().getPsDeviceId() + "\"";
        msgData = msgData + ",\"serverMessage\":\"" + serverToken + "\"";
        msgData = msgData + ",\"status\":\"" + ErrorCodes.OK.key() + "\"}";


        JSONObject responseData;
        responseData = runRequest("AuthFinish.py", "data=" + Uri.encode(msgData), "data");

        if(responseData != null)
        {
            try
            {
                String isApproved = responseData.getString("isApproved");
                // Only the exact string "1" saves the token; any other value leaves the stored
                // token and authRes unchanged.
                if(isApproved.equals("1"))
                {
                    // The expiry saved here is the one computed in runAuthProcess; that is why the
                    // next run's reload at its start sees the new token as fresh.
                    IxraniaAccountManager.getInstance().setToken(Authentication.serverToken, mTokenValidUntilTime);
                }
            }
            catch (Exception e)
            {
                System.out.println("JSON parsing error");

                authRes = ErrorCodes.GENERAL_ERROR;
            }
        }
        else
        {
            // A null reply from runRequest is a network, status or parse failure.
            authRes = ErrorCodes.GENERAL_ERROR;
        }
    }
}
