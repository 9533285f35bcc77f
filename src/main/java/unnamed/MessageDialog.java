/*
 * newInstance stores the message resource in the fragment arguments, and onCreateDialog reads it
 * back whenever the platform creates the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A dialog showing one string resource with an OK button.
 */
public class MessageDialog extends DialogFragment {
    private static final String MESSAGE_ID = "message_id";

    public static MessageDialog newInstance(int messageId, boolean cancelable) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putInt(MESSAGE_ID, messageId);
        // Arguments survive the fragment being rebuilt after a configuration change, which a plain
        // field would not.
        dialog.setArguments(args);
        // With false, Back and taps outside don't close it; only OK does.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getInt(MESSAGE_ID))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
