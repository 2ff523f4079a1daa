/*
 * Sends a feedback form with an optional picture. AvatarPopup picks and crops the picture and
 * leaves its path in the shared static Constants.IMAGE_PATH. Pressing send checks that the text is
 * not empty and shows a loading indicator. If there is no picture, it calls doSuggest at once.
 * Otherwise it Base64-encodes the picture as JPEG, uploads it with "uploadImg", stores the
 * returned URL, then calls doSuggest and clears IMAGE_PATH. Each success or failure callback
 * dismisses the loading indicator. A successful submit saves the contact text for the next form,
 * closes this screen and opens MyFeedbackActivity.
 */
package com.fendatec.haowai.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.entity.Image;
import com.fendatec.haowai.android.utils.DisplayUtil;
import com.fendatec.haowai.android.utils.Options;
import com.fendatec.haowai.android.utils.VerifyUtils;
import com.fendatec.haowai.android.view.AvatarPopup;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

public class WriteFeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mEtInfo, mEtContact;
	private ImageView mIvImage;
	/**
	 * Null unless an upload in this screen has succeeded, in which case doSuggest sends it as
	 * "img".
	 */
	private String mImageUrl;
	private AvatarPopup mAvatarPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_feedback);
	}

	@Override
	protected void initViews() {
		mTvTitle.setText(R.string.feed_back);
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(R.string.send);
		mIbLeft.setVisibility(View.VISIBLE);
		mIvImage = (ImageView) findViewById(R.id.iv_upload_image);
		mEtContact = (EditText) findViewById(R.id.et_touch_style);
		mEtInfo = (EditText) findViewById(R.id.et_feedback);
		mAvatarPopup = new AvatarPopup(mContext);
		mAvatarPopup.setOutsideTouchable(false);
	}

	@Override
	protected void initDatas() {
		// Pre-fills the contact field with whatever the last successful submission saved.
		mEtContact.setText(Caches.getFEEDBACK_CONTACT());
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		mIvImage.setOnClickListener(this);
		// Runs after the popup has produced a picture at IMAGE_PATH. It previews that file with a
		// 5dp value (converted to pixels) for the circle options, then closes the popup.
		mAvatarPopup.setDoneListener(new AvatarPopup.OnPicDoneListener() {

			@Override
			public void picDone() {
				Log.d("api", "path:file://" + Constants.IMAGE_PATH);
				mImageLoader.displayImage("file://" + Constants.IMAGE_PATH,
						mIvImage,
						Options.getCircleOptions(DisplayUtil.dip2px(mContext,
								5)));
				mAvatarPopup.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are forwarded to the popup, together with the request code.
		// Cancelled picks are ignored.
		switch (resultCode) {
		case RESULT_OK:
			mAvatarPopup.getStartPhotoZoom(requestCode, data);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_upload_image:
			closeKeyboard();
			mAvatarPopup.show(v);
			break;
		case R.id.ib_left:
			finish();
			break;
		case R.id.tv_right:
			getImageUrl();
			break;
		}
	}

	public final void doSuggest(final String info, final String contact) {
		API<String> api = new API<String>(mContext) {

			@Override
			public void success(String result) {
				WriteFeedbackActivity.this.loadDismiss();
				showText(R.string.feedback_success);
				Caches.setFEEDBACK_CONTACT(contact);
				finish();
				intent(MyFeedbackActivity.class);
			}

			@Override
			public void failure(HttpException exception, String message) {
				WriteFeedbackActivity.this.loadDismiss();
				showText(R.string.feedback_failure);
			}
		};
		Map<String, Object> map = new HashMap<String, Object>();
		// The account is sent only when a signed-in user is cached. Otherwise feedback goes
		// without it.
		if (null != Caches.getUSER()) {
			map.put("account", Caches.getUSER().getAccount());
		}
		RequestParams params = new RequestParams();
		params.put("info", info);
		Log.e("info", "----->" + info + "/" + contact + "/" + mImageUrl);
		params.put("contact", contact);
		params.put("img", mImageUrl);

		// Account goes in the map argument, while the form fields travel in RequestParams.
		api.request("doSuggest", map, params, String.class);
	}

	private void getImageUrl() {
		if (VerifyUtils.isEmpty(getText(mEtInfo))) {
			showText(R.string.please_input_info);
			return;
		}
		// The loading indicator is shown before branching, so each later path relies on a callback
		// calling loadDismiss.
		showLoad(getString(R.string.submiting));
		// An empty IMAGE_PATH skips the upload step entirely.
		if (VerifyUtils.isEmpty(Constants.IMAGE_PATH)) {
			doSuggest(getText(mEtInfo), getText(mEtContact));
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(
				Constants.IMAGE_PATH).toString());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps the full JPEG quality, so the upload size grows with the picture.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		try {
			baos.flush();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] bytes = baos.toByteArray();
		// Base64.DEFAULT inserts line breaks into the output. The text is sent as it is after a
		// data-URI prefix.
		byte[] res = Base64.encode(bytes, Base64.DEFAULT);
		String photo = new String(res);

		API<Image> api = new API<Image>(mContext) {

			@Override
			public void success(Image image) {
				mImageUrl = image.getImg();
				Log.d("api", "图片地址：" + image.getImg());
				// The submit starts only after the upload returns its URL, so mImageUrl is already
				// set when doSuggest reads it.
				doSuggest(getText(mEtInfo), getText(mEtContact));
				// Clearing the shared path stops the next form from re-sending the same picture.
				Constants.IMAGE_PATH = null;
			}

			@Override
			public void failure(HttpException exception, String message) {
				WriteFeedbackActivity.this.loadDismiss();
				showText(R.string.feedback_failure);
			}
		};
		RequestParams params = new RequestParams();
		params.put("basedata", "data:image/jpg;base64," + photo);

		api.request("uploadImg", null, params, Image.class);
	}
}
