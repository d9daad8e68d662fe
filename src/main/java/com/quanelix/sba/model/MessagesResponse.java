/*
 * Has no fields, so each instance carries no data beyond its type.
 */
package com.quanelix.sba.model;

public class MessagesResponse {

    public MessagesResponse() {
    }
}
