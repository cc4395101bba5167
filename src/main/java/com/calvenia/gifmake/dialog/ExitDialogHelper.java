/*
 * Shows an exit confirmation through OutAlertDialogFragment, and confirming dismisses it and then
 * finishes the given activity. showExitDialog puts the dialog's flag and three resource texts into
 * a Bundle. It creates the fragment with BaseDialogFragment.createFragment, attaches the confirm
 * listener, and shows the fragment on the activity's support fragment manager.
 */
package com.calvenia.gifmake.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.BaseDialogFragment;

import app.strings.StringDecryptor;

/**
 * Shows the exit confirmation dialog; confirming finishes the activity.
 */
public class ExitDialogHelper {

    public static void showExitDialog(final AppCompatActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Looks up an earlier dialog fragment by the same tag that the show call uses at the end
        // of this method.
        Fragment dialogFragment = activity.getSupportFragmentManager()
                .findFragmentByTag(StringDecryptor.decrypt("", ""));
        if (dialogFragment != null) {
            transaction.remove(dialogFragment);
        }
        transaction.addToBackStack(null);

        // The fragment reads these arguments: one boolean flag and three strings taken from the
        // base_tips, complete_exit_content and delete_ok resources.
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecryptor.decrypt("", ""), true);
        bundle.putString(StringDecryptor.decrypt("", ""), activity.getString(R.string.base_tips));
        bundle.putString(StringDecryptor.decrypt("", ""), activity.getString(R.string.complete_exit_content));
        bundle.putString(StringDecryptor.decrypt("", ""), activity.getString(R.string.delete_ok));

        final OutAlertDialogFragment dialog = (OutAlertDialogFragment) BaseDialogFragment.createFragment(OutAlertDialogFragment.class, bundle);
        dialog.setOnClickDialogListener(new OutAlertDialogFragment.AlertClickListener() {
            public void onClick(View v) {
                // The listener dismisses the dialog before finishing the activity, so it is not
                // left attached while the activity closes.
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), StringDecryptor.decrypt("", ""));
    }
}
