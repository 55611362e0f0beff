package com.lordatia.x1.x1.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lordatia.x1.x1.utils.ActivityStarter;

/**
 * Subclasses supply the layout through getLayoutId. It is set inside onCreate, so views can be
 * looked up right after super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ActivityStarter mActivityStarter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityStarter = new ActivityStarter.Builder(this).build();
        setContentView(getLayoutId());
        if (hideActionBar() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Override to return true to hide the support action bar.
     */
    protected boolean hideActionBar() {
        return false;
    }

    /**
     * Returns the actual content layout ID for this activity.
     *
     * @return The ID of the layout defined in res/layout to be used as the content layout for this
     * activity.
     */
    protected abstract int getLayoutId();

}
