/*
 * A TextView subclass with only the code and XML-inflation constructors; it adds no behaviour of
 * its own.
 */
package es.brirenex.adtriple.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The TextView of the section rows. */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
