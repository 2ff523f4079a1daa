/*
 * Binds Haowai accounts to rows with a logo, title, share text and a subscribe button, and sends
 * subscribe or cancel requests to the server. getView derives each item's type field from the
 * subscription flag and the logged-in user: type 1 means the button offers cancel, and type 2
 * means it offers subscribe. A button click calls orderHaowai with the opposite request type. Its
 * success callback writes the type and flag back to the item at that position and redraws the
 * list. setDatas replaces or appends the rows.
 */
package com.fendatec.haowai.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.activity.AccountDetailActivity;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Haowai;
import com.fendatec.haowai.android.entity.HaowaiApi;
import com.fendatec.haowai.android.entity.MyHaowai;
import com.fendatec.haowai.android.utils.DisplayUtil;
import com.fendatec.haowai.android.utils.Options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

@SuppressLint("InflateParams")
public class ListAccountAdapter extends MyBaseAdapter<Haowai> {
	private List<MyHaowai> mMyhaowai = new ArrayList<MyHaowai>();
	private MyHaowai mmhaowai;
	/**
	 * Every getView call rewrites this field, so it refers only to the holder of the most recently
	 * bound row.
	 */
	public ViewHolder mHolder = null;

	public ListAccountAdapter(Context mContext, List<Haowai> data) {
		super(mContext, data);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Haowai item = (Haowai) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_accounts_recomment_item, null);
			mHolder = new ViewHolder();
			mHolder.mIvAvatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			mHolder.mBtnOrder = (Button) convertView
					.findViewById(R.id.btn_order);
			mHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.mTvInfo = (TextView) convertView
					.findViewById(R.id.tv_intro);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final Haowai haowai = get(position);
		// The logo is drawn through circle display options built from 5 dp converted to pixels for
		// this screen.
		mImageLoader.displayImage(haowai.getLogo(), mHolder.mIvAvatar, Options
				.getCircleOptions(DisplayUtil.dip2px(mContext, 5)));
		mHolder.mTvTitle.setText(haowai.getTitle());
		mHolder.mTvInfo.setText(haowai.getShare_text());
		
		// Read before the blocks below rewrite the item's type to match the button.
		final int type = haowai.getType(); 
            // This runs only for a logged-in user. An item already subscribed, or one marked type
            // 1 by an earlier bind or request, gets the cancel styling and type 1. Every other
            // item gets the order styling and type 2. For example, an item with user_is_sub false
            // and type 0 becomes type 2 with the blue order button.
            if (Caches.getUSER() != null) {
                if (haowai.isUser_is_sub() || type == 1) {
                    mHolder.mBtnOrder.setText(getString(R.string.cancel_order));
                    mHolder.mBtnOrder.setBackgroundResource(R.drawable.bg_red_connersed);
                    mHolder.mBtnOrder.setTextColor(mContext.getResources().getColor(R.color.text_gray_black));
                    get(position).setType(1);
                } else {
                    mHolder.mBtnOrder.setText(getString(R.string.order));
                    mHolder.mBtnOrder.setBackgroundResource(R.drawable.bg_blue_conners);
                    mHolder.mBtnOrder.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                    get(position).setType(2);
                }
        }
            if (Caches.getUSER() != null) {
                if (haowai.isUser_is_sub() == true) {
                    get(position).setType(1);
                } else {
                    if (Caches.getSubs().size() == 0) {
                    } else {
                        if (haowai.equals(null)) {
                            for (int i = 0; i < Caches.getSubs().size(); i++) {
                                MyHaowai myhaowai = Caches.getSubs().get(i);
                                int tid = myhaowai.getId();
                                int id = haowai.getId();
                                if (id == tid) {
                                    get(position).setType(2);
                                }
                            }
                        }
                    }
                }
            }
		
