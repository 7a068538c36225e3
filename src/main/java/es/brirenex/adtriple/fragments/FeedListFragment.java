/*
 * Shows the news of one subsection as a list or a grid, filling it from the database and from the
 * subsection's XML feed. When the fragment resumes as the activity's content, the two favourites
 * modes read the stored items through getAllNews, while any other feed starts LoadingTask, whose
 * background thread downloads the feed and drives RSSHandler through SAX. RSSHandler builds one
 * News per item, may fetch extra details for it through NewsDetailsXMLParser, and queues a copy in
 * tempFeedList under the fragment's lock. RefreshAdapter hands that queue to the adapter on the UI
 * thread, and UpdateDB stores whatever the adapter returns. The static stopThread flag, raised in
 * onPause, keeps further items from reaching the adapter.
 */
package es.brirenex.adtriple.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.bugsense.trace.BugSenseHandler;

import es.brirenex.adtriple.R;
import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.adtriple.adapters.NewsAdapter;
import es.brirenex.adtriple.adapters.NewsGridAdapter;
import es.brirenex.adtriple.model.Content;
import es.brirenex.adtriple.model.News;
import es.brirenex.adtriple.model.SubSection;
import es.brirenex.adtriple.sqlite.NewsDatabaseHandler;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.adtriple.utils.UIUtils;
import es.brirenex.adtriple.utils.URLUTF8Encoder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The public constructor taking a SubSection is what sets subSection. The no-argument one leaves
 * it null, so before onCreate it must come from setSubSection or from the saved state.
 */
