/*
 * Offline download of news for the user's categories, driven by progress broadcasts on
 * ACTION_DOWNLOAD_OFFLINE. Tapping download broadcasts START, hands the selected list to a posted
 * runnable and closes the screen. Each round requests "download" for the first category in the
 * list. It stores the returned news JSON in preferences, preloads every image URL, removes that
 * category and recurses. The chain ends with a DONE broadcast when the list is empty or
 * MySlidingMenu.isStopDownload is set. Both callbacks remove the head, so a failed category is
 * skipped.
 */
package com.fendatec.haowai.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListSelectMyChannelAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Category;
import com.fendatec.haowai.android.entity.News;
import com.fendatec.haowai.android.utils.SharedPreUtil;
import com.fendatec.haowai.android.view.MySlidingMenu;
import com.loopj.android.http.RequestParams;

import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.utils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载离线
 * 
 */
public class DownLoadOfflineActivity extends BaseActivity implements View.OnClickListener {
	public static final String KEY_DOWNLOAD_STATUS = "key_download_status";
	public static final String KEY_DOWNLOAD_RESULT = "key_download_result";
	public static final String ACTION_DOWNLOAD_OFFLINE = "action_download_offline";
	/**
	 * The arguments are the category name, the current item and the total item count.
	 */
	public static final String DOWN_INFO = "正在下载 %s %d/%d";
	public static final int STATUS_START = 1;
	public static final int STATUS_GOING = 2;
	public static final int STATUS_DONE = 3;

	private TextView mTvSelectAll;
	private ListView mLvChannel;

	private ListSelectMyChannelAdapter mChannelAdapter;
    private List<Category> mDownCates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    if (Caches.isNightStyle()) {
            setTheme(R.style.MyThemeNight);
        } else {
            setTheme(R.style.MyThemeDefault);
        }
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_offline);
	}

	@Override
	protected void initViews() {
		mTvTitle.setText(R.string.download_offline);
		mIbLeft.setVisibility(View.VISIBLE);
		mTvRight.setText(R.string.download);
		mTvRight.setVisibility(View.VISIBLE);

		mTvSelectAll = (TextView) findViewById(R.id.tv_select_all);

		mLvChannel = (ListView) findViewById(R.id.lv_my_channel);
		mChannelAdapter = new ListSelectMyChannelAdapter(mContext, Caches.getCATES().getUserCatesLists());
		mLvChannel.setAdapter(mChannelAdapter);
		// Every subscribed category starts selected.
		mChannelAdapter.selectAll();
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void initListeners() {
		mTvSelectAll.setOnClickListener(this);
		mIbLeft.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_all:
			mChannelAdapter.selectAll();
			break;
		case R.id.ib_left:
			finish();
			break;
		case R.id.tv_right:
			List<Category> cates = mChannelAdapter.getSelectCates();

			if (cates.size() == 0) {
				showText(R.string.please_choose_cate);
				return;
			}
			// START uses 0/0 counters because no item counts are known yet.
			sendBroadcast(STATUS_START, String.format(DOWN_INFO, cates.get(0).getName(), 0, 0));
			mDownCates=cates;
			// The list reaches the runnable through mDownCates. The chain keeps running through
			// callbacks after finish() closes this screen.
			mHandler.post(downloadRunnable);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * No messages are handled; the handler is used only to post downloadRunnable.
	 */
	Handler mHandler=new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	    }
	};
	Runnable downloadRunnable =new Runnable() {
        @Override
        public void run() {
            download(mDownCates);
        }
    };
	private void download(final List<Category> cates) {
	    // The stop flag is reset here, so the next download starts normally.
	    if (cates == null || cates.size() <= 0 || MySlidingMenu.isStopDownload) {
	        MySlidingMenu.isStopDownload=false;
            sendBroadcast(STATUS_DONE, getString(R.string.done));
	        return;
        }
		// The head is only read here; it is removed after the response in success or failure.
		final Category cate = cates.get(0);

		sendBroadcast(STATUS_GOING, String.format(DOWN_INFO, cate.getName(), 0, 0));
		API<String> api = new API<String>(mContext) {
			@Override
			public void success(String result) {
				handleData(result,cate.get_id(), cate, cates);
			}

			@Override
			public void failure(HttpException exception, String result) {
			    if (cates != null && cates.size() > 0) {
                    cates.remove(0);
                    download(cates);
                } else {
                    sendBroadcast(STATUS_DONE, getString(R.string.done));
                }
			}
		};
		RequestParams params = new RequestParams();
		// Sends the id of the first category only.
		params.put("cate_ids", cate.get_id());
		Log.d("api", "cate_ids:" + cate.get_id());
		api.request("download", null, params);
	}

	private void handleData(String result,String cateIds,Category cate,List<Category> categories) {
        // An id may hold several comma-separated keys, and each is looked up in the response JSON.
        // A missing key throws JSONException, which skips the remaining keys but still advances to
        // the next category.
        String[] cates=cateIds.split(",");
	    try {
            JSONObject object=new JSONObject(result);
            for(int i=0;i<cates.length;i++){
                String ct=cates[i];
                String sNews=object.getString(ct);
                if(sNews==null || sNews.isEmpty()){
                    continue;
                }
                List<News> news= JsonDecoder.jsonToObject(sNews, new TypeToken<List<News>>() {
                }.getType());
                if(news!=null){
                    // Stored under "CACHES_NEWS" plus the category name, so with several keys the
                    // last non-null list wins.
                    mPreferences.edit().putString("CACHES_NEWS" + cate.getName(), sNews).commit();
                    for(int j=0;j<news.size();j++){
                        News n=news.get(j);
                        // With 10 news items this broadcasts counters 1/10 through 10/10.
                        sendBroadcast(STATUS_GOING, String.format(DOWN_INFO, cate.getName(), j + 1, news.size()));
                        for(String url:n.getYun()){
                            // A null listener just warms the image loader's cache.
                            mImageLoader.loadImage(url, null);
                        }
                        try {
                            // Pauses 500 ms per item on the thread running this callback, so 10
                            // items take about 5 seconds.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	    // The processed category is removed before recursing, which shrinks the list toward the
	    // empty-list stop case.
	    if (categories != null && categories.size() > 0) {
	        categories.remove(0);
        }
	    
	    download(categories);
	}

	/**
	 * Sent through mContext with only status and text, so receivers must filter on
	 * ACTION_DOWNLOAD_OFFLINE.
	 */
	private void sendBroadcast(int status, String result) {
		Intent intent = new Intent();
		intent.putExtra(KEY_DOWNLOAD_STATUS, status);
		intent.putExtra(KEY_DOWNLOAD_RESULT, result);
		intent.setAction(ACTION_DOWNLOAD_OFFLINE);
		mContext.sendBroadcast(intent);
	}
}
