/*
 * Label whose constructors all end in the three-argument form, which derives the PDV font in the
 * chosen style and size. Size defaults to 12 and style to NORMAL. Two helpers change the text
 * transparency and report the line height.
 */
package Sistema.Componentes;

import Sistema.Util.FontePdv;

import java.awt.Color;
import java.awt.Font;

/**
 * Rótulo das telas do Evlarix, com a fonte do PDV no estilo e tamanho pedidos.
 */
public class EvlarixLabel extends Label {

    private static final float TAMANHO_PADRAO = 12f;

    public enum Estilo {
        /**
         * Each constant carries the matching java.awt.Font style that is passed to
         * FontePdv.derivar.
         */
        NORMAL(Font.PLAIN),
        NEGRITO(Font.BOLD),
        ITALICO(Font.ITALIC);

        private final int estiloFonte;

        Estilo(int estiloFonte) {
            this.estiloFonte = estiloFonte;
        }

        public int getEstiloFonte() {
            return estiloFonte;
        }
    }

    public EvlarixLabel(String texto) {
        this(texto, Estilo.NORMAL, TAMANHO_PADRAO);
    }

    public EvlarixLabel(float tamanho) {
        this("", Estilo.NORMAL, tamanho);
    }

    public EvlarixLabel(Estilo estilo, float tamanho) {
        this("", estilo, tamanho);
    }

    public EvlarixLabel(String texto, float tamanho) {
        this(texto, Estilo.NORMAL, tamanho);
    }

    public EvlarixLabel(String texto, Estilo estilo, float tamanho) {
        super(texto);
        setFont(FontePdv.derivar(estilo.getEstiloFonte(), tamanho));
    }

    public EvlarixLabel(String texto, Estilo estilo, float tamanho, Color cor) {
        this(texto, estilo, tamanho);
        // The colour is set after the font, replacing any foreground set before.
        setForeground(cor);
    }

    // Transparência do texto, de 0 (invisível) a 255 (opaco)
    public void setOpacidade255(int opacidade) {
        Color cor = getForeground();
        // Keeps the current RGB and replaces only the alpha, clamped to 0..255, so 300 becomes 255
        // and -5 becomes 0. repaint shows the change at once.
        setForeground(new Color(cor.getRed(), cor.getGreen(), cor.getBlue(), Math.max(0, Math.min(255, opacidade))));
        repaint();
    }

    // Altura de uma linha de texto na fonte do rótulo
    public int getAlturaLinhaTexto() {
        // Uses the label's current font, so the result follows later setFont calls.
        return getFontMetrics(getFont()).getHeight();
    }
}
