// Stand-in for iText 7's com.itextpdf.styledxmlparser.css.media.MediaDeviceDescription (the CSS media the HTML is laid out for).
package com.itextpdf.styledxmlparser.css.media;

/**
 * Keeps only the media type, unlike iText's class, which also holds features such as width, height
 * and orientation.
 */
public class MediaDeviceDescription {

    private final String type;

    public MediaDeviceDescription(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
