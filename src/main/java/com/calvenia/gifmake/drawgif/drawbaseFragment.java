/*
 * Base fragment that lazily gets the drawing callback from a drawFragment found by tag in the
 * activity, caching it once found; any failure leaves it null, so the next call tries again.
 */
package com.calvenia.gifmake.drawgif;

import androidx.fragment.app.Fragment;

import app.strings.StringDecryptor;

public class drawbaseFragment  extends Fragment {

    protected TextStyleCallback drawController;

//这里是确保我们的drawFragment及其子类能够获取到具体的监听器
    protected  TextStyleCallback getDrawController(){

        if(this.drawController ==null){ try{
            drawFragment parent =(drawFragment)requireActivity().getSupportFragmentManager().findFragmentByTag(StringDecryptor.decrypt("",""));
            if(parent!=null){
                drawController =parent.getListener();

            }
        } catch (Exception e){
            }
        }
        return drawController;
    }
}
