/*
 * Pager adapter over a list of ready-made views: showing a page adds its view to the container and
 * destroying it removes that view. The list is held rather than copied, so changes to it need
 * notifyDataSetChanged.
 */
package com.beldevel.tang.set.source;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** 广告ViewPager的适配器 */
public class ViewPageAdapter extends PagerAdapter {
	private final List<View> list;

	public ViewPageAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so comparing identity is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
