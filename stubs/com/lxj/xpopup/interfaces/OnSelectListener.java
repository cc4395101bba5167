// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnSelectListener: an item picked in a list popup.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
