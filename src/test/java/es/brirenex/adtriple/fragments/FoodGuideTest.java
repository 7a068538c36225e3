package es.brirenex.adtriple.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.natgeo.AppRun;
import es.brirenex.natgeo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FoodGuideTest.RecordingWebView.class)
public class FoodGuideTest {

    private static final String DETAILS = "http://www.nutrition-guide.example/app/data.php?id=";

    private ActivityController<AdTripleActivity> controller;
    private NewsFragment page;
    private WebView webView;
    private NewsFragment.JavaScriptHandler handler;
    private int seen;

    @Before
    public void openThePage() {
        RecordingWebView.loaded.clear();
        controller = AppRun.start();
        ListView rows = ((HomeFragment) controller.get().getContentFragment()).getListView();
        rows.performItemClick(null, 3, 3);
        AppRun.settle(100);
        page = (NewsFragment) controller.get().getContentFragment();
        webView = (WebView) page.getView().findViewWithTag(page.getString(R.string.webView));
        handler = (NewsFragment.JavaScriptHandler) shadowOf(webView).getJavascriptInterface("MyHandler");
        seen = urls().size();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** The page's call, made off the UI thread as the JavaScript bridge makes it. */
    private void fromPage(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        AppRun.settle(100);
    }

    /** Keeps every URL that a WebView loads, in order; like a device, refuses other threads than the UI's. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> loaded = new CopyOnWriteArrayList<String>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            if (Looper.myLooper() != Looper.getMainLooper())
                throw new IllegalStateException("A WebView method was called on thread " + Thread.currentThread().getName());
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    private List<String> urls() {
        return new ArrayList<String>(RecordingWebView.loaded);
    }

    /** The javascript: URLs that the page received since the last call. */
    private List<String> newCalls() {
        List<String> urls = urls();
        List<String> calls = urls.subList(seen, urls.size());
        seen = urls.size();
        return calls;
    }

    /** Text as NewsFragment writes it into a JavaScript string: \\uXXXX but for letters, digits, spaces. */
    private static String js(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray())
            sb.append(Character.isLetterOrDigit(c) || c == ' ' ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return sb.toString();
    }

    @Test
    public void searchListsTheFoodsAndARowFillsTheTable() throws InterruptedException {
        assertEquals("file:///android_asset/html/food_guide.html", urls().get(0));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The page's search link asks for the search box's text
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/html/search");
        assertEquals(List.of("javascript:clearList()", "javascript:MyHandler.searchIngredient( getValue() )"), newCalls());

        fromPage(() -> handler.searchIngredient("an"));
        assertEquals(List.of(
                "javascript:appendToList('Manzana','" + js(DETAILS + "F12C3") + "')",
                "javascript:appendToList('Plátano','" + js(DETAILS + "F13C4") + "')",
                "javascript:appendToList('Naranja','" + js(DETAILS + "F14C2") + "')",
                "javascript:appendToList('Arroz blanco','" + js(DETAILS + "C20C1") + "')",
                "javascript:appendToList('Pan integral','" + js(DETAILS + "C21C2") + "')"), newCalls());

        fromPage(() -> handler.searchIngredientDetails(DETAILS + "F12C3"));
        assertEquals(List.of("javascript:showList(false)", "javascript:showTable(true)",
                "javascript:setTitle('Manzana')",
                "javascript:appendToTable('Categoría','Frutas','')",
                "javascript:appendToTable('Calorías','52','Kcalorías')",
                "javascript:appendToTable('Proteínas','0\\u002e3','gr')",
                "javascript:appendToTable('Grasas','0\\u002e2','gr')",
                "javascript:appendToTable('Hidratos de Carbono','14','gr')",
                "javascript:appendToTable('Índice Glucémico','38','')"), newCalls());
        assertEquals(1, page.level);

        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("javascript:back()"), newCalls());
        assertEquals(0, page.level);
    }

    @Test
    public void placeholderEmptyAnswerAndEscapes() throws InterruptedException {
        fromPage(() -> handler.searchIngredient("Alimento"));
        assertEquals(List.of(), newCalls());

        fromPage(() -> handler.searchIngredient("kiwi"));
        assertEquals(List.of("javascript:emptyList('No hay alimentos con \\u00abkiwi\\u00bb')"), newCalls());

        // Quotes are escaped; accented letters stay as they are
        fromPage(() -> handler.searchIngredient("verde"));
        assertEquals(List.of("javascript:appendToList('Té \\u0027verde\\u0027','" + js(DETAILS + "B50C1") + "')"), newCalls());

        // A search with an accented letter reaches the server whole
        fromPage(() -> handler.searchIngredient("salmón"));
        assertEquals(List.of("javascript:appendToList('Salmón','" + js(DETAILS + "P40C7") + "')"), newCalls());
    }
}
