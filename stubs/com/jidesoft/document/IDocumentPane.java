// Stand-in for JIDE Docking's com.jidesoft.document.IDocumentPane (a pane of documents, one of them active).
package com.jidesoft.document;

/**
 * Declares only some of the methods of JIDE's IDocumentPane.
 */
public interface IDocumentPane {

    void openDocument(DocumentComponent document);

    void closeDocument(String name);

    DocumentComponent getDocument(String name);

    DocumentComponent getActiveDocument();

    String getActiveDocumentName();

    void setActiveDocument(String name);

    void setActiveDocument(String name, boolean focus);

    int getDocumentCount();

    void closeAll();

    void closeAllButThis(String name);
}
