package listener;

/**
 * Called by PopupHelper when the action its popup stands for (login, purchase, ...) has been done.
 */
public interface OnActionListener {
    void onAction();
}
