package com.calvenia.gifmake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenia.gifmake.bean.beanMain;
import com.calvenia.gifmake.common.MainRecyclerViewAdapter;

import app.util.ActivityManager;

import java.util.ArrayList;
import java.util.List;

import app.strings.StringDecryptor;

import app.config.PermissionUtils;

import app.ui.ToastHelper;

public class noyinshimainactivity extends AppCompatActivity {

    Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityManager.getInstance().addActivity(this);
        activity = this;

        RecyclerView recyclerView = findViewById(R.id.mainRecyclerView);
        ArrayList<beanMain> list = new ArrayList<>();
        list.add(new beanMain(getResources().getString(R.string.mainHome53), R.drawable.main_home_class, 0));



        list.add(new beanMain(getResources().getString(R.string.mainHome55), R.drawable.main_home_free3, 1));



        list.add(new beanMain(getResources().getString(R.string.mainHome218), R.drawable.main_home_compose, 2));



        list.add(new beanMain(getResources().getString(R.string.mainHome315), R.drawable.main_home_video_edit, 21, false, PermissionUtils.isBadgeVisible(activity)));


        list.add(new beanMain(getResources().getString(R.string.mainHome771), R.drawable.main_home_more, 20, false, PermissionUtils.isBadgeVisible(activity)));


        list.add(new beanMain(getResources().getString(R.string.mainHome136), R.drawable.main_home_local, 18));
        list.add(new beanMain(getResources().getString(R.string.mainHome195), R.drawable.main_home_net, 19));


        list.add(new beanMain(getResources().getString(R.string.mainHome237), R.drawable.main_home_light, 15));
        list.add(new beanMain(getResources().getString(R.string.mainHome234), R.drawable.main_home_export, 16));
        list.add(new beanMain(getResources().getString(R.string.mainHome242), R.drawable.main_home_vedio, 17));


        list.add(new beanMain(getResources().getString(R.string.mainHome238), R.drawable.main_home_speed, 3));



        list.add(new beanMain(getResources().getString(R.string.mainHome243), R.drawable.main_home_fan, 9));
        list.add(new beanMain(getResources().getString(R.string.mainHome769), R.drawable.main_home_description, 10));
        list.add(new beanMain(getResources().getString(R.string.mainHome247), R.drawable.main_home_border, 11));


        list.add(new beanMain(getResources().getString(R.string.mainHome241), R.drawable.main_home_export_free, 12));
        list.add(new beanMain(getResources().getString(R.string.mainHome226), R.drawable.main_home_origin, 13));


        list.add(new beanMain(getResources().getString(R.string.mainHome223), R.drawable.main_home_convert, 4));

        list.add(new beanMain(getResources().getString(R.string.mainHome544), R.drawable.main_home_drop, 14));




		if (PermissionUtils.isExtraEntryEnabled(activity)) {
            list.add(new beanMain(getResources().getString(R.string.mainHome43), R.drawable.main_home_ffmpeg, 5));
		}




            list.add(new beanMain(getResources().getString(R.string.mainHome772), R.drawable.main_home_open, 7));



            list.add(new beanMain(getResources().getString(R.string.mainHome51), R.drawable.main_home_feedback, 6));


        List<MainRecyclerViewAdapter.AdapterItem> items = new ArrayList<>();
        int favMaxLength = 9;
        int favCount = Math.min(favMaxLength, list.size());
        for (int i = 0; i < favCount; i++) {
            items.add(new MainRecyclerViewAdapter.AdapterItem(1, list.get(i)));
        }

        if (list.size() > favCount) {
            items.add(new MainRecyclerViewAdapter.AdapterItem(2, StringDecryptor.decrypt("", "") ));
        }

        for (int i = favCount; i < list.size(); i++) {
            items.add(new MainRecyclerViewAdapter.AdapterItem(3, list.get(i)));
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 12);

        //设置网格布局管理器  根据不同的item类型设置网格单元大小
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = items.get(position).type;
                if (viewType == 1) {
                    return 4;
                } else if (viewType == 3) {
                    return 3;
                } else {
                    return 12;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(new MainRecyclerViewAdapter(activity, items, new MainRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ToastHelper.show(activity, StringDecryptor.decrypt("", "") );
            }
        }));



        findViewById(R.id.fx_main_btn_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, SplashActivity.class));
                finish();
            }
        });



    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityManager.getInstance().finishAll();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
