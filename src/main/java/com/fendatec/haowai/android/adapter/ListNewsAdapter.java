/*
 * Binds a list of News items to row views for a news feed and connects each row's buttons to
 * server requests made through API. getView inflates a new row on every call and picks its layout
 * from the item's image count, or from the category set through setTYPE_CATE. It fills a
 * ViewHolder, then sets images, the date header, delete and like controls, the 美女/段子 vote, collect
 * and share controls, and read and like coloring. Click handlers store the row index in the shared
 * mPosition before deleteOrLike or cancle_Collect read the item at that index. Like, vote and
 * collect results are merged into lists in Caches so later binds can restore selection, and stock
 * figures reach setTextFor through Caches too.
 */
package com.fendatec.haowai.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.activity.ShowWebImageActivity;
import com.fendatec.haowai.android.activity.TuiSongActivity;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.News;
import com.fendatec.haowai.android.entity.Stock;
import com.fendatec.haowai.android.entity.TuiJian;
import com.fendatec.haowai.android.utils.DateUtil;
import com.fendatec.haowai.android.utils.Options;
import com.fendatec.haowai.android.utils.ShareUtil;
import com.fendatec.haowai.android.view.DeletePopup;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.common.Constants;
import net.quanotec.app.base.utils.UnitConvertUtil;
import net.quanotec.utils.exception.HttpException;

/**
 * 新闻列表适配器
 */
@SuppressLint({"InflateParams", "ViewHolder", "ResourceAsColor"})
public class ListNewsAdapter extends MyBaseAdapter<News> implements OnClickListener {

    // Category names matched with equals against getCate1() near the end of getView.
    public static final String JOKER = "段子";
    public static final String LADY = "美女";

    // Row kinds chosen from the length of the item's image array: 0 gives text only, 1 or 2 give
    // one image (big when isBigImg), 3 or more give three images; TYPE_LADY and TYPE_JOKER below
    // reuse the same local type variable.
    public static final int TYPE_NONE_PICTURE = 0;
    public static final int TYPE_ONE_PICTURE = 1;
    public static final int TYPE_ONE_BIG_PICTURE = 2;
    public static final int TYPE_THREE_PICTURE = 3;

    // Only TYPE_FAVORITE_NEWS is tested; it hides the delete and like icons and the date header.
    private int mType = 0;// MainActivity0,collectActivity2

    public static final int TYPE_MAIN_NEWS = 1;//主界面
    public static final int TYPE_FAVORITE_NEWS = 2;//我的收藏界面
    // Shared field rewritten by every getView; setTextFor writes to whatever holder is current
    // when its Runnable runs, which is the row built last.
    private ViewHolder holder;
    // Index into mNews shared by all rows; click handlers write it and deleteOrLike and
    // cancle_Collect read the item at it when they build their request.
    private int mPosition;
    // Length of imgs for the bind in progress; decides the layout.
    private int size;
    // When true every row shows btnDelete; setIsItemEditable redraws the list to apply it.
    private boolean isItemEditable = false;
    // Backing list for getCount and getItem; addNews, cancle_Collect and deleteOrLike change it,
    // each followed by notifyDataSetChanged except the like path.
    private List<News> mNews = new ArrayList<>();

    // Last stockservice response; the 财经 box click reads its URL.
    public Stock stock = null;
    public TuiJian tuijian = null;
    // getView compares entries with String.valueOf(news.getId()) and appends one entry for each
    // non-null item it binds.
    public ArrayList<String> readNewsIds = new ArrayList<String>();
    // These three collect items this adapter liked, collected or voted on; on each new action the
    // whole list, not only the new item, is passed to addAll on the matching Caches list.
    public List<News> isLike = new ArrayList<News>();
    public List<News> isCollect = new ArrayList<News>();
    public List<News> isZanCai = new ArrayList<News>();
    // Image URLs of the item being bound; when the item or its image array is null three empty
    // strings are used, so size is 3 and the three-image layout is picked.
    String imgs[] = null;
    private LayoutInflater mInflater;

    // Category values for setTYPE_CATE; getView tests only 4, 5 and 6, and 4 and 5 also become the
    // row type.
    public static final int TYPE_LADY = 4;//美女
    public static final int TYPE_JOKER = 5;//段子
    public static final int TYPE_CAIJING = 6;//财经
    public static final int TYPE_TUIJIAN = 7;//推荐
    // Default 0 matches no category, so rows keep the layout chosen from the image count.
    private int TYPE_CATE;

    // Does not redraw the list; the new category applies from the next getView.
    public void setTYPE_CATE(int TYPE_CATE) {
        this.TYPE_CATE = TYPE_CATE;
    }

    private DeletePopup mDeletePopup;

    public void setIsItemEditable(boolean isItemEditable) {
        this.isItemEditable = isItemEditable;
        notifyDataSetChanged();
    }

    public boolean getIsItemEditable() {
        return isItemEditable;
    }

