/*
 * Adds inspection shortcuts to a frame. Registered as a KeyEventDispatcher, it sees each key press
 * before the focused component does. Alt+F1 swaps the frame's glass pane between a screen-capture
 * pane and the frame's original glass pane. Alt+F2 finds the component under the mouse in the
 * panel, takes its text from getValorComponente, prefixes the titles of the enclosing tabs in
 * getCaminhoAbas, and copies the result to the clipboard.
 */
package evdemex.view.pdvconf;

import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyEventDispatcher;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import unnamed.StringDecoder;

public class PdvConfKeyEventDispacher implements KeyEventDispatcher {

    private JFrame frame;
    private UnicoPanel panel;
    private PdvConfCapturaTela pct;
    /**
     * Glass pane the frame had at construction, put back when the capture pane is switched off.
     */
    private Component glassPane;

    public PdvConfKeyEventDispacher(JFrame frame, UnicoPanel panel) {
        this.frame = frame;
        this.panel = panel;
        this.pct = new PdvConfCapturaTela(frame);
        this.glassPane = frame.getGlassPane();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED) {

            //Alt+F1 alterna entre a captura de tela e o glass pane original
            if (e.getKeyCode() == KeyEvent.VK_F1 && e.isAltDown()) {
                // The choice reads pct's visibility before it is flipped below, so a visible
                // capture pane is replaced by the original pane and the other way round; both
                // panes then have their visibility inverted.
                frame.setGlassPane(pct.isVisible() ? glassPane : pct);
                pct.setVisible(!pct.isVisible());
                pct.repaint();

                glassPane.setVisible(!glassPane.isVisible());
                glassPane.repaint();
            }

            //Alt+F2 copia o caminho das abas do componente sob o mouse
            if (e.getKeyCode() == KeyEvent.VK_F2 && e.isAltDown()) {
                caminhoDasAbas();
            }
        }

        // Returning false keeps every event in normal dispatch, so the shortcut keys still reach
        // the focused component.
        return false;
    }

    private void caminhoDasAbas() {
        // Null when the mouse is outside the panel; nothing is copied then.
        Point p = panel.getMousePosition();
        if (p == null) {
            return;
        }

        Component comp = panel.findComponentAt(p);
        if (comp == null) {
            return;
        }

        Container cont = comp.getParent();
        String valor = getValorComponente(comp, cont);

        String abas = getCaminhoAbas(cont, valor);
        // The clipboard is left untouched when neither a text nor any tab title was found.
        if (abas != null && !abas.isEmpty()) {
            UtilDesktop.setClipboard(abas);
        }
    }

    /**
     * Walks from cont up to the root, keeping the previous container in ant so a tabbed pane can
     * tell which of its tabs holds the path. Titles are prepended, so a field "Nome" in tab "B"
     * nested inside tab "A" gives A, B and Nome joined by separators. A null or empty abas starts
     * with the bare title.
     */
    private String getCaminhoAbas(Container cont, String abas) {

        Container ant = null;
        while (cont != null) {

            if (cont instanceof JTabbedPane && ant != null) {
                JTabbedPane tab = (JTabbedPane) cont;
                int i = tab.indexOfComponent(ant);

                // -1 means ant is not one of this pane's tab components, so no title is added.
                if (i > -1) {
                    String t = tab.getTitleAt(i);
                    if (abas == null || abas.isEmpty()) {
                        abas = t;
                    } else {
                        abas = t + StringDecoder.decode("") + abas;
                    }
                }
            }
            ant = cont;
            cont = cont.getParent();
        }

        return abas;
    }

    /**
     * Label and button text is returned as is and may be null, which getCaminhoAbas accepts. Any
     * other component gets the title of the parent UnicoForm item that wraps it, plus the selected
     * item for combo boxes. It gets an empty string when nothing matches.
     */
    private String getValorComponente(Component comp, Container cont) {

        String valor = "";

        if (comp instanceof JLabel) {
            JLabel lbl = (JLabel) comp;
            return lbl.getText();
        }

        if (comp instanceof AbstractButton) {
            AbstractButton btn = (AbstractButton) comp;
            return btn.getText();
        }

        if (cont instanceof UnicoForm) {
            UnicoForm form = (UnicoForm) cont;
            Iterator ite = form.getListaItens().values().iterator();
            while (ite.hasNext()) {
                UnicoFormItem item = (UnicoFormItem) ite.next();
                if (item.getComponent() == comp && item.getTitulo() != null && !item.getTitulo().isEmpty()) {
                    valor = item.getTitulo();

                    if (comp instanceof JComboBox) {
                        JComboBox box = (JComboBox) comp;
                        valor = valor + StringDecoder.decode("") + box.getSelectedItem();
                    }

                    break;
                }
            }
        }

        return valor;
    }

}
