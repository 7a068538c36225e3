/*
 * Shows either one news item or a food guide web page in a WebView, and onActivityCreated chooses
 * between them by whether htmlPage is null. For news, the item's images fill a ViewPager with an
 * indicator, and a short tap opens GalleryFullScreenActivity, whose result onActivityResult uses
 * to select an image. The news text is wrapped in date and title headings. For the page,
 * JavaScript is enabled and a JavaScriptHandler exposed as MyHandler downloads and SAX-parses XML.
 * It pushes the results back as javascript: URLs, which UpdateWebView posts to the UI thread. The
 * level field counts tables that loadTable opens and back closes.
 */
package es.brirenex.adtriple.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bugsense.trace.BugSenseHandler;
import com.viewpagerindicator.CirclePageIndicator;

import es.brirenex.adtriple.R;
import es.brirenex.adtriple.activities.GalleryFullScreenActivity;
import es.brirenex.adtriple.adapters.ImagePagerAdapter;
import es.brirenex.adtriple.model.Content;
import es.brirenex.adtriple.model.News;
import es.brirenex.adtriple.model.Nutrient;
import es.brirenex.adtriple.model.NutrientDetails;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.adtriple.utils.Statics;
import es.brirenex.adtriple.utils.UIUtils;
import es.brirenex.adtriple.utils.URLUTF8Encoder;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

@SuppressLint({"ValidFragment", "NewApi"})
public class NewsFragment extends Fragment {

    // This instance's inflated view. onCreateView detaches it from its old parent before
    // inflating a new one.
    private View fragmentView;
    // The item shown when htmlPage is null; its images feed the pager and the gallery, and it is
    // saved and restored with the instance state.
    private News news;
    private ViewPager viewPager;
    private CirclePageIndicator viewPagerIndicator;
    private WebView webView;
    private ImagePagerAdapter adapter;
    private Content content;
    private int selectedRowMenu;
    // Counts ACTION_MOVE events since the last ACTION_DOWN on the pager; if it is below 4 at
    // ACTION_UP, the gesture counts as a tap rather than a swipe.
    private int moves;
    // Layout resource id copied from content.newsDetailLayout in onCreate and inflated in
    // onCreateView.
    private int newsDetailLayout;

    // The last javascript: URL built for the page; appendNutrientToList and loadTable overwrite it
    // before creating each UpdateWebView.
    public String jsCall;
    // URL loaded in page mode; when it is null the fragment shows news instead. Only the String
    // constructor or restored state sets it.
    public String htmlPage;
    // Depth of tables opened in the page: loadTable adds one, and back subtracts one and returns
    // the new value. It is not written to the saved state, so it starts again at 0 after
    // recreation.
    public int level = 0;

    @SuppressLint("ValidFragment")
    public NewsFragment() {
        Log.i("BG/FG-CYCLE", "NewsFragment emtpy constructor");

    }

    // Page-mode constructor: news stays null, which is fine because the htmlPage branch never
    // reads it.
    public NewsFragment(String pagePath) {
        this.htmlPage = pagePath;
    }


    // News-mode constructor: htmlPage stays null, so onActivityCreated builds the gallery and the
    // HTML text.
    @SuppressLint("ValidFragment")
    public NewsFragment(News news) {
        this.news = news;

    }

