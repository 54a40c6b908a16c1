// Stand-in for iText 7's com.itextpdf.html2pdf.attach.impl.DefaultTagWorkerFactory (chooses the worker for an HTML element; subclasses add custom ones).
package com.itextpdf.html2pdf.attach.impl;

import com.itextpdf.html2pdf.attach.ITagWorker;
import com.itextpdf.html2pdf.attach.ProcessorContext;
import com.itextpdf.html2pdf.attach.impl.tags.HtmlTagWorker;
import com.itextpdf.styledxmlparser.node.IElementNode;

public class DefaultTagWorkerFactory {

    public final ITagWorker getTagWorker(IElementNode tag, ProcessorContext context) {
        ITagWorker worker = getCustomTagWorker(tag, context);
        // Only <html> gets a default worker here. iText's factory maps the other HTML tags (div,
        // p, table and more) to their own workers, where this stub returns null.
        if (worker == null && "html".equalsIgnoreCase(tag.name())) {
            worker = new HtmlTagWorker(tag, context);
        }
        return worker;
    }

    public ITagWorker getCustomTagWorker(IElementNode tag, ProcessorContext context) {
        return null;
    }
}
