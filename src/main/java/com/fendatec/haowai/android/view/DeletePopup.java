/*
 * A popup whose single delete label forwards its clicks to the listener given to the constructor.
 * showAsDropDown first shows it under the anchor. On the first pre-draw, once its size is
 * measured, it re-shows it to the left of the anchor with a 5 dp gap, centred vertically.
 */
package com.fendatec.haowai.android.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.fendatec.haowai.android.R;

import net.quanotec.app.base.AppLocationBasePopup;
import net.quanotec.app.base.utils.UnitConvertUtil;

public class DeletePopup extends AppLocationBasePopup {

	private TextView mTvDelete;
	private int mDeletePadding;

	public DeletePopup(Context context, View.OnClickListener onClickListener) {
		super(context);

		setContentView(R.layout.popup_delete);

		mTvDelete = (TextView) findViewById(R.id.tv_dislike);
		mDeletePadding = UnitConvertUtil.dip2px(getActivity(), 5.0F);

		mTvDelete.setOnClickListener(onClickListener);
	}

	@Override
	public void showAsDropDown(final View parent) {
		super.showAsDropDown(parent);

		ViewTreeObserver observer = getContainerView().getViewTreeObserver();
		// 测量出弹窗尺寸后，再重新定位到锚点左侧居中显示
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			// The pre-draw listener stays registered, so this flag limits the re-show to the first
			// pass. Returning true lets each draw go ahead.
			boolean isMeasure = false;

			@Override
			public boolean onPreDraw() {
				if (!isMeasure) {
					int width = getContainerView().getMeasuredWidth();
					int height = getContainerView().getMeasuredHeight();
					Log.d("aaa", width + "," + height);
					// With a width of 120, a height of 40, a padding of 10 px and an anchor height
					// of 60, the offsets are x = -130 and y = (60 + 40) / 2 = 50.
					DeletePopup.super.showAsDropDown(parent, -(mDeletePadding + width),
							(parent.getHeight() + height) / 2);
					isMeasure = true;
				}
				return true;
			}
		});
	}
}
