/*
 * A thin wrapper holding one platform ActionBar; its four methods pass on to the platform calls of
 * similar names.
 */
package unnamed;

import android.app.ActionBar;

/**
 * Passes each call on to the platform ActionBar it wraps.
 */
public class CompatActionBar {
    /**
     * Every method dereferences this, and CompatActivity wraps only a non-null bar.
     */
    private final ActionBar actionBar;

    public CompatActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        actionBar.setSubtitle(subtitle);
    }

    public void setHomeAsUpEnabled(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setHomeEnabled(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }
}
