package android.jiang.com.library.utils;

public class HttpUtils {

    /** The plain text of an HTML fragment: tags removed, common entities decoded, trimmed. */
    public static String getAllContent(String html) {
        if (html == null) {
            return "";
        }
        String text = html.replaceAll("<[^>]*>", "");
        // &amp; is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
        text = text.replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&amp;", "&");
        return text.trim();
    }
}
