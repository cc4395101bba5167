package listener;

/** Told by PopupHelper once the action it hosts (the rewarded ad) has been completed. */
public interface OnActionListener {
    void onAction();
}
