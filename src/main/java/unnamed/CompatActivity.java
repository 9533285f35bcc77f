/*
 * Adapter methods the screens call, each forwarding straight to the platform Activity.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;

/**
 * Base class of every screen: gives the platform's fragment manager and action bar under the
 * names the screens call.
 */
public class CompatActivity extends Activity {

    public FragmentManager getFragmentManagerCompat() {
        return getFragmentManager();
    }

    /**
     * Null when the window has no action bar.
     */
    public CompatActionBar getActionBarCompat() {
        ActionBar actionBar = getActionBar();
        // A new wrapper is made on every call; only the platform bar inside it is shared.
        return actionBar == null ? null : new CompatActionBar(actionBar);
    }
}
