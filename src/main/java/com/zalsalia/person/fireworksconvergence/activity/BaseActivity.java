/*
 * Base screen for the app's activities, giving them a shared toolbar and two centered dialogs. In
 * onPostCreate, after a subclass has set its layout, it looks for a toolbar with id toolbar,
 * writes the title into the toolbar's own title TextView and installs the toolbar as the support
 * action bar. It also routes navigation clicks to handBack. Subclasses must set customTitle and
 * hideBack before onPostCreate runs, for example in onCreate, for them to take effect. Both
 * dialogs are built from view_dialog_tip, and each button dismisses the dialog before calling back
 * a DialogActionListener.
 */
package com.zalsalia.person.fireworksconvergence.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.utils.DialogUtil;

public class BaseActivity extends AppCompatActivity {
    /**
     * Text for the toolbar title; when null or empty, the activity's own title from getTitle is
     * shown instead.
     */
    protected String customTitle;
    protected TextView tvTitle;

    /**
     * When true, onPostCreate sets the whole toolbar to GONE, not just its back arrow.
     */
    protected boolean hideBack = false;

    static {
        // Runs once when the class loads, before any subclass instance exists, so every screen can
        // use vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // onPostCreate runs after the subclass's onCreate, so its setContentView has already
        // placed the toolbar; a layout without one gives null and skips the title and listener
        // setup.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvTitle = toolbar.findViewById(R.id.title);
            if (TextUtils.isEmpty(customTitle)) {
                tvTitle.setText(getTitle());
            } else {
                tvTitle.setText(customTitle);
            }
            // Clears the toolbar's built-in title so that only the text in tvTitle is visible.
            toolbar.setTitle("");

            if (hideBack) {
                toolbar.setVisibility(View.GONE);
            }
        }
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // The Up arrow is enabled on every screen except MainActivity, which shows the home
            // icon instead.
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            if (this instanceof MainActivity) {
                supportActionBar.setDisplayHomeAsUpEnabled(false);
                supportActionBar.setDisplayShowHomeEnabled(true);
            }
        }

        if (toolbar != null) {
            // Navigation clicks call handBack, so a subclass can override what going back means.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handBack();
                }
            });
        }
    }

    /**
     * Shows a two-choice dialog by making the negative button and the split line visible. Each
     * button dismisses the dialog first and then calls handlerPositive or handlerNegative.
     */
    public void showChoiceDiaog(String title, String positive, String negative, DialogActionListener dialogActionListener){
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_tip, null);
        final Dialog dialog = DialogUtil.showDialogAtCenter(this, view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        Button tvPositive = view.findViewById(R.id.bt_positive);
        tvPositive.setText(positive);
        Button tvNegative = view.findViewById(R.id.bt_negative);
        tvNegative.setVisibility(View.VISIBLE);
        tvNegative.setText(negative);
        view.findViewById(R.id.view_splitline).setVisibility(View.VISIBLE);

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogActionListener.handlerPositive();
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogActionListener.handlerNegative();
            }
        });
        dialog.show();
    }

    /**
     * Single-button variant: only the positive button gets text and a listener, so this dialog
     * never calls handlerNegative.
     */
    public void showPositiveDiaog(String title, String positive, DialogActionListener dialogActionListener){
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_tip, null);
        final Dialog dialog = DialogUtil.showDialogAtCenter(this, view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        Button tvPositive = view.findViewById(R.id.bt_positive);
        tvPositive.setText(positive);

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogActionListener.handlerPositive();
            }
        });
        dialog.show();
    }

    protected void handBack(){
        // By default, going back just closes this activity.
        finish();
    }

    public interface DialogActionListener{
        void handlerPositive();
        void handlerNegative();
    }
}
