/*
 * Empty interface with no members, shared by presenter types.
 */
package com.zalsalia.person.fireworksconvergence.presenter;

public interface BasePresenter {
}
