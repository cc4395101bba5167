package app.callbacks;

import com.lxj.xpopup.interfaces.OnSelectListener;

/** The item picked in a DialogBuilder list popup: onSelect(index, text). */
public interface ItemSelectListener extends OnSelectListener {
}
