/*
 * Banner view that places a single-line title strip over a ViewPager and keeps the strip in step
 * with the selected page. setImageResources installs a fresh adapter over copies of the address
 * and title lists. Each page creates an ImageView and hands image loading and clicks to the
 * caller's listener. Titles are matched to pages by index, and the strip hides when a page has no
 * title.
 */
package com.teltavia.zhongxian.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 广告轮播图：ViewPager显示图片，底部显示当前图片的标题
 */
public class ImageCycleView extends FrameLayout {

    private ViewPager mViewPager;
    private TextView mTitleView;
    /**
     * Starts empty so showTitle works before any images are set.
     */
    private ArrayList<String> mImageTitles = new ArrayList<String>();

    /**
     * Only the layout-inflation constructor exists, so the view is created from XML.
     */
    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setBackgroundColor(Color.parseColor("#80000000"));
        mTitleView.setSingleLine(true);
        // 8dp converted to pixels, with half of that above and below the title.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mTitleView.setPadding(padding, padding / 2, padding, padding / 2);
        // Added after the pager, so it draws on top of it along the bottom edge.
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    /**
     * 设置轮播的图片地址与标题
     *
     * @param imageUrlList   图片地址
     * @param imageTitleList 图片标题
     * @param listener       图片显示与点击的回调
     */
    public void setImageResources(ArrayList<String> imageUrlList, ArrayList<String> imageTitleList, ImageCycleViewListener listener) {
        // Both lists are copied, so later changes by the caller do not reach the pager or the
        // titles. Neither list may be null.
        mImageTitles = new ArrayList<String>(imageTitleList);
        mViewPager.setAdapter(new ImageCycleAdapter(new ArrayList<String>(imageUrlList), listener));
        mViewPager.setCurrentItem(0);
        // The title is set directly instead of waiting for onPageSelected to fire for page 0.
        showTitle(0);
    }

    private void showTitle(int position) {
        // A title list shorter than the image list leaves the later pages untitled. Example: 3
        // images and 2 titles hide the strip on position 2, because 2 < 2 is false.
        String title = position < mImageTitles.size() ? mImageTitles.get(position) : null;
        mTitleView.setText(title);
        mTitleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private class ImageCycleAdapter extends PagerAdapter {
        private ArrayList<String> mImageUrls;
        private ImageCycleViewListener mListener;

        ImageCycleAdapter(ArrayList<String> imageUrls, ImageCycleViewListener listener) {
            mImageUrls = imageUrls;
            mListener = listener;
        }

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page gets a new ImageView that serves as both the page view and its key, which
         * isViewFromObject compares by identity. The listener must be non-null, since it is called
         * for both display and click.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final String imageUrl = mImageUrls.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onImageClick(imageUrl, position, v);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mListener.displayImage(imageUrl, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the key.
            container.removeView((View) object);
        }
    }

    /**
     * 轮播图的回调
     */
    public interface ImageCycleViewListener {
        /**
         * 加载图片
         */
        void displayImage(String imageURL, ImageView imageView);

        /**
         * 点击图片
         */
        void onImageClick(String info, int position, View imageView);
    }
}
