/*
 * Sends the device's new FCM registration token to the game server whenever Firebase refreshes it.
 * onTokenRefresh fetches the token and passes it to sendRegistrationToServer. That method posts
 * the token with the current session's username as JSON through Ion. The request is asynchronous,
 * and the callback parses the reply into a Response and compares its code with FCM_TOKEN_UPDATED.
 * Either outcome only produces a log line; nothing is retried or stored.
 */
package com.mivino.memorymash.fcm;

import android.util.Log;

import com.mivino.memorymash.multiPlayer.domain.server.Response;
import com.mivino.memorymash.multiPlayer.domain.server.ResponseText;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.Constants;
import com.mivino.memorymash.utility.ResponseCodes;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class NotificationInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = "NotificationIdService";

    /**
     * Called when the FCM registration token is refreshed.
     */
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "refreshed token received");
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Persist the notification token with the username
     * @param token the FCM registration token
     */
    public void sendRegistrationToServer(String token){
        JsonObject json = new JsonObject();
        // Depends on Session holding a current user at the moment the token refreshes.
        json.addProperty("username", Session.getInstance().getCurrentUser().getUsername());
        json.addProperty("fcmToken", token);

        // The call returns at once and the reply is handled later in the callback; the application
        // context is used so the request is not tied to a short-lived context.
        Ion.with(getApplicationContext())
                .load(Constants.BASE_URL + "/notification/updateFcmToken")
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>()
                {
                    @Override
                    public void onCompleted(Exception e, JsonObject result)
                    {
                        // A null result is treated as failure; the exception argument e is not
                        // inspected or logged.
                        if (result == null) {
                            Log.e(TAG, "unable to update token successfully");
                            return;
                        }
                        Gson gson  = new Gson();
                        Response response = gson.fromJson(result, Response.class);
                        ResponseText responseText = response.responseText;
                        // Only the FCM_TOKEN_UPDATED code counts as success; any other code is
                        // logged as an error.
                        if(responseText.code == ResponseCodes.FCM_TOKEN_UPDATED.getValue()) {
                            Log.d(TAG, "fcm token updated successfully");
                        } else {
                            Log.e(TAG, "unable to update token successfully");
                        }
                    }
                });
    }
}
