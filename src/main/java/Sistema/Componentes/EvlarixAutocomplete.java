/*
 * Provides an editable combo box that filters a list of strings as the user types, completes the
 * first prefix match inline, and draws itself with rounded, themed colours. Key presses in the
 * editor set two flags. The document listener reads those flags on a later event-queue turn to
 * decide whether to refilter and whether to complete. setDados must supply the list before any
 * typing, because filtering reads it. Escape and function keys are forwarded to the current PDV
 * action.
 */
package Sistema.Componentes;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.JTextComponent;

import evdemex.AparenciaEvdeMex;

public class EvlarixAutocomplete extends JComboBox {

    private List<String> dados;
    /**
     * Set on every key press in the editor and false for Up/Down, so moving through the popup does
     * not refilter. It is also cleared before inline completion so the resulting document events
     * are ignored.
     */
    private boolean isUsuarioAlterandoTexto;
    /**
     * True when the last key was Backspace or Delete; it suppresses inline completion so a
     * deletion is not instantly re-completed.
     */
    private boolean isUsuarioRemovendoTexto;
    private Color corFundo;
    private Color corTexto;
    private Color corGradiente;
    private Color corMoldura;
    /**
     * Theme fill mode read by paintComponent: 1 is a solid fill, 2 a diagonal gradient, and any
     * other value draws only the outline.
     */
    private int efeito;
    private Dimension arcs = new Dimension(10, 10);

