/*
 * Scroll pane whose vertical bar uses PdvScrollUI and a width chosen from the PDV configuration.
 * The constructor sets the bar policy, the UI and the unit increment, then applies the width. The
 * width is therefore set after the UI is installed. The protected methods let a subclass change
 * how the width is chosen or applied.
 */
package Sistema.Componentes;

import Sistema.Control.PdvControl;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import evdemex.PdvScrollUI;
import evdemex.pdvconf.LarguraScrollEvlarix;

import unnamed.XorStringDecoderA;

/**
 * Rolagem das telas do Evlarix: barra vertical (quando pedida) com o desenho do PDV e a largura configurada.
 */
public class EvlarixScroll extends Scroll {

    private static final long serialVersionUID = 1L;

    // Largura da barra, em pixels, para cada opção de LarguraScrollEvlarix, na ordem das constantes
    private static final int[] LARGURAS = {12, 20, 32, 44};

    public EvlarixScroll(Component view) {
        this(true, view);
    }

    public EvlarixScroll(boolean comBarraVertical, Component view) {
        super(false, view);
        setVerticalScrollBarPolicy(comBarraVertical ? JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED : JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        getVerticalScrollBar().setUI(new PdvScrollUI());
        // Each unit step of the vertical bar scrolls 16 pixels.
        getVerticalScrollBar().setUnitIncrement(16);
        aplicarLarguraConfigurada();
    }

    // A largura escolhida na configuração do PDV
    protected LarguraScrollEvlarix getLarguraConfigurada() {
        LarguraScrollEvlarix[] opcoes = LarguraScrollEvlarix.values();
        // The stored index defaults to 1 and is clamped to the constant range, so -3 gives the
        // first option and 99 the last.
        int indice = PdvControl.getPdvControl().getConfiguracao().getInt(XorStringDecoderA.decode(""), 1);
        return opcoes[Math.max(0, Math.min(opcoes.length - 1, indice))];
    }

    protected void aplicarLarguraConfigurada() {
        // The ordinal picks the width from LARGURAS. An ordinal past the table uses its last
        // value, 44.
        int largura = LARGURAS[Math.min(LARGURAS.length - 1, getLarguraConfigurada().ordinal())];
        JScrollBar barra = getVerticalScrollBar();
        // Only the width changes; the height keeps the bar's current preferred height.
        barra.setPreferredSize(new Dimension(largura, barra.getPreferredSize().height));
    }
}
