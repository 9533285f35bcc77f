/*
 * Shows the activity_tips layout and nothing else, with no state and no handlers of its own.
 */
package bts.personalsticker.forWA;

import android.os.Bundle;

import unnamed.CompatActivity;

/**
 * Tips on making stickers for this app.
 */
public class ipsActivity extends CompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
    }
}
