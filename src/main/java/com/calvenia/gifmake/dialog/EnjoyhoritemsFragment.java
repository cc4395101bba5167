/*
 * A three-column grid of emoji characters, decoded from a string-array resource; tapping one draws
 * its label into a bitmap for the caller. newInstance stores a text argument, which initData reads
 * into argValue. createContentView builds the RecyclerView, and its EmojiAdapter loads the emoji
 * list once when it is constructed. Each click rasterizes the tapped label and passes the bitmap
 * to the callback from setCallback; without a callback the bitmap is drawn but never delivered.
 */
package com.calvenia.gifmake.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.base.baseFragment;
import com.ppcczz.mrecycleview.DividerGridItemDecoration;

import java.util.ArrayList;

import app.strings.StringDecryptor;

public class EnjoyhoritemsFragment extends baseFragment {
    private EmojiCallback callback;
    private String argValue;
    private final static String argKey = StringDecryptor.decrypt("","");
    //实例化该Fragment
    public static EnjoyhoritemsFragment newInstance(String text) {
        Bundle args = new Bundle();
        args.putString(argKey, text);
        EnjoyhoritemsFragment fragment = new EnjoyhoritemsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData(int data) {
    }

    @Override
    public void initData(Bundle bundle) {
        //获取Argument
        argValue = getArguments().getString(argKey, "");
        setCacheView(false);
    }


    /**
     * @param inflater           LayoutInflater
     * @param container          父布局容器
     * @param savedInstanceState Bundle
     * @return 加载成功的布局
     */
    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(context).inflate(R.layout.enjoy_horzontal_list_items, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_items);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerGridItemDecoration(context));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        EmojiAdapter adapter=new EmojiAdapter();
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * 懒加载
     */
    @Override
    public void lazyLoad() {
    }

    public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

        ArrayList<String> emojis = new ArrayList<>();

        EmojiAdapter() {
            // Needs the fragment attached, since the resources come from getActivity.
            emojis = loadEmojis(getActivity());
        }

        @Override
        public EmojiAdapter.EmojiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new EmojiViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.emoji_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder viewHolder, int i) {
            viewHolder.label.setText(emojis.get(i));
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }

        class EmojiViewHolder extends RecyclerView.ViewHolder {
            TextView label;
            EmojiViewHolder(View view) {
                super(view);
                label = (TextView) view.findViewById(R.id.emojicon_icon);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bitmap takes the label's current size. A label that has not been
                        // laid out measures 0, and createBitmap rejects a zero dimension.
                        // ARGB_4444 uses 2 bytes per pixel, so a 120×120 label needs 28,800 bytes.
                        int btmWidth = label.getWidth();
                        int btmHeight = label.getHeight();
                        Bitmap b = Bitmap.createBitmap(btmWidth, btmHeight, Bitmap.Config.ARGB_4444);
                        Canvas c = new Canvas(b);
                        // Clears to full transparency so only the glyph's pixels end up in the
                        // bitmap.
                        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        // Lays the label out at the origin so that draw paints it into the
                        // canvas's top-left corner.
                        label.layout(0, 0, btmWidth, btmHeight);
                        label.draw(c);
                            if (callback != null) {
                            callback.onBitmapReady(b);
                        }
                    }
                });
            }
        }
    }
    /**
     * Skips the first two characters and parses the rest as a hex code point. For example,
     * "0x1F600" becomes 1F600 = 128512, which toChars turns into a surrogate pair. A parse failure
     * returns an empty string.
     */
    private static String decodeEmoji(String unicode){
        String result = "";
        try {
            int deCodeEmoji = Integer.parseInt(unicode.substring(2), 16);
            result = new String(Character.toChars(deCodeEmoji));
        } catch (NumberFormatException e) {

        }
        return result;
    }
    public static ArrayList<String> loadEmojis(Context context){
        ArrayList<String> emojis = new ArrayList<>();
        String[] emojList = context.getResources().getStringArray(R.array.enjoy_emojis);
        String item;
        for(String i:emojList){
            // Entries that fail to decode are still added as empty strings, so list positions stay
            // aligned with the resource array and those cells show blank.
            item = decodeEmoji(i);
            emojis.add(item);
        }
        return emojis;
    }
    public void setCallback(EmojiCallback callback) {
        this.callback = callback;
    }
    public interface EmojiCallback {
        void onBitmapReady(Bitmap bitmap);
    }
}
