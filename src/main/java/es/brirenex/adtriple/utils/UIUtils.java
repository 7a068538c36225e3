package es.brirenex.adtriple.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bugsense.trace.BugSenseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen sizing, HTML text and RSS date helpers. Integer sizes in the resources are given for a
 * screen BASE_WIDTH pixels wide and are scaled by widthRatio.
 */
public class UIUtils {

    private static final double BASE_WIDTH = 320;
    /** An image cell is half as high as it is wide. */
    private static final double IMAGE_HEIGHT_RATIO = 0.5;
    private static final Pattern IMG_TAG = Pattern.compile(
            "<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ENTITY = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);");

    private static int screenWidth() {
        return AdTripleApp.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static double widthRatio() {
        // BASE_WIDTH is a double, so this is not integer division. For example, a 480-pixel-wide
        // screen gives 480 / 320 = 1.5.
        return screenWidth() / BASE_WIDTH;
    }

    public static float screenTextSize(int size) {
        // On that screen, a size of 10 becomes 10 * 1.5 * FONT_RATIO.
        return (float) (size * widthRatio() * Statics.FONT_RATIO);
    }

    public static void correctHeightImageView(ImageView imageView, int perRow) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            // The integer division runs first: 1080 pixels with 3 per row gives 360, and times 0.5
            // gives a cell 180 pixels high. A view with no layout params is left as it is.
            params.height = (int) (screenWidth() / perRow * IMAGE_HEIGHT_RATIO);
            imageView.setLayoutParams(params);
        }
    }

    public static void imageFromAssets(Activity activity, ImageView imageView, String path, int perRow) {
        try {
            InputStream stream = activity.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            correctHeightImageView(imageView, perRow);
        } catch (IOException e) {
            // A missing asset is reported, and the view keeps its previous image and height.
            BugSenseHandler.sendException(e);
        }
    }

    /** Plain text as HTML: the markup characters escaped and the line breaks as br tags. */
    public static String plainTextToHtml(String text) {
        if (text == null)
            return "";
        // & must be replaced first, or the & of an earlier &lt; would be escaped again into
        // &amp;lt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("\n", "<br/>");
    }

    /** The body inside the page whose head holds the CSS of Content.htmlTags. */
    public static String customizeHTML(String html) {
        // The body is not escaped here; it goes into the page as HTML.
        return AdTripleApp.getContent().htmlTags + "<body>" + html + "</body></html>";
    }

    /** The text without its tags. */
    public static String cleanHTML(String html) {
        // Removes everything from a < to the next >, so a lone < in the text also removes the text
        // up to a later >. Entities are left for cleanEscapes.
        return html.replaceAll("<[^>]*>", "").trim();
    }

    /** The text with its HTML entities decoded. */
    public static String cleanEscapes(String text) {
        Matcher m = ENTITY.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String entity = m.group(1);
            String decoded;
            // For example, &#233; and &#xE9; both give é.
            if (entity.startsWith("#x") || entity.startsWith("#X"))
                decoded = String.valueOf((char) Integer.parseInt(entity.substring(2), 16));
            else if (entity.startsWith("#"))
                decoded = String.valueOf((char) Integer.parseInt(entity.substring(1)));
            else if (entity.equals("amp")) decoded = "&";
            else if (entity.equals("lt")) decoded = "<";
            else if (entity.equals("gt")) decoded = ">";
            else if (entity.equals("quot")) decoded = "\"";
            else if (entity.equals("apos")) decoded = "'";
            else if (entity.equals("nbsp")) decoded = " ";
            else decoded = m.group();
            // quoteReplacement keeps a decoded $ or \ from being read as a group reference. An
            // unknown named entity is put back as written.
            m.appendReplacement(sb, Matcher.quoteReplacement(decoded));
        }
        // Copies the text that follows the last entity.
        m.appendTail(sb);
        return sb.toString();
    }

    /** A body that is already HTML stays as it is; plain text becomes one paragraph. */
    public static String respectHTML(String text) {
        String body = text.trim();
        // Any < counts as markup, so plain text containing a < is returned unescaped and without a
        // paragraph.
        if (body.contains("<"))
            return body;
        return "<p>" + plainTextToHtml(body) + "</p>";
    }

    private static Date parseRssDate(String rssDate) throws ParseException {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // English locale lets English day and month names parse whatever the device's language.
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(rssDate.trim());
    }

    /** An RSS pubDate as the text to show; a date that can't be read is shown as it came. */
    public static String formatedDate(String rssDate) {
        try {
            // The date is shown in the device's locale and time zone.
            return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(parseRssDate(rssDate));
        } catch (ParseException e) {
            return rssDate;
        }
    }

    /** An RSS pubDate as epoch seconds, 0 when it can't be read. */
    public static Long secondsDate(String rssDate) {
        try {
            // Milliseconds become seconds, with the remainder dropped.
            return parseRssDate(rssDate).getTime() / 1000;
        } catch (ParseException e) {
            return (long) 0;
        }
    }

    /** Adds the source of each img tag of the body to images. */
    public static void searchThumb(String html, ArrayList<String> images) {
        Matcher m = IMG_TAG.matcher(html);
        // Entries already in the list are kept, and a source already there is added again.
        while (m.find())
            images.add(m.group(1));
    }

    /** Moves the img tags of the body into images: their sources are added, the tags removed. */
    public static String cleanImages(String html, ArrayList<String> images) {
        searchThumb(html, images);
        // The same pattern drives both steps, so each source added belongs to a tag that is
        // removed.
        return IMG_TAG.matcher(html).replaceAll("");
    }
}
