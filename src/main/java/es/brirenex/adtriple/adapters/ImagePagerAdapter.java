/*
 * Shows a list of image addresses as swipeable pages. instantiateItem builds one ImageView per
 * position, hands its loading to ImageLoader and returns that view as the page's key. destroyItem
 * and isViewFromObject rely on that same object.
 */
package es.brirenex.adtriple.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;

/** One page per image address; each image is loaded through ImageLoader. */
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * The caller's list is kept as given, not copied.
     */
    private final ArrayList<String> images;

    public ImagePagerAdapter(ArrayList<String> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Each page creates its own ImageLoader from the container's context.
        new ImageLoader(container.getContext()).DisplayImage(images.get(position), imageView);
        ((ViewPager) container).addView(imageView, 0);
        // The view itself is the page key, which is why isViewFromObject can compare by identity.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
