/*
 * Robolectric tests of UploadImgActivity, with a ContentProvider registered under the MediaStore
 * authority standing in for the device's image list. openWithPhotos signs in, fills the provider
 * with temporary files, opens the upload screen from the menu and waits until the grid shows every
 * photo. The tests then toggle selections, send them, and check on the server how many photos
 * reached the new gallery. They also check that a changed image list replaces the grid and that a
 * missing file or a failed transfer is reported.
 */
package com.king.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.king.picture.model.PhotoModel;
import com.king.picture.net.CustomHttpClient;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UploadImgActivityTest extends AppTestBase {

	/** The device's image list, newest first, as MediaStore gives it. */
	public static class Images extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; a test swaps the rows before the
		 * next query to change what the device appears to hold.
		 */
		static MatrixCursor rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Asserts that the activity asks for newest first; the projection, selection and
			// arguments are ignored and the same cursor is always returned.
			assertEquals(MediaStore.Images.Media.DATE_MODIFIED + " DESC", sort);
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Kept so a test can see which page MainActivity loads after the upload.
	 */
	private MainActivity main;

	/** That many device photos. */
	private static MatrixCursor photos(int count) throws Exception {
		// Only the DATA column, the file path, is filled; the files are 100, 101 and so on bytes
		// long, so none is empty.
		MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		for (int i = 0; i < count; i++) {
			File photo = File.createTempFile("photo", ".jpg");
			Files.write(photo.toPath(), new byte[100 + i]);
			rows.addRow(new Object[] { photo.getPath() });
		}
		return rows;
	}

	/** Signs in and opens the upload screen from the menu over that many device photos. */
	private UploadImgActivity openWithPhotos(String user, int count) throws Exception {
		main = startMain();
		signIn(main, user, "pw");
		Images.rows = photos(count);
		// Registered under MediaStore.AUTHORITY, so the activity's image query reaches this
		// provider.
		Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
		main.findViewById(R.id.upload_img).performClick();
		UploadImgActivity upload = next(main, UploadImgActivity.class);
		GridView grid = upload.findViewById(R.id.myphoto_gridView);
		// The images load in the background, so the grid is only checked once it holds all count
		// items.
		waitFor(() -> grid.getAdapter().getCount() == count);
		return upload;
	}

	@Test
	public void chosenPhotosGoToANewGalleryAndMyPhotosReload() throws Exception {
		UploadImgActivity upload = openWithPhotos("13300000000", 3);
		GridView grid = upload.findViewById(R.id.myphoto_gridView);
		// Positions 0 and 2 select the first and third photo, so the server must end up with 2 in
		// the gallery.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		upload.findViewById(R.id.nav_right_btn).performClick();
		waitFor(upload::isFinishing);
		// The gallery id is read from a photo model once sending is done, as the new gallery's key
		// on the server.
		String galleryId = ((PhotoModel) grid.getAdapter().getItem(0)).getGalleryId();
		waitFor(() -> server.getPhotos(galleryId).size() == 2);
		// After the upload, MainActivity shows the user's galleries.
		assertEquals(CustomHttpClient.getBaseUrl() + "/gallery/myGallery", shadowOf(webView(main)).getLastLoadedUrl());
	}

	@Test
	public void tappingTwiceUnselectsAndNothingChosenIsNotSent() throws Exception {
		UploadImgActivity upload = openWithPhotos("13300000001", 1);
		GridView grid = upload.findViewById(R.id.myphoto_gridView);
		grid.performItemClick(null, 0, 0);
		assertTrue(((PhotoModel) grid.getAdapter().getItem(0)).isSelect());
		grid.performItemClick(null, 0, 0);
		assertFalse(((PhotoModel) grid.getAdapter().getItem(0)).isSelect());
		upload.findViewById(R.id.nav_right_btn).performClick();
		// With nothing selected, the refusal toasts at once and the screen stays open.
		assertEquals("还未选择相片", toast());
		assertFalse(upload.isFinishing());
	}

	@Test
	public void changedImagesReplaceTheList() throws Exception {
		UploadImgActivity upload = openWithPhotos("13300000002", 2);
		GridView grid = upload.findViewById(R.id.myphoto_gridView);
		Images.rows = photos(3);
		// Marking loader 0's content as changed makes it query again, and the grid is replaced by
		// the new three rows.
		upload.getSupportLoaderManager().getLoader(0).onContentChanged();
		waitFor(() -> grid.getAdapter().getCount() > 2);
		assertEquals(3, grid.getAdapter().getCount());
	}

	@Test
	public void aMissingPhotoOrAFailedUploadIsReportedAndTheRestAreSent() throws Exception {
		UploadImgActivity upload = openWithPhotos("13300000003", 2);
		GridView grid = upload.findViewById(R.id.myphoto_gridView);
		PhotoModel gone = (PhotoModel) grid.getAdapter().getItem(0);
		// The first photo's file is deleted after listing, so sending reports it missing and the
		// second still arrives: 1 photo in the gallery.
		new File(gone.getPath()).delete();
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		upload.findViewById(R.id.nav_right_btn).performClick();
		waitFor(upload::isFinishing);
		assertEquals("相片不存在", toast());
		waitFor(() -> server.getPhotos(gone.getGalleryId()).size() == 1);

		server.stop();
		// With the server stopped, a direct upload of one photo to this route fails with the
		// network-failure toast.
		new CustomHttpClient(upload, upload).doUploadImg(
				Arrays.asList((PhotoModel) grid.getAdapter().getItem(1)), "/gallery/synchronousPic");
		waitFor(() -> "网络请求失败".equals(toast()));
	}
}
