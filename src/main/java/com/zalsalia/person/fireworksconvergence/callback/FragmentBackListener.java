/*
 * Callback with a single no-argument method, called when going back.
 */
package com.zalsalia.person.fireworksconvergence.callback;

public interface FragmentBackListener {
     void onBack();
}
