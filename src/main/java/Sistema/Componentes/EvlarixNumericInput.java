/*
 * Changes only the look of NumericInput; the mask and type pass unchanged to its constructor.
 */
package Sistema.Componentes;

import Sistema.Util.FontePdv;

import evdemex.AparenciaEvdeMex;

/**
 * Campo numérico das telas do Evlarix: o NumericInput do PDV com a fonte e as cores de campo do tema, como as
 * demais peças Evlarix.
 */
public class EvlarixNumericInput extends NumericInput {

    private static final long serialVersionUID = 1L;

    public EvlarixNumericInput(String mascara, int tipo) {
        super(mascara, tipo);
        setFont(FontePdv.NEGRITO_14);
        setForeground(AparenciaEvdeMex.getTema().getCorCampoFrente());
        setBackground(AparenciaEvdeMex.getTema().getCorCampoFundo());
        // The caret takes the text colour, so it stays visible on the theme's field background.
        setCaretColor(getForeground());
    }
}
