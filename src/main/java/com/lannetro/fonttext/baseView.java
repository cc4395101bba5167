/*
 * Base custom View for the editor's layers. It holds a type tag from ViewType, an edit flag, a
 * bitmap Paint, a source bitmap and a lazily built second bitmap, and a baseviewInterface
 * listener. The tag and listener are set through setters and read by callers. getmCopyBitmap
 * builds its bitmap from mBitmap the first time it is asked while mBitmap is set.
 */
package com.lannetro.fonttext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class baseView extends View  {

    public enum ViewType {
        view_bg,
        view_cutv,
        view_drawable,
        view_text,
        view_drawable_blend,
        view_other
    }
    ViewType myviewtype;
    /**
     * Views start in edit mode until setInEdit(false) is called.
     */
    protected boolean isInEdit = true;
    protected Paint bitmappaint;
    protected  baseviewInterface mBaseviewInterface;
    protected Bitmap mBitmap;
    protected Bitmap mCopyBitmap;
    public baseView(Context context, ViewType myviewtype) {
        super(context);
        setViewType(myviewtype);
    }

    public Paint getBitmappaint() {
        return bitmappaint;
    }

    public ViewType getMyviewtype() {
        return myviewtype;
    }

    public baseView(@NonNull Context context, @Nullable AttributeSet attrs, ViewType myviewtype) {
        super(context, attrs);
        setViewType(myviewtype);
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }
    /**
     * The first call with mBitmap set stores Bitmap.createBitmap(mBitmap), and later calls return
     * that stored object. If mBitmap is still null, null is returned and the next call tries
     * again. A later setmBitmap does not rebuild an already stored result.
     */
    public Bitmap getmCopyBitmap() {

        if(mCopyBitmap==null){
            if(mBitmap!=null){
                mCopyBitmap= Bitmap.createBitmap(mBitmap);
            }
        }
        return mCopyBitmap;
    }
    public boolean isInEdit() {
        return isInEdit;
    }

    public void setInEdit(boolean inEdit) {
        isInEdit = inEdit;
    }

    public void setViewType(ViewType myviewtype) {
        this.myviewtype = myviewtype;
    }

    public void setmBaseviewInterface(baseviewInterface mBaseviewInterface) {
        this.mBaseviewInterface = mBaseviewInterface;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }
}
