// Stand-in for XPopup's com.lxj.xpopup.photoview.OnViewTapListener: a single tap on a PhotoView.
package com.lxj.xpopup.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
