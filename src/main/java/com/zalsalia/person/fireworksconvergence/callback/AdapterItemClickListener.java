/*
 * Callback for item clicks; it receives the clicked item's position as an int.
 */
package com.zalsalia.person.fireworksconvergence.callback;

public interface AdapterItemClickListener {
    void onclick(int position);
}
