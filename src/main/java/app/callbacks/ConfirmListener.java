package app.callbacks;

import com.lxj.xpopup.interfaces.OnConfirmListener;

/** The confirm button of a DialogBuilder confirm popup: onConfirm(). */
public interface ConfirmListener extends OnConfirmListener {
}
