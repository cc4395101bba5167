/*
 * Shows a centered popup with the signed-in user's avatar, name and subscription status, plus
 * buttons for the agreement, purchase history, logout, account removal, closing and renewal.
 * onCreate reads the stored user JSON and expiry date from ConfigStore, fills the views and stores
 * the user ID in the userId field. The history dialog, the clipboard copy and requestUserInfo
 * later read that field. Logout and account removal both reset the avatar, call
 * ConfigStore.logout, notify the optional LogoutListener and dismiss the popup. requestUserInfo
 * sends the user ID in a GET request and only writes the outcome to the log, so it relies on
 * onCreate having filled userId first.
 */
package com.calvenia.gifmake.wxapi;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.config.PermissionUtils;
import app.strings.StringDecryptor;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.lannetro.myplay.CircleImageView;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.activity.tuxiaocaoactivity;
import com.calvenia.gifmake.dialog.viphistorylistdialog;
import com.calvenia.gifmake.dialog.yonghuxieyidialog;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 用户信息弹窗（头像、用户ID、到期信息、菜单按钮）
 */
public class Wechat_UserInfoPoup extends CenterPopupView {

    /** 退出登录或注销后的回调 */
    public interface LogoutListener { void onLogout(); }

    /**
     * Host activity; it supplies the fragment manager for child dialogs, string resources, system
     * services and the context used to start activities.
     */
    AppCompatActivity activity;
    /**
     * May be null; each call site checks it before calling onLogout.
     */
    private LogoutListener listener;

    public Wechat_UserInfoPoup(@NonNull AppCompatActivity activity, LogoutListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        // CenterPopupView inflates this layout; onCreate expects it to contain head, name, expire,
        // renew_wechat, history, logout, xiaochu, close and btn_yonghuxieyi.
        return R.layout.pop_userinfo;
    }

    /**
     * Stays empty until onCreate parses the stored user JSON. It also stays empty when nothing is
     * stored or the ID key is missing, which turns off the long-press copy and passes an empty ID
     * to the history dialog and to requestUserInfo.
     */
    String userId = "";


