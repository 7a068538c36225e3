/*
 * Binds a list of Section entries to rows of a layout chosen by the app's content. Each row shows
 * the section name and an image. The image comes from app assets unless its string contains
 * "http", in which case ImageLoader fetches it. Row views are reused through a ViewHolder stored
 * as the view's tag, so child views are looked up by tag strings only when a row is first
 * inflated.
 */
package es.brirenex.adtriple.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fedorvlasov.lazylist.ImageLoader;

import es.brirenex.adtriple.R;
import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.adtriple.model.Section;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.adtriple.utils.FontTextView;
import es.brirenex.adtriple.utils.UIUtils;

import java.util.ArrayList;

public class SectionsAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;
    private final AdTripleActivity activity;
    private final ArrayList<Section> data;
    private int sectionRowLayout;
    ViewHolder holder;

    public SectionsAdapter(AdTripleActivity sectionActivity, ArrayList<Section> sectionList) {
        activity = sectionActivity;
        // The row layout id is read once, at construction, from the app's content, so later
        // changes to that content don't affect an existing adapter.
        sectionRowLayout = AdTripleApp.getContent().sectionRowLayout;
        data = sectionList;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.toArray().length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // The same ratio goes to both the height correction and the asset loader, so the row's
        // height and its image are sized alike.
        int posToRatio = 1;
        if (convertView == null) {
            vi = inflater.inflate(sectionRowLayout, null);
            holder = new ViewHolder();
            // Child views are found by tag strings taken from resources, not by id, so the row
            // layout must tag its views with exactly those strings.
            holder.image = (ImageView) vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.image));
            UIUtils.correctHeightImageView(holder.image, posToRatio);
            holder.text = (FontTextView) vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.text));
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // The text view may be absent from the row layout, so it is null-checked; the image view
        // is not, and must exist.
        if (holder.text != null) {
            holder.text.setText(" " + data.get(position).name);
        }
        // Any image string containing "http" anywhere goes to the network loader; anything else,
        // such as a bare file name, is read from assets.
        if (!data.get(position).image.contains("http")) {
            UIUtils.imageFromAssets(activity, holder.image, data.get(position).image, posToRatio);
        } else {
            // A new ImageLoader is created on every bind of a network image.
            ImageLoader imageLoader = new ImageLoader(activity.getApplicationContext());
            imageLoader.DisplayImage(data.get(position).image, holder.image);
        }

        return vi;
    }

    public static class ViewHolder {
        public ImageView image;
        public FontTextView text;
    }
}