    // One DeletePopup serves every row; this adapter is given to it as the click listener, and
    // onClick below sends the delete request for mPosition.
    public ListNewsAdapter(Context context, int newsType) {
        super(context);
        this.mInflater = LayoutInflater.from(mContext);
        this.mType = newsType;
        mDeletePopup = new DeletePopup(context, this);
        mDeletePopup.setOutsideTouchable(true);
        mDeletePopup.setStyle(DeletePopup.STYLE_NONE_ARROWS);
    }

    @Override
    public int getCount() {
        return mNews.size();
    }

    @Override
    public Object getItem(int position) {
        return mNews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes for later items after a removal.
        return position;
    }

    // Returns the live list, not a copy; changes a caller makes show only after
    // notifyDataSetChanged.
    public List<News> getmNews() {
        return mNews;
    }

    // append false clears the list first. With null news nothing is added; the refresh is sent
    // either way, so a clear reaches the list.
    public void addNews(List<News> news, boolean append) {
        if (!append) {
            mNews.clear();
        }
        if (news != null) {
            mNews.addAll(news);
        }
        notifyDataSetChanged();
    }

    // Builds the row for position from scratch each time, ignoring the recycled view passed in; a
    // row's look therefore depends only on the item, the category, mType, isItemEditable and the
    // Caches lists at the moment of binding.
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View convertView = null;
        int type = TYPE_NONE_PICTURE;
        // getItem reads mNews directly, so position must be below mNews.size().
        final News news = (News) getItem(position);
        if (news == null) {
            imgs = new String[]{"", "", ""};
        } else {
            if (news.getYun() == null) {
                imgs = new String[]{"", "", ""};
            } else {
                imgs = news.getYun();
            }
        }
        // Example: an item with two URLs gives size 2 and the one-image layout showing imgs[0]; a
        // null item gives size 3.
        size = imgs == null ? 0 : imgs.length;
        holder = new ViewHolder();
        if (size == 0) {
            type = TYPE_NONE_PICTURE;
            convertView = mInflater.inflate(R.layout.list_news_item_text, null);
        } else if (size >= 1 && size < 3) {
            // news is non-null here: a null item yields three entries and takes the size >= 3
            // branch.
            if (news.isBigImg()) {
                type = TYPE_ONE_BIG_PICTURE;
                convertView = mInflater.inflate(R.layout.list_news_item_one_big_image, null);
            } else {
                type = TYPE_ONE_PICTURE;
                convertView = mInflater.inflate(R.layout.list_news_item_one_image, null);
                // The one-image layout keeps its datetime view hidden; its text is still set
                // later.
                convertView.findViewById(R.id.tv_datetime).setVisibility(View.GONE);
            }
        } else if (size >= 3) {
            type = TYPE_THREE_PICTURE;
            convertView = mInflater.inflate(R.layout.list_news_item_three_image, null);
        } else {
            type = TYPE_NONE_PICTURE;
            convertView = mInflater.inflate(R.layout.list_news_item_text, null);
        }
        // A 美女 or 段子 category replaces the layout chosen above with the same layout for both;
        // TYPE_JOKER has no case in the image switch, so no image is loaded for it.
        if (TYPE_CATE == TYPE_LADY) {
            type = TYPE_LADY;
            convertView = mInflater.inflate(R.layout.list_news_item_nice_lady, null);
        } else if (TYPE_CATE == TYPE_JOKER) {
            convertView = mInflater.inflate(R.layout.list_news_item_nice_lady, null);
            type = TYPE_JOKER;
        }

        holder = new ViewHolder();
        // Lookups run on whichever layout was inflated; an id that layout lacks yields null, which
        // is why the image views and tag icons are null-checked below.
        holder.rlDate = (RelativeLayout) convertView.findViewById(R.id.ic_news_item_date);
        holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
        holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
        holder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
        holder.tvDatetime = (TextView) convertView.findViewById(R.id.tv_datetime);
        holder.ivImage1 = (ImageView) convertView.findViewById(R.id.iv_image);
        holder.ivImage2 = (ImageView) convertView.findViewById(R.id.iv_image1);
        holder.ivImage3 = (ImageView) convertView.findViewById(R.id.iv_image2);
        holder.ivTagHot = (ImageView) convertView.findViewById(R.id.iv_tag_hot);
        holder.ivTagRecomment = (ImageView) convertView.findViewById(R.id.iv_tag_recomment);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        holder.tvSource = (TextView) convertView.findViewById(R.id.tv_source);
        holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
        holder.tvDateWeek = (TextView) convertView.findViewById(R.id.tv_date);
        holder.tvDay = (TextView) convertView.findViewById(R.id.tv_date_day);

