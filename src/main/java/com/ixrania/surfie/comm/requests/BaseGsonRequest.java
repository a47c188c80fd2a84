/*
 * Turns a server reply into an object of the requested class, using a Gson that has custom
 * deserializers for the app's enum and Base64 types, and caches the reply text when its nested
 * status reads "0". Volley calls parseNetworkResponse on its network thread, which decodes the
 * body, writes the cache through saveJsonResponseToFile and then parses. deliverResponse later
 * hands the object to the listener and, on an invalid-token status, rebuilds the request from the
 * stored base URL and JSON data. The cache key depends on requestCurrentId, profId and the
 * context. All three are set through setters after construction, so they must be set before the
 * request is queued.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.deserializers.ActivityComponentDeserializer;
import com.ixrania.surfie.comm.deserializers.Base64StringDeserializer;
import com.ixrania.surfie.comm.deserializers.BlockedReasonDeserializer;
import com.ixrania.surfie.comm.deserializers.CategoryDeserializer;
import com.ixrania.surfie.comm.deserializers.ChildActionDeserializer;
import com.ixrania.surfie.comm.deserializers.ChildContentScreenDeserializer;
import com.ixrania.surfie.comm.deserializers.ChildInstallStatusDeserializer;
import com.ixrania.surfie.comm.deserializers.ErrorCodesDeserializer;
import com.ixrania.surfie.comm.deserializers.GenderDeserializer;
import com.ixrania.surfie.comm.deserializers.LicenseStatusDeserializer;
import com.ixrania.surfie.comm.deserializers.MascotColorDeserializer;
import com.ixrania.surfie.comm.deserializers.MobileWebActionDeserializer;
import com.ixrania.surfie.comm.deserializers.NotificationActionsDeserializer;
import com.ixrania.surfie.comm.deserializers.NotificationIdDeserializer;
import com.ixrania.surfie.comm.deserializers.PeriodOfDayDeserializer;
import com.ixrania.surfie.comm.deserializers.PolicyItemsTypeDeserializer;
import com.ixrania.surfie.comm.deserializers.RiskLevelDeserializer;
import com.ixrania.surfie.comm.deserializers.ScreenDisplayActionDeserializer;
import com.ixrania.surfie.comm.deserializers.SocialUserActionsDeserializer;
import com.ixrania.surfie.comm.deserializers.SocialViolationDirectionDeserializer;
import com.ixrania.surfie.comm.deserializers.SuspiciousContactReasonDeserializer;
import com.ixrania.surfie.comm.deserializers.ViolationDomainTypeDeserializer;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Category;
import com.ixrania.surfie.comm.enums.ChildAction;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.DashboardType;
import com.ixrania.surfie.comm.enums.DashboardTypeDeserializer;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.enums.MascotColor;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.enums.PeriodOfDay;
import com.ixrania.surfie.comm.enums.PolicyItemsType;
import com.ixrania.surfie.comm.enums.RiskLevel;
import com.ixrania.surfie.comm.enums.ScreenDisplayAction;
import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.enums.SuspiciousContactReason;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.enums.ViolationDomainType;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.responseentities.Base64String;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.enums.NotificationId;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley request that parses the response body with a Gson set up for the app's enum and Base64
 * types, stores the raw JSON of successful calls in internal storage, and resends itself once the
 * listener reports status 26 (one without JSON data hands that status to onBadResponse).
 */
public class BaseGsonRequest<T> extends Request<T> {

	
    /**
     * Target class for Gson; it is also passed to the rebuilt request when a token resend happens.
     */
    private final Class<T> clazz;
    /**
     * Null in every constructor, so getHeaders always falls back to the headers Volley's base
     * class supplies.
     */
    private final Map<String, String> headers;
    /**
     * Receives each parsed object. deliverResponse also casts it to ResponseListener, so a
     * listener of any other type makes that cast throw ClassCastException.
     */
    private final Response.Listener<T> listener;
    /**
     * One Gson per request, built by initGson in each constructor.
     */
    private Gson gson;
    private final String TAG = "BaseGsonRequest";
    /**
     * Chooses the storage key in saveJsonResponseToFile. With the default UNKNOWN, which no case
     * matches, nothing is written.
     */
    protected ixraniaRequestEnum requestCurrentId= ixraniaRequestEnum.UNKNOWN;
    /**
     * Set only by the JSON-data constructor. The resend builds its URL from this plus the updated
     * JSON data.
     */
    String mBaseUrl ="";
    String mFullUrl="";
    Response.ErrorListener mErrorListener=null;
    /**
     * The body as decoded by parseNetworkResponse, minus any literal backslash-r-backslash-n
     * sequences; this is the text that gets cached and that getJsonResponse returns.
     */
    private String mJsonResponse = "";
    /**
     * Stays null unless setCurrentContext is called, and while it is null nothing is cached.
     */
    private Context mContex=null;
    /**
     * Suffix for most storage keys. It is empty by default, so keys are then the bare request
     * name.
     */
    private String profId="";
    /**
     * Null for the first two constructors, which sends a token failure to onBadResponse instead of
     * a resend.
     */
    protected JSONObject mJSONData;
    
