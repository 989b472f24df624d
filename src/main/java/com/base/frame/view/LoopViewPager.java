package com.base.frame.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages loop: past the last page comes the first again and before the first the
 * last. Positions given to and reported by it are the adapter's own (0..count-1). With two or more
 * pages the adapter is wrapped with a copy of the last page before the first and of the first after
 * the last; settling on a copy jumps to the page it copies. The adapter may be asked for the same
 * position twice at once, so it should make a new view on each instantiateItem.
 */
public class LoopViewPager extends ViewPager {

	private OnPageChangeListener mOuterPageChangeListener;
	private LoopPagerAdapterWrapper mAdapter;
	private int mPreviousPosition = -1;

	public LoopViewPager(Context context) {
		super(context);
		init();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(onPageChangeListener);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		mAdapter = new LoopPagerAdapterWrapper(adapter);
		super.setAdapter(mAdapter);
		// 像 ViewPager 一样从第一页开始，不报告选中
		mPreviousPosition = 0;
		super.setCurrentItem(mAdapter.toInnerPosition(0), false);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOuterPageChangeListener = listener;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (mAdapter == null) {
			super.setCurrentItem(item, smoothScroll);
			return;
		}
		int inner = mAdapter.toInnerPosition(item);
		// 从最后一页到第一页时向前滚到第一页的副本，而不是倒回去
		if (smoothScroll && mAdapter.isLooping() && item == 0 && super.getCurrentItem() == mAdapter.getRealCount()) {
			inner = mAdapter.getRealCount() + 1;
		}
		super.setCurrentItem(inner, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			int realPosition = mAdapter.toRealPosition(position);
			if (mPreviousPosition != realPosition) {
				mPreviousPosition = realPosition;
				if (mOuterPageChangeListener != null) {
					mOuterPageChangeListener.onPageSelected(realPosition);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mOuterPageChangeListener != null && mAdapter != null) {
				mOuterPageChangeListener.onPageScrolled(mAdapter.toRealPosition(position), positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// 停在副本上时无动画跳到它复制的那一页
			if (state == SCROLL_STATE_IDLE && mAdapter != null && mAdapter.isLooping()) {
				int current = LoopViewPager.super.getCurrentItem();
				if (current == 0 || current == mAdapter.getCount() - 1) {
					LoopViewPager.super.setCurrentItem(mAdapter.toInnerPosition(mAdapter.toRealPosition(current)), false);
				}
			}
			if (mOuterPageChangeListener != null) {
				mOuterPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};

	/**
	 * Adds the two copies around the real pages when there are at least two.
	 */
	private static class LoopPagerAdapterWrapper extends PagerAdapter {
		private final PagerAdapter mAdapter;

		LoopPagerAdapterWrapper(PagerAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		int getRealCount() {
			return mAdapter.getCount();
		}

		boolean isLooping() {
			return getRealCount() > 1;
		}

		int toRealPosition(int position) {
			if (!isLooping()) {
				return position;
			}
			int realCount = getRealCount();
			return ((position - 1) % realCount + realCount) % realCount;
		}

		int toInnerPosition(int realPosition) {
			return isLooping() ? realPosition + 1 : realPosition;
		}

		@Override
		public int getCount() {
			return isLooping() ? getRealCount() + 2 : getRealCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return mAdapter.instantiateItem(container, toRealPosition(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mAdapter.destroyItem(container, toRealPosition(position), object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mAdapter.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mAdapter.finishUpdate(container);
		}
	}
}
