/*
 * Keeps a history of user colour gradients in one preference string. saveData appends each
 * gradient as its colour ints joined by commas with a trailing '#', and getData splits that string
 * back into one bean per entry. clearData empties the string, after which getData returns null
 * rather than an empty list.
 */
package com.lannetro.fonttext;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public class DataSaveColorGradientTools {
    final public static String textcolorgradient = "textcolorgradient";

    public static void clearData(Context context) {
        DataSharedPrefer.saveString(context, DataSaveColorGradientTools.textcolorgradient, "");
    }

    public static ArrayList<userzdycolorgradientBean> getData(Context context) {
        ArrayList<userzdycolorgradientBean> lists;
        String defValue2 = DataSharedPrefer.getString(context, DataSaveColorGradientTools.textcolorgradient, "");
        Logger.i("defValue2===" + defValue2);
        // Each non-empty piece between '#' signs becomes a bean holding the raw comma list and
        // false, in saved order; "1,2#3,4#" gives "1,2" and "3,4".
        if (!defValue2.equals("")) {
            lists = new ArrayList<>();
            String[] s1 = defValue2.trim().split("#");
            for (int i = 0; i < s1.length; i++) {
                if (!(s1[i].equals(""))) {
                    userzdycolorgradientBean bean = new userzdycolorgradientBean(s1[i], false);
                    lists.add(bean);
                }
            }
            return lists;
        } else {
            return null;
        }
    }

    /**
     * Appends to what is already stored, with no check for duplicates; an empty colour list writes
     * nothing. Colours 1 and 2 on an empty store save "1,2#".
     */
    public static void saveData(Context context, ArrayList<Integer> colorlists) {
        StringBuffer s = new StringBuffer();
        String defValue = DataSharedPrefer.getString(context, DataSaveColorGradientTools.textcolorgradient, "");
        s.append(defValue);
        Logger.i("defValue===" + defValue);
        StringBuffer temp = new StringBuffer();
        Iterator<Integer> iterator = colorlists.iterator();
        while (iterator.hasNext()) {
            temp.append(iterator.next() + ",");
        }
        if (temp.length() > 0) {
            // Drops the trailing comma before the '#' terminator is added.
            temp.deleteCharAt(temp.length() - 1);
            s.append(temp.append("#").toString());
            DataSharedPrefer.saveString(context, DataSaveColorGradientTools.textcolorgradient, s.toString());
        }
    }
}
