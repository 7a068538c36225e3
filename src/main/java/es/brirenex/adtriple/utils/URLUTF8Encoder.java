package es.brirenex.adtriple.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Encodes one path segment of an address as UTF-8 (a space becomes %20, not +). */
public class URLUTF8Encoder {

    public static String encode(String segment) {
        try {
            // URLEncoder encodes for forms, which write a space as +. A + in the input has already
            // become %2B, so only spaces turn into %20.
            return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback is not reached.
            return segment;
        }
    }
}
