// Stand-in for JIDE Docking's com.jidesoft.document.DocumentComponentAdapter (a DocumentComponentListener that does nothing, to extend).
package com.jidesoft.document;

public class DocumentComponentAdapter implements DocumentComponentListener {

    @Override
    public void documentComponentOpened(DocumentComponentEvent e) {
    }

    @Override
    public void documentComponentClosing(DocumentComponentEvent e) {
    }

    @Override
    public void documentComponentClosed(DocumentComponentEvent e) {
    }

    @Override
    public void documentComponentActivated(DocumentComponentEvent e) {
    }

    @Override
    public void documentComponentDeactivated(DocumentComponentEvent e) {
    }
}
