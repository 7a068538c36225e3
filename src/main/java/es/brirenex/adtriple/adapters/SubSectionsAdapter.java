/*
 * Fills grid cells with SubSection entries, each showing the name and an asset image sized for two
 * cells per row. Cells are reused with a ViewHolder kept as the view's tag, and their children are
 * found by tag strings from resources. Items are reached only through the data list, since getItem
 * and getItemId return no real item.
 */
package es.brirenex.adtriple.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.brirenex.adtriple.R;
import es.brirenex.adtriple.model.SubSection;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.adtriple.utils.UIUtils;

import java.util.ArrayList;

public class SubSectionsAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;
    private final Activity activity;
    private final ArrayList<SubSection> data;
    private int subsectionCellLayout;
    ViewHolder holder;

    public SubSectionsAdapter(Activity subSectionActivity, ArrayList<SubSection> subSectionList) {
        activity = subSectionActivity;
        subsectionCellLayout = AdTripleApp.getContent().subsectionCellLayout;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data = subSectionList;


    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Both the height correction and the asset loader receive 2, so the image is sized for two
        // cells per row.
        final int dimenInRow = 2;
        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(subsectionCellLayout, null);

            // Unlike SectionsAdapter, the text view is used later without a null check, so the
            // cell layout must contain a view tagged with this string.
            holder.text = (TextView) vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.text));
            holder.image = (ImageView) vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.gridCellImage));
            UIUtils.correctHeightImageView(holder.image, dimenInRow);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        holder.text.setText(" " + data.get(position).name);
        // Images are always loaded from assets here; a string containing "http" gets no network
        // path.
        UIUtils.imageFromAssets(activity, holder.image, data.get(position).image, dimenInRow);

        return vi;
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns null for every position and 0 for every id, so an AdapterView cannot tell items
     * apart by id.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class ViewHolder {
        public TextView text;
        public ImageView image;
    }
}
