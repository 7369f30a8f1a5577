/*
 * Marker interface that ties a view to its presenter type T; it declares no methods.
 */
package com.zalsalia.person.fireworksconvergence.contract;

public interface BaseView<T> {
}
