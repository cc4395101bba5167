/*
 * Mutable holder of settings shared across a video conversion: view size, source video and trim
 * times, crop data, frame rate and count, speed, output format, subtitle layer, stickers, cover
 * position and a private copy location.
 */
package com.calvenia.gifmake.bean;

import android.net.Uri;
import android.widget.FrameLayout;

import com.calvenia.gifmake.common.StickerManager;

import java.util.ArrayList;

public class Live_to_Video_Bean {
    public  int VideoView_Width;  //界面播放尺寸
    public  int VideoView_Height;
    public boolean soundclose=true; //声音开关
    public int gifdefzhenglv;//帧率
    public float[] cropwhxy;//裁剪数据
    public int gifAllzheng;//图片集总帧
    public Uri videopath; //要播放的视频地址
    public float video_starttime;     //视频btn开始时间
    public float video_longtime;   //视频btn长度
    public int videofbl_Width;  //操作对象的宽度
    public int videofbl_Height;
    public Uri gifshujuyuanpath; //图片集数据源地址
    public StickerManager gifManager;

    public FrameLayout frlayout; //字幕界面
    public String image_to_gif_format;//保存格式
    public float setpts;  //倍速
    /**
     * Entries are untyped, so readers must cast each element.
     */
    public ArrayList<Object> StickerBubbletexts;//字幕集合

    public float ffmepg_fengmiantime=0;  //最终封面图位置

    public String copy_to_private_uri = null; //导入的私有目录地址
}