    /**
     * Request with a chosen HTTP method and no JSON data, so mBaseUrl stays empty and no resend is
     * possible.
     */
    public BaseGsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = null;
        this.listener = listener;
        this.mErrorListener = errorListener;
    	initGson();
    }

    /**
     * Same as the constructor above, but always a GET.
     */
    public BaseGsonRequest(String url, Class<T> clazz,  Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.headers = null;
        this.listener = listener;
        this.mErrorListener = errorListener;
    	initGson();
    }

    public BaseGsonRequest(String baseUrl, JSONObject data, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.GET, baseUrl+getDataString(data), errorListener);
		this.mBaseUrl = baseUrl;        
		mFullUrl = baseUrl+getDataString(data);
        // The object is kept by reference; the resend writes the new token into it and builds its
        // URL from it.
        mJSONData = data;
        this.clazz = clazz;
        this.headers = null;
        this.listener = listener;
        this.mErrorListener = errorListener;
    	initGson();
	}

	/**
	 * The query that carries the JSON, URL-encoded; none when there is no data (a failed setData).
	 */
	private static String getDataString(JSONObject data){
    	if (data==null){
    		return "";
    	}else{
    		// Uri.encode percent-encodes everything except letters, digits and a few marks, so
    		// data {"a":1} gives the query ?data=%7B%22a%22%3A1%7D.
    		return "?data="+Uri.encode(data.toString());
    	}
    	
    }
    
	private void initGson() {
		gson = createGson();
	}

	/**
	 * The Gson used for responses; cached responses are read back with the same one.
	 */
	public static Gson createGson() {
		 final GsonBuilder gsonBuilder = new GsonBuilder();

	        // Each listed type gets its own deserializer. Any enum not registered here falls back
	        // to Gson's default enum handling. A new Gson is built on every call, so each request
	        // carries its own instance.
	        gsonBuilder.registerTypeAdapter(ErrorCodes.class, new ErrorCodesDeserializer())
                    .registerTypeAdapter(Gender.class, new GenderDeserializer())
                    .registerTypeAdapter(LicenseStatus.class, new LicenseStatusDeserializer())
                    .registerTypeAdapter(PolicyItemsType.class, new PolicyItemsTypeDeserializer())
                    .registerTypeAdapter(ViolationDirection.class, new SocialViolationDirectionDeserializer())
                    .registerTypeAdapter(Category.class, new CategoryDeserializer())
                    .registerTypeAdapter(RiskLevel.class, new RiskLevelDeserializer())
                    .registerTypeAdapter(PeriodOfDay.class, new PeriodOfDayDeserializer())
                    .registerTypeAdapter(ActivityComponent.class, new ActivityComponentDeserializer())
                    .registerTypeAdapter(Base64String.class, new Base64StringDeserializer())
                    .registerTypeAdapter(SuspiciousContactReason.class, new SuspiciousContactReasonDeserializer())
                    .registerTypeAdapter(ScreenDisplayAction.class, new ScreenDisplayActionDeserializer())
                    .registerTypeAdapter(ChildContentScreen.class, new ChildContentScreenDeserializer())
					.registerTypeAdapter(NotificationActions.class, new NotificationActionsDeserializer())
                    .registerTypeAdapter(NotificationId.class, new NotificationIdDeserializer())
                    .registerTypeAdapter(ChildInstallStatus.class, new ChildInstallStatusDeserializer())
                    .registerTypeAdapter(BlockedReason.class, new BlockedReasonDeserializer())
                    .registerTypeAdapter(ViolationDomainType.class, new ViolationDomainTypeDeserializer())
                    .registerTypeAdapter(SocialUserActions.class, new SocialUserActionsDeserializer())
                    .registerTypeAdapter(MascotColor.class, new MascotColorDeserializer())
                    .registerTypeAdapter(ChildAction.class, new ChildActionDeserializer())
                    .registerTypeAdapter(DashboardType.class, new DashboardTypeDeserializer())
                    .registerTypeAdapter(MobileWebAction.class, new MobileWebActionDeserializer());

	        return gsonBuilder.create();
	}

	
	@Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // headers is always null here, so this returns whatever Volley's base Request supplies.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
    	// Runs on Volley's delivery thread. The listener handles every response first, including
    	// one that leads to a resend, and the status is read only afterwards.
    	listener.onResponse(response);
    	
    	// Status 26: resend the same request with a fresh token
    	if (((ResponseListener<T>) listener).getResponseStatus() == ErrorCodes.INVALID_TOKEN.key()){
    		if (mJSONData == null) {
    			// Without JSON data there is no token to renew: the caller hears the status.
    			((ResponseListener<T>) listener).onBadResponse(new StatusResponseEntity(ErrorCodes.INVALID_TOKEN));
    			return;
    		}
    		// The rebuilt request goes on the queue owned by the Communicator singleton.
    		Communicator com = Communicator.getInstance(mContex);
    		try {
				// The token is overwritten in the same JSONObject the original request was built
				// from, so any caller still holding that object sees the change too.
				mJSONData.put("token", IxraniaAccountManager.getInstance().getToken());
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		// The rebuilt request takes the same class, listeners, context, profile id, request id
    		// and sequence. It does not take the tag or the retry policy that BaseRequest set on
    		// this one, so it runs untagged with Volley's default retry policy.
    		BaseGsonRequest<T> request = new BaseGsonRequest<T>(mBaseUrl,
    				mJSONData, clazz, listener, mErrorListener);
    		request.setCurrentContext(mContex);
    		request.setProfId(profId);
    		request.setRequestCurrentId(requestCurrentId);
    		this.getSequence();
    		request.setSequence(this.getSequence());
        	// Every queued request tagged "PSREQUEST" is cancelled, and the queue is stopped and
        	// restarted. Only then is the rebuilt request added, so it is not among those
        	// cancelled.
        	com.getRequestQueue().cancelAll("PSREQUEST");
        	com.getRequestQueue().stop();
        	com.getRequestQueue().start();
        	com.addToRequestQueue(request);
        	request.getSequence();
    		
    		
    	}
    }

    /**
     * The last decoded body, or empty before any response. It is written on the network thread.
     */
    public  String getJsonResponse(){
    	return mJsonResponse;
    }
    
    /**
     * Writes the cleaned body under a key built from the request id, usually the enum name
     * followed by profId; with profId "12", getChildLocations is stored as "getChildLocations12".
     * Returns "ok" only when a write succeeds. It returns "failed" when there is no context, the
     * request id is not listed, or an IOException occurs.
     */
    public String saveJsonResponseToFile() {
    	String dataStatus = "failed";
    	// Entry wraps the already cleaned body, not the raw network text.
    	Entry tempTimestampObj = new Entry(mJsonResponse);
  		if (mContex!=null){
  			switch (requestCurrentId){
  				case signIn:
  					try {
  						InternalStorage.writeObject(mContex, "signIn"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  					
  				case getNotificationData:
  					try {
  						InternalStorage.writeObject(mContex, "getNotificationData"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  				case getChildrenList:
  					try {
  						// This key has no profile suffix, so one entry is shared whatever profId
  						// is.
  						InternalStorage.writeObject(mContex, "getChildrenList", tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}		
  					break;
				case getPolicyDescription:
  					try {
  						InternalStorage.writeObject(mContex, "getPolicyDescription"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;

                case getScreensToDisplay:
                    try {
                        InternalStorage.writeObject(mContex, "getScreensToDisplay"+profId, tempTimestampObj);
                        dataStatus = "ok";
                    } catch (IOException e) {
                        Log.e("ExeptionGeneral", e.getMessage());
                    }
                    break;

  				case getChildTimeActivity:
  					try {
  						InternalStorage.writeObject(mContex, "getChildTimeActivity"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  				case getChildLocations:
  					try {
  						InternalStorage.writeObject(mContex, "getChildLocations"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}					
  					break;
  				case suggestLocationNames:
  					try {
  						InternalStorage.writeObject(mContex, "suggestLocationNames"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  				case getChildUpdatedData:
  					try {
  						InternalStorage.writeObject(mContex, "getChildUpdatedData"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  					
  				case validateAccount:
  					try {
  						InternalStorage.writeObject(mContex, "validateAccount"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  				case resendAccountSignCode:
  					try {
  						InternalStorage.writeObject(mContex, "resendAccountSignCode"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  				case validateSignCode:
  					try {
  						InternalStorage.writeObject(mContex, "validateSignCode"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  				case validateAccountPasscode:
  					try {
  						InternalStorage.writeObject(mContex, "validateAccountPasscode"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  				case addNotification:
  					try {
  						InternalStorage.writeObject(mContex, "addNotification"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  				case addChild:
  					try {
  						InternalStorage.writeObject(mContex, "addChild"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  				case addSharedDevice:
  					try {
  						InternalStorage.writeObject(mContex, "addSharedDevice"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  				case changeChildPushMode:
  					try {
  						InternalStorage.writeObject(mContex, "changeChildPushMode"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  				case updateChild:
  					try {
  						InternalStorage.writeObject(mContex, "updateChild"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  				case setSocialUserSettings:
  					try {
  						InternalStorage.writeObject(mContex, "setSocialUserSettings"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}
  					break;
  				case appAction:
  					try {
  						InternalStorage.writeObject(mContex, "appAction"+profId, tempTimestampObj);
  						dataStatus = "ok";
  					} catch (IOException e) {
  						Log.e("ExeptionGeneral", e.getMessage());
  					}

                    break;
                case getChildMobileActivity:
                    try {
                        InternalStorage.writeObject(mContex, "getChildMobileActivity"+profId, tempTimestampObj);
                        dataStatus = "ok";
                    } catch (IOException e) {
                        Log.e("ExeptionGeneral", e.getMessage());
                    }

                    break;
                case getChildOverviewActivity:
                    try {
                        InternalStorage.writeObject(mContex, "getChildOverviewActivity"+profId, tempTimestampObj);
                        dataStatus = "ok";
                    } catch (IOException e) {
                        Log.e("ExeptionGeneral", e.getMessage());
                    }

                    break;

                case getChildSocialActivity:
                    try {
                        InternalStorage.writeObject(mContex, "getChildSocialActivity"+profId, tempTimestampObj);
                        dataStatus = "ok";
                    } catch (IOException e) {
                        Log.e("ExeptionGeneral", e.getMessage());
                    }

                    break;

                case getChildWebActivity:
                    try {
                        InternalStorage.writeObject(mContex, "getChildWebActivity"+profId, tempTimestampObj);
                        dataStatus = "ok";
                    } catch (IOException e) {
                        Log.e("ExeptionGeneral", e.getMessage());
                    }

                    break;
				case setDeviceRegistrationKey:
					try {
						InternalStorage.writeObject(mContex, "setDeviceRegistrationKey"+profId, tempTimestampObj);
						dataStatus = "ok";
					} catch (IOException e) {
						Log.e("ExeptionGeneral", e.getMessage());
					}

					break;
                case sendEmail:
                    try {
                        InternalStorage.writeObject(mContex, "sendEmail"+profId, tempTimestampObj);
                        dataStatus = "ok";
                    } catch (IOException e) {
                        Log.e("ExeptionGeneral", e.getMessage());
                    }

                    break;
                case setAccountSettings:
                    try {
                        // Stored as "setAccountSettings_v2" plus profId rather than the plain enum
                        // name, so readers of this entry must use that key.
                        InternalStorage.writeObject(mContex, "setAccountSettings_v2"+profId, tempTimestampObj);
                        dataStatus = "ok";
                    } catch (IOException e) {
                        Log.e("ExeptionGeneral", e.getMessage());
                    }

                    break;

				case setLocationName:
					try {
						InternalStorage.writeObject(mContex, "setLocationName"+profId, tempTimestampObj);
						dataStatus = "ok";
					} catch (IOException e) {
						Log.e("ExeptionGeneral", e.getMessage());
					}

					break;

  				}
  				
  			}
  		return dataStatus;
	}

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Bytes are decoded with the charset named in the response's Content-Type header.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            mJsonResponse = json;
            // Only the cached copy has the literal \r\n escapes removed; Gson below parses the
            // unmodified json.
            mJsonResponse = mJsonResponse.replace("\\r\\n", "");
            
             // An empty body skips the cache step. Gson then returns null for it, which is
             // delivered as a successful null result.
             if ((!json.isEmpty())){
                try {
                	JSONObject jsonResponseObj;
               		jsonResponseObj = new JSONObject(json);
					// The body must hold an object "status" with a field "status". If either is
					// missing, or the body is not a JSON object, the JSONException is printed and
					// the cache step is skipped, but parsing still goes on.
					JSONObject statusJson = jsonResponseObj.getJSONObject("status");            		
                	// getString also turns a numeric 0 into "0", so both {"status":{"status":0}}
                	// and the string "0" count as success.
                	String responseStatus =(statusJson.getString("status"));
                	if (responseStatus.equals("0")){
                		// Runs on the network thread before the result is delivered, and its
                		// return value is ignored.
                		saveJsonResponseToFile();
                	}
            		
            	} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            
          // Only encoding errors and Gson syntax errors become a ParseError for the error
          // listener. The cache write above has already happened even when Gson fails here.
          return Response.success(
                    gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

	/**
	 * Picks the storage key; BaseRequest passes its requestId here when it builds the request.
	 */
	public void setRequestCurrentId(ixraniaRequestEnum requestCurrentId) {
		this.requestCurrentId = requestCurrentId;
	}

	/**
	 * Without a context nothing is cached. The resend passes this same context on to Communicator
	 * and to the rebuilt request.
	 */
	public void setCurrentContext(Context cContext){
    	this.mContex = cContext;
    }

	/**
	 * Appended to most storage keys and copied to the rebuilt request on a resend.
	 */
	public void setProfId(String profId) {
		this.profId = profId;
	}

    
}
