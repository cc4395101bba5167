/*
 * Runs a panel that sets a gradient on text. It offers a direction choice, two seek bars, a grid
 * of built-in gradients parsed from an asset JSON file, a grid of gradients saved by the user, and
 * a popup for building a custom gradient. Every control sends the whole current state through
 * getTextCallBackInterface().ColorGradient: the direction flag, the first bar's progress divided
 * by 100, the second bar's value, selectColors and selectPositions. Those shared fields, plus the
 * isSelect flags on the items of both grids, let only one gradient be selected at a time across
 * both grids.
 */
package com.lannetro.fonttext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.ppcczz.mrecycleview.adapter.CommonAdapter;
import com.ppcczz.mrecycleview.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("ValidFragment")
public class textFragmentBitThree extends textbaseFragment {
    /**
     * Asset name passed to execute() in init_recycle and read in the background task as params[0].
     */
    public static final String assetGradientName = "gradientcolor";
    View rootView;
    Activity context;
    RangeSeekBar mmjbjiliSeekBar;
    RangeSeekBar mjbjiaoduSeekBar;
    /**
     * Gradient direction sent with every callback. It starts true to match the horizontal button,
     * which init_horver checks at startup.
     */
    Boolean isHORIZONTALColor = true;

    /**
     * Adapter for the built-in grid. It stays null until the background parse has finished and
     * succeeded, so clearAdapterSelected checks it first.
     */
    CommonAdapter mAdapter;
    /**
     * Written from the background thread in doInBackground, and left null if reading or parsing
     * the asset fails.
     */
    colorgradientBean mlishi_colorgradientBean;
    /**
     * Colors of the current selection, resent by every control. Null means no gradient is chosen,
     * as after a reset or a second tap on the selected item.
     */
    int[] selectColors;
    /**
     * Stops for selectColors, as fractions of 0 to 1. Null whenever the source gives no stops,
     * which holds for every custom and popup gradient.
     */
    float[] selectPositions;


    public textFragmentBitThree() {
    }

    /**
     * Stores Index. The no-argument constructor leaves it null.
     */
    public textFragmentBitThree(String Index) {
        this.Index = Index;
    }

    String Index;
    //自定义渐变色的adapter相关
    ArrayList<userzdycolorgradientBean> colorslist;
    /**
     * Button that deletes all saved gradients. It is shown only while saved gradients were found.
     */
    TextView mclearcolorTv;

