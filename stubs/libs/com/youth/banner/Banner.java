// Stand-in for youth Banner 1.4 (com.youth.banner.Banner), written from the app's calls: a ViewPager of one
// page per image, each drawn by the given loader; auto play turns pages every delay; a tap reports its position.
// No indicator is drawn, so the style and indicator gravity are accepted and ignored.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * There is exactly one page per image, so turning past the last goes back to page 0; the library
 * adds an extra page at each end to loop onward without going back.
 */
public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    private List<View> pages = new ArrayList<>();
    private List<Object> images = new ArrayList<>();
    private ImageLoaderInterface<?> imageLoader;
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private int delayTime = 2000;

    /**
     * Touches do not pause auto play here, unlike the library, which stops it on a press and
     * restarts it on release.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
            play();
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface<?> imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        return this;
    }

    // A copy: the caller may change its list later.
    public Banner setImages(List<?> imageUrls) {
        images = new ArrayList<Object>(imageUrls);
        return this;
    }

    public Banner start() {
        removeCallbacks(turnPage);
        final List<View> shown = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            View page = createPage(imageLoader, images.get(i));
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            shown.add(page);
        }
        pages = shown;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(shown.get(position));
                return shown.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        play();
        return this;
    }

    private <T extends View> T createPage(ImageLoaderInterface<T> loader, Object path) {
        T page = loader.createImageView(getContext());
        loader.displayImage(getContext(), path, page);
        return page;
    }

    private void play() {
        removeCallbacks(turnPage);
        if (autoPlay && pages.size() > 1) {
            postDelayed(turnPage, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