		mHolder.mBtnOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                    // A row whose button shows cancel (type 1 after the blocks above) sends
                    // request type 2; any other row sends type 1. The local flag is set here,
                    // before the request returns, and success sets it again.
                    if (haowai.getType() == 1) {
                        orderHaowai(haowai, position, 2); 
                        get(position).setUser_is_sub(false);
                    } else { 
                        orderHaowai(haowai, position, 1);
                        get(position).setUser_is_sub(true);
                    }
			}
		});
		// Tapping anywhere else on the row opens the account detail screen, with the Haowai
		// serialized under its simple class name as the bundle key.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Bundle b = new Bundle();
					b.putSerializable(Haowai.class.getSimpleName(), haowai);
					intent(AccountDetailActivity.class, b);
			}
		});
		return convertView;
	}

	/**
	 * Holds the four views found once per inflated row, so recycled rows skip the lookups.
	 */
	private class ViewHolder {
		TextView mTvTitle, mTvInfo;
		ImageView mIvAvatar;
		Button mBtnOrder;

	}
	/**
	 * Sends doSubscribe with the user's account, the item's hw_id and the request type, and only
	 * when a user is logged in. On success the item's type becomes the request type and
	 * user_is_sub follows it: type 1 sets it true, and anything else sets it false and the type to
	 * 2. Failure changes nothing here.
	 */
	private void orderHaowai(Haowai haowai, final int position, final int type) {
			if (Caches.getUSER() != null) {
				API<String> api = new API<String>(mContext) {

					@Override
					public void success(String result) {
						get(position).setType(type);
						 if (get(position).getType()==1) {
							 get(position).setUser_is_sub(true);
							 get(position).setType(1);
	                        } else { 
	                        	get(position).setUser_is_sub(false);
	                        	get(position).setType(2);
	                        }
						// Redraws all rows so that getView restyles the button from the new type.
						notifyDataSetChanged();
					}

					
					
					@Override
					public void failure(HttpException exception, String message) {
					}
				};
				Map<String, Object> map = new HashMap<String, Object>();
				if (Caches.getUSER() != null) {
					map.put("account", Caches.getUSER().getAccount());
				}
				map.put("hw_id", haowai.get_id());
				map.put("type", type);
				api.request("doSubscribe", map, String.class);
			}
		}


	/**
	 * Sends the same doSubscribe request keyed by a MyHaowai's id. On success with type 1 the
	 * result list is stored through Caches.setSub; otherwise the cached subscription list is set
	 * back to itself.
	 */
	private void orderMyHaowai(MyHaowai mhaowai, final int position, final int type) {
			if (Caches.getUSER() != null) {
				API<List<MyHaowai>> api = new API<List<MyHaowai>>(mContext) {

					@Override
					public void success(List<MyHaowai> result) {
						get(position).setType(type);
						 if (get(position).getType()==1) {
							 get(position).setUser_is_sub(true);
							 get(position).setType(1);
							 Caches.getSubs();
			                 Caches.setSub(result);
	                        } else {
	                        	get(position).setUser_is_sub(false);
	                        	get(position).setType(2);
	                        	Caches.getSubs();
			                    Caches.setSub(Caches.getSubs());
	                        }
						
						notifyDataSetChanged();
					}

					
					
					@Override
					public void failure(HttpException exception, String message) {
					}
				};
				Map<String, Object> map = new HashMap<String, Object>();
				if (Caches.getUSER() != null) {
					map.put("account", Caches.getUSER().getAccount());
				}
				map.put("hw_id", mhaowai.get_id());
				map.put("type", type);
				api.request("doSubscribe", map, String.class);
			}
		}
	
	/**
	 * With isMore false the list is cleared first, even when the source is null.
	 * notifyDataSetChanged runs only when a non-null source was appended, so a list that is
	 * cleared with nothing added is not redrawn here.
	 */
	public void setDatas(HaowaiApi haowaiApi, boolean isMore) {
		if (!isMore) {
			mData.clear();
		}
		if (haowaiApi != null) {
			mData.addAll(haowaiApi.getHws());
			notifyDataSetChanged();
		}
	}
	/**
	 * Follows the same clear-then-append rule as the HaowaiApi version, taking the list directly.
	 */
	public void setDatas(List<Haowai> haowai, boolean isMore) {
		if (!isMore) {
			mData.clear();
		}
		if (haowai != null) {
			mData.addAll(haowai);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Posts haowaiLists with the account (when logged in) and the MyHaowai id as uuid. Success
	 * maps the captured type onto the item at that position exactly as orderHaowai does.
	 */
	private void haowaiLists(final MyHaowai myhaowai,final int position, final int type) {
		API<String> api = new API<String>(mContext) {

			@Override
			public void success(String result) {
				get(position).setType(type);
				if (get(position).getType() == 1) {
					get(position).setType(1);
					get(position).setUser_is_sub(true);
				} else {
					get(position).setType(2);
					get(position).setUser_is_sub(false);
				}
				notifyDataSetChanged();
			}

			@Override
			public void failure(HttpException exception, String message) {

			}
		};
		Map<String, Object> map = new HashMap<String, Object>();
		if (Caches.getUSER() != null) {
			map.put("account", Caches.getUSER().getAccount());
		}
		map.put("uuid", myhaowai.get_id());
		api.request("haowaiLists", map, String.class);
	}
}
