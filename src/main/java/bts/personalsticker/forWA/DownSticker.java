/*
 * Shows the activity_down_sticker layout and nothing more; it holds no state and handles no input
 * of its own.
 */
package bts.personalsticker.forWA;

import android.os.Bundle;

import unnamed.CompatActivity;

/**
 * Tells how to get sticker images onto the phone.
 */
public class DownSticker extends CompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_sticker);
    }
}
