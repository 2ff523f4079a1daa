/*
 * Shows one Haowai channel: a header with its title, avatar and a subscribe toggle, and a pull
 * list of its news items. The Haowai arrives as a Serializable intent extra; initDatas fills the
 * header from it and calls loadHaowais, whose haowaiHome response fills the list and may replace
 * the header. Pull-down refresh and pull-up get-more call the same haowaiHome endpoint with a
 * since_id or last_id cursor. mLastId, the _id of the list's last item, is the shared state that
 * links the first load to each later get-more. Each load path reports an item count to the list
 * through sendHandle.
 */
package com.fendatec.haowai.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListMySubscriptionAdapter;
import com.fendatec.haowai.android.adapter.ListNewsAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.entity.Category;
import com.fendatec.haowai.android.entity.Haowai;
import com.fendatec.haowai.android.entity.MyHaowai;
import com.fendatec.haowai.android.entity.News;
import com.fendatec.haowai.android.utils.DateUtil;
import com.fendatec.haowai.android.utils.Options;
import com.fendatec.haowai.android.utils.ShareUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.base.utils.UnitConvertUtil;
import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.utils.exception.HttpException;

/**
 * Acts as its own click, item-click, refresh and get-more listener; initListeners wires all four
 * to the views found in initViews.
 */
public class AccountDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RTPullListView.OnRefreshListener, RTPullListView.OnGetMoreListener {