    public News getNews() {
        return this.news;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public int getSelectedRowMenu() {
        return selectedRowMenu;
    }

    public void setSelectedRowMenu(int selectedRowMenu) {
        this.selectedRowMenu = selectedRowMenu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("BG/FG-CYCLE", "NewsFragment onCreate");

        // A null Bundle means a fresh start, so content comes from the global app state; otherwise
        // content, news, htmlPage and the menu row come back under the keys that
        // onSaveInstanceState writes.
        if (savedInstanceState == null) {
            // Recogemos el content inicial de memoria global
            this.content = AdTripleApp.getContent();
        } else {
            // Recogemos el content del saved instance state
            this.selectedRowMenu = savedInstanceState.getInt("selectedRowMenu");
            this.content = (Content) savedInstanceState.getSerializable("content");

            this.news = (News) savedInstanceState.getSerializable("news");
            this.htmlPage = savedInstanceState.getString("htmlPage");

        }

        this.moves = 0;
        // content must be non-null here, because its layout id is read before the view is
        // inflated.
        this.newsDetailLayout = this.content.newsDetailLayout;

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("BG/FG-CYCLE", "NewsFragment onCreateView");

        // Evitamos el "already has a parent"
        if (fragmentView != null) {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        }

        // Por si hay algun exception inflándolo, esto permite recuperarse y terminar la app
        try {
            // If inflation fails, the exception is reported and the old view, or null, is
            // returned.
            fragmentView = inflater.inflate(this.newsDetailLayout, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        }

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("BG/FG-CYCLE", "NewsFragment onActivityCreated");

        super.onActivityCreated(savedInstanceState);

        BugSenseHandler.addCrashExtraData("NewsFragment", "onActivityCreated");

        // referenciaos los views
        this.viewPager = (ViewPager) fragmentView.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.viewPager));
        // Like the pager above, views are found by tag strings from resources, so any layout used
        // as newsDetailLayout must tag a ViewPager, a CirclePageIndicator and a WebView with
        // exactly those strings.
        this.viewPagerIndicator = (CirclePageIndicator) fragmentView.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.viewPagerIndicator));
        this.webView = (WebView) fragmentView.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.webView));

        // para que los links del contenido se abran en la propia webview
        if (AdTripleApp.getWithoutGallery()) {
            // With the gallery off, this client loads every clicked link in this same WebView and
            // returns true so nothing else handles it. In page mode InsideWebViewClient replaces
            // it further down.
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            this.viewPager.setVisibility(View.GONE);
            this.viewPagerIndicator.setVisibility(View.GONE);
        }

        // el touch en la webview no se consume aqui
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the WebView still handle the touch itself for scrolling,
                // links and zoom.
                return false;
            }
        });
        // showSoftInput in showKeypad acts on a focused view, so the WebView takes focus here.
        webView.requestFocus(View.FOCUS_DOWN);


        // News mode applies when no page path was given; news must then be non-null, because its
        // images and text are read.
        if (this.htmlPage == null) {
            // seteamos las imagenes en el adapter
            this.adapter = new ImagePagerAdapter(this.news.getImages());

            // seteamos el adapter en el viewPager y el viewPagerIndicator
            this.viewPager.setAdapter(this.adapter);
            this.viewPagerIndicator.setViewPager(this.viewPager);

            if (!AdTripleApp.getWithoutGallery()) {
                this.viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Tap example: ACTION_DOWN resets moves to 0, three ACTION_MOVE events
                        // raise it to 3, and ACTION_UP with 3 < 4 opens the full-screen gallery. A
                        // swipe with four or more moves only turns the page.
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            moves++;
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            moves = 0;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (moves < 4) {
                                Intent intent = new Intent(getActivity(), GalleryFullScreenActivity.class);
                                // le pasamos la lista de imagenes y el item activo
                                intent.putStringArrayListExtra("images", news.getImages());
                                intent.putExtra("currentItem", viewPager.getCurrentItem());
                                // The request code is matched in onActivityResult to restore the
                                // selected image.
                                startActivityForResult(intent, Statics.GALLERY_FULL_SCREEN);
                            }
                        }

                        // no consumimos el touch para que el viewpager lo siga recibiendo
                        return false;
                    }
                });
            }

            // cargamos el contenido de la noticia en la webview
            this.webView.setBackgroundColor(AdTripleApp.getAppContext().getResources().getColor(R.color.list_bg));
            applyHtmlTags(news.getPubDate(), news.getTitle(), news.getNoticia());


        } else {
            // Page mode hides the gallery and gives the page JavaScript plus the MyHandler bridge.
            // The bridge is added before loadUrl so the page being loaded can already call it.
            this.viewPager.setVisibility(View.GONE);
            this.viewPagerIndicator.setVisibility(View.GONE);
            WebSettings webSettings = webView.getSettings();
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new JavaScriptHandler(this), "MyHandler");
            // This client replaces any set above, so in page mode every navigation the page starts
            // becomes a search.
            webView.setWebViewClient(new InsideWebViewClient());
            webView.loadUrl(this.htmlPage);
        }

        // activamos el zoom
        if (getResources().getInteger(R.integer.webViewZoom) == 1) {
            // Zoom is on only when the webViewZoom integer resource is 1; from Honeycomb onward
            // the on-screen zoom buttons are hidden, which leaves pinch zoom.
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                webView.getSettings().setDisplayZoomControls(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("BG/FG-CYCLE", "NewsFragment onSaveInstanceState");
        // Uses the same keys that onCreate reads back; level, moves and the views are not stored.
        outState.putInt("selectedRowMenu", this.selectedRowMenu);

        outState.putSerializable("news", this.news);
        outState.putString("htmlPage", this.htmlPage);

        outState.putSerializable("content", this.content);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Statics.GALLERY_FULL_SCREEN:
                if (resultCode == Activity.RESULT_OK) {
                    // recojo las variables que me haya mandado la activity
                    viewPager.setCurrentItem(data.getIntExtra("currentItem", viewPager.getCurrentItem()));
                    viewPagerIndicator.setCurrentItem(data.getIntExtra("currentItem", viewPager.getCurrentItem()));
                }
                break;
        }
    }

    // Builds the page from an h3 date and an h1 title, then appends the body text as it is and
    // passes the whole string through UIUtils.customizeHTML. Only the date and title go through
    // plainTextToHtml, so the body must already be HTML. The feeds_encoding resource sets both the
    // WebView's default encoding and the encoding of the loaded data, with a null base URL.
    public void applyHtmlTags(String datePubString, String titleString, String text) {

        String html = "<h3>" + UIUtils.plainTextToHtml(datePubString) + "</h3>";
        html += "<h1>" + UIUtils.plainTextToHtml(titleString) + "</h1>";
        html = UIUtils.customizeHTML(html + text);

        WebSettings webSettings = this.webView.getSettings();
        webSettings.setDefaultTextEncodingName(getString(R.string.feeds_encoding));
        this.webView.loadDataWithBaseURL(null, html, "text/html", getString(R.string.feeds_encoding), null);
    }

    ///////////////////////////////////////////////////////////////////////////////////

    public int back() {
        // antes de volver hacia atras del todo, llamamos al javascript para reestablecer
        this.jsCall = "javascript:back()";
        // Calls loadUrl directly instead of through UpdateWebView, so this must run on the UI
        // thread.
        this.webView.loadUrl(this.jsCall);

        // Nothing bounds level: after one loadTable it is 1 and back returns 0, and a further call
        // returns -1.
        this.level--;

        return this.level;
    }

    public void appendNutrientToList(Nutrient nutrient) {
        // The detail query joins type, id, the letter C and code; for example type "A", id "12"
        // and code "7" give id=A12C7. When type is null the emptyList branch runs and this URL is
        // not sent.
        String queryUrl = "http://www.nutrition-guide.example/app/data.php?id=" + nutrient.getType() + nutrient.getId() + "C" + nutrient.getCode();

        if (nutrient.getType() != null) {
            // Title and URL are escaped, so quotes or backslashes inside them cannot end the
            // JavaScript string literals.
            this.jsCall = "javascript:appendToList('" + escapeJs(nutrient.getTitle()) + "','" + escapeJs(queryUrl) + "')";
            new UpdateWebView().run();

        } else {
            this.jsCall = "javascript:emptyList('" + escapeJs(nutrient.getTitle()) + "')";
            this.jsCall = jsCall.replaceAll("\n", "");
            this.jsCall = jsCall.replaceAll("\t", "");
            // run() is called directly, so no new thread starts. It still posts to the UI thread,
            // which every call here needs because JavaScript interface calls come in off the UI
            // thread.
            new UpdateWebView().run();
        }
    }

    public void loadTable(NutrientDetails nutrientDetails) {
        // Each following step builds jsCall and posts a loadUrl to the UI thread. The posts run in
        // this order, so the list is hidden and the table shown before the title and the rows are
        // filled. Each row passes a label, the escaped value and a unit, and the unit is empty for
        // category and glycemic index.
        this.level++;

        // ocultamos la lista
        this.jsCall = "javascript:showList(false)";
        new UpdateWebView().run();

        // mostramos la tabla
        this.jsCall = "javascript:showTable(true)";
        new UpdateWebView().run();

        // seteamos el titulo
        this.jsCall = "javascript:setTitle('" + escapeJs(nutrientDetails.getTitle()) + "')";
        new UpdateWebView().run();

        // seteamos la categoria
        this.jsCall = "javascript:appendToTable('Categoría','" + escapeJs(nutrientDetails.getCategory()) + "','')";
        new UpdateWebView().run();

        // seteamos las calorias
        this.jsCall = "javascript:appendToTable('Calorías','" + escapeJs(nutrientDetails.getCalories()) + "','Kcalorías')";
        new UpdateWebView().run();

        // seteamos la proteinas
        this.jsCall = "javascript:appendToTable('Proteínas','" + escapeJs(nutrientDetails.getProteins()) + "','gr')";
        new UpdateWebView().run();

        // seteamos la grasas
        this.jsCall = "javascript:appendToTable('Grasas','" + escapeJs(nutrientDetails.getFats()) + "','gr')";
        new UpdateWebView().run();

        // seteamos los hidratos de carbono
        this.jsCall = "javascript:appendToTable('Hidratos de Carbono','" + escapeJs(nutrientDetails.getCarbohydrates()) + "','gr')";
        new UpdateWebView().run();

        // seteamos el indice glucemico
        this.jsCall = "javascript:appendToTable('Índice Glucémico','" + escapeJs(nutrientDetails.getIg()) + "','')";
        new UpdateWebView().run();

    }

    /** Convierte un texto en contenido literal de una cadena JavaScript entre comillas simples **/
    private static String escapeJs(String value) {
        // String.valueOf turns a null value into the text "null", so a null still yields a valid
        // literal.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    public void showKeypad() {

        // Needs the fragment to be attached, because getActivity() supplies the system service;
        // the page reaches this through JavaScriptHandler.showKeypad.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.webView, 0);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /** Carga el jsCall pendiente en el hilo de UI **/
    private class UpdateWebView extends Thread {
        // Taken when built, so a later assignment to jsCall does not change what gets run.
        private final String call = jsCall;

        /**
         * getActivity() is read when run() is called, so the fragment must still be attached then;
         * the loadUrl itself runs later on the UI thread, in the order the posts were made.
         */
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(call);
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /** El WebViewClient de la guia de alimentos **/
    private class InsideWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels any navigation the page starts. Instead the list is cleared
            // and the value of the page's getValue() is passed to MyHandler.searchIngredient, so
            // following a link acts as a search.
            webView.loadUrl("javascript:clearList()");
            webView.loadUrl("javascript:MyHandler.searchIngredient( getValue() )");
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /** Los handlers que recuperan info sobre los alimentos **/

    public class JavaScriptHandler {
        /**
         * Fragment that receives the results; it receives them through appendNutrientToList and
         * loadTable.
         */
        NewsFragment parentFragment;

        /**
         * Results of the last search, replaced by the parser's list after each one.
         */
        List<Nutrient> nutrients = null;
        NutrientDetails nutrientDetails = null;

        public JavaScriptHandler(NewsFragment parentFragment) {
            this.parentFragment = parentFragment;
            this.nutrients = new ArrayList<>();
        }

        // para clicar en la webview en el boton de buscar donde se abre el teclado
        @JavascriptInterface
        public void showKeypad() {
            this.parentFragment.showKeypad();
        }

        @JavascriptInterface
        public void searchIngredient(String ingredient) {
            // ingredient must be non-null, since equalsIgnoreCase is called on it; the value
            // "Alimento", in any case, starts no search.
            if (!ingredient.equalsIgnoreCase("Alimento")) {
                NutrientsXMLParser parser = new NutrientsXMLParser();
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // The download and the parse run right here, on the thread that delivered the
                // JavaScript call.
                try {
                    // The ingredient is encoded as UTF-8 for the query.
                    URL url = new URL("http://www.nutrition-guide.example/app/guia_de_alimentos.php?a=" + URLUTF8Encoder.encode(ingredient));
                    InputSource is = new InputSource(url.openStream());
                    is.setEncoding("ISO-8859-1");
                    SAXParser sp;
                    sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    xr.setContentHandler(parser);
                    xr.setEntityResolver(parser);
                    xr.parse(is);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // After an exception the parser keeps whatever it had built, so a partial list can
                // still be shown; if the stream never opened, list stays null and nothing is
                // appended.
                this.nutrients = parser.list;

                // Null entries are skipped, and each remaining result is appended to the page's
                // list in document order.
                if (this.nutrients != null) {
                    for (Nutrient nutrient : this.nutrients) {
                        if (nutrient != null) {
                            this.parentFragment.appendNutrientToList(nutrient);
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        public void searchIngredientDetails(String url) {
            // A null URL does nothing.
            if (url != null) {
                NutrientDetailsXMLParser parser = new NutrientDetailsXMLParser();
                SAXParserFactory spf = SAXParserFactory.newInstance();
                try {
                    URL urlJava = new URL(url);
                    InputSource is = new InputSource(urlJava.openStream());
                    is.setEncoding("ISO-8859-1");
                    SAXParser sp;
                    sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    xr.setContentHandler(parser);
                    xr.setEntityResolver(parser);
                    xr.parse(is);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // NutrientDetailsXMLParser creates its object in startDocument, so any parse that
                // got that far yields non-null details and the table is shown even with missing
                // fields. Only a failure before parsing, such as the stream failing to open,
                // leaves it null.
                this.nutrientDetails = parser.nutrientDetails;

                if (this.nutrientDetails != null) {
                    this.parentFragment.loadTable(this.nutrientDetails);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /** Los XML parsers sobre los alimentos **/

    public class NutrientsXMLParser extends DefaultHandler {
        /**
         * The item being filled between its item start and end tags.
         */
        Nutrient nutrient = null;
        /**
         * Created only when a list element starts; each item is added at its end tag.
         */
        List<Nutrient> list = null;
        /**
         * Text of the current element, reset at every start tag.
         */
        StringBuilder builder;

        // no resolvemos entidades externas
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
            // External entities resolve to an empty source, so they add no text.
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startDocument() throws SAXException {
        }

        @Override
        public void startElement(String uri, String localName, String name,
                                 Attributes attributes) throws SAXException {
            // Because of this reset only leaf text is kept: for <item><title>Pan</title></item>
            // the builder holds "Pan" when </title> is seen.
            builder = new StringBuilder();

            // list and item must match case exactly, while the field tags below ignore case.
            if (localName.equals("list")) {
                this.list = new ArrayList<>();
            } else if (localName.equals("item")) {
                this.nutrient = new Nutrient();
            }
        }

        @Override
        public void endElement(String uri, String localName, String name) throws SAXException {
            if (localName.equals("item")) {
                list.add(this.nutrient);
            } else if (localName.equalsIgnoreCase("title")) {
                this.nutrient.setTitle(builder.toString());
            } else if (localName.equalsIgnoreCase("type")) {
                this.nutrient.setType(builder.toString());
            } else if (localName.equalsIgnoreCase("id")) {
                this.nutrient.setId(builder.toString());
            } else if (localName.equalsIgnoreCase("code")) {
                this.nutrient.setCode(builder.toString());
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            String tempString = new String(ch, start, length);
            // A parser may deliver one text node over several calls, so the pieces are appended
            // rather than assigned.
            this.builder.append(tempString);
        }
    }

    // Reads one food's details: at each end tag, the text collected since the last start tag is
    // stored in the matching NutrientDetails field.
    public class NutrientDetailsXMLParser extends DefaultHandler {
        NutrientDetails nutrientDetails = null;
        StringBuilder builder;

        // no resolvemos entidades externas
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startDocument() throws SAXException {
            // Created at the start of the document, so every parse that gets this far leaves a
            // non-null object for searchIngredientDetails.
            nutrientDetails = new NutrientDetails();
        }

        @Override
        public void startElement(String uri, String localName, String name,
                                 Attributes attributes) throws SAXException {
            builder = new StringBuilder();
        }

        @Override
        public void endElement(String uri, String localName, String name) throws SAXException {
            // The data wrapper is skipped. title must match case exactly, the other tags ignore
            // case, and unknown tags are dropped.
            if (!localName.equals("data")) {
                if (localName.equals("title")) {
                    this.nutrientDetails.setTitle(builder.toString());
                } else if (localName.equalsIgnoreCase("category")) {
                    this.nutrientDetails.setCategory(builder.toString());
                } else if (localName.equalsIgnoreCase("calorias")) {
                    this.nutrientDetails.setCalories(builder.toString());
                } else if (localName.equalsIgnoreCase("hidratos_de_carbono")) {
                    this.nutrientDetails.setCarbohydrates(builder.toString());
                } else if (localName.equalsIgnoreCase("proteinas")) {
                    this.nutrientDetails.setProteins(builder.toString());
                } else if (localName.equalsIgnoreCase("grasas")) {
                    this.nutrientDetails.setFats(builder.toString());
                } else if (localName.equalsIgnoreCase("ig")) {
                    this.nutrientDetails.setIg(builder.toString());
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            String tempString = new String(ch, start, length);
            this.builder.append(tempString);
        }
    }
}
