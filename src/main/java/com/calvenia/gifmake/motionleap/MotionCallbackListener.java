/*
 * Hands the end of the free-quota check back to the activity, which resumes its work in
 * continueAfterFreeCheck once the checker reports it has finished.
 */
package com.calvenia.gifmake.motionleap;

import com.calvenia.gifmake.zzfree.FreeQuotaChecker;

class MotionCallbackListener implements FreeQuotaChecker.OnFreeCheckCallback {
    final motionactivity owner;

    MotionCallbackListener(motionactivity activity) {
        owner = activity;
    }

    @Override // com.calvenia.gifmake.zzfree.FreeQuotaChecker.OnFreeCheckCallback
    public void onFinished() {
        owner.continueAfterFreeCheck();
    }
}
