/*
 * Status part of a server reply: a numeric code and a message.
 */
package com.mivino.memorymash.multiPlayer.domain.server;

public class ResponseText {
    public int code;
    public String msg;
}