        holder.rlCaiJing = (RelativeLayout) convertView.findViewById(R.id.ic_news_item_money);
        holder.upzs = (TextView) convertView.findViewById(R.id.tv_shangzheng);
        holder.upzs_left = (TextView) convertView.findViewById(R.id.tv_shangzheng_left);
        holder.upzs_right = (TextView) convertView.findViewById(R.id.tv_shangzheng_right);
        holder.szzs = (TextView) convertView.findViewById(R.id.tv_shenzheng);
        holder.szzs_left = (TextView) convertView.findViewById(R.id.tv_shenzheng_left);
        holder.szzs_rigth = (TextView) convertView.findViewById(R.id.tv_shenzheng_right);
        holder.cyzs = (TextView) convertView.findViewById(R.id.tv_chuangye);
        holder.cyzs_left = (TextView) convertView.findViewById(R.id.tv_chuangye_left);
        holder.cyzs_right = (TextView) convertView.findViewById(R.id.tv_chuangye_right);
        holder.uptime = (TextView) convertView.findViewById(R.id.tv_info2);
        holder.rlCaiJing.setVisibility(View.VISIBLE);

        if (holder.ivImage1 != null) {
            holder.ivImage1.setScaleType(ScaleType.CENTER_CROP);
        }
        if (holder.ivImage2 != null) {
            holder.ivImage2.setScaleType(ScaleType.CENTER_CROP);
        }
        if (holder.ivImage3 != null) {
            holder.ivImage3.setScaleType(ScaleType.CENTER_CROP);
        }

        // The server's like flag is copied to the local isLiked flag; the Caches like list and the
        // isLiked check near the end can change the icon again.
        if (news != null) {
            if (news.isMe_is_like() == true) {
                news.setLiked(true);
                holder.ivLike.setSelected(true);
                Log.e("hiehei", "到我了");
            } else {
                news.setLiked(false);
                holder.ivLike.setSelected(false);
            }
        }
        // Runs on every bind, not only for 财经, and does nothing until stock lists are cached.
        setTextFor();

        // Each bind of a 财经 row sends a new stockservice request; its success calls setTextFor
        // again with the new figures.
        if (TYPE_CATE == TYPE_CAIJING) {
            getCJInfo();
            holder.rlCaiJing.setVisibility(View.VISIBLE);
            Log.e("api", "财经");
        } else {
            holder.rlCaiJing.setVisibility(View.GONE);
        }