    private static final int REQUEST_CODE = 1;
    private Haowai mHaowai;
    private TextView tvDateWeek;
    private TextView tvDay;
    private RelativeLayout rlDate;
    private TextView mTvOrder;
    private TextView mTvShare;
    private TextView mTvName;
    private ImageView mIvAvatar;
    /**
     * _id of the last news item loaded, sent as last_id by get-more. It stays null until a
     * non-empty page arrives, so a get-more before that sends a null last_id.
     */
    private String mLastId;
    private RTPullListView mLvNews;
    private ListNewsAdapter mNewsAdapter;
    private ListMySubscriptionAdapter mListMySubScription;
    /**
     * Item count of the latest get-more page, 0 on a null response or an empty page.
     */
    private int num_last = 0;
    /**
     * Taken from the adapter at refresh time; the refresh callbacks read its size to report to the
     * list.
     */
    private List<News> newsList;
    List<MyHaowai> mMyhaowai = new ArrayList<MyHaowai>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Caches.isNightStyle()) {
            setTheme(R.style.MyThemeNight);
        } else {
            setTheme(R.style.MyThemeDefault);
        }
        // Read before setContentView; null when the extra is missing, which the header code and
        // loadHaowais check for.
        mHaowai = (Haowai) getIntent().getSerializableExtra(Haowai.class
                .getSimpleName());
        setContentView(R.layout.activity_account_detail);
    }

    @Override
    protected void initViews() {
        mIbLeft.setVisibility(View.VISIBLE);
        mIbRight.setImageResource(R.drawable.see_more_three_point);
        mIbRight.setVisibility(View.VISIBLE);
        this.rlDate = (RelativeLayout) findViewById(R.id.list_relat);
        this.tvDateWeek = (TextView) findViewById(R.id.tv_date);
        this.tvDay = (TextView) findViewById(R.id.tv_date_day);
        mTvOrder = (TextView) findViewById(R.id.tv_subscription);
        mTvShare = (TextView) findViewById(R.id.tv_repost);
        mTvName = (TextView) findViewById(R.id.tv_intro);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mLvNews = (RTPullListView) findViewById(R.id.lv_account_invitation);
        mNewsAdapter = new ListNewsAdapter(mContext, ListNewsAdapter.TYPE_FAVORITE_NEWS);
        mLvNews.setPageSize(Constants.PAGE_SIZE);
        mLvNews.setAdapter(mNewsAdapter);
        // The date header stays hidden until loadHaowais gets a non-empty list.
        this.rlDate.setVisibility(View.GONE);
    }

    @Override
    protected void initDatas() {
        if (mHaowai != null) {
            // Shown as subscribed when either the user_is_sub flag is set or type equals 1;
            // otherwise the plain order label is shown.
            if (mHaowai.isUser_is_sub() || mHaowai.getType() == 1) {
                mTvOrder.setText(R.string.cancel_order);
                mTvOrder.setSelected(true);
            } else {
                mTvOrder.setText(R.string.order);
                mTvOrder.setSelected(false);
            }
            mTvTitle.setText(mHaowai.getTitle());
            mTvName.setText(mHaowai.getTitle());
            mImageLoader.displayImage(mHaowai.getLogo(), mIvAvatar,
                    Options.getCircleOptions(UnitConvertUtil.dip2px(mContext,
                            5)));
            Log.e("AccountDetail", mHaowai.get_id());
        }
        // Formatted as year.month.day, followed by DateUtil's weekday name for today.
        tvDateWeek.setText(DateUtil.format(new Date(), "yyyy.MM.dd") + " "
                + DateUtil.getWeek(new Date()));
        tvDay.setText("今天");
        // Ten blank News rows fill the list before the first haowaiHome response; loadHaowais then
        // adds the real items through addNews.
        for (int i = 0; i < 10; i++) {
            mNewsAdapter.add(new News());
        }
        loadHaowais();
    }

    @Override
    protected void initListeners() {
        mIbLeft.setOnClickListener(this);
        mTvOrder.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mLvNews.setOnItemClickListener(this);
        mLvNews.setOnRefreshListener(this);
        mLvNews.setOnGetMoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_subscription:
                // Without a Haowai there is nothing to subscribe to.
                if (mHaowai == null) {
                    break;
                }
                // The label is switched before the request is sent, and the failure callback
                // switches it back. Type 1 sends 2 to cancel; any other type sends 1 to subscribe.
                if (mHaowai.getType() == 1) {
                    mTvOrder.setText(R.string.order);
                    mTvOrder.setSelected(false);
                    orderHaowai(2);
                } else {
                    mTvOrder.setText(R.string.cancel_order);
                    mTvOrder.setSelected(true);
                    orderHaowai(1);
                }
                break;
            case R.id.tv_repost:
                if (mHaowai != null) {
                    ShareUtil.showShare(mContext, mHaowai.getInfo(),
                            mHaowai.getTitle(), mHaowai.getLogo(), mHaowai.getUrl());
                }
                break;
            case R.id.ib_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is cast to News, so every row in the adapter must be a News.
        News news = (News) parent.getItemAtPosition(position);
        // Records the item's name and id in Caches before the detail screen opens.
        Caches.setTextView(news.getName(), String.valueOf(news.getId()));
        Bundle bundle = new Bundle();
        // The detail screen gets the whole News as JSON under intent_data, plus a null Category
        // extra.
        bundle.putString("intent_data",
                JsonDecoder.objectToJson(news));
        bundle.putSerializable(Category.class.getSimpleName(), null);
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        Log.e("api","字体颜色改变啦");
    }

    /**
     * 订阅或取消订阅当前号外
     *
     * @param type 1 订阅，其他为取消订阅
     */
    private void orderHaowai(final int type) {
        API<String> api = new API<String>(mContext) {

            @Override
            public void success(String arg0) {
                // The local model changes only on success. On failure mHaowai keeps its old type,
                // and the label, already switched, goes back to it.
                if (type == 1) {
                    mHaowai.setType(1);
                    mHaowai.setUser_is_sub(true);
                } else {
                    mHaowai.setType(2);
                    mHaowai.setUser_is_sub(false);
                }
            }

            @Override
            public void failure(HttpException arg0, String arg1) {
                // For a subscribe (type 1) the label goes back to order and unselected; for a
                // cancel it goes back to cancel_order and selected.
                mTvOrder.setText(type == 1 ? R.string.order : R.string.cancel_order);
                mTvOrder.setSelected(type != 1);
            }

        };

        Map<String, Object> map = new HashMap<String, Object>();
        // account is sent only when a user is cached. hw_id relies on mHaowai being non-null,
        // which onClick checks before calling.
        if (Caches.getUSER() != null) {
            map.put("account", Caches.getUSER().getAccount());

        }
        map.put("hw_id", mHaowai.get_id());
        map.put("type", type);
        api.request("doSubscribe", map, String.class);
    }

    private void loadHaowais() {
        API<Haowai> api = new API<Haowai>(mContext) {
            @Override
            public void success(Haowai haowai) {
                // A null or empty infoLists leaves the list and the hidden date header unchanged
                // and shows only a notice.
                if (haowai.getInfoLists() == null || haowai.getInfoLists().size() == 0) {
                    showText("此频道暂无数据");
                } else {
                    rlDate.setVisibility(View.VISIBLE);
                    mNewsAdapter.addNews(haowai.getInfoLists(), false);
                    mNewsAdapter.notifyDataSetChanged();
                    Log.e("api", "api" + (mHaowai == null ? null : mHaowai.getTitle()));
                    // When no Haowai was passed in, or it carries the title "Title", the header
                    // text and avatar come from the server's Haowai instead.
                    if (mHaowai == null || mHaowai.getTitle().equals("Title")) {
                        mTvTitle.setText(haowai.getTitle());
                        mTvName.setText(haowai.getTitle());
                        mImageLoader.displayImage(haowai.getLogo(), mIvAvatar,
                                Options.getCircleOptions(UnitConvertUtil.dip2px(
                                        mContext, 5)));
                        Log.e("api", "success");
                    }
                    // Example: a first page of 10 items ending with _id X sets mLastId to X, so
                    // the next get-more sends X as last_id, and sendHandle gets 10.
                    mLastId = haowai.getInfoLists().get(haowai.getInfoLists().size() - 1).get_id();
                    mLvNews.sendHandle(haowai.getInfoLists().size());
                    Log.e("api","successed/" + mLastId);

                }
            }

            // Only logs; the list keeps whatever rows it had, the blank ones included.
            public void failure(net.quanotec.utils.exception.HttpException arg0,
                                String arg1) {
                Log.e("api", "failure");
            }
        };
        Map<String, Object> map = new HashMap<String, Object>();
        if (Caches.getUSER() != null) {
            map.put("account", Caches.getUSER().getAccount());
        }
        // Without a passed Haowai no haowai_id is sent, and the header is then filled from the
        // response.
        if (mHaowai != null) {
            map.put("haowai_id", mHaowai.get_id());
        }
        api.request("haowaiHome", map, Haowai.class);
    }

    /**
     * 下拉刷新时所调用方法
     *
     * @param account
     * @category 以第一条新闻id为since_id查询更新的新闻
     */
    private void getNewNewsByNet(String account) {
        // sinceId stays empty when the adapter returns no list.
        String sinceId = "";
        if (mNewsAdapter.getmNews() != null) {
            newsList = mNewsAdapter.getmNews();
            // With an empty list there is no first id, so the refresh ends at once with a count of
            // 0 and no request is sent.
            if (newsList == null || newsList.size() <= 0) {
                mLvNews.sendHandle(0);
                showText("此频道暂无数据");
                return;
            }
            // Index 0 holds the newest item, since refreshed items are prepended there.
            sinceId = newsList.get(0).get_id();
            Log.e("API", "sinceId" + newsList.get(0).getName());
        }
        API<Haowai> api = new API<Haowai>(AccountDetailActivity.this) {
            @Override
            public void success(Haowai haowai) {
                // The batch holds only items newer than since_id, so any non-empty batch is
                // prepended. Either way the list is told the current total: how many newer items
                // came says nothing of the end of the list, where get-more goes on.
                if (haowai != null && haowai.getInfoLists().size() > 0) {
                    mNewsAdapter.getmNews().addAll(0, haowai.getInfoLists());
                    mNewsAdapter.notifyDataSetChanged();
                }
                mLvNews.sendHandle(newsList.size());
                Log.e("API", "sinceId" + (haowai == null ? 0 : haowai.getInfoLists().size()));
            }

            @Override
            public void failure(net.quanotec.utils.exception.HttpException error, String content) {
                // Nothing new arrived: as for an empty batch, the list is told the current total.
                mLvNews.sendHandle(newsList.size());
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("since_id", sinceId);
        if (mHaowai != null) {
            params.put("haowai_id", mHaowai.get_id());
        }
        api.request("haowaiHome", params,
                new TypeToken<Haowai>() {
                }.getType());
    }

    /**
     * 上拉加载更多 网络请求
     * haowaiHome
     *
     * @param account
     * @param lastId
     */
    private void getNewsByNet(String account, final String lastId) {
        API<Haowai> api = new API<Haowai>(AccountDetailActivity.this) {
            @Override
            public void success(Haowai newsResult) {
                int size = 0;
                if (newsResult != null) {
                    size = newsResult.getInfoLists().size();
                }
                if (newsResult != null && size > 0) {
                    // The second argument is true whenever a last_id cursor was sent.
                    mNewsAdapter.addNews(newsResult.getInfoLists(),
                            (lastId == null ? false : true));
                    // Moves the cursor to the new last item so the next get-more continues from
                    // there.
                    mLastId = newsResult.getInfoLists().get(size - 1).get_id();
                }
                // Example: a page of 4 sets num_last to 4 and calls sendHandle(4); a null response
                // or an empty page sends 0.
                num_last = size;
                mLvNews.sendHandle(num_last);
                Log.e("success", "ok");
            }

            @Override
            public void failure(net.quanotec.utils.exception.HttpException error, String content) {
                if (mLvNews != null) {
                    // Failure reports 0, as an empty page does.
                    mLvNews.sendHandle(0);
                }
                Log.e("failure", "ok");
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        if (mHaowai != null) {
            params.put("haowai_id", mHaowai.get_id());
        }
        // A null lastId is still put in the map.
        params.put("last_id", lastId);
        api.request("haowaiHome", params,
                new TypeToken<Haowai>() {
                }.getType());
    }

    /**
     * Refresh entry point; it only delegates to getNewNewsByNet.
     */
    private void getNews(String account) {

        getNewNewsByNet(account);

    }

    @Override
    public void onGetMore() {
        // account stays null when no user is cached and is then sent as null.
        String account = null;
        if (Caches.getUSER() != null) {
            account = Caches.getUSER().getAccount();
        }
        // Reads mLastId at call time; the success callback then moves it forward.
        String lastId = mLastId;
        getNewsByNet(account, lastId);
        Log.e("api", "获得更多");
    }

    @Override
    public void onRefresh() {
        // A refresh prepends newer items only, so mLastId stays the cursor of the list's end.
        String account = null;
        if (Caches.getUSER() != null) {
            account = Caches.getUSER().getAccount();
        }
        getNews(account);
        Log.e("api", "刷新");
    }
}
