/*
 * Lazily fetches a text callback for subclasses from the fragment tagged "textfragmentag" in the
 * activity's fragment manager, and caches it once found.
 */
package com.lannetro.fonttext;

import androidx.fragment.app.Fragment;

public class textbaseFragment extends Fragment {

    protected textCallBackInterface mtextCallBackCallback;

    protected textCallBackInterface getTextCallBackInterface() {
        if (mtextCallBackCallback == null) {
            // The lookup repeats on each call while the cache is null, and any failure, such as
            // the fragment not being attached to an activity, is swallowed and gives null.
            try {
                textFragment textFragment = (textFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("textfragmentag");
                if (textFragment != null) {
                    mtextCallBackCallback = textFragment.getTextCallBackListener();
                }
            } catch (Exception e) {
            }
        }
        return mtextCallBackCallback;
    }
}
