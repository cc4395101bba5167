/*
 * A dialog that lets the user type a URL or pick one, then hands the chosen URL to a registered
 * listener. Tag chips built from a string array insert their text at the cursor of the edit field,
 * and the last chip clears the field. When PermissionUtils allows it, a second row of preset chips
 * submits a preset value directly; onCreate reads vipMode from the arguments, and that flag picks
 * which preset arrays are used. The confirm button and every preset chip go through submitUrl,
 * which may add a prefix, notifies the listener and closes the dialog. Create it through
 * newInstance so that onCreate finds its argument.
 */
package com.calvenia.gifmake.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.calvenia.gifmake.App;
import com.calvenia.gifmake.R;
import com.calvenia.gifmake.common.FlowLayout;
import app.config.PermissionUtils;
import app.strings.StringDecryptor;
import app.util.Logger;

public class goEditUrlFragment extends DialogFragment{

    /**
     * Bundle key written by newInstance and read back in onCreate; both sides must use this same
     * key.
     */
    private static String vipArgKey = StringDecryptor.decrypt("", "");
    private View rootView;
    private EditText urlEditText;
    private String[] tagLabels;
    private FlowLayout tagLayout;
    private FlowLayout urlLayout;
    private String[] presetUrls;
    private String[] presetUrlLabels;
    private Button confirmButton;
    /**
     * The default of true only holds until onCreate overwrites it from the arguments.
     */
    private boolean           vipMode = true;


    /**
     * An empty string shows a toast and leaves the dialog open. Any other value is delivered and
     * the dialog is dismissed. The confirm path trims its text first, but preset values arrive
     * untrimmed.
     */
    private void submitUrl(String url){
        if(!url.equals("")){
            // The check runs on a lowercased copy, so case does not matter. The prefix is added
            // only when neither substring occurs, and it is prepended to the URL with its case
            // unchanged.
            if(url.toLowerCase().indexOf(StringDecryptor.decrypt("", "")) == -1
                    && url.toLowerCase().indexOf(StringDecryptor.decrypt("", "")) == -1){
                url = StringDecryptor.decrypt("", "") + url;
            }
            // With no listener the URL is still logged and the dialog still closes, but nobody
            // receives the URL.
            if(listener != null){
                listener.onUrlSelected(url);
            }
            Logger.logDebug(StringDecryptor.decrypt("", "") + url);
            dismiss();
        }else{
            Toast.makeText(activity,R.string.input_url_warning,Toast.LENGTH_SHORT).show();
        }
    }

    private Activity activity;

    public static goEditUrlFragment newInstance(boolean vipMode){
        Bundle bundle = new Bundle();
        goEditUrlFragment fragment = new goEditUrlFragment();
        bundle.putBoolean(vipArgKey,vipMode);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * One instance is shared by every tag view, so it reads the label from whichever view was
     * clicked. The last entry of tagLabels acts as a clear command instead of text to insert.
     */
    private class TagClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            TextView textView = (TextView) view;
            String  tagLabel  = textView.getText().toString().trim();
            // A blank label falls through to the else-if below and does nothing, unless the last
            // label is itself blank.
            if(!tagLabel.equals("") && !tagLabel.equals(tagLabels[tagLabels.length-1])){
                int selIndex = urlEditText.getSelectionStart();
                Logger.logDebug(StringDecryptor.decrypt("", "") + selIndex);
                // getSelectionStart returns -1 when the field has no cursor, and then the tag is
                // appended. Otherwise it goes in at the cursor: "abc" with the cursor at 1 plus
                // tag "X" gives "aXbc".
                if(selIndex < 0){
                    urlEditText.getText().append(tagLabel);
                }else{
                    urlEditText.getText().insert(selIndex,tagLabel);
                }
            }else if(tagLabel.equals(tagLabels[tagLabels.length-1])){
                urlEditText.setText("");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_NoTitleBar);
        activity = getActivity();
        // This needs the arguments set by newInstance; without them getArguments returns null and
        // this line throws.
        vipMode = (Boolean) getArguments().get(vipArgKey);
    }

    /**
     * Public, so callers may assign it directly as well as through setListener.
     */
    public UrlSelectListener listener;
    public void setListener(UrlSelectListener listener){
        this.listener = listener;
    }

    public interface UrlSelectListener{
        public void onUrlSelected(String url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is centered and can't be closed by the back key or an outside touch, so only
        // confirm, cancel or a preset closes it. The width is 85% of the screen width, for example
        // 918 px on a 1080 px screen.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().getWindow().setLayout((int) (App.getInstance().getScreenWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.tran_gray)));
        rootView = inflater.inflate(R.layout.dialog_edit_url,null);
        urlEditText = (EditText) rootView.findViewById(R.id.edit_url);
        tagLabels = getResources().getStringArray(R.array.url_tag_lable);
        tagLayout = (FlowLayout) rootView.findViewById(R.id.tag_layout);
        // Clears any children the layout XML declares, so that only the generated tags remain.
        tagLayout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        TagClickListener tagListener = new TagClickListener();
        for (int i = 0;i<tagLabels.length;i++) {
            TextView textView = (TextView) layoutInflater.inflate(R.layout.item_textview,tagLayout,false);
            textView.setText(tagLabels[i]);
            textView.setOnClickListener(tagListener);
            tagLayout.addView(textView);
        }
        urlLayout = (FlowLayout) rootView.findViewById(R.id.url_layout);
        // 绑定预设网址
        if(PermissionUtils.isPresetUrlEnabled(activity)){
            urlLayout.setVisibility(View.VISIBLE);
            urlLayout.removeAllViews();
            if (vipMode) {
                // In the code, presetUrls supplies the visible chip text and presetUrlLabels
                // supplies the value submitted, whatever the names say. The last submitted value
                // is replaced at runtime from PermissionUtils.
                presetUrls = getResources().getStringArray(R.array.preset_urls);
                presetUrlLabels = getResources().getStringArray(R.array.preset_url_labels);
                presetUrlLabels[presetUrlLabels.length - 1] = PermissionUtils.getVipPresetUrl(activity);
            } else {
                presetUrls = getResources().getStringArray(R.array.preset_urls_free);
                presetUrlLabels = getResources().getStringArray(R.array.preset_url_labels_free);
                presetUrlLabels[presetUrlLabels.length - 1] = PermissionUtils.getFreePresetUrl(activity);
            }
            // Chip i submits presetUrlLabels[i], so that array must have at least as many entries
            // as presetUrls.
            for (int i = 0; i < presetUrls.length; i++) {
                TextView textView = (TextView) layoutInflater.inflate(R.layout.item_textview, urlLayout, false);
                textView.setText(presetUrls[i]);
                // The tag stores the chip's position, and the click handler parses it back into an
                // index.
                textView.setTag(i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int selIndex = Integer.parseInt(view.getTag().toString());
                        submitUrl(presetUrlLabels[selIndex]);
                    }
                });
                urlLayout.addView(textView);
            }
        }else{
            urlLayout.setVisibility(View.GONE);
        }

        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = urlEditText.getText().toString().trim();
                submitUrl(url);
            }
        });
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without calling the listener.
                dismiss();
            }
        });
        return rootView;
    }
}