    /**
     * Drops the highlight from every built-in item and rebinds all of its rows. It does nothing
     * until the asset has been parsed.
     */
    private void clearAdapterSelected(){
        if (mlishi_colorgradientBean != null){
            for (colorgradientBean.gradientColorList colorItem:mlishi_colorgradientBean.gradientColorList){
                colorItem.isSelect=false;
            }
            if (mAdapter != null){
                mAdapter.notifyItemRangeChanged(0,mlishi_colorgradientBean.gradientColorList.size());
            }
        }
    }
    CommonAdapter mUserAdapter;
    /**
     * Drops the highlight from every saved gradient and rebinds all of its rows. It does nothing
     * if nothing has been loaded.
     */
    private void clearUserAdapterSelected(){
        if (colorslist != null){
            for (userzdycolorgradientBean colorItem:colorslist){
                colorItem.isSelect=false;
            }
            if (mUserAdapter != null){
                mUserAdapter.notifyItemRangeChanged(0,colorslist.size());
            }
        }
    }



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment hands the view back for the framework to
        // attach.
        rootView = inflater.inflate(R.layout.text_fragment_text_three, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context must be set before the init methods run, since they build adapters and read
        // storage with it.
        context = getActivity();
        // init_zdycolor must run before the listener below, because it assigns mclearcolorTv.
        // init_one and init_two create the seek bars that later listeners read.
        init_zeroo();
        init_horver();
        init_one();
        init_two();
        init_recycle();
        init_zdycolor();
        init_colordialog();
        //清除所有渐变色
        mclearcolorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除渐变色数据本地存储
                DataSaveColorGradientTools.clearData(context);
                // Storage is cleared first so the reload below finds no saved entries.
                updateUserAdapterData();
                // Hidden after the reload, because updateUserAdapterData makes the button visible
                // on its in-place path.
                mclearcolorTv.setVisibility(View.GONE);
            }
        });


    }


    //调色板控件
    private void init_colordialog() {
        // Opens the popup that builds a custom gradient from a list of colors.
        TextView mselectdialClordTv = (TextView) rootView.findViewById(R.id.select_dialog_zdycolor);
        mselectdialClordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup reports in two ways. updatecolor only previews the colors, while
                // resultColorGratiden also saves them and refreshes the saved grid.
                colorgratidenPopup mcolorgratidenPopup = new colorgratidenPopup(context, new colorgratidenPopup.resultColorGratidenInterface() {
                    @Override
                    public void resultColorGratiden(ArrayList<Integer> collectioncolor) {
                        //结果背景
                        if (getTextCallBackInterface() != null) {
                            // Unboxes the Integer list, so a three-color list becomes an int[3] in
                            // the same order.
                            int[] colors = new int[collectioncolor.size()];
                            for (int n = 0; n < collectioncolor.size(); n++) {
                                colors[n] = collectioncolor.get(n);
                            }
                            selectColors = colors;
                            // Popup gradients carry no stops.
                            selectPositions = null;
                            // The first bar's progress is scaled by 100, so 35 becomes 0.35. The
                            // second bar's progress is sent as it is.
                            getTextCallBackInterface().ColorGradient(
                                    isHORIZONTALColor,
                                    (float) (mmjbjiliSeekBar.getLeftSeekBar().getProgress()) / 100,
                                    mjbjiaoduSeekBar.getLeftSeekBar().getProgress(),
                                    selectColors,
                                    selectPositions
                            );

                            //保存到本地

                            DataSaveColorGradientTools.saveData(context, collectioncolor);

                            //更新适配器数据
                            updateUserAdapterData();

                        }

                    }

                    @Override
                    public void updatecolor(ArrayList<Integer> collectioncolor) {
                        if (getTextCallBackInterface() != null) {
                            // Same conversion as the final result, but nothing is saved and the
                            // grid is not refreshed.
                            int[] colors = new int[collectioncolor.size()];
                            for (int n = 0; n < collectioncolor.size(); n++) {
                                colors[n] = collectioncolor.get(n);
                            }
                            selectColors = colors;
                            selectPositions = null;
                            getTextCallBackInterface().ColorGradient(
                                    isHORIZONTALColor,
                                    (float) (mmjbjiliSeekBar.getLeftSeekBar().getProgress()) / 100,
                                    mjbjiaoduSeekBar.getLeftSeekBar().getProgress(),
                                    selectColors,
                                    selectPositions
                            );

                        }

                    }

                });


                // Shows the popup built above.
                BarPopWindow.getXPopupWindow(context, mcolorgratidenPopup, false);

            }
        });
    }

    //自定义渐变色的选择
    private void init_zdycolor() {
        // Looked up before init_zdycolorgradien, which sets this button's visibility.
        mclearcolorTv = (TextView) rootView.findViewById(R.id.clear_zdy_colorgradinetv);
        init_zdycolorgradien();

    }

    //更新适配器数据通知去
    private void updateUserAdapterData(){
        //更新适配器数据通知去
        if (colorslist != null){
            if (mUserAdapter != null){
                // Cleared before addAll so saved entries are not added twice. A null result leaves
                // the list empty.
                colorslist.clear();
                ArrayList<userzdycolorgradientBean> result = DataSaveColorGradientTools.getData(context);
                if (result != null)
                    colorslist.addAll(result);
                // Made visible even when the reload found nothing, so the clear handler hides the
                // button again afterwards.
                mclearcolorTv.setVisibility(View.VISIBLE);
                mUserAdapter.notifyDataSetChanged();
            }else{
                init_zdycolorgradien();
            }
        }else{
            init_zdycolorgradien();
        }
    }

    //获取本地存储的渐变色适配显示
    private void init_zdycolorgradien(){
        //获取有没有自定义颜色
        colorslist = DataSaveColorGradientTools.getData(context);
        if (colorslist != null){
            //用户设置了自定义颜色
            mclearcolorTv.setVisibility(View.VISIBLE);
            initUserAdapter();
        }else{
            mclearcolorTv.setVisibility(View.GONE);
        }
    }


    //0按钮的操作
    private void init_zeroo() {
        // Reset button. It clears the shared selection and the highlights in both grids, then
        // sends a spacing of 0 and an angle of 0 with no colors. The seek bars keep their
        // positions.
        TextView mjianbianseRecoveryTv = (TextView) rootView.findViewById(R.id.jianbianseRecovery);
        mjianbianseRecoveryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColors = null;
                selectPositions = null;
                clearAdapterSelected();
                clearUserAdapterSelected();
                if (getTextCallBackInterface() != null) {
                    getTextCallBackInterface().ColorGradient(
                            isHORIZONTALColor,
                            0,
                            0,
                            selectColors,
                            selectPositions);
                }
            }
        });
    }

    private void init_horver() {
        //方向
        RadioGroup FangXiangRadioGroup = (RadioGroup) rootView.findViewById(R.id.FangXiangRadiogroup);
        final RadioButton rgp1 = (RadioButton) rootView.findViewById(R.id.check_hor);
        final RadioButton rgp2 = (RadioButton) rootView.findViewById(R.id.check_ver);
        // The initial check is made before the listener is attached, so startup sends no callback.
        FangXiangRadioGroup.check(rgp1.getId());
        FangXiangRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves the direction unchanged, but the state is still resent.
                if (checkedId == rgp1.getId()) {
                    isHORIZONTALColor = true;
                } else if (checkedId == rgp2.getId()) {
                    isHORIZONTALColor = false;
                }
                // Resends the current bars and selection with the new direction.
                if (getTextCallBackInterface() != null)
                    getTextCallBackInterface().ColorGradient(
                            isHORIZONTALColor,
                            (float) (mmjbjiliSeekBar.getLeftSeekBar().getProgress()) / 100,
                            mjbjiaoduSeekBar.getLeftSeekBar().getProgress(),
                            selectColors,
                            selectPositions
                    );
            }
        });
    }

    private void init_one() {
        final TextView mjbjuli_number = (TextView) rootView.findViewById(R.id.jbjuli_number);
        ImageButton mjbjuliRecovery = (ImageButton) rootView.findViewById(R.id.jbjuliRecovery);

        mmjbjiliSeekBar = (RangeSeekBar) rootView.findViewById(R.id.mjbjuliSeekBar);
        // Range 0 to 100 with step 1. Divided by 100, this gives 0.0 to 1.0 for the callback.
        mmjbjiliSeekBar.setRange(0, 100, 1);
        // Progress is set before the listener is attached, so this initial value sends no
        // callback.
        mmjbjiliSeekBar.setProgress(0);
        mmjbjiliSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The rounded value is used only for display. The callback gets the raw float
                // divided by 100, so 42.0 sends 0.42.
                int leftValueint = Math.round(leftValue);
                mjbjuli_number.setText("" + leftValueint);
                // The second bar's current progress goes with it, so both values stay in step.
                if (getTextCallBackInterface() != null)
                    getTextCallBackInterface().ColorGradient(isHORIZONTALColor,
                            (float) leftValue / 100,
                            mjbjiaoduSeekBar.getLeftSeekBar().getProgress(),
                            selectColors,
                            selectPositions
                    );
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // Reset sets the label and the bar to 0. Any callback comes from the bar's own change
        // handling.
        mjbjuliRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mjbjuli_number.setText("0");
                mmjbjiliSeekBar.setProgress(0);
            }
        });
        // Initial label, matching progress 0.
        mjbjuli_number.setText("0");

    }


    private void init_two() {
        final TextView mjbjiaodu_number = (TextView) rootView.findViewById(R.id.jbjiaodu_number);
        ImageButton mjbjiaoduRecovery = (ImageButton) rootView.findViewById(R.id.jbjiaoduRecovery);

        mjbjiaoduSeekBar = (RangeSeekBar) rootView.findViewById(R.id.mjbjiaoduSeekBar);
        // Range -100 to 500 with step 1. The value is passed on without scaling.
        mjbjiaoduSeekBar.setRange(-100, 500, 1);
        // Set before the listener is attached, so startup sends no callback.
        mjbjiaoduSeekBar.setProgress(0);
        mjbjiaoduSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Unlike the first bar, the callback here gets the rounded int, so 123.6 is sent
                // as 124.
                int leftValueint = Math.round(leftValue);
                mjbjiaodu_number.setText("" + leftValueint);
                if (getTextCallBackInterface() != null)
                    getTextCallBackInterface().ColorGradient(isHORIZONTALColor,
                            (float) mmjbjiliSeekBar.getLeftSeekBar().getProgress() / 100,
                            leftValueint,
                            selectColors,
                            selectPositions);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        mjbjiaoduRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mjbjiaodu_number.setText("0");
                mjbjiaoduSeekBar.setProgress(0);
            }
        });
        mjbjiaodu_number.setText("0");

    }

    private void init_recycle() {

        // Built-in gradients are laid out four per row.
        final RecyclerView mRecycleView = (RecyclerView) rootView.findViewById(R.id.ColorGradientRecycleView);
        mRecycleView.setLayoutManager(new GridLayoutManager(context, 4));
        //解析渐变色
        new AsyncTask<String, Integer, colorgradientBean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();


            }

            @Override
            protected colorgradientBean doInBackground(String... params) {
                colorgradientBean mmaskBean = null;
                try {
                    // Any exception in reading or parsing is caught and logged, and null is
                    // returned.
                    String mmaskBeanresult = ScreenTools.readAssertResource(context, params[0]);
                    mmaskBean = new Gson().fromJson(mmaskBeanresult, colorgradientBean.class);
                    // Kept so that clearAdapterSelected can reach the same items later.
                    mlishi_colorgradientBean = mmaskBean;
                } catch (Exception e) {
                    Logger.i("渐变色解析错误");
                }
                return mmaskBean;
            }

            @Override
            protected void onPostExecute(final colorgradientBean mmaskBean) {
                super.onPostExecute(mmaskBean);
                // On a failed parse no adapter is set, the built-in grid stays empty and mAdapter
                // stays null.
                if (mmaskBean == null) {
                    return;
                }


                // The adapter is bound straight to the parsed list, so the isSelect flags on its
                // items decide the highlight.
                mAdapter = new CommonAdapter<colorgradientBean.gradientColorList>(context, R.layout.color_gradient_item, mmaskBean.gradientColorList) {
                    @Override
                    protected void convert(ViewHolder holder, colorgradientBean.gradientColorList mainNewitem, int position) {
                        myTextViewItem colorImageView = (myTextViewItem) holder.getConvertView().findViewById(R.id.colorImageView);
                        //每一个item数组中(颜色)(渐变的位置)
                        int[] mitemcolors = new int[mainNewitem.colors.size()];
                        for (int n = 0; n < mainNewitem.colors.size(); n++) {
                            // Each color is a string for Color.parseColor, which throws
                            // IllegalArgumentException on a format it does not accept.
                            mitemcolors[n] = Color.parseColor(mainNewitem.colors.get(n).color);
                        }
                        float[] mitempositions = new float[mainNewitem.positions.size()];
                        for (int a = 0; a < mainNewitem.positions.size(); a++) {
                            // Stops are stored as percentages, so a pos of 25 becomes 0.25.
                            mitempositions[a] = (float) mainNewitem.positions.get(a).pos / 100;
                        }
                        // An item without stops gets null instead of an empty array.
                        if (mitempositions.length == 0) {
                            colorImageView.setMpaintColorGradient(mitemcolors, null);
                        } else {
                            colorImageView.setMpaintColorGradient(mitemcolors, mitempositions);
                        }


                        // The position at bind time is kept in the tag and read back on click to
                        // find the item.
                        holder.getConvertView().setTag(position);
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int mtag = (int) v.getTag();
                                // The bounds check guards the lookup in case the tag no longer
                                // matches the list.
                                if (mtag >= 0 && mtag < mmaskBean.gradientColorList.size()) {
                                    colorgradientBean.gradientColorList itemClick = mmaskBean.gradientColorList.get(mtag);
                                    // A second tap on the selected item deselects it. It sends a
                                    // spacing of 0, an angle of 0 and null colors, clears every
                                    // flag, rebinds all rows and returns before the selection code
                                    // runs.
                                    if (itemClick.isSelect) {
                                        //再次点击，表示取消
                                        selectColors = null;
                                        selectPositions = null;
                                        if (getTextCallBackInterface() != null) {
                                            getTextCallBackInterface().ColorGradient(isHORIZONTALColor, (float) 0, 0, null, null);

                                        }
                                        for (colorgradientBean.gradientColorList colorItem : mmaskBean.gradientColorList) {
                                            colorItem.isSelect = false;
                                        }
                                        //通知其他view被点击到
                                        int allItem = mmaskBean.gradientColorList.size();
                                        notifyItemRangeChanged(0, allItem);

                                        return;
                                    }


                                    // Colors and stops are converted the same way as in binding,
                                    // so the text gets exactly what the tile shows.
                                    int[] colors = new int[itemClick.colors.size()];
                                    for (int n = 0; n < itemClick.colors.size(); n++) {
                                        colors[n] = Color.parseColor(itemClick.colors.get(n).color);
                                    }
                                    float[] positions = new float[itemClick.positions.size()];
                                    for (int a = 0; a < itemClick.positions.size(); a++) {
                                        positions[a] = (float) itemClick.positions.get(a).pos / 100;
                                    }
                                    // Stored so that later changes to direction or the bars resend
                                    // this gradient.
                                    selectColors = colors;
                                    selectPositions = positions;
                                    // Empty stops are sent and stored as null, matching the tile's
                                    // own drawing.
                                    if (positions.length == 0) {
                                        selectPositions = null;
                                        if (getTextCallBackInterface() != null)
                                            getTextCallBackInterface().ColorGradient(isHORIZONTALColor,
                                                    (float) mmjbjiliSeekBar.getLeftSeekBar().getProgress() / 100,
                                                    mjbjiaoduSeekBar.getLeftSeekBar().getProgress(),
                                                    colors,
                                                    null);
                                    } else {
                                        if (getTextCallBackInterface() != null)
                                            getTextCallBackInterface().ColorGradient(isHORIZONTALColor,
                                                    (float) mmjbjiliSeekBar.getLeftSeekBar().getProgress() / 100,
                                                    mjbjiaoduSeekBar.getLeftSeekBar().getProgress(),
                                                    colors,
                                                    positions);
                                    }

                                }

                                // Exclusive selection: every flag is cleared, then the bound item
                                // is marked.
                                for (colorgradientBean.gradientColorList colorItem : mmaskBean.gradientColorList) {
                                    colorItem.isSelect = false;
                                }
                                mainNewitem.isSelect = true;
                                //让该item被选中,
                                holder.getConvertView().setSelected(true);
                                //通知其他view被点击到
                                int allItem = mmaskBean.gradientColorList.size();
                                // Rebinds every row so the row selected before loses its
                                // highlight.
                                notifyItemRangeChanged(0, allItem);
                                //清除自定义适配选择
                                clearUserAdapterSelected();
                            }
                        });
                        //让该item被选中的view显示
                        if (mainNewitem.isSelect) {
                            holder.getConvertView().setSelected(true);
                        } else {
                            holder.getConvertView().setSelected(false);
                        }
                    }
                };
                // Set only once the data exists, because the adapter is built from the parsed
                // bean.
                mRecycleView.setAdapter(mAdapter);
                ((SimpleItemAnimator) mRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);

            }
        }.execute(assetGradientName);

    }


    //自定义渐变色的适配器
    private void initUserAdapter() {
        // Saved gradients, also four per row, using the same tile layout as the built-in grid.
        RecyclerView userColorRecycleView = (RecyclerView) rootView.findViewById(R.id.userColorRecycleView);
        userColorRecycleView.setLayoutManager(new GridLayoutManager(context, 4));
        mUserAdapter = new CommonAdapter<userzdycolorgradientBean>(context, R.layout.color_gradient_item, colorslist) {
            @Override
            protected void convert(ViewHolder holder, userzdycolorgradientBean coloritem, int position) {
                myTextViewItem colorImageView = (myTextViewItem) holder.getConvertView().findViewById(R.id.colorImageView);
                //每一个item数组中(颜色)
                String[] colorsa = coloritem.colors.split(",");
                if (colorsa.length > 1) {
                    int[] colors = new int[colorsa.length];
                    for (int n = 0; n < colorsa.length; n++) {
                        colors[n] = Integer.parseInt(colorsa[n]);
                    }
                    colorImageView.setMpaintColorGradient(colors, null);
                    // Keeps the position so the click handler can look the entry up in colorslist.
                    holder.getConvertView().setTag(position);
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int mtag = (int) v.getTag();
                            if (mtag >= 0 && mtag < colorslist.size()) {
                                // A second tap on the selected entry deselects it. It sends a
                                // spacing of 0, an angle of 0 and null colors, clears every flag
                                // and returns.
                                if (colorslist.get(mtag).isSelect){
                                    //再次点击，表示取消
                                    selectColors = null;
                                    selectPositions = null;
                                    if (getTextCallBackInterface() != null) {
                                        getTextCallBackInterface().ColorGradient(isHORIZONTALColor, (float) 0, 0, null, null);

                                    }
                                    for (userzdycolorgradientBean colorItem : colorslist) {
                                        colorItem.isSelect = false;
                                    }
                                    //通知其他view被点击到
                                    int allItem = colorslist.size();
                                    notifyItemRangeChanged(0, allItem);
                                    return;
                                }

                                //每一个item数组中(颜色)
                                String[] colorsa = coloritem.colors.split(",");
                                if (colorsa.length > 1) {
                                    int[] colors = new int[colorsa.length];
                                    for (int n = 0; n < colorsa.length; n++) {
                                        colors[n] = Integer.parseInt(colorsa[n]);
                                    }
                                    selectColors = colors;
                                    selectPositions = null;
                                    if (getTextCallBackInterface() != null)
                                        getTextCallBackInterface().ColorGradient(
                                                isHORIZONTALColor,
                                                (float) mmjbjiliSeekBar.getLeftSeekBar().getProgress() / 100,
                                                mjbjiaoduSeekBar.getLeftSeekBar().getProgress(),
                                                selectColors,
                                                selectPositions);

                                }

                                // Exclusive selection within the saved grid. Every flag is
                                // cleared, then this entry is marked.
                                for (userzdycolorgradientBean colorItem : colorslist) {
                                    colorItem.isSelect = false;
                                }
                                coloritem.isSelect = true;
                                //让该item被选中,
                                holder.getConvertView().setSelected(true);
                                //通知其他view被点击到
                                int allItem = colorslist.size();
                                // Rebinds every row so the entry selected before loses its
                                // highlight.
                                notifyItemRangeChanged(0, allItem);
                                //清除内置渐变色适配选择
                                clearAdapterSelected();
                            }
                        }
                    });
                    //让该item被选中的view显示
                    if (coloritem.isSelect) {
                        holder.getConvertView().setSelected(true);
                    } else {
                        holder.getConvertView().setSelected(false);
                    }
                }


            }
        };
        // The adapter holds colorslist itself, which is why updateUserAdapterData refills that
        // list instead of replacing it.
        userColorRecycleView.setAdapter(mUserAdapter);
        ((SimpleItemAnimator) userColorRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
    }
}
