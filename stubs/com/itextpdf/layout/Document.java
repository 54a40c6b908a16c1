// Stand-in for iText 7's com.itextpdf.layout.Document as html2pdf hands it to tag workers: here it carries the page margins (pt).
package com.itextpdf.layout;

/**
 * Only stores margins and needs no PdfDocument, unlike iText's Document.
 */
public class Document {

    private float topMargin = 36;
    private float rightMargin = 36;
    private float bottomMargin = 36;
    private float leftMargin = 36;

    public void setMargins(float topMargin, float rightMargin, float bottomMargin, float leftMargin) {
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
        this.leftMargin = leftMargin;
    }

    public float getTopMargin() { return topMargin; }
    public float getRightMargin() { return rightMargin; }
    public float getBottomMargin() { return bottomMargin; }
    public float getLeftMargin() { return leftMargin; }
}
