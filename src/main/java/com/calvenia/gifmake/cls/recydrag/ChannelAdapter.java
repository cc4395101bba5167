package com.calvenia.gifmake.cls.recydrag;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvenia.gifmake.R;
import com.yalantis.ucrop.UCrop;

import hash.FileNameHasher;
import app.util.Logger;
import app.util.UCropConfig;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.strings.StringDecryptor;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static int ChannelAdapterRequestCode= 20230830;

	class ChannelHolder extends RecyclerView.ViewHolder {
		ImageView delete;
		ImageView medit;

		ImageView name;

		public ChannelHolder(View view) {
			super(view);
			int width = (ScreenUtil.getScreenWidth() - Px2DpUtil.dp2px(mContext, 10.0F)) / 3;
			int achieveDrawable = (ScreenUtil.getScreenHeight() - Px2DpUtil.dp2px(mContext, 50.0F)) / 4;
			this.name = (ImageView) view.findViewById(R.id.background_img);
			android.widget.FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(width, achieveDrawable);
			ll.setMargins(0, Px2DpUtil.dp2px(mContext, 5.0F), 0, 0);
			this.name.setLayoutParams(ll);
			this.delete = (ImageView) view.findViewById(R.id.delete);
			this.medit=(ImageView) view.findViewById(R.id.medit);
		}
	}

	private adapterbackpathInter meditpathlistener;
	private Activity mContext;
	private List<String> mSortedList;

	public ChannelAdapter(Activity context, List<String> list) {
		this.mContext = context;
		this.mSortedList = list;
	}

	private void removeFromSelected(ChannelHolder channelHolder) {
		int layoutPosition = channelHolder.getLayoutPosition();
		channelHolder.delete.setVisibility(View.GONE);
		notifyItemRemoved(layoutPosition);
		this.mSortedList.remove(layoutPosition);
		notifyDataSetChanged();
	}

	private void setChannel(ChannelHolder channelHolder, final String _mmpath) {
		final String mmpath= _mmpath;
		Glide.with(mContext)
				.asBitmap()
				.load(mmpath)


				.into(channelHolder.name);

		int layoutPosition = channelHolder.getLayoutPosition();
		channelHolder.medit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Uri sourceUri = Uri.fromFile(new File(mmpath));

				String destinationUriName = FileNameHasher.hash(StringDecryptor.decrypt("", ""))+StringDecryptor.decrypt("", "");
				Uri destinationUri = Uri.fromFile(new File(UCropConfig.getCropOutputDir(), destinationUriName));

				UCrop.Options options = UCropConfig.createCropOptions(mContext);
				UCrop uCrop =UCrop.of(sourceUri, destinationUri);

				uCrop.withOptions(options);

				uCrop.start(mContext, ChannelAdapterRequestCode);


			}
		});
		channelHolder.name.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View view) {
				Logger.logDebug(StringDecryptor.decrypt("", ""));
				return true;
			}
		});
		channelHolder.delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				removeFromSelected(channelHolder);

			}
		});

		channelHolder.delete.setVisibility(View.VISIBLE);
	}

	public int getItemCount() {
		List<String> list = this.mSortedList;
		return list == null ? 0 : list.size();
	}

	public adapterbackpathInter getMeditpathlistener() {
		return this.meditpathlistener;
	}

	void itemMove(int i, int i2) {
		if (i < i2) {
			for (int i3 = i; i3 < i2; i3++) {
				Collections.swap(this.mSortedList, i3, i3 + 1);
			}
		} else {
			for (int i4 = i; i4 > i2; i4--) {
				Collections.swap(this.mSortedList, i4, i4 - 1);
			}
		}
		notifyItemMoved(i, i2);
	}

	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
		setChannel((ChannelHolder) viewHolder,mSortedList.get(i));
	}

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new ChannelHolder( LayoutInflater.from(mContext).inflate(R.layout.item_recycler, viewGroup, false));
	}

	public void seteditPathListener(adapterbackpathInter adapterbackpathinter) {
		this.meditpathlistener = adapterbackpathinter;
	}
}
