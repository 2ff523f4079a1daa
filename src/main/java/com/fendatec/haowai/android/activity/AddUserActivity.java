/*
 * Lists friends to add and can match the phone's contacts against the server. On start it asks
 * "addMyFreindLists" for the current account and fills the adapter with the result. Tapping the
 * contacts icon opens a progress dialog and reads every contact row that has a number. The numbers
 * are joined with "|" and posted through "getPhoneList". Only when that succeeds does it call
 * "diffWithPhone", whose members and recommendations replace the list. The progressDialog field is
 * shared by onClick and all of these callbacks, which dismiss it on failure or about one second
 * after success.
 */
package com.fendatec.haowai.android.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListUserAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.DiffWithPhone;
import com.fendatec.haowai.android.entity.Friend;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.utils.exception.HttpException;

public class AddUserActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvTels;
	private RTPullListView mLvUsers;

	private ListUserAdapter mUserAdapter;

	/**
	 * One entry per contact that has a number, in cursor order; the same index in mContactsPhonto
	 * holds that contact's photo. Each tap appends after entries from earlier taps.
	 */
	private ArrayList<String> mContactsName = new ArrayList<String>();

	/**
	 * Holds null where the contact has no photo or decoding fails, so indexes stay aligned with
	 * mContactsName.
	 */
	private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();
	private Button add_friend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate and setContentView, so the inflated layout
		// uses it.
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user);
	}

	@Override
	protected void initViews() {
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.add_friend);
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(R.string.tell_friends);

		mIvTels = (ImageView) findViewById(R.id.iv_tells);

		mLvUsers = (RTPullListView) findViewById(R.id.lv_users);
		mUserAdapter = new ListUserAdapter(mContext);
		mLvUsers.setAdapter(mUserAdapter);
	}

	@Override
	protected void initDatas() {
		getAttentionFriends();
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		mIvTels.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.tv_right:
			intent(TellFriendsActivity.class);
			break;
		case R.id.iv_tells:
			// Kept in the field so the putPhone and diffWithPhone callbacks can dismiss it later.
			progressDialog = ProgressDialog.show(this, "请稍等……", "正在获取数据……", true);
			getPhoneFriend();
			break;
		default:
			break;
		}
	}

	private void getAttentionFriends() {
		API<List<Friend>> api = new API<List<Friend>>(mContext) {
			@Override
			public void success(List<Friend> result) {
				// Replaces the adapter contents with the server list; failure leaves the list as
				// it was.
				mUserAdapter.setDatas(result);
			}

			@Override
			public void failure(HttpException exception, String message) {
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		// Assumes a logged-in user, because getUSER() is dereferenced directly.
		params.put("account", Caches.getUSER().getAccount());
		api.request("addMyFreindLists", params, new TypeToken<List<Friend>>() {
		}.getType());
	}

	private void diffWithPhone() {
		API<DiffWithPhone> api = new API<DiffWithPhone>(mContext) {

			@Override
			public void success(DiffWithPhone result) {
				// The join count is taken before recommendations are appended, so it marks how
				// many leading rows are members. With 3 members and 5 recommended, the list has 8
				// rows and the join count is 3.
				mUserAdapter.setJoinUsers(result.getMember().size());
				result.getMember().addAll(result.getRecommend());
				mUserAdapter.clear();
				mUserAdapter.setDatas(result.getMember());
				mUserAdapter.notifyDataSetChanged();
				// The dialog stays up for about one second after the list has been refreshed, then
				// this background thread dismisses it.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();

				showText("同步成功");
				Log.e("api", "提交号码成功");

				Log.e("api", "更新listadpter");
			}

			@Override
			public void failure(HttpException exception, String message) {
				// Closes the dialog opened in onClick; the list keeps its previous contents.
				progressDialog.dismiss();
			}

		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", Caches.getUSER().getAccount());
		api.request("diffWithPhone", params, DiffWithPhone.class);
	}

	/**
	 * The column order here must match the four index constants below.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

	/** 联系人显示名称 **/
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	/** 电话号码 **/
	private static final int PHONES_NUMBER_INDEX = 1;

	/** 头像ID **/
	private static final int PHONES_PHOTO_ID_INDEX = 2;

	/** 联系人的ID **/
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	/**
	 * Null until the contacts icon is first tapped.
	 */
	private ProgressDialog progressDialog = null;

	/** 得到手机通讯录联系人信息 **/
	private void getPhoneFriend() {
		// Walks every phone row, skips rows with an empty number, collects names and photos, and
		// builds the upload string. It then always calls putPhone, even when nothing was
		// collected.
		ContentResolver resolver = mContext.getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);
		// Each kept number is followed by "|", so the string ends with a separator. For example,
		// "010-1234" and "5678" give "0101234|5678|".
		StringBuffer sb = new StringBuffer();
		// A null cursor collects nothing, and putPhone then sends an empty phones value.
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);

				// 得到联系人ID
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

				// 得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

				// 得到联系人头像Bitamp
				Bitmap contactPhoto = null;

				// photoid 大于0 表示联系人有头像
				if (photoid > 0) {
					// The photo is opened through the contact URI built from the contact id.
					// photoid is used only to decide whether a photo exists.
					Uri uri = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, contactid);
					// try-with-resources closes the stream. An IOException leaves contactPhoto
					// null, so the row is still recorded.
					try (InputStream input = ContactsContract.Contacts
							.openContactPhotoInputStream(resolver, uri)) {
						contactPhoto = BitmapFactory.decodeStream(input);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// 添加Phone的信息
				mContactsName.add(contactName);
				// Only full-width commas and hyphens are removed; spaces and other characters are
				// sent as they are.
				phoneNumber = phoneNumber.replace("，", "");
				phoneNumber = phoneNumber.replace("-", "");
				sb.append(phoneNumber + "|");
				mContactsPhonto.add(contactPhoto);
			}
			phoneCursor.close();
		}
		putPhone(sb);
	}

	private void putPhone(StringBuffer sb) {
		// diffWithPhone runs only after this upload succeeds, so the comparison sees the numbers
		// just sent.
		API<String> api = new API<String>(mContext) {

			@Override
			public void success(String result) {
				diffWithPhone();
				Log.e("diffwithphone", "diff");
			}

			@Override
			public void failure(HttpException exception, String message) {
				progressDialog.dismiss();
			}
		};
		RequestParams params = new RequestParams();
		params.put("account", Caches.getUSER().getAccount());
		params.put("phones", sb.toString());
		Log.e("api",
				"data:" + Caches.getUSER().getAccount() + sb.toString());
		// The account and numbers go in the request body, and the query parameter map is null.
		api.request("getPhoneList", null, params, String.class);
	}
}
