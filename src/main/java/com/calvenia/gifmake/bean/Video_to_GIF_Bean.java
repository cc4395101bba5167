/*
 * Mutable holder of settings for turning a video into an animated image: view size, source, trim
 * times, crop data, frame count and rate, speed, format, subtitle layer and stickers; unlike
 * Live_to_Video_Bean it has no sound flag or cover time.
 */
package com.calvenia.gifmake.bean;

import android.net.Uri;
import android.widget.FrameLayout;

import com.calvenia.gifmake.common.StickerManager;

import java.util.ArrayList;

public class Video_to_GIF_Bean {
    public  int VideoView_Width;  //界面播放尺寸
    public  int VideoView_Height;
    public float[] cropwhxy;//裁剪数据
    public Uri videopath; //要播放的视频地址
    public float video_starttime;     //视频btn开始时间
    public float video_longtime;   //视频btn长度
    public int videofbl_Width;  //操作对象的宽度
    public int videofbl_Height;
    public int gifAllzheng;//动图总帧
    public Uri gifshujuyuanpath; //图片集数据源地址
    public StickerManager gifManager;
    public int gifdefzhenglv;//帧率

    public FrameLayout frlayout; //字幕界面
    public String image_to_gif_format;
    public float setpts;  //倍速

    public String copy_to_private_uri = null; //导入的私有目录地址

    /**
     * Entries are untyped, so readers must cast each element.
     */
    public ArrayList<Object> StickerBubbletexts;
}
