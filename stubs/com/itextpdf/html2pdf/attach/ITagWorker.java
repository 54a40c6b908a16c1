// Stand-in for iText 7's com.itextpdf.html2pdf.attach.ITagWorker (turns an HTML element into a layout object).
package com.itextpdf.html2pdf.attach;

/**
 * Only getElementResult is declared, without the processing callbacks that iText's interface also
 * has.
 */
public interface ITagWorker {

    Object getElementResult();
}
