/*
 * Event object carrying one of two types: an access token was fetched, or user info changed.
 */
package com.fennoto.scan.base;

public class ClickEvent {
    public enum Type{
        GET_ACCESS_TOKEN_SUCCESS,
        UPDATE_USER_INFO
    }

    public Type type;
    public ClickEvent(Type value){
        this.type = value;
    }
}
