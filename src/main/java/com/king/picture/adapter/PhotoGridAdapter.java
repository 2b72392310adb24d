/*
 * Shows a grid of local photos. Each cell loads the image at a PhotoModel's file path through
 * ImageLoader, using the app-wide display options, and shows a selected or unselected flag taken
 * from the model. Cell size is fixed from the screen width stored in preferences. The caller swaps
 * the data with refreshList.
 */
package com.king.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.king.picture.MyApplication;
import com.king.picture.R;
import com.king.picture.model.PhotoModel;
import com.king.picture.utils.SharePreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	/**
	 * Screen width in pixels, read once in the constructor; a stored width that changes later does
	 * not resize cells of an existing adapter.
	 */
	private int screenW;
	private List<PhotoModel> photolist;

	public PhotoGridAdapter(Context context, List<PhotoModel> photolist) {
		this.mInflater = LayoutInflater.from(context);
		this.photolist = photolist;
		MyApplication app = MyApplication.getInstance();
		options = app.getImageOptions();
		SharePreferenceUtil spUtil = app.getSpUtil();
		screenW = spUtil.getScreenWidth();
	}

	/**
	 * Keeps the given list reference rather than copying it. The list must not be null, because
	 * getCount calls size() on it.
	 */
	public void refreshList(List<PhotoModel> photolist) {
		this.photolist = photolist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.photolist.size();
	}

	@Override
	public Object getItem(int position) {
		return this.photolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoModel photo = (PhotoModel) this.getItem(position);
		ContactViews contactViews = null;
		// Views are built only for a new cell; recycled cells reuse the holder kept in the tag, so
		// inflation, lookups and sizing happen once per cell view.
		if (convertView == null) {
			contactViews = new ContactViews();
			convertView = this.mInflater.inflate(R.layout.adapter_img_grid_item, null);
			contactViews.loc_img = (ImageView) convertView.findViewById(R.id.loc_img);
			// Square cells a quarter of the screen wide minus 4 px, e.g. a width of 1080 gives
			// 1080 / 4 - 4 = 266 px on each side.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenW / 4 - 4, screenW / 4 - 4);
			contactViews.loc_img.setLayoutParams(param);
			contactViews.select_flag = (ImageView) convertView.findViewById(R.id.select_flag);
			convertView.setTag(contactViews);
		} else {
			contactViews = (ContactViews) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage("file://" + photo.getPath(), contactViews.loc_img, options);

		// Both branches set the flag, so a recycled cell never keeps the previous item's state.
		if (photo.isSelect())
			contactViews.select_flag.setImageResource(R.drawable.selected_flag);
		else
			contactViews.select_flag.setImageResource(R.drawable.unselected_flag);

		return convertView;
	}

	static final class ContactViews {
		ImageView loc_img;
		ImageView select_flag;
	}

}
