// Stand-in for JIDE Docking's com.jidesoft.document.DocumentPane (the tabbed pane of open documents, on jide-oss's JideTabbedPane).
package com.jidesoft.document;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.StringConverter;

public class DocumentPane extends JPanel implements IDocumentPane {

    private static final long serialVersionUID = 1L;

    /** Sets up the tabbed pane of a DocumentPane. */
    public interface TabbedPaneCustomizer {
        void customize(JideTabbedPane tabbedPane);
    }

    private final JideTabbedPane tabbedPane = new JideTabbedPane();
    private final Map<String, DocumentComponent> documents = new LinkedHashMap<>();
    private StringConverter titleConverter;
    private DocumentComponent active;

    public DocumentPane() {
        super(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
        tabbedPane.setShowCloseButtonOnTab(true);
        tabbedPane.setCloseAction(new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                String nome = getActiveDocumentName();
                if (nome != null) {
                    closeDocument(nome);
                }
            }
        });
        tabbedPane.addChangeListener(e -> activeChanged());
    }

    public JideTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public void setTabPlacement(int placement) {
        tabbedPane.setTabPlacement(placement);
    }

    /**
     * Runs the customizer once, right away, on the single tabbed pane and keeps no reference to
     * it. JIDE's DocumentPane can split documents into several tab groups and applies the
     * customizer to each tabbed pane it creates.
     */
    public void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer) {
        if (customizer != null) {
            customizer.customize(tabbedPane);
        }
    }

    public void setTitleConverter(StringConverter converter) {
        this.titleConverter = converter;
    }

    private String titulo(DocumentComponent d) {
        String t = d.getTitle() == null ? "" : d.getTitle();
        return titleConverter == null ? t : titleConverter.convert(t);
    }

    @Override
    public void openDocument(DocumentComponent document) {
        if (documents.containsKey(document.getName())) {
            return;
        }
        documents.put(document.getName(), document);
        document.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED);
        tabbedPane.addTab(titulo(document), document.getIcon(), document.getComponent());
    }

    @Override
    public void closeDocument(String name) {
        DocumentComponent d = documents.get(name);
        if (d == null) {
            return;
        }
        d.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING);
        if (!documents.containsKey(name)) {
            return;
        }
        documents.remove(name);
        if (active == d) {
            active = null;
        }
        tabbedPane.remove(d.getComponent());
        d.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED);
    }

    @Override
    public DocumentComponent getDocument(String name) {
        return name == null ? null : documents.get(name);
    }

    @Override
    public DocumentComponent getActiveDocument() {
        JComponent sel = (JComponent) tabbedPane.getSelectedComponent();
        for (DocumentComponent d : documents.values()) {
            if (d.getComponent() == sel) {
                return d;
            }
        }
        return null;
    }

    @Override
    public String getActiveDocumentName() {
        DocumentComponent d = getActiveDocument();
        return d == null ? null : d.getName();
    }

    @Override
    public void setActiveDocument(String name) {
        setActiveDocument(name, true);
    }

    @Override
    public void setActiveDocument(String name, boolean focus) {
        DocumentComponent d = documents.get(name);
        if (d == null) {
            return;
        }
        tabbedPane.setSelectedComponent(d.getComponent());
        activeChanged();
        if (focus) {
            d.refocusLastFocusedComponent();
        }
    }

    @Override
    public int getDocumentCount() {
        return documents.size();
    }

    @Override
    public void closeAll() {
        for (String nome : documents.keySet().toArray(new String[0])) {
            closeDocument(nome);
        }
    }

    @Override
    public void closeAllButThis(String name) {
        for (String nome : documents.keySet().toArray(new String[0])) {
            if (!nome.equals(name)) {
                closeDocument(nome);
            }
        }
    }

    private void activeChanged() {
        DocumentComponent novo = getActiveDocument();
        if (novo == active) {
            return;
        }
        DocumentComponent antigo = active;
        active = novo;
        if (antigo != null && documents.containsValue(antigo)) {
            antigo.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_DEACTIVATED);
        }
        if (novo != null) {
            novo.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_ACTIVATED);
        }
    }
}
