/*
 * Search panel for the configuration screens. Pressing Enter in the text field searches the form
 * items of every PanelControle for the lowercase query and lists the matches. Selecting a match
 * switches each enclosing tab to reveal its component, then requests focus for it. An item matches
 * by its title first, or else by the text or tooltip of a text component or button. The list shows
 * whichever text matched.
 */
package evdemex.view.pdvconf;

import br.telnerio.desktop.UnicoFormItem;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.text.JTextComponent;

import unnamed.StringDecoder;

public class PdvConfPesquisa extends JPanel {

    /**
     * Used both as the tooltip and as a grey placeholder while the field is empty.
     */
    private static final String TEXT_INPUT = "Buscar configurações";

    private JTextField txtInput;
    private JList<EntradaPesquisa> lista;
    private final List<PanelControle> controles;

    public PdvConfPesquisa(List<PanelControle> controles) {
        this.controles = controles;
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 2));
        setLayout(new BorderLayout());
        add(getTxtInput(), StringDecoder.decode(""));
        add(new JScrollPane(getLista()), StringDecoder.decode(""));
    }

    public JTextField getTxtInput() {
        if (txtInput == null) {
            txtInput = new JTextField() {

                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    // The placeholder is painted only over an empty field, and after normal
                    // painting so the background and border stay intact.
                    if (TEXT_INPUT.length() == 0 || getText().length() > 0) {
                        return;
                    }

                    Graphics2D gg = (Graphics2D) g;
                    gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    gg.setColor(getDisabledTextColor());
                    // The baseline sits at the font's maximum ascent below the top inset, so the
                    // hint starts where typed text would.
                    gg.drawString(TEXT_INPUT, getInsets().left, g.getFontMetrics().getMaxAscent() + getInsets().top);
                }
            };
            txtInput.setToolTipText(TEXT_INPUT);
            // Adds a 2-pixel gap below the field's existing border.
            txtInput.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0), txtInput.getBorder()));

            // The search runs only on Enter, not while the user types.
            txtInput.addActionListener(e -> pesquisar());
        }
        return txtInput;
    }

    public JList<EntradaPesquisa> getLista() {
        if (lista == null) {
            lista = new JList<>();
            lista.addListSelectionListener(e -> selecaoItem());
        }
        return lista;
    }

    /**
     * Climbs the ancestors. At each tabbed pane, the previously visited container is the tab that
     * holds the result, so selecting it opens nested tabs from inner to outer before focus is
     * requested.
     */
    private void selecaoItem() {
        EntradaPesquisa ep = getLista().getSelectedValue();
        if (ep != null) {

            Container anterior;
            Container cont = ep.getComponente().getParent();
            anterior = null;
            while (cont != null) {

                if (cont instanceof JTabbedPane && anterior != null) {
                    JTabbedPane tab = (JTabbedPane) cont;
                    tab.setSelectedComponent(anterior);
                }
                anterior = cont;
                cont = cont.getParent();
            }

            ep.getComponente().requestFocus();
        }
    }

    private void pesquisar() {
        // Lowercasing both the query here and each candidate below makes the match a
        // case-insensitive substring test.
        String txt = getTxtInput().getText().toLowerCase();
        // An empty query clears the list instead of matching every item.
        if (txt.isEmpty()) {
            getLista().setListData(new EntradaPesquisa[]{});
            return;
        }

        List<EntradaPesquisa> lt = new ArrayList<>();
        Iterator<PanelControle> ite = controles.iterator();
        while (ite.hasNext()) {
            PanelControle pc = ite.next();
            pequisarComponentes(txt, lt, pc.getPanel().getComponentesForm());
        }

        if (lt.isEmpty()) {
            getLista().setListData(new EntradaPesquisa[]{});
        } else {
            getLista().setListData(lt.toArray(new EntradaPesquisa[0]));
        }
    }

    /**
     * Items whose component is not a JComponent are skipped. A title match adds the item and skips
     * the text and tooltip check, so each item yields at most one entry.
     */
    private void pequisarComponentes(String txt, List<EntradaPesquisa> lt, Map<String, UnicoFormItem> listaItens) {
        Iterator<UnicoFormItem> ite = listaItens.values().iterator();
        while (ite.hasNext()) {
            UnicoFormItem ufi = ite.next();

            if (!(ufi.getComponent() instanceof JComponent)) {
                continue;
            }

            JComponent cp = (JComponent) ufi.getComponent();
            if (ufi.getTitulo() != null && ufi.getTitulo().toLowerCase().contains(txt)) {
                lt.add(new EntradaPesquisa(ufi.getTitulo(), cp));
                continue;
            }

            EntradaPesquisa ep = getEntradaPesquisa(txt, cp);
            if (ep != null) {
                lt.add(ep);
            }
        }
    }

    /**
     * Text is checked before the tooltip. Components other than text components and buttons have
     * neither, so they never match here.
     */
    private EntradaPesquisa getEntradaPesquisa(String txt, JComponent cp) {
        String val1 = null, val2 = null;

        if (cp instanceof JTextComponent) {
            JTextComponent ct = (JTextComponent) cp;
            val1 = ct.getText();
            val2 = ct.getToolTipText();
        } else if (cp instanceof AbstractButton) {
            AbstractButton ab = (AbstractButton) cp;
            val1 = ab.getText();
            val2 = ab.getToolTipText();
        }

        if (val1 != null && val1.toLowerCase().contains(txt)) {
            return new EntradaPesquisa(val1, cp);
        } else if (val2 != null && val2.toLowerCase().contains(txt)) {
            return new EntradaPesquisa(val2, cp);
        } else {
            return null;
        }
    }
}
