/*
 * A popup for choosing a category and for moving categories between a draggable top grid and a
 * static bottom grid. On construction it copies the cached user categories into the top grid's
 * adapter and the remaining categories into the bottom grid's adapter. A tap that moves an item
 * first appends it, hidden, to the target adapter. A snapshot of the tapped cell then flies to the
 * target's last visible cell on an overlay, and at animation end the target is shown and the
 * source item is dropped. A plain tap records the category for getCheckedCate and dismisses.
 * isMove ignores taps while a flight runs.
 */
package com.fendatec.haowai.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.DragAdapter;
import com.fendatec.haowai.android.adapter.OtherAdapter;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Category;
import com.fendatec.haowai.android.entity.Cates;

import java.util.ArrayList;
import java.util.List;

import net.quanotec.app.base.AppLocationBasePopup;

/**
 * 选择分类的POPUP
 */
public class ChooseCatePopup extends AppLocationBasePopup implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private ImageView image;
	/**
	 * Per-popup lists filled item by item in initData from the cached Cates and handed to the two
	 * adapters.
	 */
	private List<Category> mUserCates = new ArrayList<Category>();
	private List<Category> mOtherCates = new ArrayList<Category>();

	/** 用户栏目对应的适配器，可以拖动 */
	private DragAdapter mUserCateAdapter;
	/** 其它栏目对应的适配器 */
	private OtherAdapter mOtherAdapter;
	/** 顶部可拖动的GridView */
	private DragGrid mDragGrid;
	/** 底部静态的GridView */
	private OtherGridView mOtherGridView;
	/** 移动动画是否正在进行 */
	private boolean isMove = false;

	private Button mBtnEdit;
	/**
	 * True while the top grid is in edit mode. The edit button toggles it, DragGrid's edit
	 * callback sets it, and the all-category image clears it. Items moved up from the bottom grid
	 * take it as their selected flag.
	 */
	private boolean isEditting = false;
	/**
	 * The category picked by a plain tap, read by callers through getCheckedCate after the popup
	 * is dismissed.
	 */
	private Category mCate;
	private Category mShowCate;
	private RelativeLayout mReal;
	private ScrollView mScrolView;
	private LinearLayout mLlMain;

	/**
	 * The order matters: views are looked up only after the layout is set, the adapters need the
	 * grids, and the listeners need the views.
	 */
	public ChooseCatePopup(Context context) {
		super(context);

		setContentView(R.layout.popup_choose_category);
		initView();
		initData();
		initListeners();
	}

	private void initView() {
		mDragGrid = (DragGrid) findViewById(R.id.userGridView);
		mOtherGridView = (OtherGridView) findViewById(R.id.otherGridView);
		mBtnEdit = (Button) findViewById(R.id.btn_edit);
		mReal = (RelativeLayout) findViewById(R.id.popRelative);
		mScrolView = (ScrollView) findViewById(R.id.scrollView1);
		mLlMain = (LinearLayout) findViewById(R.id.mPopLinear);
		image= (ImageView) findViewById(R.id.iv_all_category);
	}

	private void initData() {
		Cates cates = Caches.getCATES();
		List<Category> list = cates.getUserCatesLists();
		for (Category category : list) {
			mUserCates.add(category);
		}

		List<Category> list2 = cates.getDiffArrs();
		for (Category category : list2) {
			mOtherCates.add(category);
		}
		mUserCateAdapter = new DragAdapter(getActivity(), mUserCates, mDragGrid);
		mDragGrid.setAdapter(mUserCateAdapter);
		mOtherAdapter = new OtherAdapter(getActivity(), mOtherCates);
		mOtherGridView.setAdapter(mOtherAdapter);
	}

	private void initListeners() {
		findViewById(R.id.mPopLinear).setOnClickListener(this);
		image.setOnClickListener(this);
		mDragGrid.setOnItemClickListener(this);
		mOtherGridView.setOnItemClickListener(this);
		mBtnEdit.setOnClickListener(this);

		/** 拖动栏目进入编辑状态时，切换为编辑状态 */
		mDragGrid.setOnEditStatusChanged(new DragGrid.onEditStatusChanged() {

			@Override
			public void editStatusChanged(boolean isEdit) {
				// isEdit is ignored, so any drag-triggered status change enters edit mode.
				isEditting = true;
				mBtnEdit.setText(R.string.done);
			}
		});
	}

	/**
	 * The work is posted to the UI thread, so this may be called from any thread. Each panel gets
	 * either the night or the default colour, depending on Caches.isNightStyle().
	 */
	public void changeTheme() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (Caches.isNightStyle()) {
					mReal.setBackgroundColor(getResources().getColor(R.color.main_middle_night));
					mLlMain.setBackgroundColor(getResources().getColor(R.color.main_middle_night));
					mScrolView.setBackgroundColor(getResources().getColor(R.color.main_middle_night));
					findViewById(R.id.rl_choose_cate_title_bar).setBackgroundColor(
									getResources().getColor(R.color.title_right_night));
					findViewById(R.id.ll_choose_cate_bar).setBackgroundColor(getResources().getColor(R.color.main_middle_night));
					findViewById(R.id.tv_click_add_channel).setBackgroundColor(getResources().getColor(R.color.main_middle_night));
					findViewById(R.id.view_foot_pop).setBackgroundColor(
									getResources().getColor(R.color.main_middle_night));
				} else {
					mReal.setBackgroundColor(getResources().getColor(R.color.main_middle_default));
					mLlMain.setBackgroundColor(getResources().getColor(R.color.main_middle_default));
					mScrolView.setBackgroundColor(getResources().getColor(R.color.main_middle_default));
					findViewById(R.id.rl_choose_cate_title_bar).setBackgroundColor(
									getResources().getColor(R.color.title_right_default));
					findViewById(R.id.ll_choose_cate_bar).setBackgroundColor(getResources().getColor(R.color.main_middle_default));
					findViewById(R.id.tv_click_add_channel).setBackgroundColor(getResources().getColor(R.color.main_middle_default));
					findViewById(R.id.view_foot_pop).setBackgroundColor(getResources().getColor(R.color.main_middle_default));
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves edit mode by clearing every item's selected flag, then dismisses without changing
		// mCate.
		case R.id.iv_all_category:
			for (Category category : mUserCateAdapter.getChannnelLst()) {
				category.setSelected(false);
			}
			mBtnEdit.setText(R.string.edit);
			isEditting = false;
			dismiss();
			mUserCateAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_edit:
			// A selected flag on a top item marks it as movable, so toggling all flags switches
			// edit mode on or off as a whole.
			if (isEditting) {
				for (Category category : mUserCateAdapter.getChannnelLst()) {
					category.setSelected(false);
				}
				mBtnEdit.setText(R.string.edit);
				isEditting = false;
			} else {
				for (Category category : mUserCateAdapter.getChannnelLst()) {
					category.setSelected(true);
				}
				mBtnEdit.setText(R.string.done);
				isEditting = true;
			}
			mUserCateAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/** GridView的onItemClick事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		// 如果点击的时候，之前动画还没结束，那么就让点击事件无效
		if (isMove)
			return;

		switch (parent.getId()) {

		case R.id.userGridView:
			// The first top item always acts as a pick and is never moved, even in edit mode.
			if (position == 0) {
				mCate = ((DragAdapter) parent.getAdapter()).getItem(0);
				mUserCateAdapter.notifyDataSetChanged();
				dismiss();
			} else {
				final ImageView moveImageView = getView(view);
				final Category channel = ((DragAdapter) parent.getAdapter()).getItem(position);
				
				// 如果点击栏目处于编辑状态，才触发动画
				if (moveImageView != null && channel.isSelected()) {
					mUserCateAdapter.getItem(position).setSelected(false);
					mUserCateAdapter.notifyDataSetChanged();

					final ImageView moveUserImageView = getView(view);
					TextView newTextView = (TextView) view.findViewById(R.id.text_item);
					final int[] startLocation = new int[2];
					// The start point is read before either adapter changes, while the tapped cell
					// is still in place.
					newTextView.getLocationInWindow(startLocation);
					// The bottom adapter is hidden while the item is appended, and is shown again
					// at animation end or in the catch below.
					mOtherAdapter.setVisible(false);
					// 添加到最后一个
					mOtherAdapter.addItem(channel);
					// The 50 ms delay gives the grid a layout pass for the added item before its
					// window position is read. On any exception, such as a null last child, the
					// move is finished at once, without the flight.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								int[] endLocation = new int[2];
								// 获取终点的坐标
								mOtherGridView.getChildAt(mOtherGridView.getLastVisiblePosition())
										.getLocationInWindow(endLocation);
								MoveAnim(moveUserImageView, startLocation, endLocation, channel, mDragGrid);
								// setRemove only marks the index. The item leaves the top list
								// when remove() runs at animation end.
								mUserCateAdapter.setRemove(position);
							} catch (Exception localException) {
								mOtherAdapter.setVisible(true);
								mOtherAdapter.notifyDataSetChanged();
								mUserCateAdapter.setRemove(position);
								mUserCateAdapter.remove();
							}
						}
					}, 50L);
				} else {
					// Outside edit mode, a tap on a top item picks it. For example, tapping
					// position 3 sets mCate to item 3 and dismisses.
					mCate = ((DragAdapter) parent.getAdapter()).getItem(position);
					mUserCateAdapter.notifyDataSetChanged();
					dismiss();
				}
			}
			break;
		case R.id.otherGridView:
			// Any tap on a bottom item moves it to the top grid, whether or not edit mode is on.
			final ImageView moveImageView = getView(view);
			if (moveImageView != null) {
				TextView newTextView = (TextView) view.findViewById(R.id.text_item);
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				final Category channel = ((OtherAdapter) parent.getAdapter()).getItem(position);// 获取点击的频道内容
				// The moved item's selected flag matches the current mode, so in edit mode it
				// arrives already movable.
				channel.setSelected(isEditting);
				mUserCateAdapter.setVisible(false);
				// 添加到最后一个
				mUserCateAdapter.addItem(channel);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int[] endLocation = new int[2];
							// 获取终点的坐标
							mDragGrid.getChildAt(mDragGrid.getLastVisiblePosition()).getLocationInWindow(
									endLocation);
							MoveAnim(moveImageView, startLocation, endLocation, channel, mOtherGridView);
							// The index is marked here, and the item is dropped from the bottom
							// list by remove() at animation end.
							mOtherAdapter.setRemove(position);
						} catch (Exception localException) {
						}
					}
				}, 50L);
			}
			break;
		}
	}

	/**
	 * 以点击的Item的绘图缓存生成对应的ImageView
	 */
	private ImageView getView(View view) {
		// The cached bitmap is copied while caching is enabled, and caching is then turned off
		// again. destroyDrawingCache first forces a fresh capture of the cell's current look.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	/**
	 * 点击ITEM移动动画
	 * 
	 * @param clickGridView
	 *            当前点击的GRIDVIEW
	 */
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final Category moveChannel,
			final GridView clickGridView) {
		// TranslateAnimation takes fromX, toX, fromY, toY. With a start of (40, 300) and an end of
		// (200, 800), the snapshot shifts from +40,+300 to +200,+800 relative to where getMoveView
		// placed it, over 300 ms.
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(300L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			// isMove is raised only when the flight starts, so taps during the 50 ms delay before
			// it are still handled.
			@Override
			public void onAnimationStart(Animation animation) {
				// 标记移动动画正在进行
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 移动结束后的动作
				moveViewGroup.removeView(mMoveView);
				// 判断点击的是DragGrid还是OtherGridView
				if (clickGridView instanceof DragGrid) {
					// 设置为显示
					mOtherAdapter.setVisible(true);
					mOtherAdapter.notifyDataSetChanged();
					mUserCateAdapter.remove();
				} else {
					mUserCateAdapter.setVisible(true);
					mUserCateAdapter.notifyDataSetChanged();
					mOtherAdapter.remove();
				}
				isMove = false;
			}
		});
	}

	/**
	 * 将移动的ITEM放入容器，并设置其初始位置
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		// The snapshot is appended to the overlay, and its left and top margins are set to
		// initLocation.
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		// The margins place the snapshot at initLocation inside the full-size overlay.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动的ITEM容器
	 */
	private ViewGroup getMoveViewGroup() {
		// Each call appends a new full-size LinearLayout to the popup's content view, to hold one
		// flying snapshot.
		ViewGroup moveViewGroup = (ViewGroup) getContentView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		// The overlay covers the content, so the margins count from its top-left.
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * Returns the list held in this popup, not a copy.
	 */
	public List<Category> getUserCates() {
		return mUserCates;
	}

	public void setmUserCates(List<Category> mUserCates) {
		this.mUserCates = mUserCates;
	}

	public List<Category> getmOtherCates() {
		return mOtherCates;
	}

	public void setmOtherCates(List<Category> mOtherCates) {
		this.mOtherCates = mOtherCates;
	}

	public Category getCheckedCate() {
		return mCate;
	}

	public void setCheckedCate(Category mCate) {
		this.mCate = mCate;
	}

	public Category getmShowCate() {
		return mShowCate;
	}

	
	/**
	 * mShowCate must be non-null, because its name is read for the log line before it is passed to
	 * the top adapter.
	 */
	public void setShowCate(Category mShowCate) {
		this.mShowCate = mShowCate;
		Log.e("api当前的cate", "设置显示的cate"+mShowCate.getName());
		mUserCateAdapter.setmShowCate(mShowCate);
	}
	
	
	
	
}
