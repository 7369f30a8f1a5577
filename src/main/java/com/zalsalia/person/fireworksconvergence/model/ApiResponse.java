/*
 * Generic response with status defaulting to -1, an empty message, and null data and order_id.
 */
package com.zalsalia.person.fireworksconvergence.model;

public class ApiResponse<T> {

    public int status = -1;
    public T data;
    public String message = "";
    public String order_id;


    public String getMessage() {
        return message;
    }
}
