/*
 * Holds the price tiers offered for purchase in a single shared instance. getconfig creates that
 * instance on its first call, and initdata fills the tier list from PermissionUtils prices, or
 * from built-in defaults when none are returned. Later calls return the same instance and ignore
 * their arguments, so the first caller's openlongvip value decides whether a third, long-term tier
 * exists.
 */
package com.calvenia.gifmake.wxapi;

import android.content.Context;

import app.config.PermissionUtils;
import app.strings.StringDecryptor;

import java.util.ArrayList;

/**
 * Description: 微信付费平台配置与价格档位
 */
public class Wechat_conifg {

    public static final String apptpeyname = StringDecryptor.decrypt("", "");
    /**
     * 价格档位
     */
    public class Tier {
        String title;
        /**
         * Length in months; -1 marks the long-term tier.
         */
        int duration;
        int price;

        public Tier(String title, int price, int months) {
            this.title = title;
            this.price = price;
            this.duration = months;
        }
    }


    Context context;
    private int tcnumber = 0;
    private ArrayList<Tier> tierList = new ArrayList<>();
    protected static Wechat_conifg mInstance = null;
    boolean openlongvip = false;

    public static Wechat_conifg getconfig(Context context, boolean openlongvip) {
        if (mInstance != null && mInstance instanceof Wechat_conifg) {
            return mInstance;
        } else {
            mInstance = new Wechat_conifg(context, openlongvip);
            return mInstance;
        }
    }

    private Wechat_conifg(Context context, boolean openlongvip) {
        mInstance = this;
        this.context = context;
        this.openlongvip = openlongvip;
        initdata();
    }
    /**
     * 初始化档位，取得配置价格时使用配置价格，否则使用默认价格
     */
    private void initdata() {
        tierList.clear();
        // When prices are returned, the array must hold at least two entries, or three with
        // openlongvip, because the indices are read without a length check.
        Integer[] pr = PermissionUtils.getPrices(context);
        if(pr != null)
        {
            tierList.add(new Tier(StringDecryptor.decrypt("", ""),pr[0], 1));
            tierList.add(new Tier(StringDecryptor.decrypt("", ""), pr[1], 12));
            if(openlongvip) {
                tierList.add(new Tier(StringDecryptor.decrypt("", ""), pr[2], -1));
            }
            // Ends up as 2, or 3 when openlongvip is set.
            tcnumber = tierList.size();
        }else {
            tierList.add(new Tier(StringDecryptor.decrypt("", ""), 12, 1));
            tierList.add(new Tier(StringDecryptor.decrypt("", ""), 19, 12));
            if (openlongvip) {
                tierList.add(new Tier(StringDecryptor.decrypt("", ""), 56, -1));
            }
            tcnumber = tierList.size();
        }
    }

    /**
     * 获取档位价格
     * @return 所有档位
     */
    public ArrayList<Tier> getTc()
    {
        // Returns the live list, so a caller that modifies it changes the shared tiers.
        return tierList;
    }

    public int getTcnumber()
    {
        return tcnumber;
    }
}
