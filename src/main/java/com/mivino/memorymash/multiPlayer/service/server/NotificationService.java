/*
 * Sends the user's FCM token to the game server through one shared instance, showing the given
 * progress dialog while the request runs. The JSON body pairs the session user's username with the
 * token. The callback first notifies the listener, then parses the reply into a Response and logs
 * whether its code means the token was updated.
 */
package com.mivino.memorymash.multiPlayer.service.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.mivino.memorymash.multiPlayer.domain.server.Response;
import com.mivino.memorymash.multiPlayer.domain.server.ResponseText;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.Constants;
import com.mivino.memorymash.utility.ResponseCodes;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class NotificationService {

    private static NotificationService ourInstance = new NotificationService();
    private static final String TAG = "NotificationService";

    public static NotificationService getInstance() {
        return ourInstance;
    }

    public interface OnFcmTokenUpdatedListener{
        void onFcmTokenUpdated();
    }

    private NotificationService() {
    }

    public void updateFcmToken(final Context context, String fcmToken, ProgressDialog progressDialog, final OnFcmTokenUpdatedListener fcmTokenUpdatedListener){
        JsonObject jsonObject = new JsonObject();
        // Needs a current user in the Session, since getCurrentUser() is dereferenced here with no
        // check.
        jsonObject.addProperty("username", Session.getInstance().getCurrentUser().getUsername());
        jsonObject.addProperty("fcmToken", fcmToken);

        Ion.with(context)
                .load(Constants.BASE_URL + "/notification/updateFcmToken")
                .progressDialog(progressDialog)
                .setJsonObjectBody(jsonObject)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Runs before the reply is checked, so the listener fires on failure too
                        // and learns nothing of the outcome.
                        fcmTokenUpdatedListener.onFcmTokenUpdated();
                        Gson gson = new Gson();
                        Response response = gson.fromJson(result, Response.class);
                        // result is null when the request failed
                        ResponseText responseText = response != null ? response.responseText : null;
                        // Success needs a parsed response, a responseText and a code equal to
                        // FCM_TOKEN_UPDATED's value; a missing response, a missing responseText or
                        // any other code goes to the error log.
                        if (responseText != null && responseText.code == ResponseCodes.FCM_TOKEN_UPDATED.getValue()){
                            Log.d(TAG, "fcm token updated successfully");
                        }
                        else{
                            Log.e(TAG, "unable to update token successfully");
                        }
                    }
                });
    }


}
