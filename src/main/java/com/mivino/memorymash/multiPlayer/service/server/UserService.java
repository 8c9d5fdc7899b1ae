/*
 * Makes the app's user-related server calls through one shared instance and checks registration
 * locally. Each network method posts a JSON body to a user endpoint, parses the reply with Gson
 * into a Response and hands it to the DataAvailableListener. isUserRegistered reads only the
 * Session and makes no request.
 */
package com.mivino.memorymash.multiPlayer.service.server;

import android.content.Context;

import com.mivino.memorymash.multiPlayer.domain.server.Response;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class UserService {

    private static UserService ourInstance = new UserService();

    public static UserService getInstance() {
        return ourInstance;
    }

    public interface DataAvailableListener{
        void onDataAvailable(Response response);
    }

    private UserService() {
    }

    /**
     * The request body is {"username": username}; the server's answer comes back only through the
     * listener.
     */
    public void isUsernameAvailable(Context context, String username, final DataAvailableListener dataAvailableListener){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", username);
        Ion.with(context)
                .load(Constants.BASE_URL + "/user/isUsernameAvailable")
                .setJsonObjectBody(jsonObject)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                            // The exception argument is not read; when the request fails and
                            // result is null, Gson returns null, so the listener must accept a
                            // null Response.
                            Gson gson = new Gson();
                            Response userResponse = gson.fromJson(result, Response.class);
                            dataAvailableListener.onDataAvailable(userResponse);
                    }
                });
    }

    public void saveUserDetails(Context context, String username, String uid, final DataAvailableListener dataAvailableListener){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", username);
        // The body carries both username and uid.
        jsonObject.addProperty("uid", uid);

        Ion.with(context)
                .load(Constants.BASE_URL + "/user/save")
                .setJsonObjectBody(jsonObject)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Gson gson = new Gson();
                        Response userSaveResponse = gson.fromJson(result, Response.class);
                        // As in isUsernameAvailable, a failed request reaches the listener as a
                        // null Response.
                        dataAvailableListener.onDataAvailable(userSaveResponse);
                    }
                });
    }

    /**
     * True only when both uid and username are set on the session's current user; either being
     * null gives false, and a null current user would throw.
     */
    public boolean isUserRegistered(){
        return Session.getInstance().getCurrentUser().getUid() != null && Session.getInstance().getCurrentUser().getUsername() != null;
    }



}