    public EvlarixAutocomplete() {
        super();

        this.setEditable(true);
        // The themed UI must be installed first: installing it replaces the editor and popup, so
        // fetching them earlier would attach listeners to discarded components.
        this.aplicarTemaPdv();
        final JTextComponent tc = (JTextComponent) this.getEditor().getEditorComponent();

        tc.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(final DocumentEvent arg0) {
            }

            @Override
            public void insertUpdate(final DocumentEvent arg0) {
                update();
            }

            @Override
            public void removeUpdate(final DocumentEvent arg0) {
                update();
            }

            public void update() {
                // Deferred because Swing forbids changing a document from inside its own listener
                // notification, and the body below rewrites the editor text.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Edits made while the editor lacks focus, such as programmatic text
                        // changes, do not trigger filtering.
                        if (!tc.isFocusOwner()) {
                            return;
                        }
                        if (!isUsuarioAlterandoTexto) {
                            return;
                        }

                        final String textoDoUsuario = tc.getText();
                        final String textoDoUsuarioMinusculo = textoDoUsuario.toLowerCase();

                        // Example: with data Arroz, Feijao and Farinha de arroz, the typed text
                        // arr matches Arroz and Farinha de arroz by case-insensitive substring.
                        // The sort is case-sensitive, so uppercase initials come first.
                        final List<String> dadosNovos = filtrarDados(textoDoUsuarioMinusculo);
                        Collections.sort(dadosNovos);

                        setEditable(false);
                        removeAllItems();
                        // The typed text becomes the first item unless it exactly equals a match,
                        // so the list keeps what the user entered.
                        if (!dadosNovos.contains(textoDoUsuario)) {
                            addItem(textoDoUsuario);
                        }

                        for (final String item : dadosNovos) {
                            addItem(item);
                        }
                        setEditable(true);
                        setPopupVisible(true);
                        tc.requestFocus();

                        // Completes to the first sorted item that starts with the typed text. For
                        // arr it sets the text to Arroz, puts the caret after arr and selects oz,
                        // so the next keystroke overwrites the suggestion.
                        if (!isUsuarioRemovendoTexto) {
                            for (final String textoNoBox : dadosNovos) {
                                final String textoNoBoxMinusculo = textoNoBox.toLowerCase();
                                if (textoNoBoxMinusculo.startsWith(textoDoUsuarioMinusculo)) {
                                    // Cleared before setText so the document events it fires are
                                    // dropped by the check above instead of refiltering; it stays
                                    // false until the next key press.
                                    isUsuarioAlterandoTexto = false;

                                    tc.setText(textoNoBox);

                                    tc.setCaretPosition(textoDoUsuarioMinusculo.length());
                                    tc.setSelectionStart(textoDoUsuarioMinusculo.length());
                                    tc.setSelectionEnd(textoNoBox.length());
                                    return;
                                }
                            }
                        }
                    }
                });
            }
        });

        tc.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(final FocusEvent arg0) {
                if (tc.getText().length() > 0 && !isPopupVisible()) {
                    setPopupVisible(true);
                }
            }
        });

        tc.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent key) {
                // Both flags are recomputed on every key press, before the resulting document
                // event runs its deferred update.
                isUsuarioAlterandoTexto = (key.getKeyCode() != KeyEvent.VK_DOWN && key.getKeyCode() != KeyEvent.VK_UP);
                isUsuarioRemovendoTexto = key.getKeyCode() == KeyEvent.VK_BACK_SPACE || key.getKeyCode() == KeyEvent.VK_DELETE;

                // When the list is open, Enter accepts the highlighted completion by collapsing
                // the selection; otherwise it moves focus to the next component.
                if (key.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (isPopupVisible()) {
                        limparSelecaoTexto(tc);
                    } else {
                        tc.transferFocus();
                    }
                }
            }
        });

        // In BasicComboBoxUI the first accessible child is the popup; the cast holds because
        // aplicarTemaPdv installed a BasicComboBoxUI subclass.
        final BasicComboPopup popup = (BasicComboPopup) this.getUI().getAccessibleChild(this, 0);
        final JList list = popup.getList();

        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(final MouseEvent me) {
                limparSelecaoTexto(tc);
            }
        });

        // Handles keys while the combo itself has focus. Function keys map to 1 through 12 by
        // subtracting 111, since VK_F1 is 112, so F5 becomes 5. Errors from the action are logged,
        // not rethrown.
        this.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                try {
                    final int cod = e.getKeyCode();
                    if (cod == KeyEvent.VK_ESCAPE) {
                        PdvControl.getPdvControl().getAcaoAtual().trataRequisicaoControle(cod);
                    } else if (cod >= KeyEvent.VK_F1 && cod <= KeyEvent.VK_F12) {
                        PdvControl.getPdvControl().getAcaoAtual().trataRequisicaoFuncao(cod - 111);
                    }
                } catch (final UnicoMensagemUsuarioException umue) {
                    PdvControl.getPdvControl().getLog().escreveErro("TECLADO ", umue);
                }
            }
        });

        // Typing goes to the editor component, so Escape is forwarded from there as well.
        this.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                final int cod = e.getKeyCode();
                if (cod == KeyEvent.VK_ESCAPE) {
                    try {
                        PdvControl.getPdvControl().getAcaoAtual().trataRequisicaoControle(cod);
                    } catch (final UnicoMensagemUsuarioException umue) {
                        PdvControl.getPdvControl().getLog().escreveErro("TECLADO ", umue);
                    }
                }
            }
        });
    }

    /**
     * Moves both selection ends to the end of the text, leaving the caret there with nothing
     * selected.
     */
    private static void limparSelecaoTexto(final JTextComponent tc) {
        tc.setSelectionStart(tc.getText().length());
        tc.setSelectionEnd(tc.getText().length());
    }

    /**
     * Keeps the items whose lowercase form contains the filter, in list order; an empty filter
     * keeps every item. The caller passes a filter that is already lowercase.
     */
    private List<String> filtrarDados(final String filtro) {
        final List<String> novo = new ArrayList<String>();
        for (final String item : this.dados) {
            final String itemMinusculo = item.toLowerCase();
            if (itemMinusculo.contains(filtro)) {
                novo.add(item);
            }
        }
        return novo;
    }

    /**
     * Resets the items to an empty first entry followed by the given list in order. The list is
     * kept by reference for later filtering.
     */
    public void setDados(final List<String> dados) {
        this.dados = dados;
        this.setEditable(true);
        this.removeAllItems();
        this.addItem("");
        for (final String item : dados) {
            this.addItem(item);
        }
    }

    private void aplicarTemaPdv() {
        this.corFundo = AparenciaEvdeMex.getTema().getCorCampoFundo();
        this.corTexto = AparenciaEvdeMex.getTema().getCorCampoFrente();
        this.corGradiente = AparenciaEvdeMex.getTema().getCorGradienteFundo();
        this.corMoldura = AparenciaEvdeMex.getTema().getCorMolduraFrente();
        this.efeito = AparenciaEvdeMex.getTema().getEfeitoCampo();
        // Non-opaque so Swing does not fill the rectangular bounds, which lets the rounded fill
        // from paintComponent show.
        this.setOpaque(false);
        if (this.efeito == 2) {
            this.setBackground(this.corFundo);
        }
        this.setForeground(this.corTexto);
        this.setBorder(new RoundedCornerBorder());

        // The arrow button is transparent and borderless so it sits inside the rounded outline,
        // drawn in the theme's text colour.
        this.setUI(new BasicComboBoxUI() {
            @Override
            protected JButton createArrowButton() {
                final JButton b = super.createArrowButton();
                b.setContentAreaFilled(false);
                b.setBackground(new Color(0, 0, 0, 0));
                b.setForeground(corTexto);
                b.setBorder(BorderFactory.createEmptyBorder());
                return b;
            }
        });
        this.getEditor().getEditorComponent().setForeground(AparenciaEvdeMex.getTema().getCorCampoFrente());

    }

    @Override
    protected void paintComponent(final Graphics g) {
        final int width = getWidth();
        final int height = getHeight();
        final Graphics2D graphics = (Graphics2D) g;
        final Graphics2D g2d = graphics;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Shapes use width - 1 and height - 1 so the one-pixel outline stays inside the bounds.
        // The gradient runs from corFundo at the top left to corGradiente at the bottom right,
        // without cycling.
        if (this.efeito == 1) {
            g2d.setColor(this.corFundo);
            g2d.fillRoundRect(0, 0, width - 1, height - 1, this.arcs.width, this.arcs.height);
        } else if (this.efeito == 2) {
            final GradientPaint gradiente = new GradientPaint(0, 0, this.corFundo, width - 1, height - 1, this.corGradiente, false);
            g2d.setPaint(gradiente);
            g2d.fillRoundRect(0, 0, width - 1, height - 1, this.arcs.width, this.arcs.height);
        }

        g2d.setColor(this.corMoldura);
        g2d.drawRoundRect(0, 0, width - 1, height - 1, this.arcs.width, this.arcs.height);
        // Runs last so the UI paints the text and arrow over the background.
        super.paintComponent(g);
    }

    /**
     * Border that paints over the rectangle corners outside a radius-10 rounded outline using the
     * parent's background, then strokes the outline in the frame colour.
     */
    private class RoundedCornerBorder extends AbstractBorder {

        @Override
        public void paintBorder(final Component c, Graphics g, final int x, final int y, final int width, final int height) {
            // Works on a copy so the hint and colour changes, and the dispose call, do not affect
            // the caller's Graphics.
            g = (Graphics2D) g.create();
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            final int r = 10;
            final Shape round = new Area(new RoundRectangle2D.Float(x, y, width - 1, height - 1, r, r));
            final Container parent = c.getParent();
            if (parent != null) {
                ((Graphics2D) g).setColor(parent.getBackground());
                // Subtracting the rounded shape from the bounds leaves only the four corner pieces
                // to paint over.
                final Area corner = new Area(new Rectangle2D.Float(x, y, width, height));
                corner.subtract(new Area(round));
                ((Graphics2D) g).fill(corner);
            }

            ((Graphics2D) g).setColor(corMoldura);
            ((Graphics2D) g).draw(round);
            ((Graphics2D) g).dispose();
        }

        /**
         * Both overloads must report the same insets: 2 pixels at top and bottom, 8 at the sides.
         */
        @Override
        public Insets getBorderInsets(final Component c) {
            return new Insets(2, 8, 2, 8);
        }

        @Override
        public Insets getBorderInsets(final Component c, final Insets insets) {
            insets.right = 8;
            insets.left = 8;
            insets.bottom = 2;
            insets.top = 2;
            return insets;
        }
    }
}
