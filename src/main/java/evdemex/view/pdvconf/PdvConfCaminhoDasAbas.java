/*
 * Finds the field under the mouse in the configuration panel and copies a path of tab titles
 * leading to it, followed by the field's label, to the clipboard. procurarCaminho locates the
 * component at the mouse point, and getValorComponente takes its text or form title.
 * getCaminhoAbas then walks up the parents, prefixing the title of each enclosing tab.
 */
package evdemex.view.pdvconf;

import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import unnamed.XorStringDecoderA;

/**
 * Classe para identificar o campo em tela. E definir a lista de abas onde se encontra
 * O valor eh geralmente encontrado no label atribuido ao campo
 */
public class PdvConfCaminhoDasAbas {

    private UnicoPanel panel;

    public PdvConfCaminhoDasAbas(final UnicoPanel panel) {
        this.panel = panel;
    }

    public void procurarCaminho() {
        Point mousePosition;
        // getMousePosition is null when the pointer is outside the panel, and then nothing is
        // copied.
        if ((mousePosition = this.panel.getMousePosition()) == null) {
            return;
        }
        Component component;
        // findComponentAt returns the deepest visible component at that point, so nested fields
        // are found directly.
        if ((component = this.panel.findComponentAt(mousePosition)) == null) {
            return;
        }

        final Container parent = component.getParent();
        String valorConcatenadoDasAbas;
        final String valorComp = this.getValorComponente(component, parent);

        // An empty result leaves the clipboard untouched.
        if(!(valorConcatenadoDasAbas = this.getCaminhoAbas(parent, valorComp)).isEmpty()) {
            UtilDesktop.setClipboard(valorConcatenadoDasAbas);
        }
    }

    private String getCaminhoAbas(Container container, String valorComp) {
        JTabbedPane tabbedPane;
        Container componenteAnterior = null;

        // sobe na hierarquia ate o painel, prefixando o titulo de cada aba encontrada
        while (container != null && container != this.panel) {
            // The tab content is a direct child of the tab pane, so the child reached just before
            // (componenteAnterior) tells which tab holds the field. The first container visited
            // has no previous child and is skipped.
            if (container instanceof JTabbedPane && componenteAnterior != null) {
                int indexComponente = (tabbedPane = (JTabbedPane) container).indexOfComponent(componenteAnterior);

                if (indexComponente > -1) {
                    String variavelTabAtual = tabbedPane.getTitleAt(indexComponente);

                    // With the decoded separator written as S: a field titled Porta inside tab
                    // Serial inside tab Impressora yields Impressora S Serial S Porta, because
                    // each outer title is prefixed. With no field text, the innermost title starts
                    // the path.
                    if (valorComp == null || valorComp.isEmpty()) {
                        valorComp = variavelTabAtual;
                    } else {
                        valorComp = new StringBuilder().insert(0, variavelTabAtual).append(XorStringDecoderA.decryptWithFixedKey("")).append(valorComp).toString();
                    }
                }
            }
            // The loop stops at this.panel, so tab panes above it add no titles.
            componenteAnterior = container;
            container = container.getParent();
        }
        return valorComp;
    }


    private String getValorComponente(final Component component, final Container container) {
        String valorComp = "";
        // Labels and buttons use their own text. Other components need the title of their form
        // item.
        if (component instanceof JLabel) {
            return valorComp = ((JLabel) component).getText();
        } else if (component instanceof AbstractButton) {
            return valorComp = ((AbstractButton) component).getText();
        } else if (container instanceof UnicoForm) {
            for (final UnicoFormItem item : ((UnicoForm) container).getListaItens().values()) {
                // Skips items for other components and items without a title, so the first
                // matching titled item wins.
                if (item.getComponent() != component || item.getTitulo() == null || item.getTitulo().isEmpty()) {
                    continue;
                }
                valorComp = item.getTitulo();
                // For combo boxes, the selected item is appended after a separator, so the copied
                // text also records the current choice.
                if (component instanceof JComboBox) {
                    return valorComp = new StringBuilder().insert(0, valorComp).append(XorStringDecoderA.decryptWithFixedKey("")).append(((JComboBox) component).getSelectedItem()).toString();
                }
                break;
            }
        }
        return valorComp;
    }

}