    /**
     * 带上用户 ID 发起 GET 请求，结果仅写入日志
     */
     public void requestUserInfo() {
          // Builds a GET with three query parameters, one of them userId; NO_CACHE makes each call
          // go to the network.
          String url = StringDecryptor.decrypt("", "");
         HttpParams params = new HttpParams();
         params.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
         params.put(StringDecryptor.decrypt("", ""), userId);
         params.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
         OkGo.<String>get(url)
                 .tag(StringDecryptor.decrypt("", ""))
                 .params(params)
                 .cacheMode(CacheMode.NO_CACHE)
                 .execute(new AbsCallback<String>() {
                     @Override
                     public void onCacheSuccess(Response<String> response) {
                         super.onCacheSuccess(response);
                         Logger.logDebug(StringDecryptor.decrypt("", ""));
                     }

                     @Override
                     public void onSuccess(Response<String> response) {
                         // The body is only logged; no view or stored state changes.
                         Logger.logDebug(StringDecryptor.decrypt("", "") + response.body());
                     }

                     @Override
                     public String convertResponse(okhttp3.Response response) throws Throwable {
                         // OkGo calls this before onSuccess. It reads the body once as a string
                         // and falls back to a fixed string when the body is null, so onSuccess
                         // still receives a value.
                         Logger.logDebug(StringDecryptor.decrypt("", ""));
                          if(response.body() != null) return response.body().string();
                         return StringDecryptor.decrypt("", "");
                     }
                 });
     }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Views are looked up once here and captured by the listeners below; headimg is final so
        // the logout handlers can reset it.
        final CircleImageView headimg = (CircleImageView) findViewById(R.id.head);
        TextView tv_userid = findViewById(R.id.name);
        TextView tv_expire = findViewById(R.id.expire);
        TextView tv_renew_wechat = findViewById(R.id.renew_wechat);
        ((TextView) findViewById(R.id.btn_yonghuxieyi)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                // Looks for a fragment already registered under the agreement dialog's tag and
                // queues its removal before the new dialog is shown.
                Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(StringDecryptor.decrypt("", ""));
                if (prev != null) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                yonghuxieyidialog newf = yonghuxieyidialog.newInstance(StringDecryptor.decrypt("", ""));
                newf.show(activity.getSupportFragmentManager(), StringDecryptor.decrypt("", ""));
            }
        });
        TextView tv_history = findViewById(R.id.history);
        // Only visibility follows the PermissionUtils flag; the click listener below is set either
        // way.
        if (PermissionUtils.isHistoryEnabled(activity)) {
            tv_history.setVisibility(View.VISIBLE);
        } else {
            tv_history.setVisibility(View.GONE);
        }
        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(StringDecryptor.decrypt("", ""));
                if (prev != null) {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                // userId is read at click time, so the dialog gets the value parsed further down
                // in this method.
                viphistorylistdialog newf = viphistorylistdialog.newInstance(userId);
                newf.show(activity.getSupportFragmentManager(), StringDecryptor.decrypt("", ""));
            }
        });
        // The stored user info is a JSON string; an empty string means no one is signed in and
        // leaves the name, avatar and userId unchanged.
        String useringo = ConfigStore.getUserId(activity);
        if (!useringo.equals("")) {
            try {
                // getString throws JSONException for a missing key. A record without the ID key
                // therefore leaves userId empty and skips the name and avatar, while a missing
                // name key still keeps the ID that was already read.
                JSONObject jsonObject_userinfo = new JSONObject(useringo);
                userId = jsonObject_userinfo.getString(StringDecryptor.decrypt("", ""));
                tv_userid.setText(jsonObject_userinfo.getString(StringDecryptor.decrypt("", "")));
                // Glide loads the avatar URL asynchronously into headimg.
                Glide.with(activity).load(jsonObject_userinfo.getString(StringDecryptor.decrypt("", ""))).into(headimg);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }else {
            Logger.logDebug(StringDecryptor.decrypt("", ""));
        }
       // An empty expiry date means no subscription; the wait text is shown and the renew link
       // appears.
       String date = ConfigStore.getExpireDate(activity);
       if(!date.equals("")) {
           DateFormat formatter = new SimpleDateFormat(StringDecryptor.decrypt("", ""));
           String todyString = formatter.format(new Date());
           // Today's date is formatted with the same pattern as the stored date before the two are
           // compared. A negative result is treated as an active subscription; zero or any
           // positive result goes to the expired branch.
           long day = DateUtils.daysBetween(todyString, date);
           if (day < 0) {
               // The sign is flipped so the threshold is compared against a count of days: for
               // example -25000 becomes 25000 and shows the forever text, while -30 becomes 30 and
               // shows the formatted end date.
               day = -day;
               try {
                   if (day > 20000) //超过 20000 天按永久显示
                   {
                       tv_expire.setText(activity.getString(R.string.expire_yes) + activity.getString(R.string.expire_forever));
                   } else {
                       DateFormat formatter1 = new SimpleDateFormat(StringDecryptor.decrypt("", ""));
                       // The stored date is parsed with the first formatter's pattern and shown
                       // with formatter1's. A ParseException shows the error text followed by the
                       // day count.
                       Date data = formatter.parse(date);
                       String endTime = formatter1.format(data);

                       tv_expire.setText(activity.getString(R.string.expire_yes) + endTime);
                   }
               } catch (ParseException e) {
                   tv_expire.setText(activity.getString(R.string.expire_date_error) + day);
               }
           } else {
               // Expired or due today: the text turns red and the renew link is made visible.
               tv_expire.setTextColor(Color.RED);
               tv_expire.setText(activity.getString(R.string.expire_not));
               tv_renew_wechat.setVisibility(View.VISIBLE);
           }
       }else {
           tv_expire.setText(activity.getString(R.string.expire_not_wait));
           tv_renew_wechat.setVisibility(View.VISIBLE);
       }
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar goes back to the bundled placeholder before the stored login is
                // cleared, the listener is told and the popup closes.
                Glide.with(activity).load(R.mipmap.photo).into(headimg);
                ConfigStore.logout(activity);
                Toast.makeText(activity, activity.getString(R.string.logout), Toast.LENGTH_SHORT).show();
                if(listener != null) listener.onLogout();
                dismiss();
            }
        });
        findViewById(R.id.xiaochu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account removal prompt. The positive button only closes it, the negative one
                // opens tuxiaocaoactivity with one boolean extra set to true, and the neutral one
                // opens a second confirmation.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.use_history_message));
                builder.setCancelable(true);
                builder.setPositiveButton(activity.getString(R.string.done),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.setNegativeButton(StringDecryptor.decrypt("", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean(StringDecryptor.decrypt("", ""), true);
                                Intent it = new Intent(activity, tuxiaocaoactivity.class);
                                it.putExtras(bundle);
                                activity.startActivity(it);
                            }
                        });
                builder.setNeutralButton(StringDecryptor.decrypt("", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Second confirmation; only its negative button carries out the
                                // removal.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(StringDecryptor.decrypt("", ""));
                                builder.setCancelable(true);
                                builder.setPositiveButton(StringDecryptor.decrypt("", ""),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                builder.setNegativeButton(StringDecryptor.decrypt("", ""),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // This reads the stored expiry before
                                                // ConfigStore.logout runs below. requestUserInfo is
                                                // sent only when an expiry date exists, but the
                                                // toast, avatar reset, logout and listener call run
                                                // in both cases.
                                                if(!ConfigStore.getExpireDate(activity).equals(""))
                                                {
                                                    requestUserInfo();                                                }
                                                    Toast.makeText(activity, activity.getString(R.string.logout_more), Toast.LENGTH_LONG).show();
                                                Glide.with(activity).load(R.mipmap.photo).into(headimg);
                                                ConfigStore.logout(activity);
                                                if(listener != null) listener.onLogout();
                                                dismiss();
                                            }
                                        });
                                builder.create().show();
                            }
                        });
                builder.create().show();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_renew_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WechatActivity for renewal and closes the popup right away without waiting
                // for a result.
                Intent i = new Intent(activity, WechatActivity.class);
                activity.startActivity(i);
                dismiss();
            }
        });
        //长按头像复制用户 ID
        headimg.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies only when onCreate found a user ID; returning false leaves the long press
                // unconsumed.
                if (!userId.equals("")) {
                    // The service returned is cast to ClipboardManager, and the copied clip has no
                    // label.
                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(StringDecryptor.decrypt("", ""));
                    cmb.setPrimaryClip(ClipData.newPlainText((CharSequence) null, userId));
                    Toast.makeText(activity, activity.getString(R.string.userid_copyed), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        // The maximum width and the requested width are both 90% of the app width, for example 972
        // px on a 1080 px-wide window, with the cast truncating any fraction.
        return (int) (XPopupUtils.getAppWidth(getContext()) * .9f);
    }

    @Override
    protected int getPopupWidth() {
        return (int) (XPopupUtils.getAppWidth(getContext()) * .9f);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }
}
