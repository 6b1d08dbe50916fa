/*
 * Gives the app's screens one shared start-up and Up behaviour. A subclass answers the abstract
 * questions (layout, toolbar, detail or not, parent names), and onCreate and onOptionsItemSelected
 * act on those answers in a fixed order. The theme overrides go on before the superclass creates
 * the window. The content is set before the toolbar is looked up, and the toolbar becomes the
 * support action bar before Up can be shown on it. On Up, the nested checker turns the parent
 * class names into the first loadable activity class, which is started with the stack cleared
 * above it while this screen finishes.
 */
package com.Ixbevia.Wallpaper.pink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate sets the content through setContentView(), sets up the
 * toolbar when isToolbarEnabled(), and shows Up when isParentReachable(); Up starts the first
 * parent named by getParentClassNamesArray() that is not this activity. A detail activity applies
 * getDetailOverridesResId() to its theme first.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Must set the layout. onCreate calls it after super.onCreate, and the toolbar lookup that
     * follows only finds R.id.toolbar if this layout holds it.
     */
    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Fully qualified class names, which findParent tries in order; null or an empty array means
     * no parent is found.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Used only when isDetailActivity() is true; a subclass overrides it to pick another overrides
     * style.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called when the ads may load after the screen is up. The ad service is a stand-in here, so
     * the base has nothing to add.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, so the window and every view made from here on see the
        // overriding attributes; force true lets them replace values the manifest theme already
        // set.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            // A layout without R.id.toolbar keeps the default action bar and shows no Up, and
            // raises no error.
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    // Up shows exactly when isParentReachable() is true, the same test
                    // onOptionsItemSelected uses before acting on it.
                    actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
                }
            }
        }
    }

    /** The activity's title, which the toolbar shows once it is the action bar. */
    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // isParentReachable() must only be true when findParent finds a class, since a null
            // class makes this Intent constructor throw a NullPointerException.
            Intent parentIntent = new Intent(this, ParentReachabilityChecker.findParent(this));
            // If the parent is already in the task, the activities above it are cleared rather
            // than a second parent being stacked on this screen.
            parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(parentIntent);
            // Finishing keeps this screen from staying behind the parent when the parent was not
            // in the task.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A parent is reachable when one of the activity's parent class names is a class other than
     * the activity's own. The navigation style names the caller's toolbar style; every style
     * shows Up in the same way.
     */
    public static class ParentReachabilityChecker {

        /**
         * The result matches what onOptionsItemSelected would start: true exactly when findParent
         * returns a class.
         */
        public boolean isReachable(AndromoActivity activity, String navigationStyle) {
            return findParent(activity) != null;
        }

        static Class<?> findParent(AndromoActivity activity) {
            String[] parentNames = activity.getParentClassNamesArray();
            if (parentNames != null) {
                for (String parentName : parentNames) {
                    // The activity's own name is skipped so Up never restarts the same screen; for
                    // example, the names {own class, grid class} yield the grid class.
                    if (!activity.getClass().getName().equals(parentName)) {
                        try {
                            // forName also initializes the class it loads.
                            Class<?> parent = Class.forName(parentName);
                            // A loadable name that is not an Activity is passed over and the next
                            // name is tried.
                            if (Activity.class.isAssignableFrom(parent)) {
                                return parent;
                            }
                        } catch (ClassNotFoundException e) {
                            // Not in this build, so not reachable.
                        }
                    }
                }
            }
            // Null when every name is the activity's own, missing from the class path, or not an
            // Activity.
            return null;
        }
    }
}
