/*
 * A full-screen dialog that shows image sources as scrollable pager tabs. onCreate keeps the host
 * activity and replaces tag with the tag the fragment was shown under. onCreateView builds the
 * page list from pathsKey joined with the paths from PermissionUtils, then passes that list, the
 * tag, the child manager and the listener to mHorPagerAdapter. The listener is captured when the
 * adapter is built, so setListener must be called before the view is created.
 */
package com.calvenia.gifmake.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.adapter.mHorPagerAdapter;
import com.calvenia.gifmake.bean.imagebean;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.strings.StringDecryptor;
import app.config.PermissionUtils;

public class ImageSelectFragment extends DialogFragment {
    public static String tagKey = StringDecryptor.decrypt("","");
    public static String nameKey = StringDecryptor.decrypt("","");
    public static String pathsKey = StringDecryptor.decrypt("","");
    private View rootView;
    private Activity hostActivity;
    private ViewPager viewPager;
    private mHorPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ImageSelectListener listener;
    public String tag = StringDecryptor.decrypt("","");
    /**
     * @return A new instance of ImageSelectFragment.
     */
    public static ImageSelectFragment newInstance() {
        Bundle args = new Bundle();
        ImageSelectFragment fragment = new ImageSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }
    //set response call back listener for  imageslection
    public void setListener(ImageSelectListener callback) {
        this.listener = callback;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar);


        hostActivity = getActivity();
        // Overwrites the initial value, so the adapter receives the tag passed to show().
        tag=getTag();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        rootView = inflater.inflate(R.layout.fragment_choose_image_layout, null);

        rootView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.hor_fragment_container);

        // pathsKey always becomes the first entry, followed by the host's paths, all split on one
        // separator.
        String[] images = (pathsKey+StringDecryptor.decrypt("","")+PermissionUtils.getPaths(hostActivity)).split(StringDecryptor.decrypt("",""));

        ArrayList<String> list = new ArrayList<>();
        for (String str : images) {
            // The empty check runs before trim, so empty pieces such as one after a trailing
            // separator are dropped, while whitespace-only pieces are kept as "".
            if (!str.equals("")) list.add(str.trim());
        }
        pagerAdapter = new mHorPagerAdapter(tag, getChildFragmentManager(), hostActivity,  list, listener);
        viewPager.setAdapter(pagerAdapter);


        tabLayout = (TabLayout) rootView.findViewById(R.id.hor_tabLayout);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        //tab title bind with viewpage
        tabLayout.setupWithViewPager(viewPager);
        //keep up to 3 offscreen pages loaded
        viewPager.setOffscreenPageLimit(3);
        return rootView;
    }

    /**
     * Pages report a choice either as a bitmap or as an imagebean, along with a name.
     */
    public interface ImageSelectListener {
        void onImageSelected(Bitmap b, String name);
        void onImageBeanSelected(imagebean b, String name);
    }
}
