/*
 * Gives every screen the same startup and Up handling. onCreate lets the subclass install its
 * layout, then turns on the action bar's Up arrow only when the subclass both wants a toolbar and
 * reports a reachable parent. A tap on Up asks NavHelper for the parent class, which it finds by
 * walking the subclass's array of parent class names, and restarts that parent above the screens
 * it clears. Subclasses supply the layout, the parent names and the two flags. The Up handler
 * relies on isParentReachable being true only when NavHelper actually finds a class.
 */
package com.vallavio.frasesbonitasparaunhermano;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens. The framework's action bar is the toolbar; it shows Up when the
 * screen has a reachable parent, and Up returns to that parent.
 */
public abstract class AndromoActivity extends Activity {

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The subclass installs its layout here, before the action bar is touched, so a
                // subclass's onCreate can look up its views as soon as super.onCreate returns.
                setContentView();

                ActionBar actionBar = getActionBar();
                // A theme without an action bar gives null, and then no Up arrow is shown at all.
                if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(isToolbarEnabled() && isParentReachable());
                }
        }

        protected void setToolbarTitle(int titleId) {
                setTitle(titleId);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                // Only the home item is handled, and only when a parent is reachable; any other
                // item, or home without a parent, goes to the framework.
                if (item.getItemId() == android.R.id.home && isParentReachable()) {
                        Intent intent = new Intent(this, NavHelper.findParentClass(this));
                        // CLEAR_TOP finishes every screen above an instance of the parent already
                        // in the task, so Up does not pile another parent on top of this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        return true;
                }
                return super.onOptionsItemSelected(item);
        }

        protected abstract void setContentView();

        protected abstract boolean getHandleCustomWindowColor();

        protected abstract boolean isToolbarEnabled();

        public abstract String[] getParentClassNamesArray();

        protected abstract boolean isParentReachable();

        public static class NavHelper {

                /**
                 * The first class named by the activity's parent array that exists and is not the
                 * activity's own, or null.
                 */
                static Class<?> findParentClass(AndromoActivity activity) {
                        // The first name that loads wins, and names that fail to load are skipped
                        // silently, so an empty array, or one naming only missing classes or this
                        // screen, yields null.
                        for (String className : activity.getParentClassNamesArray()) {
                                try {
                                        Class<?> parentClass = Class.forName(className);
                                        // Skipping the activity's own class keeps a screen listed
                                        // as its own parent from making Up restart itself.
                                        if (parentClass != activity.getClass()) {
                                                return parentClass;
                                        }
                                } catch (ClassNotFoundException e) {
                                }
                        }
                        return null;
                }

                /**
                 * navType is ignored: Up is possible exactly when findParentClass finds a class.
                 */
                public boolean canNavigateUp(AndromoActivity activity, String navType) {
                        return findParentClass(activity) != null;
                }
        }
}
