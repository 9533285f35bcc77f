/*
 * Confirmation screen with two click handlers that end it in different ways. Both are public and
 * take a View, so a layout's onClick attribute can call them.
 */
package bts.personalsticker.forWA;

import android.os.Bundle;
import android.view.View;

import unnamed.CompatActivity;

/**
 * Asks whether to leave the app. Yes closes the whole task, No goes back to the home screen.
 */
public class ExitActivity extends CompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
    }

    public void YesClick(View v) {
        // This also drops the task from the recent-apps list.
        finishAndRemoveTask();
    }

    public void NoClick(View v) {
        // Closes only this screen, uncovering whatever started it.
        finish();
    }
}
