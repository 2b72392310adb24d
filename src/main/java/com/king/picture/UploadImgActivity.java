/*
 * Lets the user pick photos from the device image store and upload them as one gallery. A
 * CursorLoader queries MediaStore newest-modified first; onLoadFinished turns each row's file path
 * into a PhotoModel shown in a grid, and each tap toggles a model's selected flag together with
 * its place in selPhotos. The nav-bar button checks the network, then posts the selected count to
 * create a gallery. onSuccess stamps the returned galleryId on every selected model, starts the
 * upload, notifies the reload listener if one is registered, and closes the screen. selPhotos
 * holds the same model objects as photoModels, so flags and membership must change together.
 */
package com.king.picture;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.picture.adapter.PhotoGridAdapter;
import com.king.picture.model.PhotoModel;
import com.king.picture.mylistener.MyListener;
import com.king.picture.net.CustomHttpClient;
import com.king.picture.utils.AndroidUtils;
import com.king.picture.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UploadImgActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,CustomHttpClient.OnResponseListener{

	private CustomHttpClient httpClient;
	
	private List<PhotoModel> photoModels;
	private PhotoGridAdapter photoGridAdapter;
	
	private List<PhotoModel> selPhotos;
	/**
	 * Taken from the selection at the moment the upload button is pressed.
	 */
	private int imgTotalCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadimg);
		
		initData();
		initNavBar();
		initView();
	}
	
	private void initData(){
		getSupportLoaderManager().initLoader(0, null, this);
		
		photoModels = new ArrayList<PhotoModel>();
		selPhotos = new ArrayList<PhotoModel>();
		
		httpClient = new CustomHttpClient(this, this);
	}
	
	private void initNavBar(){
		TextView nav_title = (TextView)findViewById(R.id.nav_title);
		nav_title.setText("本地照片");
		
		ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left_imgbtn);
		Button rightBtn = (Button)findViewById(R.id.nav_right_btn);
		rightBtn.setText("上传快印");
		
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		
		leftBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if (!AndroidUtils.isNetworkAvailable(UploadImgActivity.this)) {
					T.showLong(UploadImgActivity.this, "请检查网络链接");
					return;
				}
				
				// With nothing selected, no request is sent and a prompt is shown instead.
				imgTotalCount = selPhotos.size();
				if(imgTotalCount > 0){
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("photoCount", "" + imgTotalCount);
					// The server's reply arrives in onSuccess or onFail.
					httpClient.doPost(0, "/gallery/createGallery", param);
				}else{
					T.showLong(UploadImgActivity.this, "还未选择相片");
				}
			}
		});
	}
	
	private void initView(){
		GridView imgGridView = (GridView)findViewById(R.id.myphoto_gridView);
		photoGridAdapter  = new PhotoGridAdapter(this,photoModels);
		imgGridView.setAdapter(photoGridAdapter);
		
		imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// The position indexes photoModels directly because the adapter was built over
				// that same list.
				PhotoModel photoModel = photoModels.get(position);
				if(photoModel.isSelect()){
					photoModel.setSelect(false);
					// Tapping photos A, B, then A again leaves only B selected; selPhotos keeps
					// tap order.
					selPhotos.remove(photoModel);
				}else{
					photoModel.setSelect(true);
					selPhotos.add(photoModel);
				}
				
				// Redraws the grid so the changed selection mark shows.
				photoGridAdapter.refreshList(photoModels);
			}
		});
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args){
		// A null projection returns all columns; DESC puts the most recently modified image first.
		CursorLoader cursorLoader = new CursorLoader(this,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor){
		// An empty result leaves the current grid and selection untouched.
		if(cursor == null || !cursor.moveToFirst())
			return;
		
	    // The DATA column holds each image's file path.
	    int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	    // Replaces the list with one model per row in cursor order; a redelivered cursor also
	    // clears the selection, whose models are no longer in the list.
	    photoModels.clear();
	    selPhotos.clear();
	    do {
            String image_path = cursor.getString(dataColumn);
            PhotoModel photoModel = new PhotoModel();
            photoModel.setPath(image_path);
            photoModels.add(photoModel);
	    } while (cursor.moveToNext());
	    
	    photoGridAdapter.refreshList(photoModels);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader){
		
	}

	@Override
	public void onSuccess(int flag, JSONObject data){
		// The new gallery's id is read from the "o" object of the response.
		String galleryId = data.optJSONObject("o").optString("galleryId");
		for(PhotoModel photoModel:selPhotos){
			photoModel.setGalleryId(galleryId);
		}
		
		// All selected photos upload under the one gallery id; per-photo results go to
		// onImageUploadSuccess, which does nothing here.
		httpClient.doUploadImg(selPhotos, "/gallery/synchronousPic");

		if(MyListener.onReloadMyPhotoView != null){
			// Each selected model now carries the same id, so the first one identifies the gallery
			// just created.
			MyListener.onReloadMyPhotoView.reloadMyPhotoView(selPhotos.get(0).getGalleryId());
		}
		// The screen closes right after the upload starts, without waiting for it to finish.
		finish();
	}

	@Override
	public void onFail(int flag, JSONObject data){
		// Shows the server's "m" message, or an empty toast if it has none.
		T.showLong(UploadImgActivity.this, data.optString("m", ""));
	}

	@Override
	public void onImageUploadSuccess(String photoId){
		
	}

	@Override
	public void onNetError(int flag, String error){
		T.showLong(UploadImgActivity.this, error);
	}

	@Override
	public void onImageSuccess(int flag, Drawable img){
		
	}
}
