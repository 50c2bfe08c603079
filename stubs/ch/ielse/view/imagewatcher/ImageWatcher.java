// Stand-in for the ImageWatcher library (ch.ielse.view.imagewatcher), which no registry serves.
package ch.ielse.view.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import java.util.List;

/**
 * A full-screen overlay, hidden until show(): it pages through the given image URLs, starting at
 * the tapped thumbnail, with "n / total" at the top. The images come through the caller's loader
 * (Loader). A tap or the back key (handleBackPressed()) closes it; a long press goes to the
 * caller's listener (OnPictureLongPressListener).
 */
public class ImageWatcher extends FrameLayout {
    private final ViewPager pager;
    private final TextView indexView;
    private final List<String> urls = new ArrayList<>();
    private Loader loader;
    private OnPictureLongPressListener longPressListener;
    private int errorImageRes;

    public ImageWatcher(Context context) {
        this(context, null);
    }

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexView = new TextView(context);
        indexView.setTextColor(Color.WHITE);
        addView(indexView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        setVisibility(GONE);
    }

    /** Keeps the index text below a translucent status bar of this height. */
    public void setTranslucentStatus(int statusBarHeight) {
        indexView.setPadding(0, statusBarHeight, 0, 0);
    }

    public void setErrorImageRes(int resId) {
        errorImageRes = resId;
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        longPressListener = listener;
    }

    /** Opens the overlay on the image of the tapped view; group and urls are in the same order. */
    public void show(ImageView clicked, List<? extends ImageView> group, List<String> imageUrls) {
        urls.clear();
        urls.addAll(imageUrls);
        int position = group == null ? -1 : group.indexOf(clicked);
        if (position < 0 || position >= urls.size()) {
            position = 0;
        }
        pager.setAdapter(new Pages());
        pager.setCurrentItem(position, false);
        showIndex(position);
        setVisibility(VISIBLE);
        bringToFront();
    }

    /** Closes the overlay if it is open: true when it was open (the back key is used up). */
    public boolean handleBackPressed() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        setVisibility(GONE);
        pager.setAdapter(null);
        return true;
    }

    private void showIndex(int position) {
        indexView.setText(urls.size() > 1 ? (position + 1) + " / " + urls.size() : "");
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final String url = urls.get(position);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBackPressed();
                }
            });
            image.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longPressListener != null) {
                        longPressListener.onPictureLongPress(image, url, position);
                    }
                    return true;
                }
            });
            container.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (loader != null) {
                loader.load(container.getContext(), url, new LoadCallback() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        image.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(Drawable resource) {
                        image.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (errorDrawable != null) {
                            image.setImageDrawable(errorDrawable);
                        } else if (errorImageRes != 0) {
                            image.setImageResource(errorImageRes);
                        }
                    }
                });
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /** Load callback handed to the loader: the loader reports the image through it. */
    public interface LoadCallback {
        void onLoadStarted(Drawable placeholder);

        void onResourceReady(Drawable resource);

        void onLoadFailed(Drawable errorDrawable);
    }

    /** Image loader, implemented by the screen. */
    public interface Loader {
        void load(Context context, String url, LoadCallback loadCallback);
    }

    /** Long-press listener, implemented by the screen. */
    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView view, String url, int position);
    }
}
