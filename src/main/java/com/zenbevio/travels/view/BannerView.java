/*
 * Shows a horizontally paged image carousel with a row of indicator dots under it, optionally
 * advancing on a timer. setData stores the URLs, initImages builds one ImageView and one dot per
 * URL, and initBanner installs the adapter and page listener, highlights the first dot and starts
 * the timer. For three or more images the adapter reports a huge page count and maps each page
 * index back with modulo count, so paging wraps around. The shared Handler drives auto-scroll:
 * scrollRunnable moves one page forward, and every page selection cancels and reposts it.
 */
package com.zenbevio.travels.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbevio.travels.R;

import app.util.GlideHelper;
import app.util.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {
    /**
     * Auto-scroll interval in milliseconds; each page stays about 4 seconds before scrollRunnable
     * fires.
     */
    public static final int scrollDelay = 4000;

    /**
     * Number of images in the current data set; the adapter and the page listener use it as the
     * modulus that maps pager positions to images and dots.
     */
    public int count = 0;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    public Handler handler = new Handler();
    public boolean autoScroll = true;
    /**
     * 图片
     */
    public List<String> images;
    /**
     * 用来存储图片
     */
    public List<ImageView> imageViews;

    public ViewPager viewPager;
    public ViewGroup pointContainer;
    public View rootView;
    public OnBannerClickListener listener;

    /**
     * Moves one page forward; the onPageSelected that follows reposts this runnable, which keeps
     * the carousel cycling.
     */
    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            int currentItem = viewPager.getCurrentItem();
            viewPager.setCurrentItem(currentItem + 1);
        }
    };

    public interface OnBannerClickListener<T> {
        void onItemClick(View view, T image, int position);

        void onBindImage(ImageView image, T data, int position);
    }

    public BannerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 创建指示点的按钮
     */
    private View createPointView() {
        View view = new View(getContext());
        // Each dot gets the 8 by 5 dp normal size plus 5 dp of margin on each side; onPageSelected
        // later swaps the params to widen the current dot.
        normalParams.setMargins(ScreenUtils2.dp2px(getContext(), 5), 0, ScreenUtils2.dp2px(getContext(), 5), 0);
        view.setLayoutParams(normalParams);
        return view;
    }

    /**
     * Field initializers run after the FrameLayout constructor, so getContext() is already set
     * here. Selected dots are 15 dp wide and the others 8 dp, both 5 dp tall.
     */
    public LinearLayout.LayoutParams selectedParams = new LinearLayout.LayoutParams(ScreenUtils2.dp2px(getContext(), 15.0f), ScreenUtils2.dp2px(getContext(), 5.0f));
    public LinearLayout.LayoutParams normalParams = new LinearLayout.LayoutParams(ScreenUtils2.dp2px(getContext(), 8.0f), ScreenUtils2.dp2px(getContext(), 5.0f));

    /**
     * 初始化要展示图片的情况
     */
    private void initBanner() {
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Starting at item 0 matches the first dot, which is highlighted just below.
        viewPager.setCurrentItem(0);

        //把指示器的第一个点设置为选中状态 必须保证pointContainer里面有view
        pointContainer.getChildAt(0).setSelected(true);
        pointContainer.getChildAt(0).setLayoutParams(selectedParams);

        //自动轮播
        if (autoScroll) {
            // A duplicate post from onAttachedToWindow can also be pending, but the first
            // onPageSelected removes every pending copy before reposting one.
            handler.postDelayed(scrollRunnable, scrollDelay);
        }
    }

    /**
     * 初始化好多图片
     * 需要展示的：我们先准备好图片，也就是顶部vp需要的显示的内容。
     * - 其实就是imageViews，我们需要把得到的urls准备好。
     * - 准备了多少个图片，底部的指示点就是多少个。
     * 注意：在给imageview设置图片的时候，我们是按照url和具体顺序，
     * 也就是在initbanner中第一个指示点是被选中状态。
     * 所以，在这里准备图片的时候，必须保证第一个url是要呈现的第一张图片。
     */
    private void initImages() {
        // count covers every entry of the list and sets how many pages and dots the adapter and
        // listener expect.
        this.count = images.size();
        //需要展示的图片
        imageViews = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(getContext());
            final String data = images.get(i);
            if (data instanceof String) {
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // Images load asynchronously through GlideHelper; the light grey background shows
                // behind each view until its image is drawn.
                GlideHelper.withContext(getContext())
                        .load(data)
                        .into(iv);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setBackgroundColor(0xffeeeeee);
                imageViews.add(iv);
                //按图片的个数添加指示点
                View pointView = createPointView();
                pointContainer.addView(pointView);
            }
        }
    }

    public void initView() {
        // Passing this as the root attaches the inflated layout to this FrameLayout, so the pager
        // and the dot container become its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tra_layout_banner, this);
        this.viewPager = view.findViewById(R.id.vp_banner);
        this.pointContainer = view.findViewById(R.id.vp_point);
    }

    public class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fewer than three images give a finite pager with no wraparound; three or more report
            // Integer.MAX_VALUE so positions keep growing and are folded back with modulo count.
            return count < 3 ? count : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes 90% of the pager width, leaving part of the next image visible.
            return 0.9f;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Example: with 4 images, virtual position 9 maps to image 1.
            position = position % count;
            // Remembered so destroyItem can tell whether the view it is asked to remove was just
            // handed out again.
            currentPosition = position;
            //实例化序号为position的imageView给ViewPager
            if (imageViews.get(position).getParent() != null) {
                ((ViewPager) imageViews.get(position).getParent()).removeView(imageViews.get(position));
            }
            // One ImageView serves every virtual position with the same remainder, and a View can
            // have only one parent, so it is detached from its earlier slot first; addView would
            // otherwise throw IllegalStateException.
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            position = position % count;
            //正好三张图片时，不移除当前位置的view
            if (count == 3) {
                // With exactly three images, the view being destroyed can share its index with the
                // one just instantiated and already placed in a new slot; removing it would blank
                // that page, so removal is skipped when the indices match.
                if (Math.abs(currentPosition - position) == 0) return;
            }

            container.removeView(imageViews.get(position));
        }
    }

    /**
     * Index of the image most recently handed out by instantiateItem.
     */
    public int currentPosition = 0;

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * position 实际上在不断的增加
         */
        @Override
        public void onPageSelected(int position) {
            if (autoScroll) {
                // Cancelling first leaves at most one pending scroll after any page change,
                // whether the timer or a swipe caused it, and restarts the 4 second wait.
                handler.removeCallbacks(scrollRunnable);
            }
            // Example: with 4 images, position 6 selects dot 2.
            int newPosition = position % count;//循环播放:取模决定了ViewPager 小圆点指示器的位置
            for (int i = 0; i < count; i++) {
                pointContainer.getChildAt(i).setSelected(i == newPosition);
                if (i == newPosition) {
                    // The selected dot is widened from 8 dp to 15 dp.
                    pointContainer.getChildAt(i).setLayoutParams(selectedParams);
                } else {
                    pointContainer.getChildAt(i).setLayoutParams(normalParams);
                }
            }
            if (autoScroll) {
                handler.postDelayed(scrollRunnable, scrollDelay);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public void startAutoScroll() {
        if (autoScroll) {
            // Posts only while autoScroll is true; repeated calls can queue extra posts, which the
            // next onPageSelected removes.
            handler.postDelayed(scrollRunnable, scrollDelay);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.postDelayed(scrollRunnable, scrollDelay);
        }
    }

    /**
     * 当手动调用removeAllViews()，Activity的onDestroy()方法时调用；
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScroll) {
            // Stops timer callbacks from moving the pager after the view leaves the window.
            handler.removeCallbacks(scrollRunnable);
        }
    }

    public void stopAutoScroll() {
        if (autoScroll) {
            handler.removeCallbacks(scrollRunnable);
        }
    }

    public void setAutoScroll(boolean autoScroll) {
        // Only affects later start, stop and page-change calls; a scroll that is already posted
        // still runs once.
        this.autoScroll = autoScroll;
    }

    public void setData(ArrayList<String> url) {
        // Old pages and dots are cleared first so a new list does not stack on the previous one;
        // an empty list leaves the banner blank and skips initBanner, which needs at least one
        // dot.
        viewPager.removeAllViews();
        this.images = url;
        pointContainer.removeAllViews();
        if (url.size() <= 0) {
            return;
        }
        initImages();
        initBanner();
    }

    public void setOnClickBannerListener(OnBannerClickListener listener) {
        this.listener = listener;
    }
}
