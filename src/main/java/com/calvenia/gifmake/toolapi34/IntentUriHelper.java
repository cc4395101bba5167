package com.calvenia.gifmake.toolapi34;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import app.strings.StringDecryptor;

public class IntentUriHelper {

    public static Message createMessage(Activity screen, int messageId, String key, Uri gifFileUri, int cellIndex) {
        Message msg = new Message();
        msg.what = messageId;
        if (cellIndex != -1) {
            msg.arg1 = cellIndex;
        }
        if (gifFileUri != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(key, gifFileUri); //// Use putParcelable for Uri
            msg.setData(bundle);
        }
        return msg;
    }

    /**
     * Retrieves the Uri stored under the given key from the message.
     *
     * @param msg The message containing the Uri.
     * @param key The key under which the Uri is stored.
     * @return The stored Uri, or null if not found.
     */
    public static Uri getUriFromMessage(Message msg, String key) {
        Uri fileUri = null;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                fileUri = bundle.getParcelable(key, Uri.class); //// Retrieve Uri using getParcelable
            } else {
                fileUri = bundle.getParcelable(key);
            }
        }
        return fileUri;
    }

    /**
     * Starts an activity with the given URI and a boolean extra.
     *
     * @param context The context from which the activity is launched.
     * @param targetClass The class of the activity to start.
     * @param fileUri The Uri to be passed to the activity.
     * @param extraValue The boolean value to be passed as an extra.
     */

    public static void startActivityWithFlag(Context context, Class<?> targetClass, Uri fileUri, boolean extraValue) {
        Intent intent = new Intent(context, targetClass);
        intent.setData(fileUri);
        intent.putExtra(StringDecryptor.decrypt("", ""), extraValue);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void startActivityWithUri(Context context, Class<?> targetClass, Uri fileUri) {
        Intent intent = new Intent(context, targetClass);
        intent.setData(fileUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static boolean getBooleanExtraFlag(Activity screen) {
        Intent intent = screen.getIntent();
        return intent.getBooleanExtra(StringDecryptor.decrypt("", ""), false);
    }

    public static Uri getIntentUri(Activity screen) {
        Intent intent = screen.getIntent();
        return intent.getData();
    }
  
}
