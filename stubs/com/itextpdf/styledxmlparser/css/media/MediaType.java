// Stand-in for iText 7's com.itextpdf.styledxmlparser.css.media.MediaType (CSS media type names).
package com.itextpdf.styledxmlparser.css.media;

/**
 * Only three of iText's media type names are defined here.
 */
public final class MediaType {

    public static final String ALL = "all";
    public static final String PRINT = "print";
    public static final String SCREEN = "screen";

    private MediaType() {
    }
}
