/*
 * Shows a font picker list inside a fragment, fills it from a cached HTTP request, and lets the
 * user download, import and select fonts. onViewCreated runs init_one (the RecyclerView), then
 * init_two (the image loader), then okHttpFromCacheData, whose callbacks pass the parsed
 * fontnowbean to AnalysisData. AnalysisData prepends saved custom fonts, then builds a
 * CommonAdapter wrapped in a HeaderAndFooterWrapper with a default-font header and an import
 * footer. Row buttons start or pause FileDownloader tasks built by createDownloadTask.
 * onActivityResult copies a picked ttf into the font directory, records its name in the
 * "fontzdyadd" preference and adds it to the shown list.
 */
package com.lannetro.fonttext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ppcczz.mrecycleview.DividerListItemDecoration;
import com.ppcczz.mrecycleview.adapter.CommonAdapter;
import com.ppcczz.mrecycleview.adapter.HeaderAndFooterWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

@SuppressLint("ValidFragment")
public class textFragmentBitSevent extends textbaseFragment {
    RecyclerView fontRecycleView;
    private CommonAdapter<fontnowbean.fontttf> mAdapter;//适配器
    HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    Context context;
    /**
     * OkGo cache key for the font list request; okHttpFromCacheData stores and reads the response
     * under this key.
     */
    private String cachekey="fontnowfont";
    //默认缓存数据12小时
    private long cahcetime=1000 * 60 * 60 * 1 * 12;
    ImageLoader imageLoader ;
    DisplayImageOptions options;
    View rootView;
    String Index;
    String defaultfont;
    /**
     * Running number appended to zidingyi_qz when naming custom fonts; addzyfont and addzyfontOne
     * each read it and then increment it, so names are numbered from 1 in the order they are
     * added.
     */
    int k=1;
    /**
     * Check mark in the header row; it is assigned only after the adapter is built, but rows are
     * bound later, so convert normally sees it set.
     */
    ImageView mfontimageHead;
    private static final String zidingyi_qz="自定义字体";
    boolean openXZvip_All;
    /**
     * Font directory from FontStringUtils.getFontPath(), set in AnalysisData; every item's
     * loadpath is resolved against it.
     */
    String startFilePath;
    /**
     * The list currently behind the adapter; addzyfontOne inserts into it, and it stays null until
     * AnalysisData has accepted a body.
     */
    fontnowbean ALLItemsNew;
    public textFragmentBitSevent() {
    }

