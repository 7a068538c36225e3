/*
 * Binds News items to grid cells holding a title and an image, recycling cells and reloading an
 * image only when its URL differs from the one the cell last showed. refreshAdapter merges new
 * news by case-insensitive id, keeps the list newest first and returns the items added.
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

import com.fedorvlasov.lazylist.ImageLoader;

import es.brirenex.adtriple.R;
import es.brirenex.adtriple.model.News;
import es.brirenex.adtriple.utils.AdTripleApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NewsGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<News> data;
    private LayoutInflater inflater=null;
    /**
     * Shared across getView calls and replaced by the holder of the cell being bound.
     */
    ViewHolder holder;
    private int newsCellLayout;
    
    public NewsGridAdapter(Activity activity, ArrayList<News> items) {
        this.activity = activity;
        data = items;
        newsCellLayout=AdTripleApp.getContent().newsCellLayout;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Chooses the thumb, then the first image, then no picture, as the news list rows do; the
     * cell's image tag stores the URL last loaded.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       
    	View gridView = convertView;
      
        if (convertView == null) {
        	gridView = inflater.inflate(newsCellLayout, null);
	
        	holder = new ViewHolder();
        	holder.title=(TextView)gridView.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.title));
            holder.thumb=(ImageView)gridView.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.thumb));
            gridView.setTag(holder);
        }
        else
            holder=(ViewHolder)gridView.getTag();
        
    	holder.title.setText(data.get(position).getTitle());
    	
    	ImageLoader imageLoader=new ImageLoader(activity.getApplicationContext());
    	if(data.get(position).getThumb()!=null){
    		if(((String)holder.thumb.getTag()).compareTo(data.get(position).getThumb())!=0){
    			holder.thumb.setTag(data.get(position).getThumb());
    			imageLoader.DisplayImage(data.get(position).getThumb(), holder.thumb);
    		}
		}
		else if(data.get(position).getImages().size()>0){
			if(((String)holder.thumb.getTag()).compareTo(data.get(position).getImages().get(0))!=0){
				holder.thumb.setTag(data.get(position).getImages().get(0));
				imageLoader.DisplayImage(data.get(position).getImages().get(0), holder.thumb);
			}
		}
		else{
			// No picture: a recycled cell drops the one it showed
			holder.thumb.setTag(AdTripleApp.getAppContext().getString(R.string.thumb));
			holder.thumb.setImageDrawable(null);
		}
    	
        return gridView;
    }

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * getItem gives null and getItemId gives 0 for every position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    /**
     * Sorts and notifies after each added item rather than once at the end; the returned list
     * holds the added news in input order while data ends up newest first.
     */
    public synchronized ArrayList<News> refreshAdapter(ArrayList<News> newsList){
		ArrayList<News> newsToDB=new ArrayList<News>();
    	for(News news:newsList){
    		if(!containNews(news)){
    			data.add(news);
    			Collections.sort(data, new Comparator<News>() {
    		         public int compare(News n1,News n2) {
        	        	 return n2.getPubDateSeconds().compareTo(n1.getPubDateSeconds());
        	         }
        	    });
    			notifyDataSetChanged();
    			newsToDB.add(news);
    		}
    	}
    	return newsToDB;
	}
    
    /**
     * Linear scan by id, ignoring case; neither a listed nor the given news may have a null id.
     */
    public Boolean containNews(News news){
    	for(int n=0;n<data.size();n++){
    		if(data.get(n).getId().compareToIgnoreCase(news.getId())==0)
    			return true;
    	}
    	return false;
    }
    
    /**
     * Title and image views of one cell, stored in the cell's tag when it is first inflated.
     */
    public static class ViewHolder{
    	public TextView title;
    	public ImageView thumb;
    }
}
