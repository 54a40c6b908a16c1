/*
 * Multi-line text area whose constructor applies the PDV bold font, wrapping at word boundaries,
 * and the theme's field foreground and background colours read once at construction, with the
 * caret drawn in the same colour as the text.
 */
package Sistema.Componentes;

import Sistema.Util.FontePdv;

import javax.swing.JTextArea;

import evdemex.AparenciaEvdeMex;

/**
 * Área de texto das telas do Evlarix: fonte do PDV, quebra de linha por palavra e cores do tema.
 */
public class EvlarixTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    public EvlarixTextArea() {
        setFont(FontePdv.NEGRITO_14);
        setLineWrap(true);
        setWrapStyleWord(true);
        setForeground(AparenciaEvdeMex.getTema().getCorCampoFrente());
        setBackground(AparenciaEvdeMex.getTema().getCorCampoFundo());
        setCaretColor(getForeground());
    }
}