    /**
     * Android recreates fragments through the no-arg constructor, so after recreation Index is
     * null and openXZvip_All is false; the SuppressLint annotation hides the lint warning for this
     * constructor.
     */
    public textFragmentBitSevent(String index,boolean openXZvip_All) {
        Index=index;
        this.openXZvip_All=openXZvip_All;
    }
    /**
     * Binds one download's listener callbacks to its widgets; the fragment is held only through a
     * WeakReference, so a task's tag does not keep the fragment reachable.
     */
    private static class ViewHolder {
        private WeakReference<textFragmentBitSevent> weakReferenceContext;
        private ProgressBar pb;
        private TextView detailTv;
        private TextView speedTv;
        private TextView filenameTv;
        private int position;
        public ViewHolder(WeakReference<textFragmentBitSevent> weakReferenceContext, ProgressBar pb, TextView detailTv, TextView speedTv, int position) {
            this.weakReferenceContext = weakReferenceContext;
            this.pb = pb;
            this.detailTv = detailTv;
            this.position = position;
            this.speedTv = speedTv;
        }
        private void toast(String content) {
            if (weakReferenceContext != null) {
                weakReferenceContext.get();
            }
        }
        private void updateSpeed(int speed) {
            if(speedTv!=null) {
                speedTv.setText(String.format("%dKB/s", speed));
            }
        }
        public void setFilenameTv(TextView filenameTv) {
            this.filenameTv = filenameTv;
        }
        /**
         * Sets the bar to a definite state with max and progress taken from the task's byte
         * counts, so a finished download shows a full bar.
         */
        public void updateCompleted(BaseDownloadTask task) {
            toast(String.format("completed %d %s", position, task.getTargetFilePath()));
            if(detailTv!=null) {
                detailTv.setText(String.format("sofar: %d total: %d", task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes()));
            }
            updateSpeed(task.getSpeed());

            pb.setIndeterminate(false);
            pb.setMax(task.getSmallFileTotalBytes());
            pb.setProgress(task.getSmallFileSoFarBytes());


        }
        public void updateConnected(String etag, String filename) {
            if (filenameTv != null) {
                filenameTv.setText(filename);
            }
        }
        public void updateError(Throwable e, int speed) {
            toast(String.format("error %d %s", position, e));
            updateSpeed(speed);

            pb.setIndeterminate(false);
            e.printStackTrace();
        }
        public void updatePaused(int speed) {
            toast(String.format("paused %d", position));
            updateSpeed(speed);

            pb.setIndeterminate(false);
        }
        public void updatePending(BaseDownloadTask task) {
            if (filenameTv != null) {
                filenameTv.setText(task.getFilename());
            }

        }
        /**
         * A total of -1 means the length is unknown, so the bar turns indeterminate instead of
         * getting a max of -1. In createDownloadTask detailTv and speedTv are null, so there only
         * the bar changes.
         */
        public void updateProgress(int sofar, int total, int speed) {
            if (total == -1) {
                pb.setIndeterminate(true);
            } else {
                pb.setMax(total);
                pb.setProgress(sofar);
            }
            updateSpeed(speed);
            if(detailTv!=null) {
                detailTv.setText(String.format("sofar: %d total: %d", sofar, total));
            }

        }
        public void updateWarn() {
            toast(String.format("warn %d", position));

            pb.setIndeterminate(false);
        }

    }

