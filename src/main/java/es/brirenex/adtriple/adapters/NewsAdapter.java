/*
 * Binds News items to list rows showing date, title, description, a thumbnail and, in
 * favourites-edit mode, a favourite button. The button's tag carries its row position as a string,
 * which toggleFav parses to find the item after the user confirms removal in a dialog.
 * refreshAdapter merges newly fetched news by id, keeps the list newest first and returns the
 * items that were new, for the caller to store.
 */
package es.brirenex.adtriple.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fedorvlasov.lazylist.ImageLoader;

import es.brirenex.adtriple.R;
import es.brirenex.adtriple.model.News;
import es.brirenex.adtriple.sqlite.NewsDatabaseHandler;
import es.brirenex.adtriple.utils.AdTripleApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NewsAdapter extends BaseAdapter {
 
    private final Activity activity;
    private final ArrayList<News> data;
    /**
     * When true every row shows its favourite button in the on state; otherwise the button is
     * hidden.
     */
    private Boolean isFavEdit;
    /**
     * The inflater of this adapter's activity, like in the menu adapter.
     */
    private LayoutInflater inflater=null;
    /**
     * Shared across getView calls and replaced by the holder of the row being bound.
     */
    ViewHolder holder;
    private int newsRowLayout;
 
    public NewsAdapter(Activity a, ArrayList<News> d, Boolean isFavEdit) {
        activity = a;
        newsRowLayout=AdTripleApp.getContent().newsRowLayout;
        data=d;
        this.isFavEdit=isFavEdit;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            
    /**
     * Rows are recycled whenever a convertView is given; the holder is stored in the view tag only
     * on first inflation and read back afterwards.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	View vi=convertView;
    	if(convertView==null){
			vi = inflater.inflate(newsRowLayout, null);
			holder = new ViewHolder();
            holder.pubDate=(TextView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.pubDate));
            holder.title=(TextView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.title));
            holder.noticia=(TextView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.noticia));
            holder.image=(ImageView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.thumb));
            holder.favsImage=(ImageView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.favsImage));
            vi.setTag(holder);
        }
        else
            holder=(ViewHolder)vi.getTag();
        
        holder.pubDate.setText(data.get(position).getPubDate());
    	holder.title.setText(data.get(position).getTitle());
    	holder.noticia.setText(data.get(position).getDescription());
    	// Rewritten on each bind, so the tag names the position this view currently shows.
    	holder.favsImage.setTag(String.valueOf(position));
    	
    	if(isFavEdit){
    		holder.favsImage.setVisibility(View.VISIBLE);
    		holder.favsImage.setImageResource(R.drawable.fav_button_on);
    	}
    	else{
    		holder.favsImage.setVisibility(View.GONE);
    		holder.favsImage.setImageResource(R.drawable.fav_button_off);
    	}
    	holder.favsImage.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				toggleFav(v);
			} 
		});  	
    	// A new ImageLoader is made on every bind.
    	ImageLoader imageLoader;
		imageLoader = new ImageLoader(activity.getApplicationContext());		
		if(data.get(position).getThumb()!=null){
			// The image view's tag holds the URL it last loaded, so loading starts only when the
			// URL changes. On first use the tag is the thumb string, because the view was found by
			// that tag, so the cast has a value to compare.
			if(((String)holder.image.getTag()).compareTo(data.get(position).getThumb())!=0){
				holder.image.setTag(data.get(position).getThumb());
				imageLoader.DisplayImage(data.get(position).getThumb(), holder.image);
			}
		}
		else if(data.get(position).getImages().size()>0){
			// Without a thumb, the first image URL is used in the same way.
			if(((String)holder.image.getTag()).compareTo(data.get(position).getImages().get(0))!=0){
				holder.image.setTag(data.get(position).getImages().get(0));
				imageLoader.DisplayImage(data.get(position).getImages().get(0), holder.image);
			}
		}
		else{
			// No picture: a recycled row drops the one it showed
			holder.image.setTag(AdTripleApp.getAppContext().getString(R.string.thumb));
			holder.image.setImageDrawable(null);
		}
        return vi;
    }
    
    /**
     * Asks before removing a news from favourites; the icon turns off at once and turns back on if
     * the user says no. Example: tapping the button of row 2 parses "2" and, on yes, unmarks
     * data.get(2), rewrites it to its own table, deletes it from the favourites table, then
     * removes element 2 so later rows shift up by one.
     */
    public void toggleFav(View v){
    	final Integer posNews=Integer.valueOf(v.getTag().toString());
		
		((ImageView)v).setImageResource(R.drawable.fav_button_off);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
 
		alertDialogBuilder.setTitle(activity.getString(R.string.edit_favourites));
 
			alertDialogBuilder
				.setMessage(activity.getString(R.string.favs_question))
				.setCancelable(false)
				.setPositiveButton(activity.getString(R.string.yes),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						data.get(posNews).markAsFavourite(false);
						Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.no_favourited_news), 
								Toast.LENGTH_SHORT).show();
						NewsDatabaseHandler newsDBH=new NewsDatabaseHandler(AdTripleApp.getAppContext(),AdTripleApp.getContent().getTableNameDB(data.get(posNews)));
				    	newsDBH.addNews(data.get(posNews), true);
				    	NewsDatabaseHandler newsFavDBH=new NewsDatabaseHandler(AdTripleApp.getAppContext(),AdTripleApp.getAppContext().getString(R.string.favourites).replace(" ", "_"));
				    	newsFavDBH.deleteNews(data.get(posNews));
				    	
				    	// intValue selects remove(int), so the element at that index is removed
				    	// rather than an object equal to posNews.
				    	data.remove(posNews.intValue());
				    	notifyDataSetChanged();
				    	notifyDataSetInvalidated();
						dialog.cancel();
					}
				  })
				.setNegativeButton(activity.getString(R.string.no),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						((ImageView)v).setImageResource(R.drawable.fav_button_on);
						dialog.cancel();
					}
				});
 
				AlertDialog alertDialog = alertDialogBuilder.create();
 
				alertDialog.show();
	}
    
    /**
     * Adds only news whose id is not already present, compared ignoring case, then sorts newest
     * first by pubDateSeconds and notifies once. Duplicates inside newsList are caught too, since
     * containNews sees items added earlier in the loop. Example: data ids ["a"] and input ["A",
     * "b", "B"] add only "b" and return [b].
     */
    public synchronized ArrayList<News> refreshAdapter(ArrayList<News> newsList){
		ArrayList<News> newsToDB=new ArrayList<News>();
		for(News news:newsList){
    		if(!containNews(news)){
    			data.add(news);
    			newsToDB.add(news);
    		}
    	}
    	Collections.sort(data, new Comparator<News>() {
	         public int compare(News n1,News n2) {
    	         return n2.getPubDateSeconds().compareTo(n1.getPubDateSeconds());
    	    }
    	});
    	notifyDataSetChanged();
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
    
    public int getNumDataListItems(){
    	return data.size();
    }
  
    public static class ViewHolder{
    	public TextView title;
    	public TextView pubDate;
    	public TextView noticia;
    	public ImageView image;
    	public ImageView favsImage;
    }
}
