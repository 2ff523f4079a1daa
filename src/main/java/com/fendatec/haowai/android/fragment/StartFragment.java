/*
 * Shows one page of the intro guide. newInstance stores an image pair, a last-page flag and a page
 * position. onCreateView shows the background and indicator images, and shows the experience
 * button only on the last page. Tapping that button opens MainActivity and finishes the host,
 * which must be an IntroduceActivity because of the cast. Every page's close icon is wired to the
 * same onClick.
 */
package com.fendatec.haowai.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.activity.IntroduceActivity;
import com.fendatec.haowai.android.activity.MainActivity;

public class StartFragment extends Fragment implements View.OnClickListener {
	// 引导页的资源id
	private int[][] mImages = { { R.drawable.guide1, R.drawable.guide1 },
			{ R.drawable.guide2, R.drawable.guide1 },
			{ R.drawable.guide3, R.drawable.guide1 } };

	/**
	 * Index 0 is the background image and index 1 the indicator image, so the array needs at least
	 * two entries.
	 */
	private int[] mContent;
	// 是否是最后一张
	private boolean mIsLastPic;
	private int mPosition;

	// 创建fragment对象,把页面里要用的值放入到fragment中
	public static StartFragment newInstance(int[] content, boolean isLastPic,
			int position) {
		// The values are assigned to fields directly rather than passed as arguments.
		StartFragment contentFragment = new StartFragment();
		contentFragment.mContent = content;
		contentFragment.mIsLastPic = isLastPic;
		contentFragment.mPosition = position;
		return contentFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_start, null);
		ImageView im = (ImageView) view.findViewById(R.id.iv_bg);
		im.setImageResource(mContent[0]);
		ImageView point = (ImageView) view.findViewById(R.id.iv_point);
		point.setImageResource(mContent[1]);
		Button exper = (Button) view.findViewById(R.id.experience);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_right_close);
		iv_close.setOnClickListener(this);

		// On the other pages the button is hidden and gets no listener, so only the close icon
		// responds.
		if (mIsLastPic) {
			// 是最后一张图片，需要显示按钮
			exper.setOnClickListener(this);
		} else {
			exper.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.experience:
			// 结束引导页面,进入主页面
			Intent intent = new Intent();
			intent.setClass(getActivity().getApplicationContext(),
					MainActivity.class);
			getActivity().startActivity(intent);
			((IntroduceActivity) getActivity()).finish();
			Log.d("api", "立即体验123232432");
			break;
		// On the last page closing opens the main screen and finishes the guide. Otherwise a
		// "close" broadcast carries the next page position, e.g. page 0 sends index 1.
		case R.id.iv_right_close:
			Log.i("LOG", "close.............");
			
			if (mIsLastPic) {
				// 结束引导页面,进入主页面
				Intent intentLast = new Intent();
				intentLast.setClass(getActivity().getApplicationContext(),
						MainActivity.class);
				getActivity().startActivity(intentLast);
				((IntroduceActivity) getActivity()).finish();
				break;
			}

			// The receiver is expected to move the guide to the index carried in "index".
			Intent intentCLose = new Intent();
			intentCLose.setAction("close");
			intentCLose.putExtra("index", mPosition + 1);
			getActivity().sendBroadcast(intentCLose);
			
			Log.i("LOG", "close............."+mPosition);
			
			break;
		default:
			break;
		}
	}

}
