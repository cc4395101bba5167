/*
 * Callback through which a baseView passes itself to a listener for three requests.
 */
package com.lannetro.fonttext;

public interface baseviewInterface {

    void onTop(baseView mview);

    void setInEditok(baseView my);

    void deleteView(baseView mview);

}
