/*
 * Shows the logged-in user's favorite news in a pull-to-refresh list and opens a news item's
 * detail screen when it is tapped. myCollects requests "myCollects" with the user's id and
 * converts each FavoriteNews into its News before giving the list to the adapter. It runs from
 * both initDatas and onResume, so the list is requested again each time the screen resumes. The
 * right title text switches the adapter's edit mode on and off.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListNewsAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.entity.FavoriteNews;
import com.fendatec.haowai.android.entity.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.utils.exception.HttpException;

/**
 * 我的喜欢
 */
public class MyFavoriteNewsActivity extends BaseActivity implements View.OnClickListener {

    private RTPullListView mLvNews;
    private ListNewsAdapter mNewsAdapter;
    public List<News> isCollect = new ArrayList<News>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the inflated layout uses the day or night
        // styling.
        if (Caches.isNightStyle())
            setTheme(R.style.MyThemeNight);
        else
            setTheme(R.style.MyThemeDefault);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
    }

    @Override
    protected void initViews() {

        mIbLeft.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.my_favorite);
        mTvRight.setText(R.string.edit);
        mTvRight.setVisibility(View.VISIBLE);

        mLvNews = (RTPullListView) findViewById(R.id.lv_favorite_news);
        // The page size from Constants is applied before the adapter is attached.
        mLvNews.setPageSize(Constants.PAGE_SIZE);
        mNewsAdapter = new ListNewsAdapter(mContext, ListNewsAdapter.TYPE_FAVORITE_NEWS);
        mLvNews.setAdapter(mNewsAdapter);
    }

    @Override
    protected void initDatas() {
        myCollects();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The favorites are reloaded on every resume, so the list reflects any changes made while
        // another screen was in front.
        myCollects();
        Log.e("api", "\u66f4\u65b0\u6536\u85cf\u6210\u529f");
    }

    @Override
    protected void initListeners() {
        mTvRight.setOnClickListener(this);
        mIbLeft.setOnClickListener(this);
        mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter indexes, so position 1 maps to adapter
                // item 0.
                News news = (News) mNewsAdapter.getItem(position - 1);
                // The tapped News is passed to NewsDetailActivity as a JSON string.
                intentData(NewsDetailActivity.class, JsonDecoder.objectToJson(news));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_right:
                // Each tap flips the adapter's editable flag, and the label shows the action the
                // next tap will take: "cancel" while editing, "edit" otherwise.
                if (mNewsAdapter.getIsItemEditable()) {
                    mTvRight.setText(R.string.edit);
                    mNewsAdapter.setIsItemEditable(false);
                } else {
                    mTvRight.setText(R.string.cancel);
                    mNewsAdapter.setIsItemEditable(true);
                }
                break;

            default:
                break;
        }
    }


    /**
     * 我的收藏
     */
    public final void myCollects() {
        API<List<FavoriteNews>> api = new API<List<FavoriteNews>>(mContext) {

            @Override
            public void success(List<FavoriteNews> favoriteNewses) {
                // A null response leaves this list empty, and the empty list is still passed to
                // the adapter.
                List<News> news = new ArrayList<News>();
                if (favoriteNewses != null) {
                    for (FavoriteNews favoriteNews : favoriteNewses) {
                        news.add(favoriteNews.getInfo());

                        Caches.getNewsCollect().addAll(isCollect);
                        Caches.setNewsCollect(news);
                    }
                }
                mNewsAdapter.addNews(news, false);
                // The category cache is cleared after every load, whether or not any favorites
                // came back.
                Caches.clearCATEGORIES();
            }

            @Override
            public void failure(HttpException error, String msg) {

            }
        };
        Map<String, Object> map = new HashMap<String, Object>();
        // user_id is sent only when a user and its _id are both cached; otherwise the request goes
        // out with an empty map.
        if (Caches.getUSER() != null && Caches.getUSER().get_id() != null)
            map.put("user_id", Caches.getUSER().get_id().get$id());
        api.request("myCollects", map, new TypeToken<List<FavoriteNews>>() {
        }.getType());
    }
}
