/*
 * Adds a success check, true only when status is 1, and order id access; the inherited default of
 * -1 reads as failure.
 */
package com.zalsalia.person.fireworksconvergence.model;

public class OldApiResp<T> extends ApiResponse<T> {

    public boolean isSuccess() {
        return status == 1;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getOrderId() {
        return order_id;
    }
}
