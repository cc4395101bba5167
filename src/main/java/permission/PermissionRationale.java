package permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.R;

/**
 * Storage permission before Android 10: when it is already granted the caller goes on at once, else a
 * dialog says why it is needed and, on OK, the caller asks the system for it. After a refusal the user is
 * pointed at the app's settings page.
 */
public class PermissionRationale {

    public interface RationaleCallback {
        void onRequestPermission();

        void onProceed();
    }

    private final Activity activity;

    public PermissionRationale(Activity activity) {
        this.activity = activity;
    }

    public void show(RationaleCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            callback.onProceed();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ps_jurisdiction)
                .setPositiveButton(R.string.ps_confirm, (dialog, which) -> callback.onRequestPermission())
                .setNegativeButton(R.string.ps_cancel, null)
                .show();
    }

    public void onPermissionDenied() {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ps_jurisdiction)
                .setPositiveButton(R.string.ps_go_setting, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(R.string.ps_cancel, null)
                .show();
    }
}