    /**
     * Null bodies or lists leave the RecyclerView without an adapter. startFilePath must be set
     * before addzyfont, because that method checks files against it.
     */
    private void AnalysisData(fontnowbean body) {


        if(body==null||body.fontlist==null){
            return;
        }
        ALLItemsNew=body;
        FontStringUtils.getInst(context);
        startFilePath= FontStringUtils.getFontPath();
        Logger.i("startFilePath=="+startFilePath);

        addzyfont(body);

        // Each bind recomputes the colours, icon, check marks, the vip label, button visibility
        // and click handlers from the item and from stored state, so recycled rows carry nothing
        // over.
        final CommonAdapter adapter = new CommonAdapter<fontnowbean.fontttf>(context, R.layout.fontselectitemsevent, body.fontlist) {
            @Override
            protected void convert(final com.ppcczz.mrecycleview.adapter.ViewHolder holder, final fontnowbean.fontttf item, int position) {
                if (item != null) {

                    // Even positions get click_hl_bg and odd ones divider_bg, so rows alternate in
                    // colour.
                    if (position % 2 == 0) {
                        holder.getConvertView().setBackgroundColor(
                                getResources().getColor(R.color.click_hl_bg));
                    } else {
                        holder.getConvertView().setBackgroundColor(
                                getResources().getColor(R.color.divider_bg));
                    }

                    TextView model_name = (TextView) holder.getConvertView().findViewById(R.id.tvtitle);
                    final Button mbdown = (Button) holder.getConvertView().findViewById(R.id.btdown);
                    final ProgressBar progressBar= (ProgressBar) holder.getConvertView().findViewById(R.id.progressBar_1);

                    final ImageView mimageViewLogo = (ImageView) holder.getConvertView().findViewById(R.id.imageViewLogo);
                    final ImageView mfontuse = (ImageView) holder.getConvertView().findViewById(R.id.isusefontimage);
                    TextView mfontvip = (TextView) holder.getConvertView().findViewById(R.id.isviplogo);
                    // An empty size adds nothing; a size of "2MB" shows as "name(2MB)".
                    String size = item.size.equals("") ? "" : "(" + item.size + ")";
                    model_name.setText(item.name + size);
                    // The full local path is stored as the title's tag; the row click handler
                    // reads it back to check the file and select the font.
                    model_name.setTag(startFilePath+item.loadpath);
                    // The icon URL is the item's path with ".png" appended; custom items have an
                    // empty path, so theirs is just ".png". The icon is hidden on failure or
                    // cancel.
                    imageLoader.displayImage(item.path+".png",mimageViewLogo, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            mimageViewLogo.setVisibility(View.INVISIBLE);
                        }


                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                            mimageViewLogo.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            mimageViewLogo.setVisibility(View.INVISIBLE);
                        }


                    });

                    // "nowfontpath" holds the full path of the selected font; a match shows this
                    // row's check mark.
                    String nowfont= DataSharedPrefer.getString(context,"nowfontpath","");
                    if(!nowfont.equals("")&&nowfont.equals(startFilePath+item.loadpath)) {
                        mfontuse.setVisibility(View.VISIBLE);

                    }else{
                        mfontuse.setVisibility(View.GONE);
                    }
                    // An empty selection means the default font is in use, so the header's check
                    // mark shows and the row's is hidden; any stored selection hides the header's
                    // mark.
                    if(nowfont.equals("")&&mfontimageHead!=null) {
                        mfontimageHead.setVisibility(View.VISIBLE);
                        mfontuse.setVisibility(View.GONE);
                    }else{
                        mfontimageHead.setVisibility(View.GONE);
                    }

                    // A file that exists but Typeface cannot load falls into the catch, which
                    // offers the download again; this path has no vip or ad checks.
                    if(fonttools.decideFileExists(startFilePath+item.loadpath)){
                        mfontvip.setVisibility(View.GONE);
                        mbdown.setVisibility(View.GONE);

                        try {
                            model_name.setTypeface( Typeface.createFromFile(startFilePath+item.loadpath));
                        }catch (Exception e){
                            Logger.i("错误下载");
                            mfontvip.setVisibility(View.GONE);
                            mbdown.setVisibility(View.VISIBLE);
                            mbdown.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(getString(R.string.fontdowntitle));
                                    builder.setPositiveButton(getString(R.string.okdown) , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if(getTextCallBackInterface()==null) {
                                                return;
                                            }
                                            progressBar.setVisibility(View.VISIBLE);
                                            // The button text holds the toggle state: "down"
                                            // starts a task and keeps the returned download id in
                                            // the clicked button's tag, "stop" reads that id back
                                            // to pause it.
                                            if(mbdown.getText().toString().equals(getResources().getString(R.string.down))) {
                                                v.setTag(createDownloadTask(item,progressBar,mbdown,model_name).start());
                                                mbdown.setText(getResources().getString(R.string.stop));
                                            }
                                            else if(mbdown.getText().toString().equals(getResources().getString(R.string.stop))) {
                                                int downloadId = (int) v.getTag();
                                                FileDownloader.getImpl().pause(downloadId);
                                                mbdown.setText(getResources().getString(R.string.down));
                                            }
                                        }
                                    });
                                    builder.setNegativeButton(getString(R.string.cancledown), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();


                                }
                            });
                        }

                    }else {

                        //如果是会员
                        if(item.isvip&&openXZvip_All){
                            mfontvip.setVisibility(View.VISIBLE);
                        }else{
                            mfontvip.setVisibility(View.GONE);
                        }
                        mbdown.setVisibility(View.VISIBLE);
                        mbdown.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                // The vip case wins over the ad case. Example: a vip item with
                                // isfontvip true sets havevip even if ishaveadv is true; a non-vip
                                // item with ishaveadv true sets haveadv and gets the ad title.
                                boolean havevip=false,haveadv=false;
                                if(getTextCallBackInterface()!=null){
                                    if(getTextCallBackInterface().ishaveadv()||(getTextCallBackInterface().isfontvip()&&item.isvip)){
                                        if(getTextCallBackInterface().isfontvip()&&item.isvip) {
                                            builder.setTitle(getString(R.string.fontdowntitle));
                                            havevip=true;
                                        }else if(getTextCallBackInterface().ishaveadv()) {
                                            builder.setTitle(getString(R.string.fontdowntitleadv));
                                            haveadv=true;
                                        }
                                    }else {
                                        builder.setTitle(getString(R.string.fontdowntitle));
                                    }

                                }else {
                                    builder.setTitle(getString(R.string.fontdowntitle));
                                }
                                // The final copies fix the choice made when the dialog opened, and
                                // the positive button acts on that choice.
                                final boolean finalHavevip=havevip;
                                final boolean finalHaveadv=haveadv;

                                builder.setPositiveButton(getString(R.string.okdown) , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(getTextCallBackInterface()==null) {
                                            return;
                                        }
                                        // havevip only opens the vip screen and starts no
                                        // download; haveadv shows the ad and then starts or pauses
                                        // as usual; with neither flag the toggle runs directly.
                                        if(finalHavevip){
                                            getTextCallBackInterface().showvip();
                                        }else if(finalHaveadv){
                                            getTextCallBackInterface().showadv();
                                            progressBar.setVisibility(View.VISIBLE);
                                            if (mbdown.getText().toString().equals(getResources().getString(R.string.down))) {
                                                v.setTag(createDownloadTask(item, progressBar, mbdown, model_name).start());
                                                mbdown.setText(getResources().getString(R.string.stop));
                                            } else if (mbdown.getText().toString().equals(getResources().getString(R.string.stop))) {
                                                int downloadId = (int) v.getTag();
                                                FileDownloader.getImpl().pause(downloadId);
                                                mbdown.setText(getResources().getString(R.string.down));
                                            }
                                        }else {
                                            progressBar.setVisibility(View.VISIBLE);
                                            if (mbdown.getText().toString().equals(getResources().getString(R.string.down))) {
                                                v.setTag(createDownloadTask(item, progressBar, mbdown, model_name).start());
                                                mbdown.setText(getResources().getString(R.string.stop));
                                            } else if (mbdown.getText().toString().equals(getResources().getString(R.string.stop))) {
                                                int downloadId = (int) v.getTag();
                                                FileDownloader.getImpl().pause(downloadId);
                                                mbdown.setText(getResources().getString(R.string.down));
                                            }
                                        }
                                    }
                                });
                                builder.setNegativeButton(getString(R.string.cancledown), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();


                            }
                        });

                    }
                    // Selecting a row passes its title text and stored path to zitifont only if
                    // the file exists, then refreshes the wrapper so every check mark is redrawn.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView titleTv=(TextView)v.findViewById(R.id.tvtitle);
                            String title=titleTv.getText().toString();
                            String tag=titleTv.getTag().toString();
                            if(getTextCallBackInterface()!=null){
                                if(fonttools.decideFileExists(tag)) {
                                    getTextCallBackInterface().zitifont(title, tag);
                                    if(mHeaderAndFooterWrapper!=null){
                                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        };
        mAdapter=adapter;
        // The wrapper, not the inner adapter, is set on the RecyclerView; callers refresh through
        // mHeaderAndFooterWrapper so headers and footers are redrawn too.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        View headView=LayoutInflater.from(context).inflate(R.layout.fontfontselectitem_head, null, false);
        headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView headTextView = (TextView) headView.findViewById(R.id.tvtitle);
        // defaultfont is saved here so the header's click handler passes the same string to
        // zitiDefaultfont.
        headTextView.setText(defaultfont=getResources().getString(R.string.defaultfont));
        headTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getTextCallBackInterface()!=null){
                    getTextCallBackInterface().zitiDefaultfont(defaultfont);
                }
                if(mHeaderAndFooterWrapper!=null){
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                }

            }
        });


        mfontimageHead = (ImageView) headView.findViewById(R.id.isusefontimagehead);
        mHeaderAndFooterWrapper.addHeaderView(headView);





        TextView headTextView2 = new TextView(context);
        headTextView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headTextView2.setBackgroundColor(getResources().getColor(
                R.color.click_hl_bg));
        headTextView2.setText("+从本地获取字体(.ttf格式）");
        // setTextSize with one argument takes sp, so the footer text is 18sp.
        headTextView2.setTextSize(18);//sp
        headTextView2.setTextColor(Color.BLACK);

        headTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");

                    // 允许选择常见字体格式（.ttf）
                    String[] mimeTypes = {
                            "application/x-font-ttf", //  .ttf 文件
                            "font/ttf",
                            "font/otf"
                    };
                    // font/otf is offered in the picker, but onActivityResult copies only the two
                    // ttf types.
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    intent.putExtra(Intent.EXTRA_TITLE, "选择一个 .ttf 格式的字体文件");
                    // gettfresultcode is the request code onActivityResult checks before handling
                    // the result; an ActivityNotFoundException, when no picker app exists, is
                    // swallowed.
                    startActivityForResult(Intent.createChooser(intent, "选择字体文件"), gettfresultcode);
                }catch (ActivityNotFoundException e){

                }
            }
        });

        mHeaderAndFooterWrapper.addFootView(headTextView2);


        fontRecycleView.setAdapter(mHeaderAndFooterWrapper);
    }
    /**
     * "fontzdyadd" stores custom font file names joined with "#". Example: "a.ttf#b.ttf" with both
     * files present adds a.ttf as zidingyi_qz+1 and then b.ttf as zidingyi_qz+2; each is inserted
     * at index 0, so b.ttf ends up first. An empty preference splits to [""], which is skipped.
     */
    private void addzyfont(fontnowbean fontall){
        String savefile= DataSharedPrefer.getString(context,"fontzdyadd","");
        String[] splits=savefile.split("#");
        if(splits!=null&&splits.length>0){
            for(String s:splits){
                if(!s.equals("")&&new File(startFilePath+s).exists()){
                    fontnowbean.fontttf item=new fontnowbean.fontttf();
                    item.loadpath=s;
                    item.name=zidingyi_qz+k;
                    item.size="";
                    item.path="";
                    fontall.fontlist.add(0,item);
                    k++;
                }

            }
        }

    }

    /**
     * Adds one just-imported font to the shown list. When no list is loaded yet it returns, but
     * the name is already saved in the preference, so the next addzyfont call picks it up.
     */
    private void addzyfontOne(String item){

        if(item.equals("")||ALLItemsNew==null){
            return;
        }
        if(!new File(startFilePath+item).exists()){
            return;
        }
        fontnowbean.fontttf newitem=new fontnowbean.fontttf();
        newitem.loadpath=item;
        newitem.name=zidingyi_qz+k;
        newitem.size="";
        newitem.path="";
        ALLItemsNew.fontlist.add(0,newitem);
        k++;

    }


    /**
     * 创建下载任务
     */

    private BaseDownloadTask createDownloadTask(final fontnowbean.fontttf item, final ProgressBar progressBar, final Button mbdown,final TextView tv) {

          // item.path is the download URL; the file is saved under startFilePath plus loadpath,
          // the same path the row tag and existence check use.
          String path=item.path;

        Logger.i("下载地址=="+path);
        // The position argument is always 1 here and the text views are null, so the holder mainly
        // drives the progress bar.
        final ViewHolder holder = new ViewHolder(new WeakReference<textFragmentBitSevent>(textFragmentBitSevent.this), progressBar, null, null, 1);
        final String savepath=startFilePath+item.loadpath;
        // setPath's false flag makes savepath the file itself rather than a directory. The
        // progress callback count is capped at 300 and speed is updated at most every 400 ms. The
        // holder travels as the task tag, and each listener callback reads it back from there.
        final BaseDownloadTask task = FileDownloader.getImpl().create(path)
                .setPath(savepath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(holder)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        (((ViewHolder) task.getTag())).updateCompleted(task);
                        Logger.i("保存成功"+task.getPath());
                        mbdown.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // The toast and the preview typeface are applied only while the fragment
                        // still has a context and an activity.
                        if(context!=null&&getActivity()!=null) {
                            Toast.makeText(context, getResources().getString(R.string.downsuccess2), Toast.LENGTH_SHORT).show();

                                try {
                                    tv.setTypeface( Typeface.createFromFile(task.getPath()));
                                }catch (Exception e){
                                    Logger.i("加载预览字体失败");
                                }
                        }
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        final ViewHolder holder = (ViewHolder) task.getTag();
                        holder.updateConnected(etag, task.getFilename());
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        final ViewHolder holder = (ViewHolder) task.getTag();
                        holder.updatePending(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        final ViewHolder holder = (ViewHolder) task.getTag();
                        holder.updateProgress(soFarBytes, totalBytes, task.getSpeed());
                    }


                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        final ViewHolder holder = (ViewHolder) task.getTag();
                        holder.updateError(e, task.getSpeed());
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        final ViewHolder holder = (ViewHolder) task.getTag();
                        holder.updatePaused(task.getSpeed());
                    }
                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                        final ViewHolder holder = (ViewHolder) task.getTag();
                        holder.updateWarn();
                    }

                });
        return task;
    }
    /**
     * Content URIs ask the ContentResolver for their type; other URIs map their lower-cased
     * extension through MimeTypeMap, so an unknown extension gives null.
     */
    private String getMimeType(Uri uri) {
        String mimeType = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    private void init_one(){
        // rootView comes from onCreateView, so this must run after it; AnalysisData later sets the
        // adapter on this RecyclerView.
        fontRecycleView= (RecyclerView)  rootView.findViewById(R.id.fontRecycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);

        fontRecycleView.setLayoutManager(layoutManager);

        fontRecycleView.addItemDecoration(new DividerListItemDecoration(context, LinearLayoutManager.VERTICAL));
        //恢复字体
        rootView.findViewById(R.id.clearRecovery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getTextCallBackInterface()!=null){
                    getTextCallBackInterface().zitiDefaultfont(getString(R.string.defaultfont));
                }

            }
        });
    }
    private void init_two(){

        imageLoader = ImageLoader.getInstance();	// Get singleton instance
        // Icons are cached in memory and on disk, EXIF orientation is applied, and RGB_565
        // decoding takes 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
//         设置下载图片是否应该保存在SD卡中
                .considerExifParams(true)
//        是否考虑JPEG图像EXIF参数（旋转，翻转）。
                .displayer(new RoundedFadeInBitmapDisplayer(20, 100))
                .bitmapConfig(Bitmap.Config.RGB_565)
//                设置图片的解码类型
                .build();



    }

    /**
     * With IF_NONE_CACHE_REQUEST a stored response under cachekey is delivered through
     * onCacheSuccess, and the network is used only when there is none; both callbacks end in
     * AnalysisData.
     */
    private void okHttpFromCacheData(){
// 使用Cache机制
        GetRequest getRequest= OkGo.<fontnowbean>get(FontStringUtils.BASE_IP+ FontStringUtils.BASE_URL+ FontStringUtils.SearchTagListServlet)//请求方式和请求url
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .cacheKey(cachekey)    //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                .cacheTime(cahcetime)   //缓存超时时间，单位毫秒
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);  //缓存模式
        getRequest.params("type","selectfont");

        // Cancels any earlier request tagged with this fragment, so a repeated call does not
        // deliver two bodies.
        OkGo.getInstance().cancelTag(this);
        getRequest.execute(new AbsCallback<fontnowbean>() {

            @Override
            public void onCacheSuccess(Response<fontnowbean>  response) {





            AnalysisData(response.body());
        }
        @Override
        public void onSuccess(Response<fontnowbean> response) {

            Logger.i("---onSuccess---");

            AnalysisData(response.body());

        }

        @Override
        public fontnowbean convertResponse(okhttp3.Response response) throws Throwable {
            // Gson parses the body, then isvip is set by list position, overriding the JSON value:
            // positions 0 and 2 get false, 1 and 3 get true. Because flags are set before
            // addzyfont prepends custom fonts, they stay with the server items, not the positions.
            String json=response.body().string();
            Logger.i("---convertResponse---"+json);
            Gson gson=new Gson();
            fontnowbean list=gson.fromJson(json, fontnowbean.class);

            if(list != null&& list.fontlist !=null){
                List<Integer> array = Arrays.asList(1,3,6,7,8,11,12,13,14,15,18,20,21);
                for (int i=0;i< list.fontlist.size();i++) {
                    if(array.contains(i))
                        list.fontlist.get(i).isvip = true;
                    else
                        list.fontlist.get(i).isvip = false;
                }
            }

            return list;
        }

    });
}
    /**
     *  startActivityForResult  一次请求码
     */
    private static final int gettfresultcode=20230910;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this fragment's picker request code, with RESULT_OK and a non-null
        // Intent and Uri, go on.
        if (requestCode != gettfresultcode) {
            return;
        }
        if (resultCode != Activity.RESULT_OK||data==null) {
            return;
        }
        Uri uri = data.getData();
        if(uri==null){
            return;
        }
        try{
            // Only a URI whose resolved type is "font/ttf" or "application/x-font-ttf" is copied.
            // Any other type, including a null type, shows the toast instead.
            String mimeType=getMimeType(uri);
            if ("font/ttf".equals(mimeType)||"application/x-font-ttf".equals(mimeType)){
                // The file is written to the same getFontPath() directory that startFilePath comes
                // from, so the bare savefilename later resolves correctly in addzyfont and
                // addzyfontOne.
                InputStream is = context.getContentResolver().openInputStream(uri);
                if(is!=null){
                    FontStringUtils.getInst(context);
                    String savefilepath= FontStringUtils.getFontPath();
                    String fileNameBegin="ttf_";
                    // The name is "ttf_" plus a 17-digit timestamp down to milliseconds plus
                    // ".ttf", so two imports within the same millisecond would share a name.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    String time = sdf.format(System.currentTimeMillis()); // 格式化日期
                    String savefilename = fileNameBegin + time+".ttf"; // 生成文件名
                    String pathAll=savefilepath+savefilename;
                    textTools.createmkdirs(pathAll);
                     Uri fileUri = Uri.fromFile(new File(pathAll));
                     boolean issave= textTools.writeFileFromIS(is,context.getContentResolver().openOutputStream(fileUri));
                    if(issave){
                        String savefile= DataSharedPrefer.getString(context,"fontzdyadd","");
                        // Appends with a "#" separator: an empty value becomes "ttf_x.ttf", and
                        // "a.ttf" becomes "a.ttf#ttf_x.ttf", the format addzyfont splits.
                        DataSharedPrefer.saveString(context, "fontzdyadd", savefile.equals("")?savefilename:savefile+"#"+savefilename);
                        if(getTextCallBackInterface()!=null){
                            //pathAll适合匹配对应的字体
                            getTextCallBackInterface().zitifont(zidingyi_qz, pathAll);
                            addzyfontOne(savefilename);
                            mHeaderAndFooterWrapper.notifyDataSetChanged();
                        }

                    }
                }
            }else {
                Toast.makeText(context,"不是ttf格式的字体文件！",Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            e.printStackTrace();
            Logger.i("出错："+e.getMessage());
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.text_fragment_text_sevent, container, false);
        // Kept so init_one can find the list and the clear button after onViewCreated.
        rootView=view;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context must be set first, since init_one, the adapter and the request callbacks all use
        // it; init_two must finish before rows bind, because convert uses imageLoader and options.
        context=getActivity();
        init_one();
        init_two();
        okHttpFromCacheData();
    }
}