@SuppressLint("ValidFragment")
public class FeedListFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Source of the feed URL, the database table name, the list/grid choice and the news list that
	 * backs the adapter. It is saved and restored in onSaveInstanceState/onCreate.
	 */
	private SubSection subSection;
	/**
	 * Supplies both layout resources; onCreate picks one of them from subSection.isGrid.
	 */
	private Content content;

	// Views
	public ListView listView;
	public GridView gridView;
	// Media related
	public FilterInputStream fis;
	/**
	 * Set by SAXHelper.parseContent for the running parse and cleared by stopThreads.
	 */
	public InputSource is;
	/**
	 * Static, so one flag is shared by every instance of this fragment. onResume lowers it before
	 * a load, and RefreshAdapter reads it before moving parsed items into the adapter.
	 */
	public static Boolean stopThread;

	// DB - Handler
	public NewsDatabaseHandler newsDBH;

	/**
	 * Holds either a NewsAdapter or a NewsGridAdapter, matching subSection.isGrid. RefreshAdapter
	 * casts it on that same flag, so the two must stay in step.
	 */
	public BaseAdapter newsAdapter;

	/**
	 * Items parsed on the background thread, waiting for the UI thread. Every add and every swap
	 * happens while synchronized on the fragment.
	 */
	public ArrayList<News> tempFeedList;
	/**
	 * News returned by the adapter's refreshAdapter, waiting to be written to the database by
	 * UpdateDB.
	 */
	public ArrayList<News> newsToDB;
	/**
	 * Set true at an item start tag and false at its end tag. While it is false, RSSHandler
	 * ignores item fields, for example channel-level title tags.
	 */
	public Boolean inItem;
	/**
	 * Set when a gallery tag opens. The next image resets the news image list and clears the flag.
	 */
	public Boolean inGallery;
	/**
	 * Passed to NewsAdapter. It is true only for the edit-favourites feed.
	 */
	public Boolean isFavEdit;

	// Dates
	public Long stopDate;

	// Layout
	private int contentLayout;
	/**
	 * Saved and restored with the instance state. Its only other use is through the getter and
	 * setter.
	 */
	private int selectedRowMenu;

	// Tasks
	public LoadingTask loadingTask;
	/**
	 * InitAdapter, RefreshAdapter and UpdateDB extend Thread but are started with run(), so each
	 * one runs on the thread that calls it.
	 */
	public InitAdapter initAdapter;
	public RefreshAdapter refreshAdapter;
	public UpdateDB updateDB;

	/**
	 * Created only in onResume, when this fragment is the activity's current content. Later
	 * dismiss calls rely on that having happened.
	 */
	ProgressDialog showProgress;

	public FeedListFragment() {
		super();
		Log.i("BG/FG-CYCLE", "FeedListFragment empty constructor");

	}

	public FeedListFragment(SubSection subSectionAct) {
		super();

		Log.i("BG/FG-CYCLE", "FeedListFragment constructor");
		this.subSection = subSectionAct;
	}

	public int getSelectedRowMenu() {
		return selectedRowMenu;
	}

	public void setSelectedRowMenu(int selectedRowMenu) {
		this.selectedRowMenu = selectedRowMenu;
	}

	public SubSection getSubSection() {
		return subSection;
	}

	public void setSubSection(SubSection subSection) {
		this.subSection = subSection;
	}

	/**
	 * A fresh start takes the content from AdTripleApp. A restore takes selectedRowMenu, content
	 * and subSection from the bundle. Only then can the database handler be bound to the
	 * subsection's table and the layout be chosen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("BG/FG-CYCLE", "FeedListFragment onCreate");

		if (savedInstanceState == null) {
			this.content = AdTripleApp.getContent();
		}

		// Restore Data Management
		else {
			this.selectedRowMenu = savedInstanceState.getInt("selectedRowMenu");
			this.content = (Content) savedInstanceState
					.getSerializable("content");
			this.subSection = (SubSection) savedInstanceState
					.getSerializable("subSection");
		}

		this.newsDBH = new NewsDatabaseHandler(AdTripleApp.getAppContext(),
				this.subSection.tableNameDB);

		// Grid subsections inflate the content's grid layout. All others inflate its list layout.
		if (!this.subSection.isGrid) {
			this.contentLayout = this.content.listLayout;
		} else {
			this.contentLayout = this.content.gridLayout;
		}
		this.inItem = false;
		this.inGallery = false;

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("BG/FG-CYCLE", "FeedListFragment onCreateView");

		// The list or grid is looked up by a tag whose text comes from a string resource, so that
		// tag must be present in the chosen layout. The android.R.id.empty view is shown while the
		// adapter holds no items.
		View v = inflater.inflate(this.contentLayout, null);

		if (!this.subSection.isGrid) {

			this.listView = (ListView) v.findViewWithTag(AdTripleApp
					.getAppContext().getString(R.string.list));
			this.listView.setOnItemClickListener(this);
			TextView emptyText = (TextView) v.findViewById(android.R.id.empty);
			this.listView.setEmptyView(emptyText);

		} else {
			this.gridView = (GridView) v.findViewWithTag(AdTripleApp
					.getAppContext().getString(R.string.grid));
			this.gridView.setOnItemClickListener(this);
			TextView emptyText = (TextView) v.findViewById(android.R.id.empty);
			this.gridView.setEmptyView(emptyText);
		}

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// customizeListView runs here because it needs the view built in onCreateView.
		Log.i("BG/FG-CYCLE", "FeedListFragment onActivityCreated");
		super.onActivityCreated(savedInstanceState);

		BugSenseHandler.addCrashExtraData("FeedListFragment", "onActivityCreated");

		// Set the cache color hint of the list or grid
		customizeListView();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		Log.i("BG/FG-CYCLE", "FeedListFragment onSaveInstanceState");
		// These are exactly the three values that onCreate reads back when the fragment is
		// restored.
		outState.putInt("selectedRowMenu", this.selectedRowMenu);
		outState.putSerializable("subSection", this.subSection);
		outState.putSerializable("content", this.content);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i("FEEDLIST-FRAGMENT LIVECYCLE", "onAttach");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("FEEDLIST-FRAGMENT LIVECYCLE", "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();


		Log.i("BG/FG-CYCLE", "FeedListFragment onResume");

		// Both queues start empty on every resume, so nothing parsed before a pause is carried
		// over.
		this.tempFeedList = new ArrayList<News>();
		this.newsToDB = new ArrayList<News>();

		if (this.newsAdapter != null) {
			this.newsAdapter.notifyDataSetChanged();
		}

		// Only the fragment the activity currently shows as content loads anything. Any other
		// instance keeps its current adapter and shows no dialog.
		if (((AdTripleActivity) getActivity()).getContentFragment() == this) {
			// Show loading screen
			this.showProgress = ProgressDialog.show(getActivity(), "",
					this.getString(R.string.loading), true);
			this.showProgress.getWindow().setBackgroundDrawable(
					new ColorDrawable(0));
			// Cancelling the dialog only closes it; the load keeps running.
			this.showProgress.setCancelable(true);
			// Lowered before any loading begins, because onPause raised it.
			stopThread = false;


			// The feed field selects the mode. A value equal, ignoring case, to the favourites
			// string or to the edit-favourites string reads from the database; any other value is
			// fetched as a feed URL.
			if (this.subSection.feedRss.compareToIgnoreCase(AdTripleApp
					.getAppContext().getString(R.string.favourites)) == 0) {
				this.isFavEdit = false;
				// If favourites
				this.initAdapter = new InitAdapter();
				// First fills the view with whatever noticias already holds, before the database
				// read.
				this.initAdapter.run();

				this.subSection.noticias = this.newsDBH.getAllNews();
				// The list is built again from the reload, also when it came back empty
				this.initAdapter = new InitAdapter();
				this.initAdapter.run();
				// With no stored favourites, InitAdapter leaves the dialog open, so it is closed
				// here after the toast.
				if (this.subSection.noticias.size() == 0) {

					Toast.makeText(
							getActivity().getApplicationContext(),
							getActivity().getString(
									R.string.empty_favourites_list),
							Toast.LENGTH_SHORT).show();
					// now, dismiss dialog
					this.showProgress.dismiss();
				}

			} else if (this.subSection.feedRss.compareToIgnoreCase(AdTripleApp
					.getAppContext().getString(R.string.edit_favourites)) == 0) {

				// Same flow as the favourites branch, but the adapter is built in edit mode.
				this.isFavEdit = true;
				// If editing favourites
				this.initAdapter = new InitAdapter();
				this.initAdapter.run();

				this.subSection.noticias = this.newsDBH.getAllNews();
				// The list is built again from the reload, also when it came back empty
				this.initAdapter = new InitAdapter();
				this.initAdapter.run();
				if (this.subSection.noticias.size() == 0) {

					Toast.makeText(
							getActivity().getApplicationContext(),
							getActivity().getString(
									R.string.empty_favourites_list),
							Toast.LENGTH_SHORT).show();
					// Now, dismiss dialog
					this.showProgress.dismiss();
				}

			} else {
				this.isFavEdit = false;
				// Execute RSS Load task
				this.loadingTask = new LoadingTask();
				// The feed URL becomes paths[0] in doInBackground.
				this.loadingTask.execute(this.subSection.feedRss);
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stop all processes
		stopThreads();

		// Cancelling runs onCancelled, which calls stopThreads again.
		if (this.loadingTask != null)
			this.loadingTask.cancel(true);
		// A cancelled load never reaches onPostExecute; onResume shows the dialog again
		if (this.showProgress != null)
			this.showProgress.dismiss();

		Log.i("BG/FG-CYCLE", "FeedListFragment onPause");

	}

	@Override
	public void onStop() {
		super.onStop();

		Log.i("FEEDLIST-FRAGMENT LIVECYCLE", "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("FEEDLIST-FRAGMENT LIVECYCLE", "onDestroyView");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.i("FEEDLIST-FRAGMENT LIVECYCLE", "onDestroy");
	}

	private void switchFragment(Fragment fragment) {

		// The fragment may already be detached when a click arrives; then nothing happens.
		if (getActivity() == null)
			return;

		AdTripleActivity fca = (AdTripleActivity) getActivity();

		fca.switchContent(null, fragment, false);

	}

	/**
	 * Needs the view built in onCreateView, because the list or grid field it uses is set there.
	 */
	public void customizeListView() {
		// If not a grid
		if (!this.subSection.isGrid) {
			// Set cache hint
			this.listView.setCacheColorHint(getResources().getColor(
					R.color.list_bg));
		} else {
			// Set cache hint
			this.gridView.setCacheColorHint(getResources().getColor(
					R.color.list_bg));
		}
	}

	/**
	 * Stops new parsed items from reaching the adapter and drops the fragment's references to the
	 * current input. The parse itself keeps going until the stream ends or fails.
	 */
	public void stopThreads() {
		stopThread = true;
		this.fis = null;
		this.is = null;
	}

	/**
	 * Any runtime failure from the HTTP client is wrapped into an IOException. So callers only
	 * need to handle IOException, for network faults and for HTTP status 400 or above alike.
	 */
	public static InputStream getInputStreamFromUrl(String url) throws IOException {
		InputStream content = null;
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpGet);
			// A server failure is reported as such, not parsed as a feed
			if (response.getStatusLine().getStatusCode() >= 400)
				throw new IOException(response.getStatusLine().toString());
			content = response.getEntity().getContent();
		} catch (RuntimeException e) {
			throw new IOException(e);
		}

		return content;

	}

	/**
	 * Reads the whole stream into memory and returns it as a new byte stream, using the charset
	 * named by the feeds_encoding resource in both directions. On an I/O error it reports the
	 * error and returns null.
	 */
	public static InputStream inputStreamToString(InputStream is) {
		InputStream resultIS = null;

		String charsetName = AdTripleApp.getAppContext().getString(
				R.string.feeds_encoding);
		try {

			// On a line containing "<image", every ampersand is escaped so the XML parser accepts
			// it. For example "a.jpg?x=1&y=2" becomes "a.jpg?x=1&amp;y=2".
			BufferedReader r = new BufferedReader(new InputStreamReader(is,
					Charset.forName(charsetName)));
			StringBuilder total = new StringBuilder();

		

			// readLine drops the line breaks, so each line is given its break back, and text split
			// across lines keeps the whitespace between them.
			for (String line; (line = r.readLine()) != null;) {

				// Escape unencoded ampersands in image lines
				if (line.contains("<image"))
					line = line.replace("&", "&amp;");

				total.append(line).append('\n');

				Log.i("LAST_LINE", line);

			}
			// Closing the reader also closes the stream that was passed in.
			r.close();

			resultIS = new ByteArrayInputStream(total.toString().getBytes(
					Charset.forName(charsetName)));

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			BugSenseHandler.sendException(e1);
		} catch (IOException e) {
			e.printStackTrace();
			BugSenseHandler.sendException(e);
		}

		return resultIS;

	}

	/**
	 * Items with this publication time in seconds, or older, are treated as already stored.
	 * RSSHandler stops the parse when it reaches one.
	 */
	public void calculateStopDate() {
		this.stopDate = this.subSection.lastDate();
	}

	/**
	 * Reports true while any active network is connected or still connecting.
	 */
	public boolean isOnline() {
		// get Connectivity Manager object to check connection
		ConnectivityManager cm = (ConnectivityManager) AdTripleApp
				.getAppContext().getSystemService(
						AdTripleApp.getAppContext().CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Check for network connections
		return (netInfo != null && netInfo.isConnectedOrConnecting());
	}

	/**
	 * The position is used directly as an index into subSection.noticias, so the adapter's order
	 * must match that list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Fragment newContent = new NewsFragment(
				this.subSection.noticias.get(position));

		if (newContent != null) {
			switchFragment(newContent);
		}
	}

	/**
	 * Reads one byte per call and turns each '&' into '^'. RSSHandler.characters turns '^' back
	 * into '&'.
	 */
	class Filter extends FilterInputStream {
		Filter(InputStream in) {
			super(in);
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int i;
			if (len == 0) {
				i = 0;
			} else {
				b[off] = (byte) read();
				// Replace '&' with '^'
				if (b[off] == (byte) '&') {
					b[off] = (byte) '^';
				}
				i = 1;
			}
			return i;
		}
	}

	/**
	 * Fills one News at a time from the feed's item elements. chars is replaced at every start
	 * tag, so each end tag sees only the text since the most recent start tag: fields are read
	 * from leaf elements.
	 */
	class RSSHandler extends DefaultHandler {

		/**
		 * Reused for one item, then replaced by a new News after a clone of it is queued.
		 */
		private News currentNews = new News();
		StringBuffer chars = new StringBuffer();

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) {

			this.chars = new StringBuffer();

			if (localName.equalsIgnoreCase("item")) {
				inItem = true;

			} else if (localName.equalsIgnoreCase("gallery")) {
				inGallery = true;
			}

		}

		/**
		 * Captured within an item. At the item's end they build the details URL, and then they are
		 * reset.
		 */
		private String type = null;
		private String code = null;
		private String id = null;

		/**
		 * Most fields keep only their first occurrence inside an item, because each branch also
		 * checks that the field is still null.
		 */
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			// ID
			if (localName.equalsIgnoreCase("ID")
					&& this.currentNews.getId() == null && inItem) {

				this.currentNews.setId(this.chars.toString());
				this.id = this.chars.toString();
			}

			// SECTION_NAME
			else if (localName.equalsIgnoreCase("section_name")
					&& this.currentNews.getSectionName() == null && inItem) {
				this.currentNews.setSectionName(this.chars.toString());
			}

			// PUBDATE
			else if (localName.equalsIgnoreCase("pubDate")
					&& this.currentNews.getPubDate() == null && inItem) {

				// When the author string is not empty, it goes before the formatted date,
				// separated by a space.
				String date;
				if (AdTripleApp.getAppContext().getString(R.string.author)
						.compareToIgnoreCase("") != 0)// Si tiene autor
					date = AdTripleApp.getAppContext().getString(
							R.string.author)
							+ " "
							+ UIUtils.formatedDate(this.chars.toString());

				else
					date = UIUtils.formatedDate(this.chars.toString());

				this.currentNews.setPubDate(date);
				// The seconds value drives both the stop check below and the generated id of an
				// item that has no ID tag.
				this.currentNews.setPubDateSeconds(UIUtils
						.secondsDate(this.chars.toString()));

				// Stop parsing once already stored news are reached
				if (this.currentNews.getPubDateSeconds() <= stopDate) {
					// Newer items come first in the feed, so everything after this point is older.
					// The exception ends the parse; SAXHelper.parseContent catches it, and items
					// already queued stay.
					throw new SAXException("\nNo more recent news.");
				}

			}

			// LINK
			else if (localName.equalsIgnoreCase("link")
					&& this.currentNews.getLink() == null && inItem)
				this.currentNews.setLink(this.chars.toString());

			// TITLE
			else if (localName.equalsIgnoreCase("title")
					&& this.currentNews.getTitle() == null && inItem) {

				this.currentNews.setTitle(UIUtils.cleanHTML(this.chars
						.toString()));
				this.currentNews.setTitle(UIUtils
						.cleanEscapes(this.currentNews.getTitle()));
			} else if (localName.equalsIgnoreCase("description")
					&& this.currentNews.getDescription() == null && inItem) {

				this.currentNews.setDescription(UIUtils.cleanHTML(this.chars
						.toString()));

				this.currentNews.setDescription(UIUtils
						.cleanEscapes(this.currentNews.getDescription()));

			}

			else if ((localName.equalsIgnoreCase("thumb") || localName
					.equalsIgnoreCase("preview")) && inItem && !AdTripleApp.getWithoutGallery()) {

				// Splits the URL after its last slash and encodes only the file name. Example:
				// "h/img/a b.jpg" keeps "h/img/" and encodes "a b.jpg". With no slash, lastIndexOf
				// gives -1, so the path is empty and the whole text is encoded.
				String filepath = chars.toString().substring(0,
						chars.toString().lastIndexOf("/") + 1);
				String filename = chars.toString().substring(
						chars.toString().lastIndexOf("/") + 1,
						chars.toString().length());
				filepath = filepath + URLUTF8Encoder.encode(filename);

				this.currentNews.setThumb(filepath);

			}
			// IMAGE
			else if (!AdTripleApp.getWithoutGallery() && (((localName.equalsIgnoreCase("image")) || localName.equalsIgnoreCase("img")) && inItem)) {

				String filepath = chars.toString().substring(0,
						chars.toString().lastIndexOf("/") + 1);
				String filename = chars.toString().substring(
						chars.toString().lastIndexOf("/") + 1,
						chars.toString().length());
				filepath = filepath + URLUTF8Encoder.encode(filename);

				// The first image after a gallery tag starts a new list, and later images are
				// appended to it.
				if (inGallery) {
					this.currentNews.setImages(new ArrayList<String>());
					inGallery = false;

				}

				this.currentNews.addImage(filepath);

			}

			// NOTICIA
			else if ((localName.equalsIgnoreCase("noticia") || localName
					.equalsIgnoreCase("body"))
					&& this.currentNews.getNoticia() == null && inItem) {

				// A noticia or body element only sets the news text if no earlier body or encoded
				// element already set it.
				String htmlNews = this.chars.toString();
				this.currentNews.setNoticia(htmlNews);

			}

			else if (localName.equalsIgnoreCase("encoded")
					&& this.currentNews.getNoticia() == null && inItem) {

				String htmlNews = this.chars.toString();

				// The news image list is handed to UIUtils. In the gallery mode, the HTML stored
				// is the value cleanImages returns.
				if (AdTripleApp.getWithoutGallery()) {
					UIUtils.searchThumb(htmlNews, this.currentNews.getImages());
				} else

					htmlNews = UIUtils.cleanImages(htmlNews,
							this.currentNews.getImages());

				this.currentNews.setNoticia(htmlNews);

			} else if (localName.equalsIgnoreCase("type") && inItem) {
				// type and code are kept for the details request at the item's end.
				this.type = this.chars.toString();
			} else if (localName.equalsIgnoreCase("code") && inItem) {
				this.code = this.chars.toString();
			}

			// END OF ITEM - ADD TO NEWS LIST AND SHOW SOME CHANGES
			else if (localName.equalsIgnoreCase("item")) {
				// Without an ID tag the id becomes the seconds, a dash and the title. For example
				// 1234 and "Hi" give "1234-Hi".
				if (this.currentNews.getId() == null)
					this.currentNews.setId(this.currentNews.getPubDateSeconds()
							+ "-" + this.currentNews.getTitle());

				// A details request is made only when both type and code were seen. Its URL joins
				// type, id, "C" and code; for example type "n", id "42" and code "7" give the
				// query id "n42C7". Any failure is only printed, and the item is still queued.
				if (this.type != null && this.code != null) {
					NewsDetailsXMLParser parser = new NewsDetailsXMLParser(
							this.currentNews);
					/**
					 * 
					 * Create a new instance of the SAX parser
					 **/
					SAXParserFactory factory = SAXParserFactory.newInstance();
					try {

						URL url;
						String urlstring;

						urlstring = "http://www.magazine.example/app/data.php?id="
								+ this.type + this.id + "C" + this.code;

						url = new URL(urlstring);

						// The details response is read fully through inputStreamToString, so image
						// lines get the same ampersand escaping as before.
						InputSource is = new InputSource(inputStreamToString(url
								.openStream()));
						String charsetEncoding = AdTripleApp.getAppContext().getString(R.string.feeds_encoding);
						is.setEncoding(charsetEncoding);

						SAXParser sp = factory.newSAXParser();
						XMLReader reader = sp.getXMLReader();
						reader.setContentHandler(parser);
						reader.parse(is);
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				// An item with no description gets one from its body, when it has one.
				if (this.currentNews.getDescription() == null)
					this.currentNews.setDescription("");
				if (this.currentNews.getDescription().compareToIgnoreCase("") == 0
						&& this.currentNews.getNoticia() != null) {

					String description;
					// If contains <br>
					int brIndex = this.currentNews.getNoticia().indexOf("<br");

					// The description is taken from the body: up to the first "<br" if there is
					// one. For example "Intro<br/>More" gives "Intro".
					if (brIndex >= 0) {
						description = this.currentNews.getNoticia().substring(
								0, brIndex);

					} else {
						// If contains </p> tag
						if (this.currentNews.getNoticia().indexOf("</p>") >= 0) {

							// A leading "<p>" is skipped. For "<p>Hi</p>" the result is "Hi".
							description = this.currentNews.getNoticia()
									.substring(
											this.currentNews.getNoticia().startsWith("<p>") ? 3 : 0,
											this.currentNews.getNoticia()
													.indexOf("</p>"));

						} else {
							// With neither marker, the whole body is used and then cleaned of
							// HTML.
							description = this.currentNews.getNoticia();
						}
					}
					this.currentNews.setDescription(UIUtils
							.cleanHTML(description));

					this.currentNews.setDescription(UIUtils
							.cleanEscapes(this.currentNews.getDescription()));
				}

				// An item with no body gets one made from its description, followed by an empty
				// paragraph.
				if (this.currentNews.getNoticia() == null) {
					String html = "<p>"
							+ UIUtils.plainTextToHtml(this.currentNews
									.getDescription()) + "</p>"
							+ "<p>&nbsp;</p>";

					this.currentNews.setNoticia(html);
				}

				// A news item carries at least one image, falling back to the thumbnail if it has one.
				if (this.currentNews.getImages().size() == 0 && this.currentNews.getThumb() != null)
					this.currentNews.addImage(this.currentNews.getThumb());
					
				// Ties the item to this fragment's section and subsection before it is queued.
				this.currentNews.setSection(subSection.section);
				this.currentNews.setSubSection(subSection.id);

				// A clone is queued because currentNews is replaced right after. The lock matches
				// the one RefreshAdapter takes when it empties the list.
				synchronized (FeedListFragment.this) {
					tempFeedList.add(this.currentNews.clone());
				}

				// Called on the parser thread; RefreshAdapter posts its work to the UI thread.
				refreshAdapter = new RefreshAdapter();
				refreshAdapter.run();

				this.currentNews = new News();
				this.type = null;
				this.code = null;
				this.id = null;

				// type, code and id are reset for each item, so an item without an ID tag never
				// asks for the previous item's details.
				inItem = false;

			} else if (localName.equalsIgnoreCase("rss")) {
			}

		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// Text may arrive in several calls, so it is appended rather than assigned.
			String aux = new String(ch, start, length);
			this.chars.append(aux.replace("^", "&"));
		}

	}

	/**
	 * Wraps one parse of the feed at the URL it is given. Building it with a malformed URL throws
	 * MalformedURLException.
	 */
	class SAXHelper {

		public HashMap<String, String> userList = new HashMap<String, String>();
		private final String url;
		private final URL url2;

		public SAXHelper(String url1) throws MalformedURLException {
			this.url2 = new URL(url1);
			this.url = url1;
		}

		/**
		 * The argument is not read; the feed always comes from the URL given to the constructor.
		 * The handler is returned even when parsing failed, with whatever items it queued before
		 * the failure.
		 */
		public RSSHandler parseContent(String parseContent) {
			RSSHandler df = null;
			try {
				df = new RSSHandler();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				xr.setContentHandler(df);

				// A failed request throws an IOException, reported below.
				InputStream stream = getInputStreamFromUrl(url);
				is = new InputSource(stream);

				// The encoding comes from the same feeds_encoding resource that is used for the
				// item details requests.
				String charsetEncoding = AdTripleApp.getAppContext().getString(R.string.feeds_encoding);
				is.setEncoding(charsetEncoding);
				xr.parse(is);

		

			} catch (IOException e) {
				Log.w("SAXPARSER", "IOException");
				e.printStackTrace();
				BugSenseHandler.sendException(e);
			} catch (SAXException e) {

				// A SAXException also comes from the deliberate stop in RSSHandler when older news
				// is reached, so it is reported here together with the feed URL.
				Log.w("SAXPARSER", "SAXException - url: "+url2.toExternalForm());
				BugSenseHandler.sendExceptionMessage("FeedList - SAXHelper - parseContent", url2.toExternalForm(), e);
				e.printStackTrace();
			} catch (ParserConfigurationException e) {

				Log.w("SAXPARSER", "ParserConfigurationException");
				e.printStackTrace();
				BugSenseHandler.sendException(e);
			}

			return df;
		}
	}

	/**
	 * Overlays fields of one News with those from its details document. builder is replaced at
	 * every start tag, so each end tag sees only the text since the most recent start tag.
	 */
	public class NewsDetailsXMLParser extends DefaultHandler {

		News newsDetails;
		StringBuilder builder;

		public NewsDetailsXMLParser(News news) {

			newsDetails = news;
		}

		@Override
		public void startDocument() throws SAXException {
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {

			builder = new StringBuilder();
		}

		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {

			if (localName.equals("data")) {

			}

			else if (localName.equalsIgnoreCase("galery")) {
				// When the gallery count is positive, the image list is cleared so the detail
				// images replace the feed's images. No count keeps the feed's images.
				try {
					// Text that is not a number leaves the image list unchanged.
					if (Integer.parseInt(builder.toString().trim()) > 0)
						newsDetails.setImages(new ArrayList<String>());
				} catch (NumberFormatException e) {
				}

			}

			else if (localName.equalsIgnoreCase("title")) {
				newsDetails.setTitle(builder.toString());
			} else if (localName.equalsIgnoreCase("entry")) {

				String cleanedText = UIUtils.cleanEscapes(builder.toString());
				// The entry text replaces the description from the feed, and content replaces the
				// body.
				newsDetails.setDescription(cleanedText);
			}

			else if (localName.equalsIgnoreCase("content")) {
				newsDetails.setNoticia(UIUtils.respectHTML(builder.toString()));
			}

			else if (localName.equalsIgnoreCase("pubDate")) {

				newsDetails.setPubDate(builder.toString());

			}

			else if (localName.contains("image")) {

				// Any element whose name contains "image" adds its URL, with the file name after
				// the last slash encoded. A name like "preview_image" therefore matches here, not
				// in the preview branch.
				String filepath = builder.toString().substring(0,
						builder.toString().lastIndexOf("/") + 1);
				String filename = builder.toString().substring(
						builder.toString().lastIndexOf("/") + 1,
						builder.toString().length());
				filepath = filepath + URLUTF8Encoder.encode(filename);

				this.newsDetails.addImage(filepath);
			}

			else if (localName.equalsIgnoreCase("preview")) {

				String filepath = builder.toString().substring(0,
						builder.toString().lastIndexOf("/") + 1);
				String filename = builder.toString().substring(
						builder.toString().lastIndexOf("/") + 1,
						builder.toString().length());
				filepath = filepath + URLUTF8Encoder.encode(filename);
				this.newsDetails.setThumb(filepath);
			}

		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

			String tempString = new String(ch, start, length);
			builder.append(tempString);
		}

	}

	/**
	 * On the UI thread it shows stored news first; on the worker thread it parses the feed. Parsed
	 * items reach the adapter through RefreshAdapter as they arrive.
	 */
	public class LoadingTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

				// Shows the items already in memory. If there are none, the stored ones are loaded
				// and the adapter is rebuilt around them.
				initAdapter = new InitAdapter();
				initAdapter.run();

				if (subSection.noticias.size() == 0) {
					subSection.noticias = newsDBH.getAllNews();
					
				}

					// Must run after the database read, because the stop date comes from the
					// subsection's news.
					calculateStopDate();

					initAdapter = new InitAdapter();
					initAdapter.run();

					// Offline: the dialog is closed, a toast is shown and the task is cancelled.
					if (!isOnline()) {

						showProgress.dismiss();
						Toast.makeText(
								getActivity().getApplicationContext(),
								getActivity()
										.getString(R.string.is_not_online),
								Toast.LENGTH_LONG).show();
						// Now, dismiss dialog
						showProgress.dismiss();
						this.cancel(true);
					}

		}

		@Override
		protected String doInBackground(String... paths) {

			// paths[0] is the subsection's feed URL. Results travel through tempFeedList, not
			// through the return value.
			SAXHelper sh = null;
			try {
				sh = new SAXHelper(paths[0]);
			} catch (MalformedURLException e) {
				e.printStackTrace();		
				BugSenseHandler.sendExceptionMessage("FeedList - LoadingTask - doInBackground", paths[0], e);
				
			}
			// If the URL is malformed, sh stays null and there is nothing to parse.
			if (sh != null)
				sh.parseContent("");

			// The returned value is not used by onPostExecute.
			return "";
		}

		/**
		 * Closes the dialog even when the parse added no items.
		 */
		@Override
		protected void onPostExecute(String result) {

			// now, dismiss dialog
			showProgress.dismiss();
		}

		/**
		 * Runs on cancellation from onPause or from the offline check in onPreExecute.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			stopThreads();
		}
	}

	/**
	 * Moves the queued items into the adapter on the UI thread, then stores the ones the adapter
	 * returns.
	 */
	private class RefreshAdapter extends Thread {

		@Override
		public void run() {

			// The parse goes on after the fragment has left its activity; its items are then
			// dropped.
			Activity activity = getActivity();
			if (activity == null)
				return;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (tempFeedList.size() > 0
							&& !stopThread) {

						// Taken and emptied under the lock, so that an item the parser adds
						// meanwhile waits for the next refresh instead of being dropped.
						ArrayList<News> newsList;
						synchronized (FeedListFragment.this) {
							newsList = new ArrayList<News>(tempFeedList);
							tempFeedList = new ArrayList<News>();
						}

						// The cast follows isGrid, matching the adapter type InitAdapter created.
						if (!subSection.isGrid)
							newsToDB.addAll(((NewsAdapter) newsAdapter)
									.refreshAdapter(newsList));
						else
							newsToDB.addAll(((NewsGridAdapter) newsAdapter)
									.refreshAdapter(newsList));

						// Closing the dialog here means it goes away as soon as the first items
						// are shown.
						showProgress.dismiss();

						// Start DB Updates
						updateDB = new UpdateDB();
						// run() is called directly, so the database writes happen on the UI thread
						// inside this runnable.
						updateDB.run();

					}

				}

			});

		}
	}

	/**
	 * Builds a new adapter over subSection.noticias and attaches it to the list or the grid on the
	 * UI thread. The dialog is closed only when there is something to show.
	 */
	private class InitAdapter extends Thread {

		@Override
		public void run() {

			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (!subSection.isGrid)
						newsAdapter = new NewsAdapter(getActivity(),
								subSection.noticias, isFavEdit);
					else
						newsAdapter = new NewsGridAdapter(getActivity(),
								subSection.noticias);

					if (!subSection.isGrid)
						listView.setAdapter(newsAdapter);
					else
						gridView.setAdapter(newsAdapter);

					if (subSection.noticias.size() > 0) {

						// now, dismiss dialog
						showProgress.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Writes and removes items from the front of newsToDB until the list is empty. The false
	 * argument is passed to addNews for every item.
	 */
	private class UpdateDB extends Thread {

		@Override
		public void run() {

			// Add news to DB
			while (newsToDB.size() > 0) {

				newsDBH.addNews(newsToDB.get(0), false);
				newsToDB.remove(0);

			}

		}
	}

}
