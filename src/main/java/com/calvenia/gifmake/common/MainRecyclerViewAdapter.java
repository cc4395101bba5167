/*
 * Fills a RecyclerView from a list of AdapterItem rows. Each row carries a view type plus either a
 * beanMain or a heading text. getItemViewType hands each row's type to onCreateViewHolder, which
 * maps types 1 and 3 to card layouts held by MainViewHolder and every other type to a heading
 * layout held by TitleViewHolder. onBindViewHolder then fills whichever holder it receives from
 * the row at that position. A tap on a card reports the bean's own index to the listener, not the
 * adapter position.
 */
package com.calvenia.gifmake.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.bean.beanMain;

import java.util.List;

public class MainRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<AdapterItem> items;
    private OnItemClickListener itemClickListener;

    /**
     * One list row. The bean constructor leaves text null and the text constructor leaves bean
     * null. Types 1 and 3 must therefore come from the bean constructor, because binding a card
     * reads the bean.
     */
    public static class AdapterItem {
        public int type;
        public beanMain bean;
        public String text;

        public AdapterItem(int type, beanMain bean) {
            this.type = type;
            this.bean = bean;
        }

        public AdapterItem(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MainRecyclerViewAdapter(Context context, List<AdapterItem> items,
                                   OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type is returned unchanged, so it becomes the viewType that
        // onCreateViewHolder receives.
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 and 3 both build a MainViewHolder, each with its own layout. Any other value,
        // for example 2 or 0, falls through to the heading layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_main_rv_normal_item, parent, false);
            return new MainViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_main_rv_vip_item, parent, false);
            return new MainViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_main_rv_title_item, parent, false);
            return new TitleViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdapterItem item = items.get(position);
        // Binding is chosen by holder class, not by type, so a card holder reads item.bean and
        // needs it non-null here.
        if (holder instanceof MainViewHolder) {
            MainViewHolder viewHolder = (MainViewHolder) holder;
            beanMain bean = item.bean;
            viewHolder.image.setImageResource(bean.getImageid());
            viewHolder.title.setText(bean.getText());
            viewHolder.vipBadge.setVisibility(bean.getNeedvip() ? View.VISIBLE : View.GONE);
            viewHolder.newBadge.setVisibility(bean.getNeednew() ? View.VISIBLE : View.GONE);
            // The click listener is set again on every bind and captures this row's bean, so a
            // recycled view always reports the bean it currently shows.
            viewHolder.itemView.setOnClickListener(v -> dispatchClick(bean,v));
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            titleHolder.title.setText(item.text);
        }
    }

    /**
     * Passes bean.getIndex(), not the adapter position. Does nothing when no listener was given.
     */
    private void dispatchClick(beanMain bean, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(bean.getIndex());
        }
    }

    static class MainViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        ImageView vipBadge;
        ImageView newBadge;

        public MainViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            title = itemView.findViewById(R.id.item_title);
            vipBadge = itemView.findViewById(R.id.ivisvip);
            newBadge = itemView.findViewById(R.id.ivisnew);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            // The title view is looked up by a numeric id literal, not a named R.id constant.
            title = itemView.findViewById(2131297484);
        }
    }
}
