// Stand-in for the carousel library's CarouselView: a small pager, one ImageView a page, each
// page filled through the ImageListener.
package com.synnapps.carouselview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Unlike the library's view, pages never slide by themselves and no page indicator is drawn.
 */
public class CarouselView extends ViewPager {
    private int pageCount;
    private ImageListener imageListener;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        refresh();
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
        refresh();
    }

    private void refresh() {
        if (imageListener == null) {
            return;
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageListener.setImageForPosition(position, imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
