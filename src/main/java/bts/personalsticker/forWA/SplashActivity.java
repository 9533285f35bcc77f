/*
 * Runs once at launch: it fills the two shared static fields, starts the home screen and finishes
 * itself.
 */
package bts.personalsticker.forWA;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import unnamed.CompatActivity;

/**
 * The launcher. It opens the "Prefs" shared preferences that every screen reads and writes through
 * these two fields, then hands over to the home screen.
 */
public class SplashActivity extends CompatActivity {
    /**
     * Both stay null until onCreate below assigns them; MODE_PRIVATE keeps the file readable by
     * this app alone.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("Prefs", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        startActivity(new Intent(this, NextActivity.class));
        // Finishing drops the splash from the back stack, so Back from home does not land here.
        finish();
    }
}
