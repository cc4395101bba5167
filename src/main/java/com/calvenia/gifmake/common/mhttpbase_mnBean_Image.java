/*
 * Serializable holder for a list of image beans, a more flag and a return code, exposed as plain
 * public fields.
 */
package com.calvenia.gifmake.common;

import com.calvenia.gifmake.bean.imagebean;

import java.io.Serializable;
import java.util.ArrayList;

public class mhttpbase_mnBean_Image implements Serializable {
    public ArrayList<imagebean> mainNews;
    public boolean more;
    public int retcode;
}
