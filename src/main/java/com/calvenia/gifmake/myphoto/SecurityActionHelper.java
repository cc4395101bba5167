/*
 * Returns the RemoteAction a RecoverableSecurityException carries, which lets the user grant the
 * denied access.
 */
package com.calvenia.gifmake.myphoto;

import android.app.RecoverableSecurityException;
import android.app.RemoteAction;

public final class SecurityActionHelper {
    public static RemoteAction getUserAction(RecoverableSecurityException exception) {
        return exception.getUserAction();
    }
}
