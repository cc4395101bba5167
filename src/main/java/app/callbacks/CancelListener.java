package app.callbacks;

import com.lxj.xpopup.interfaces.OnCancelListener;

/** The cancel button of a DialogBuilder confirm popup: onCancel(). */
public interface CancelListener extends OnCancelListener {
}
