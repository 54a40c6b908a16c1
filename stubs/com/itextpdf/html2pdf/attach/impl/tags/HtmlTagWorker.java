// Stand-in for iText 7's com.itextpdf.html2pdf.attach.impl.tags.HtmlTagWorker (the worker of the <html> element, owning the Document).
package com.itextpdf.html2pdf.attach.impl.tags;

import com.itextpdf.html2pdf.attach.ITagWorker;
import com.itextpdf.html2pdf.attach.ProcessorContext;
import com.itextpdf.layout.Document;
import com.itextpdf.styledxmlparser.node.IElementNode;

public class HtmlTagWorker implements ITagWorker {

    private final Document document = new Document();

    /**
     * Both arguments are ignored. iText's HtmlTagWorker builds its Document on the PDF document
     * taken from the context.
     */
    public HtmlTagWorker(IElementNode element, ProcessorContext context) {
    }

    @Override
    public Object getElementResult() {
        return document;
    }
}
