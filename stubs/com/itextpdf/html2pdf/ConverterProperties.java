// Stand-in for iText 7's com.itextpdf.html2pdf.ConverterProperties (settings of an HTML to PDF conversion).
package com.itextpdf.html2pdf;

import com.itextpdf.html2pdf.attach.impl.DefaultTagWorkerFactory;
import com.itextpdf.styledxmlparser.css.media.MediaDeviceDescription;

/**
 * Only the media description and the tag worker factory are kept. iText's class carries many more
 * conversion settings.
 */
public class ConverterProperties {

    private MediaDeviceDescription mediaDeviceDescription;
    private DefaultTagWorkerFactory tagWorkerFactory;

    public MediaDeviceDescription getMediaDeviceDescription() {
        return mediaDeviceDescription;
    }

    public ConverterProperties setMediaDeviceDescription(MediaDeviceDescription mediaDeviceDescription) {
        this.mediaDeviceDescription = mediaDeviceDescription;
        return this;
    }

    public DefaultTagWorkerFactory getTagWorkerFactory() {
        return tagWorkerFactory;
    }

    public ConverterProperties setTagWorkerFactory(DefaultTagWorkerFactory tagWorkerFactory) {
        this.tagWorkerFactory = tagWorkerFactory;
        return this;
    }
}