        try {
            holder.tvComments = (TextView) convertView.findViewById(R.id.tv_comments);
            holder.tvZan = (TextView) convertView.findViewById(R.id.tv_zan);
            holder.tvCai = (TextView) convertView.findViewById(R.id.tv_cai);
            holder.ivLove = (ImageView) convertView.findViewById(R.id.iv_love);
            holder.ivShare = (ImageView) convertView.findViewById(R.id.iv_share);
            holder.llRecomment = (LinearLayout) convertView.findViewById(R.id.ll_recomment);
            holder.tvRecomment = (TextView) convertView.findViewById(R.id.tv_recomment);
            holder.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
            holder.llOperation = convertView.findViewById(R.id.ll_operation);
            holder.line = convertView.findViewById(R.id.line);
            holder.lineH = convertView.findViewById(R.id.line_h);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Exceptions thrown while loading images are printed and the row is still returned.
        try {
            switch (type) {
                case TYPE_ONE_PICTURE:
                    mImageLoader.displayImage(imgs[0], holder.ivImage1, Options.getListOptions());
                    break;
                case TYPE_THREE_PICTURE:
                    mImageLoader.displayImage(imgs[0], holder.ivImage1, Options.getListOptions());
                    mImageLoader.displayImage(imgs[1], holder.ivImage2, Options.getListOptions());
                    mImageLoader.displayImage(imgs[2], holder.ivImage3, Options.getListOptions());
                    break;
                case TYPE_ONE_BIG_PICTURE:
                    mImageLoader.displayImage(imgs[0], holder.ivImage1, Options.getListOptions());
                    break;
                case TYPE_LADY:
                    // For 美女 the bar, operation row and dividers stay hidden until the image
                    // arrives and its height is known.
                    holder.linearLayout1.setVisibility(View.GONE);
                    holder.llOperation.setVisibility(View.GONE);
                    holder.line.setVisibility(View.GONE);
                    holder.lineH.setVisibility(View.GONE);
                    // Copies holder to a final local: the field is replaced by the next bind, and
                    // the listener must reach this row's views.
                    final ViewHolder t = holder;
                    mImageLoader.displayImage(imgs[0], holder.ivImage1, Options.getListOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                            // 加载完成，设置图片长宽按比例显示
                            double b = Double.valueOf(loadedImage.getHeight()) / Double.valueOf(loadedImage.getWidth());
                            // Height keeps the picture's ratio at the row width: a 600x900 bitmap
                            // gives b = 1.5, and w = 1000 gives h = 1500.
                            int w = mScreenWidth - UnitConvertUtil.dip2px(mContext, 30);
                            int h = (int) (Double.valueOf(w) * b);
                            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                            view.setLayoutParams(p);
                            t.linearLayout1.setVisibility(View.VISIBLE);
                            t.llOperation.setVisibility(View.VISIBLE);
                            t.line.setVisibility(View.VISIBLE);
                            t.lineH.setVisibility(View.VISIBLE);
                            /**
                             * 美女大图展示
                             */
                            view.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the loaded picture opens ShowWebImageActivity with
                                    // this one URL under "image_urls".
                                    Intent intent = new Intent();
                                    intent.putExtra("image_urls", imageUri);
                                    intent.setClass(mContext, ShowWebImageActivity.class);
                                    mContext.startActivity(intent);
                                }

                            });
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 新闻日期
        if (position == 0 || mType == TYPE_FAVORITE_NEWS) {
            // The header shows today's date and "今天", not the item's own date; favorite rows pass
            // this test but the next block hides the header again, so it stays only on row 0 of
            // other screens.
            holder.rlDate.setVisibility(View.VISIBLE);
            holder.tvDateWeek.setText(DateUtil.format(new Date(), "yyyy.MM.dd") + " " + DateUtil.getWeek(new Date()));
            holder.tvDay.setText("今天");
        } else {
            holder.rlDate.setVisibility(View.GONE);
        }

        if (mType == TYPE_FAVORITE_NEWS) {
            holder.ivDelete.setVisibility(View.INVISIBLE);
            holder.ivLike.setVisibility(View.INVISIBLE);
            holder.rlDate.setVisibility(View.GONE);                           //关掉删除、喜欢及日期
        } else {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivLike.setVisibility(View.VISIBLE);
        }

        // 是否可编辑
        if (isItemEditable) {
            holder.btnDelete.setVisibility(View.VISIBLE);
        } else {
            holder.btnDelete.setVisibility(View.GONE);
        }

        /**
         * 财经
         */
        holder.rlCaiJing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // stock is filled only by a stockservice response, so it stays null until
                // getCJInfo has succeeded once; until then a tap does nothing.
                if (stock == null) {
                    return;
                }
                Log.e("API", "点我干嘛" + stock.getUrl());
                // The stock URL is stored in Caches before TuiSongActivity is started through the
                // base class's intent helper.
                Caches.setStock(stock.getUrl());
                intent(TuiSongActivity.class);
            }
        });
        // 删除弹窗
        holder.ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPosition is shared by all rows. The delete popup reads it when confirmed, so it
                // acts on the position stored last; a request's answer acts on the item it named.
                mPosition = position;
                mDeletePopup.showAsDropDown(view);
            }
        });

        // 已收藏，删除
        holder.btnDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mNews.get(position) == null || mNews.size() <= 0) {
                    return;
                }
                // cancle_Collect reads the item at mPosition, so it must be set first.
                mPosition = position;
                cancle_Collect();
            }
        });

        // Final local so the callback in deleteOrLike selects this row's icon rather than a later
        // holder's.
        final ImageView mIvLike = holder.ivLike;
        holder.ivLike.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon is selected and the item added to isLike at once; the request goes out
                // only when the item is not yet liked, and a failed request leaves the icon
                // selected.
                mIvLike.setSelected(true);
                isLike.add(news);
                if (!news.isLiked()) {
                    mPosition = position;
                    deleteOrLike(News.TYPE_LIKE, mIvLike);
                }
                if (Caches.getIvLike() != null) {
                    Caches.getIvLike().addAll(isLike);
                    Caches.setIvLike(Caches.getIvLike());
                    Log.e("api", "ivLike1" + Caches.getIvLike().size());
                }
            }
        });

        // Sizes image views from the screen width; dip2px converts the dp margins to pixels first.
        switch (type) {
            // One-picture rows keep their layout's own image size.
            case TYPE_ONE_PICTURE:
                break;

            case TYPE_ONE_BIG_PICTURE:
                // Example: a width of 1000 px gives a height of (int)(1000 * 0.5201342281879194) =
                // 520.
                int bigImageWidth = mScreenWidth - UnitConvertUtil.dip2px(mContext, 30);
                int bigImageHeight = (int) (bigImageWidth * 0.5201342281879194);
                Log.d(mTAG, "bigImage" + bigImageWidth + "," + bigImageHeight);
                LinearLayout.LayoutParams bigImagesParams = new LinearLayout.LayoutParams(bigImageWidth, bigImageHeight);
                holder.ivImage1.setLayoutParams(bigImagesParams);
                break;

            case TYPE_THREE_PICTURE:
                // Only the height is used: the three views get width 0 and weight 1, so they split
                // the row equally. Example: 900 px left after the margin gives imageWidth 300 and
                // imageHeight (int)(300 * 0.6956521739130435) = 208.
                int imageWidth = (mScreenWidth - UnitConvertUtil.dip2px(mContext, 40)) / 3;
                int imageHeight = (int) (imageWidth * 0.6956521739130435);
                Log.d(mTAG, "smallimage" + imageWidth + "," + imageHeight);
                // The three views share one LayoutParams object, so the 5 dp side margins set
                // after the first two assignments apply to all three.
                LinearLayout.LayoutParams smallImagesParams = new LinearLayout.LayoutParams(0, imageHeight, 1f);
                holder.ivImage1.setLayoutParams(smallImagesParams);
                holder.ivImage3.setLayoutParams(smallImagesParams);
                int mar = UnitConvertUtil.dip2px(mContext, 5);
                smallImagesParams.setMargins(mar, 0, mar, 0);
                holder.ivImage2.setLayoutParams(smallImagesParams);
                break;
        }

        // Keeps the first 150 characters and writes them back into the item, so the title and the
        // share text use the shortened name from then on.
        if (news != null && news.getName().length() > 150) {
            news.setName(news.getName().substring(0, 150));
        }

        /**
         * 美女、段子
         */
        if (type == TYPE_LADY || type == TYPE_JOKER) {
            // Vote state: "y" means a 赞 was cast, "n" a 踩, "" none; any other value falls through
            // to the cached vote list.
            holder.tvComments.setText(String.valueOf(news.getCommnum()));
            holder.tvZan.setText(String.valueOf(news.getZan()));
            holder.tvCai.setText(String.valueOf(news.getCai()));
            if (String.valueOf(news.getMe_is_ZanCai()).equals("y")) {
                holder.tvZan.setSelected(true);
                holder.tvCai.setSelected(false);
            } else if (String.valueOf(news.getMe_is_ZanCai()).equals("n")) {
                holder.tvZan.setSelected(false);
                holder.tvCai.setSelected(true);
                holder.tvZan.setOnClickListener(null);
            } else if (String.valueOf(news.getMe_is_ZanCai()).equals("")) {
                holder.tvZan.setSelected(false);
                holder.tvCai.setSelected(false);
            } else if (Caches.getNewsZanCai().size() != 0 && !news.equals(null)) {
                for (int i = 0; i < Caches.getNewsZanCai().size(); i++) {
                    int id = Caches.getNewsZanCai().get(i).getId();
                    if (news.getId() == id) {
                        // The cached vote is counted once: the item takes its flag, so later
                        // binds take the branches above.
                        if (Caches.getNewsZanCai().get(i).getMe_is_ZanCai().equals("y")) {
                            holder.tvZan.setSelected(true);
                            news.setZan(news.getZan() + 1);
                            news.setMe_is_ZanCai("y");
                        } else if (Caches.getNewsZanCai().get(i).getMe_is_ZanCai().equals("n")) {
                            holder.tvCai.setSelected(true);
                            news.setCai(news.getCai() + 1);
                            news.setMe_is_ZanCai("n");
                        }

                    }
                }
            }

            // Collected when the server flag is set or the id is in Caches' collect list; with a
            // non-empty cache and no match the icon keeps its freshly inflated state.
            if (news.isMe_is_collect() == true) {
                holder.ivLove.setSelected(true);
            } else if (Caches.getNewsCollect().size() != 0 && !news.equals(null)) {
                for (int i = 0; i < Caches.getNewsCollect().size(); i++) {
                    int id = Caches.getNewsCollect().get(i).getId();
                    if (news.getId() == id) {
                        holder.ivLove.setSelected(true);
                    }
                }
            } else {
                holder.ivLove.setSelected(false);
            }

            if (type == TYPE_JOKER) {
                // 段子 rows show the title text and, when a comment exists, the commenter's name
                // followed by the comment, and hide the image; 美女 rows do the opposite.
                holder.llRecomment.setVisibility(View.VISIBLE);
                if (news.getCommentNode() != null) {
                    if (news.getCommentNode().getComment() != null) {
                        String userNameString = news.getCommentNode().getUserInfo().getName();
                        SpannableString spannableStringUser = new SpannableString(userNameString);
                        holder.tvRecomment.setText(spannableStringUser);
                        holder.tvRecomment.append(news.getCommentNode().getComment());
                    }
                }
                holder.ivImage1.setVisibility(View.GONE);
                holder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                holder.tvTitle.setVisibility(View.GONE);
                holder.llRecomment.setVisibility(View.GONE);
                holder.ivImage1.setVisibility(View.VISIBLE);
            }

            // One listener serves both counters and tells them apart by view id; a vote is sent
            // only while no vote is recorded, and doPraise also checks the local zan and cai
            // flags.
            OnClickListener caiZanListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_cai) {
                        if (String.valueOf(news.getMe_is_ZanCai()).equals("")) {
                            doPraise(News.TYPE_BAD_PRAISE, news, (TextView) v);
                        }
                    } else {
                        if (String.valueOf(news.getMe_is_ZanCai()).equals("")) {
                            doPraise(News.TYPE_PRAISE, news, (TextView) v);
                        }
                    }
                }
            };

            holder.ivLove.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Like collects the item; it ignores taps without a logged-in user or on an
                    // item already collected.
                    Like(news, (ImageView) v);
                }
            });

            holder.tvCai.setOnClickListener(caiZanListener);
            holder.tvZan.setOnClickListener(caiZanListener);
            holder.ivShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first image URL, if any, becomes the share image; the title is used as
                    // both title and text, and the link is built from a fixed prefix plus the
                    // item's app node path.
                    String smallImage = null;
                    if (news.getYun() != null && news.getYun().length > 0) {
                        smallImage = news.getYun()[0];
                    }

                    ShareUtil.showShare(mContext,
                            news.getName(),
                            news.getName(),
                            smallImage, "http://m.news.example" + news.getAppnodeurl());
                }
            });

        }

        // Entries in readNewsIds are compared with the item's id as a string; a match switches the row
        // to the read colors. 美女 rows are never recolored.
        if (readNewsIds.size() != 0 && type != TYPE_LADY) {
            if (news != null) {
                for (int i = 0; i < readNewsIds.size(); i++) {
                    if (String.valueOf(news.getId()).equals(readNewsIds.get(i))) {
                        if (Caches.isNightStyle()) {
                            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_night));
                        } else {
                            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_default_color));
                        }
                        holder.tvDatetime.setTextColor(mContext.getResources().getColor(R.color.text_color_night));
                        holder.tvSource.setTextColor(mContext.getResources().getColor(R.color.text_color_night));
                        holder.tvComment.setTextColor(mContext.getResources().getColor(R.color.text_color_night));
                        Log.e("h", "size" + readNewsIds.size());
                    }
                }
            }
        }
        // Each cached entry either selects or deselects the icon, but the isLiked check below
        // decides the final state; what persists from this loop is setLiked(true) on a matching
        // id.
        if (Caches.getIvLike().size() != 0 && !news.equals(null)) {
            for (int i = 0; i < Caches.getIvLike().size(); i++) {
                int id = Caches.getIvLike().get(i).getId();
                if (news.getId() == id) {
                    news.setLiked(true);
                    holder.ivLike.setSelected(true);
                    Log.e("Caches", "size" + Caches.getIvLike().size());
                } else {
                    holder.ivLike.setSelected(false);
                }
            }
        }
        if (news != null) {
            holder.tvTitle.setText(news.getName());
            // On the favorite screen 美女 and 段子 items show no source.
            if ((news.getCate1().equals(LADY) || news.getCate1().equals(JOKER)) && mType == TYPE_FAVORITE_NEWS) {
                holder.tvSource.setText("");
            } else {
                holder.tvSource.setText(news.getFromaddress());
            }
            holder.tvDatetime.setText(DateUtil.getHowLong(news.getAddtime()));
            holder.tvComment.setText(getString(R.string.lable_comment_count, news.getCommnum()));

            // Final like state comes from isLiked, which the server flag, a cached like or a
            // successful like request may have set.
            if (news.isLiked()) {
                holder.ivLike.setSelected(true);
            } else {
                holder.ivLike.setSelected(false);
            }

            // Tag icons are replaced only when the item is hot or recommended; otherwise the
            // layout's own drawable stays.
            if (Caches.isNightStyle()) {
                convertView.setBackgroundResource(R.color.main_middle_night);
                if (holder.ivTagHot != null && holder.ivTagRecomment != null) {
                    if (news.isIs_hot()) {
                        holder.ivTagHot.setImageResource(R.drawable.hoticon_textpage_night);
                    }
                    if (news.isIs_recommend()) {
                        holder.ivTagRecomment.setImageResource(R.drawable.recommenticon_textpage_night);
                    }
                }
            } else {
                convertView.setBackgroundResource(R.color.main_middle_default);
                if (holder.ivTagHot != null && holder.ivTagRecomment != null) {
                    if (news.isIs_hot()) {
                        holder.ivTagHot.setImageResource(R.drawable.hoticon_textpage);
                    }
                    if (news.isIs_recommend()) {
                        holder.ivTagRecomment.setImageResource(R.drawable.recommenticon_textpage);
                    }
                }
            }
            // Adds whatever Caches.getTextView returns for the title; the read check above
            // compares entries with the item's id string.
            readNewsIds.add(Caches.getTextView(news.getName()));
        }
        return convertView;
    }

    // Fills the stock box of the current holder on the UI thread when the cached 上证指数 list is
    // non-empty. It expects each of the three index lists to hold at least three entries. Entry 2
    // of each list is parsed as a double and, when above zero, colors that index's three texts
    // red: "1.25" turns red, "0" or "-0.3" leaves the color unchanged. A non-numeric entry throws
    // NumberFormatException, which is caught, so that index and the ones after it keep their
    // colors.
    public void setTextFor() {
        if (Caches.getStok().get上证指数().size() != 0) {
            mParent.runOnUiThread(new Runnable() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void run() {
                    holder.upzs.setText(Caches.getStok().get上证指数().get(0).toString());
                    holder.upzs_left.setText(Caches.getStok().get上证指数().get(1).toString());
                    holder.upzs_right.setText(Caches.getStok().get上证指数().get(2).toString());

                    holder.szzs.setText(Caches.getStok().get深圳成指().get(0).toString());
                    holder.szzs_left.setText(Caches.getStok().get深圳成指().get(1).toString());
                    holder.szzs_rigth.setText(Caches.getStok().get深圳成指().get(2).toString());

                    holder.cyzs.setText(Caches.getStok().get创业板指().get(0).toString());
                    holder.cyzs_left.setText(Caches.getStok().get创业板指().get(1).toString());
                    holder.cyzs_right.setText(Caches.getStok().get创业板指().get(2).toString());

                    holder.uptime.setText(Constants.SDF_HMS.format(Caches.getStok().getTime()));
                    Log.e("API", "ZHHISHU:" + Caches.getStok().get上证指数().get(0).toString() + Caches.getStok().get上证指数().get(1).toString());
                    try {
                        if (Double.valueOf(Caches.getStok().get上证指数().get(2)) > 0) {
                            holder.upzs.setTextColor(Color.RED);
                            holder.upzs_left.setTextColor(Color.RED);
                            holder.upzs_right.setTextColor(Color.RED);
                        }
                        if (Double.valueOf(Caches.getStok().get深圳成指().get(2)) > 0) {
                            holder.szzs.setTextColor(Color.RED);
                            holder.szzs_left.setTextColor(Color.RED);
                            holder.szzs_rigth.setTextColor(Color.RED);
                        }
                        if (Double.valueOf(Caches.getStok().get创业板指().get(2)) > 0) {
                            holder.cyzs.setTextColor(Color.RED);
                            holder.cyzs_left.setTextColor(Color.RED);
                            holder.cyzs_right.setTextColor(Color.RED);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }


    // Plain bag of the row's views, built anew in each getView and not stored on the view; fields
    // stay null when the inflated layout lacks the id.
    static class ViewHolder {
        ImageView ivImage1;
        ImageView ivImage2;
        ImageView ivImage3;
        ImageView ivDelete;
        ImageView ivLike;
        ImageView ivTagHot;
        ImageView ivTagRecomment;
        Button btnDelete;
        TextView tvSource;
        TextView tvComment;
        TextView tvDatetime;
        TextView tvTitle;
        TextView tvZan;
        TextView tvCai;
        TextView tvComments;
        TextView tvDateWeek;
        TextView tvDay;
        TextView tvRecomment;
        RelativeLayout rlDate;
        RelativeLayout rlCai;
        LinearLayout llRecomment;
        LinearLayout linearLayout1;
        View llOperation;
        View line;
        ImageView ivShare;
        ImageView ivLove;
        public View lineH;
        RelativeLayout rlCaiJing;
        public TextView upzs;
        public TextView upzs_left;
        public TextView upzs_right;
        public TextView szzs;
        public TextView szzs_left;
        public TextView szzs_rigth;
        public TextView cyzs;
        public TextView cyzs_left;
        public TextView cyzs_right;
        public TextView uptime;
    }

    // Called from the DeletePopup; sends the delete for the item at mPosition.
    @Override
    public void onClick(View view) {
        deleteOrLike(News.TYPE_DELETE, null);
    }

    // Sends doCollect with type 2; Like sends the same endpoint with type 1. On success the item
    // that was at mPosition when the request went out is dropped from the cached collect list and
    // from this list; another row's tap may have moved mPosition meanwhile.
    private void cancle_Collect() {
        // The item is captured now, so success removes this object even if the list changed in the
        // meantime; the request also reads mPosition again while building params.
        final News news = mNews.get(mPosition);
        API<String> api = new API<String>(mContext) {
            @Override
            public void success(String s) {
                for (int i = 0; i < Caches.getNewsCollect().size(); i++) {
                    int id = Caches.getNewsCollect().get(i).getId();
                    if (news.getId() == id) {
                        Caches.getNewsCollect().remove(i);
                        Caches.setNewsCollect(Caches.getNewsCollect());
                    }
                }
                mNews.remove(news);
                notifyDataSetChanged();
            }

            @Override
            public void failure(HttpException e, String s) {
            }
        };

        Map<String, Object> params = new HashMap<String, Object>();
        try {
            // A null cached user throws here; the catch prints it and no request is sent.
            params.put("user_id", Caches.getUSER().get_id().get$id());
            params.put("info_id", mNews.get(mPosition).get_id());
            params.put("type", 2);
            api.request("doCollect", params, String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sends infoLikeAndDel with the item's _id, the account when a user is cached, and type;
    // failure does nothing, so a like icon selected by the click stays selected.
    private void deleteOrLike(final String type, final ImageView mIvLike) {
        final News news = mNews.get(mPosition);
        API<String> api = new API<String>(mContext) {
            @Override
            public void success(final String s) {
                // The list and views are changed on the UI thread. For "d" the row is removed and
                // the popup closed; otherwise the item is marked liked and mIvLike, which is null
                // only for "d", is selected. Both act on the item that was at mPosition when the
                // request went out.
                mParent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type.equals(News.TYPE_DELETE)) {
                            mNews.remove(news);
                            mDeletePopup.dismiss();
                            notifyDataSetChanged();
                        } else {
                            news.setMe_is_like(true);
                            news.setLiked(true);
                            mIvLike.setSelected(true);
                        }
                    }
                });
            }

            @Override
            public void failure(HttpException e, String s) {
            }
        };

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("info_id", mNews.get(mPosition).get_id());
        if (Caches.getUSER() != null) {
            map.put("account", Caches.getUSER().getAccount());
        }
        map.put("type", type);
        api.request("infoLikeAndDel", map, String.class);
    }

    // Requests current index figures with a null account; success stores them in the field and in
    // Caches and redraws the stock box through setTextFor.
    public void getCJInfo() {
        API<Stock> api = new API<Stock>(mContext) {
            @Override
            public void success(Stock stock2) {
                stock = stock2;
                Caches.setStok(stock2);
                setTextFor();
                Log.e("API", stock2.getUrl() + "/" + stock2.getTime());
            }

            @Override
            public void failure(HttpException e, String s) {
            }
        };

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", null);
        api.request("stockservice", params, Stock.class);
    }

    private void doPraise(final String type, final News news, final TextView tvPraise) {
        // Returns when the item already carries a local 赞 or 踩 flag, so each item gets at most one
        // vote from this adapter.
        if (news.isCai() || news.isZan()) {
            return;
        }

        API<String> api = new API<String>(mContext) {
            @Override
            public void success(String s) {
                // With the guard above, the decrement branches run only if another request for the
                // same item succeeded first. Example: a count of 10 becomes 11, the view is
                // selected, its listener cleared for 赞, and the item is marked "y" and merged into
                // the cached vote list.
                if (type.equals(News.TYPE_PRAISE)) {
                    if (news.isZan()) {
                        tvPraise.setSelected(false);
                        news.setZan(news.getZan() - 1);
                        news.setZan(false);
                    } else {
                        tvPraise.setSelected(true);
                        news.setZan(news.getZan() + 1);
                        tvPraise.setOnClickListener(null);
                        news.setZan(true);
                        news.setMe_is_ZanCai("y");
                        isZanCai.add(news);
                        Caches.getNewsZanCai().addAll(isZanCai);
                        Caches.setNewsZanCai(Caches.getNewsZanCai());
                    }
                    tvPraise.setText(String.valueOf(news.getZan()));
                } else {
                    if (news.isCai()) {
                        tvPraise.setSelected(false);
                        news.setCai(news.getCai() - 1);
                        news.setCai(false);
                    } else {
                        tvPraise.setSelected(true);
                        news.setCai(news.getCai() + 1);
                        news.setCai(true);
                        news.setMe_is_ZanCai("n");
                        isZanCai.add(news);
                        Caches.getNewsZanCai().addAll(isZanCai);
                        Caches.setNewsZanCai(Caches.getNewsZanCai());
                    }
                    tvPraise.setText(String.valueOf(news.getCai()));
                }
            }

            @Override
            public void failure(HttpException e, String s) {
            }
        };
        // Sends infoZanAndCai with type, the account when a user is cached, and the item's _id;
        // failure leaves the view unchanged.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        if (Caches.getUSER() != null) {
            map.put("account", Caches.getUSER().getAccount());
        }
        map.put("info_id", news.get_id());
        api.request("infoZanAndCai", map, String.class);
    }

    // Does nothing without a cached user or for an item already collected.
    private void Like(final News news, final ImageView ivLike) {
        if (Caches.getUSER() == null) {
            return;
        }

        if (news.isMe_is_collect()) {
            return;
        }

        // On success shows a toast, marks the item collected, selects the icon and merges
        // isCollect into Caches' collect list.
        API<String> api = new API<String>(mContext) {
            @Override
            public void success(String s) {
                showText(R.string.toast_collect_success);
                news.setMe_is_collect(true);
                ivLike.setSelected(true);
                isCollect.add(news);
                Caches.getNewsCollect().addAll(isCollect);
                Caches.setNewsCollect(Caches.getNewsCollect());
            }

            @Override
            public void failure(HttpException e, String s) {
            }
        };

        Map<String, Object> params = new HashMap<String, Object>();
        // Same doCollect endpoint as cancle_Collect, with type 1 instead of 2.
        params.put("user_id", Caches.getUSER().get_id().get$id());
        params.put("info_id", news.get_id());
        params.put("type", 1);
        api.request("doCollect", params, String.class);


    }


}
