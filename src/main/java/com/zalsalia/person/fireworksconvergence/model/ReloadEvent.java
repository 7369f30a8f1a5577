/*
 * Declares an empty class with no fields or methods.
 */
package com.zalsalia.person.fireworksconvergence.model;

public class ReloadEvent {
}
