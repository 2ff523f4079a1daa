/*
 * City picker that returns the chosen city to its caller. The list starts with a header row and
 * the current city, taken from the application or a placeholder name when unknown. It then copies
 * Caches.getCities(), inserting a header row each time the head value changes. Type 1 rows are
 * headers and type 0 rows are cities; only cities react to taps. The sidebar is bound to the same
 * ListView.
 */
package com.fendatec.haowai.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fendatec.haowai.android.ExtraApplication;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.ListCitieAdapter;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.City;
import com.fendatec.haowai.android.view.Sidebar;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Callers must compare the result code against this value (0x65, which is 101), because
     * RESULT_OK is never set.
     */
    public static final int RESULT_SElECT_CITY = 0x65;
	private ListView mLvCities;

	private ListCitieAdapter mAdapter;
	private Sidebar mSidebar;
	private static String head = "您的当前位置";
	public ExtraApplication eApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Here the theme is set after super.onCreate but still before setContentView inflates the
		// layout.
		super.onCreate(savedInstanceState);
		
       if (Caches.isNightStyle()) {
            setTheme(R.style.MyThemeNight);
        } else {
            setTheme(R.style.MyThemeDefault);
        }
		setContentView(R.layout.activity_citys);
	}

	@SuppressLint("DefaultLocale")
    @Override
	protected void initViews() {
		eApplication = ((ExtraApplication) getApplication());
		List<City> cities = new ArrayList<City>();
		City c = new City();
		c.setName(CityActivity.head);
		c.setHead(CityActivity.head);
		c.setType(1);
		cities.add(c);
		City c2 = new City();
		if (eApplication.getCity() != null) {
			c2.setName(eApplication.getCity());
			c2.setHead(CityActivity.head);
			c2.setType(0);
			cities.add(c2);
		} else {
			// The placeholder row can be tapped but only shows a toast and returns nothing.
			c2.setName("火星");
			c2.setHead(CityActivity.head);
			c2.setType(0);
			cities.add(c2);
		}
		// Assumes cities sharing a head are adjacent. Heads a, a, b give: header A, city, city,
		// header B, city.
		for (int i = 0; i < Caches.getCities().size(); i++) {
			City city = Caches.getCities().get(i);
			if (i == 0) {
				City c1 = new City();
				c1.setHead(city.getHead());
				// Header rows use the upper-cased head as their display name.
				c1.setName(city.getHead().toUpperCase());
				c1.setType(1);
				cities.add(c1);
				cities.add(city);
			} else {
				// Compares with the previous cached city, so a header is added only where the head
				// changes.
				City city2 = Caches.getCities().get(i - 1);
				if (city2.getHead().equals(city.getHead())) {
					cities.add(city);
				} else {
					City c1 = new City();
					c1.setHead(city.getHead());
					c1.setName(city.getHead().toUpperCase());
					c1.setType(1);
					cities.add(c1);
					cities.add(city);
				}
			}
		}
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.city);

		mLvCities = (ListView) findViewById(R.id.lv_citys);
		mAdapter = new ListCitieAdapter(mContext, cities);
		mLvCities.setAdapter(mAdapter);


		mSidebar = (Sidebar) findViewById(R.id.sidebar);
		mSidebar.setListView(mLvCities);
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mLvCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View itemView,
                    int position, long id) {
                City city = mAdapter.get(position);
                // Header rows are type 1 and fall through without any action.
                if (city.getType()==0) {
                    if (city.getName().equals("火星")) {
                        Toast.makeText(getApplicationContext(), "无法在外星球使用此功能",
                                Toast.LENGTH_SHORT).show();
                    }else {
                        Intent i = new Intent();
                        Bundle b = new Bundle();
                        // The city is stored under City's simple class name, and the caller must
                        // read it with the same key.
                        b.putSerializable(City.class.getSimpleName(), city);
                        i.putExtras(b);
                        setResult(RESULT_SElECT_CITY, i);
                        finish();
                    }
                }
            }
        });
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		default:
			break;
		}
	}

}
