// Stand-in for the PdfViewPager library (es.voghdev.pdfviewpager), which Maven Central does not serve.
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    /**
     * The last path segment of a URL: "https://host/docs/a.pdf" gives "a.pdf".
     */
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
