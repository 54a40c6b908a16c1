// Stand-in for iText 7's com.itextpdf.html2pdf.attach.ProcessorContext (the state of one HTML to PDF conversion).
package com.itextpdf.html2pdf.attach;

import com.itextpdf.html2pdf.ConverterProperties;

public class ProcessorContext {

    private final ConverterProperties properties;

    public ProcessorContext(ConverterProperties properties) {
        this.properties = properties == null ? new ConverterProperties() : properties;
    }

    public ConverterProperties getProperties() {
        return properties;
    }
}
