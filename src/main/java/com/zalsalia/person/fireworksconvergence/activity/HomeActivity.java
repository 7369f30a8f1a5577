/*
 * Screen that only inherits BaseActivity's behavior and sets no layout of its own.
 */
package com.zalsalia.person.fireworksconvergence.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
