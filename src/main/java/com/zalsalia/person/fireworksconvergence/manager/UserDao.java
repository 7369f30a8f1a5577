/*
 * Declares an empty class with no fields or methods.
 */
package com.zalsalia.person.fireworksconvergence.manager;

public class UserDao {
}
