/*
 * Server reply wrapper: a user payload plus a status code and message.
 */
package com.mivino.memorymash.multiPlayer.domain.server;

public class Response {
    public User responseBody;
    public ResponseText responseText;
}
