// Stand-in for iText 7's com.itextpdf.html2pdf.HtmlConverter: hands the HTML on to flying-saucer (org.xhtmlrenderer.pdf.ITextRenderer).
package com.itextpdf.html2pdf;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.jsoup.nodes.Element;
import org.xhtmlrenderer.pdf.ITextRenderer;

import com.itextpdf.html2pdf.attach.ITagWorker;
import com.itextpdf.html2pdf.attach.ProcessorContext;
import com.itextpdf.html2pdf.attach.impl.DefaultTagWorkerFactory;
import com.itextpdf.html2pdf.attach.impl.tags.HtmlTagWorker;
import com.itextpdf.layout.Document;
import com.itextpdf.styledxmlparser.node.IElementNode;

/**
 * iText renders every element through its tag workers. This stub asks a worker only about the root
 * html element, and only for page margins.
 */
public final class HtmlConverter {

    private HtmlConverter() {
    }

    /** Writes the HTML as PDF to the stream and closes it. */
    public static void convertToPdf(String html, OutputStream pdfStream, ConverterProperties properties) throws IOException {
        ConverterProperties props = properties == null ? new ConverterProperties() : properties;
        org.jsoup.nodes.Document doc = Jsoup.parse(html == null ? "" : html);
        doc.outputSettings().syntax(org.jsoup.nodes.Document.OutputSettings.Syntax.xml);

        DefaultTagWorkerFactory factory = props.getTagWorkerFactory() != null ? props.getTagWorkerFactory() : new DefaultTagWorkerFactory();
        Element root = doc.selectFirst("html");
        ITagWorker worker = root == null ? null : factory.getTagWorker(new Node(root), new ProcessorContext(props));
        // a custom worker of <html> sets the page margins; the default one leaves them to the page's own CSS
        if (worker != null && worker.getClass() != HtmlTagWorker.class && worker.getElementResult() instanceof Document) {
            Document d = (Document) worker.getElementResult();
            doc.head().appendElement("style").appendText(String.format(Locale.ROOT, "@page { margin: %.2fpt %.2fpt %.2fpt %.2fpt; }",
                    d.getTopMargin(), d.getRightMargin(), d.getBottomMargin(), d.getLeftMargin()));
        }

        try (OutputStream out = pdfStream) {
            ITextRenderer renderer = new ITextRenderer();
            // Only the media type is passed on to the renderer. Any other device features in the
            // description are ignored.
            if (props.getMediaDeviceDescription() != null && props.getMediaDeviceDescription().getType() != null) {
                renderer.getSharedContext().setMedia(props.getMediaDeviceDescription().getType());
            }
            renderer.setDocument(W3CDom.convert(doc), null);
            renderer.layout();
            renderer.createPDF(out);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** An element of the parsed HTML as the tag workers see it. */
    private static final class Node implements IElementNode {

        private final Element element;

        Node(Element element) {
            this.element = element;
        }

        @Override
        public String name() {
            return element.tagName();
        }

        @Override
        public String getAttribute(String key) {
            return element.hasAttr(key) ? element.attr(key) : null;
        }
    }
}
