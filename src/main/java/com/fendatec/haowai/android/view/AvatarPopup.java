/*
 * Popup that lets the user take a photo or pick one from the gallery, then crops it to a 400x400
 * square. The result is saved as JPEG under Constants.getSDPath(), and the saved path is reported
 * through Constants.IMAGE_PATH and a done listener. A click first names the file and launches the
 * camera or picker. The host must forward onActivityResult to getStartPhotoZoom, which launches
 * the crop and then handles its result. The static Uri and file name carry state between the click
 * and those later results.
 */
package com.fendatec.haowai.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.common.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class AvatarPopup extends BasePopup {

	/**
	 * Request codes for the three stages; hosts pass them back to getStartPhotoZoom to choose the
	 * next step.
	 */
	private static final int REQUEST_CODE_CAMERA = 1111;
	private static final int REQUEST_CODE_ALBUM = 2222;
	private static final int REQUEST_CODE_CROP = 3333;
	private static final int X = 400;
	private static final int Y = 400;

	/**
	 * Static, so the values set in onClick are still seen when a result is handled by another
	 * instance.
	 */
	private static Uri mUri;
	private static String mImageName;

	/**
	 * Must be set before a crop result is handled, since setPicToView calls it directly.
	 */
	private OnPicDoneListener mDoneListener;
	private TextView mTvCancle;
	private TextView mTvCamera;
	private TextView mTvPhoto;
	/**
	 * When set, activities are started from the fragment so its onActivityResult receives the
	 * results.
	 */
	private Fragment mFragment;

	public AvatarPopup(Context context) {
		super(context);
		setContentView(R.layout.up_icon);
		initViews();
	}

	public void setFragment(Fragment fragment) {
		this.mFragment = fragment;
	}

	private void initViews() {
		mTvCancle = (TextView) findViewById(R.id.tv_cancle);
		mTvCamera = (TextView) findViewById(R.id.tv_take_photos);
		mTvPhoto = (TextView) findViewById(R.id.tv_album);
	}

	@Override
	public void initListener(View.OnClickListener click) {
		super.initListener(click);
		mTvCancle.setOnClickListener(click);
		mTvCamera.setOnClickListener(click);
		mTvPhoto.setOnClickListener(click);
	}

	/**
	 * Handles the result of the capture, pick and crop requests
	 * 
	 * @param requestCode
	 * @param data
	 */
	public void getStartPhotoZoom(int requestCode, Intent data) {
		// Camera results use mUri because the capture was written to that file; album results
		// carry the picked URI in data; other codes are ignored.
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
			startPhotoZoom(mUri);
			break;
		case REQUEST_CODE_ALBUM:
			startPhotoZoom(data.getData());
			break;
		case REQUEST_CODE_CROP:
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
	}

	/**
	 * Start pic zoom
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// With return-data set, the cropped bitmap comes back in the result extras under "data",
		// which setPicToView reads.
		Intent intentPic = new Intent("com.android.camera.action.CROP");
		intentPic.setDataAndType(uri, "image/*");
		// is cut out is available
		intentPic.putExtra("crop", "true");
		// set aspect ratio
		intentPic.putExtra("aspectX", 4);
		intentPic.putExtra("aspectY", 4);
		// set output picture size
		intentPic.putExtra("outputX", X);
		intentPic.putExtra("outputY", Y);
		intentPic.putExtra("return-data", true);
		intentPic.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intentPic.putExtra("noFaceDetection", true);
		intentPic.putExtra("scale", true);
		if (mFragment == null) {
			startActivityForResult(intentPic, REQUEST_CODE_CROP);
		} else {
			mFragment.startActivityForResult(intentPic, REQUEST_CODE_CROP);
		}
	}

	/**
	 * Save cropped picture
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// write returns null if saving fails, and the listener is still notified.
			Constants.IMAGE_PATH = write(photo);
			mDoneListener.picDone();
		}
	}

	/**
	 * Bitmap to byte
	 * 
	 * @param bitmap
	 * @return
	 */
	private byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Write to the SD card
	 * 
	 * @param bm
	 * @return
	 */
	private String write(Bitmap bm) {
		File mFile = new File(Constants.getSDPath());
		if (!mFile.exists()) {
			mFile.mkdirs();
		}

		// Uses the name from the last click, so in the camera flow the cropped image overwrites
		// the captured file in the same folder.
		File f = new File(Constants.getSDPath(), mImageName);
		String absolutePath = null;
		try {
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(Bitmap2Bytes(bm));
			fos.flush();
			fos.close();
			absolutePath = f.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return absolutePath;
	}

	@Override
	public void onClick(View v) {
		// The timestamp gives each click a new file name; it is set before the SD check and for
		// every button, including cancel.
		mImageName = "FREEPAI_ICON_" + System.currentTimeMillis() + ".jpg";
		String path = Constants.getSDPath();
		if (!Constants.isExistSD()) {
			showToast(R.string.no_sdcard);
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_cancle:
			dismiss();
			break;
		case R.id.tv_take_photos:
			File uniqueOutFile = new File(path, mImageName);
			// The camera writes its full image to this file through EXTRA_OUTPUT.
			mUri = Uri.fromFile(uniqueOutFile);
			Intent intentImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentImage.addCategory(Intent.CATEGORY_DEFAULT);
			intentImage.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
			if (mFragment == null) {
				startActivityForResult(intentImage, REQUEST_CODE_CAMERA);
			} else {
				mFragment.startActivityForResult(intentImage, REQUEST_CODE_CAMERA);
			}
			break;

		case R.id.tv_album:
			Intent intentPick = new Intent(Intent.ACTION_PICK);
			intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			if (mFragment == null) {
				startActivityForResult(intentPick, REQUEST_CODE_ALBUM);
			} else {
				mFragment.startActivityForResult(intentPick, REQUEST_CODE_ALBUM);
			}
			break;

		default:
			break;
		}
	}

	public void setDoneListener(OnPicDoneListener doneListener) {
		this.mDoneListener = doneListener;
	}

	public interface OnPicDoneListener {
		void picDone();
	}

}
