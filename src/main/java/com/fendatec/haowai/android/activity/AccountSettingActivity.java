/*
 * Lets the signed-in user edit their avatar, nickname and signature, and log out. The cached User
 * from Caches fills the screen. Name and signature edits come from input dialogs. An avatar picked
 * through AvatarPopup is shown from its local file, uploaded as a base64 JPEG to uploadImg, and
 * its returned address passed on. Every edit ends in updateUser, which merges the one changed
 * field with the cached values, posts all three to updateUserInfo, and on success stores the User
 * back in Caches and refreshes the labels. Logout clears the cached user, finishes the activities
 * held in Caches.ACTIVITY_MAP and opens MainActivity.
 */
package com.fendatec.haowai.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.entity.Image;
import com.fendatec.haowai.android.entity.User;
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

/**
 * 个人设置界面
 *
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvAvtar;
    private TextView mTvName;
    private TextView mTvSign;
    private EditText mEtName;
    private EditText mEtSign;
    private LinearLayout mLlName;
    private LinearLayout mLlSign;
    private AvatarPopup mAvatarPopup;
    private View myView;
    private PopupWindow popupWindow;
    private Button canleButton;
    private Button sureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so the views inflate with the
        // night or default style.
        if (Caches.isNightStyle()) {
            setTheme(R.style.MyThemeNight);
        } else {
            setTheme(R.style.MyThemeDefault);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
    }

    @Override
    protected void initViews() {
        mLlName = (LinearLayout) findViewById(R.id.ll_name);
        mLlSign = (LinearLayout) findViewById(R.id.ll_sign);
        mTvTitle.setText(R.string.account_setting);
        mIbLeft.setVisibility(View.VISIBLE);
        mIvAvtar = (ImageView) findViewById(R.id.iv_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvSign = (TextView) findViewById(R.id.tv_sign);
        mAvatarPopup = new AvatarPopup(mContext);
        // Outside touches do not dismiss the avatar popup.
        mAvatarPopup.setOutsideTouchable(false);
        /**
         * 退出登录PopupWindow
         */
        myView = getLayoutInflater().inflate(R.layout.popupwindow, null);
        // A fixed 900 by 600 pixel popup holding cancel and ok buttons; unlike the avatar popup,
        // outside touches can dismiss it.
        popupWindow = new PopupWindow(myView, 900, 600);
        popupWindow.setOutsideTouchable(true);
        canleButton = (Button) myView.findViewById(R.id.pop_canc);
        canleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });

        sureButton = (Button) myView.findViewById(R.id.pop_ok);
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only while the popup is showing: it deletes the cached user, opens
                // MainActivity and finishes this screen.
                if (popupWindow.isShowing()) {
                    Caches.deleteUser();
                    intent(MainActivity.class);
                    finish();
                }

            }
        });
    }

    @Override
    protected void initDatas() {
        // Needs a cached user; each field is read from it directly.
        User user = Caches.getUSER();
        mImageLoader.displayImage(user.getHead_pic(), mIvAvtar,
                Options.getCircleOptions(DisplayUtil.dip2px(this, 5)));
        mTvName.setText(user.getName());
        mTvSign.setText(user.getSignatrue());
    }

    @Override
    protected void initListeners() {
        mIbLeft.setOnClickListener(this);
        mIvAvtar.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mTvSign.setOnClickListener(this);
        mLlName.setOnClickListener(this);
        mLlSign.setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        mAvatarPopup.setDoneListener(new AvatarPopup.OnPicDoneListener() {

            @Override
            public void picDone() {
                // After a pick, the image at Constants.IMAGE_PATH is shown at once from the local
                // file, and only then uploaded.
                Log.d("api", "path:file://" + Constants.IMAGE_PATH);
                mImageLoader.displayImage("file://" + Constants.IMAGE_PATH,
                        mIvAvtar,
                        Options.getCircleOptions(DisplayUtil.dip2px(mContext,
                                50)));
                mAvatarPopup.dismiss();
                getImageUrl();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the avatar popup, passed on with their request code and
        // data; all other results are ignored.
        switch (resultCode) {
            case RESULT_OK:
                mAvatarPopup.getStartPhotoZoom(requestCode, data);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                mAvatarPopup.show(v);
                break;
            case R.id.tv_name:
            // The label and its row both open the same dialog.
            case R.id.ll_name:
                updateName();
                break;
            case R.id.tv_sign:
            case R.id.ll_sign:
                updateSign();
                break;
            case R.id.btn_logout:
                // Logout goes through a confirmation dialog, not straight to deleting the user.
                toShow(v);
                break;
            case R.id.ib_left:
                finish();
                break;
        }
    }

    /**
     * 上传头像图片，成功后以返回的图片地址更新个人信息
     */
    private void getImageUrl() {
        // With no image path set, only a prompt to choose an avatar is shown and nothing is
        // uploaded.
        if (VerifyUtils.isEmpty(Constants.IMAGE_PATH)) {
            showText(R.string.please_choose_avatar);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(Uri
                    .parse(Constants.IMAGE_PATH).toString());

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes the whole bitmap as JPEG at quality 100 into memory.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //转换成byte[]
            byte[] in2b = baos.toByteArray();
            // Base64.DEFAULT wraps the output with line breaks rather than producing one unbroken
            // line.
            byte[] base64 = Base64.encode(in2b, Base64.DEFAULT);
            String photo = new String(base64);
            API<Image> api = new API<Image>(mContext) {

                @Override
                public void success(Image image) {
                    Log.d("api", "图片地址：" + image.getImg());
                    // Only head_pic changes; name and sign are null, so updateUser keeps the
                    // cached values for them.
                    updateUser(null, image.getImg(), null);
                }

                @Override
                public void failure(HttpException error, String content) {
                }
            };
            RequestParams params = new RequestParams();
            // Sent as a data URI string: the data:image/jpg;base64, prefix followed by the encoded
            // bytes.
            params.put("basedata", "data:image/jpg;base64," + photo);
            api.request("uploadImg", null, params, Image.class);
        }
    }

    /**
     * 弹出输入框修改昵称
     */
    private void updateName() {
        // A fresh EditText is made for each dialog and prefilled with the cached name; the ok
        // button reads it back.
        mEtName = new EditText(mContext);

        mEtName.setText(Caches.getUSER().getName());
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.please_input_name)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(mEtName)
                .setCancelable(false)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = mEtName.getText().toString();
                        // An empty input counts as no change in updateUser, so the current name is
                        // sent again.
                        updateUser(name, null, null);
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * 弹出输入框修改签名
     */
    private void updateSign() {
        mEtSign = new EditText(mContext);
        mEtSign.setText(Caches.getUSER().getSignatrue());
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.please_input_sign)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(mEtSign)
                .setCancelable(false)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String sign = mEtSign.getText().toString();
                        updateUser(null, null, sign);
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * 以账号、昵称、头像、签名更新个人信息
     *
     * @param name  要更新名称
     * @param image 要更新头像
     * @param sign  要更新签名
     */
    private void updateUser(String name, String image, String sign) {
        final User user = Caches.getUSER();
        API<String> api = new API<String>(mContext) {

            @Override
            public void success(String result) {
                // The User already holds the new values, set before the request; success stores it
                // in Caches and shows them.
                Caches.setUSER(user);
                mTvName.setText(user.getName());
                mTvSign.setText(user.getSignatrue());
            }

            @Override
            public void failure(HttpException error, String content) {
            }
        };
        // For each field, an empty argument takes the User's current value for the request, and a
        // non-empty one is written onto the User and sent. Example: updateUser(null, null, "hi")
        // sends the current name and head_pic with the signature hi.
        if (VerifyUtils.isEmpty(name)) {
            name = user.getName();
        } else {
            user.setName(name);
        }

        if (VerifyUtils.isEmpty(image)) {
            image = user.getHead_pic();
        } else {
            user.setHead_pic(image);
        }

        if (VerifyUtils.isEmpty(sign)) {
            sign = user.getSignatrue();
        } else {
            user.setSignatrue(sign);
        }
        // account goes in the map argument, and the three fields go in the RequestParams.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("account", user.getAccount());
        RequestParams params = new RequestParams();
        params.put("head_pic", image);
        params.put("name", name);
        params.put("signature", sign);
        api.request("updateUserInfo", map, params, String.class);
    }

    public void toShow(View v) {
        // Confirmation dialog; its cancel button just closes it.
        new AlertDialog.Builder(mContext)
                .setTitle(this.getString(R.string.prompt))
                .setMessage(this.getString(R.string.sure_logout))
                .setPositiveButton(this.getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Caches.deleteUser();
                                // Finishes each stored activity that is not already finishing,
                                // then opens MainActivity and finishes this one.
                                for (String key : Caches.ACTIVITY_MAP.keySet()) {
                                    Activity activity = Caches.ACTIVITY_MAP.get(key);
                                    if (activity != null && !activity.isFinishing()) {
                                        activity.finish();
                                    }
                                }
                                intent(MainActivity.class);
                                finish();
                            }

                        })
                .setNegativeButton(this.getString(R.string.cancel), null).create().show();
    }
}
