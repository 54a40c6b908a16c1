/*
 * Applies the PDV bold font and the theme label colour once, in the constructor. setOpaque(false)
 * lets the panel background show through.
 */
package Sistema.Componentes;

import Sistema.Util.FontePdv;

import javax.swing.JCheckBox;

import evdemex.AparenciaEvdeMex;

/**
 * Caixa de marcação dos formulários do PDV, transparente e com as cores dos rótulos do tema.
 */
public class CheckBox extends JCheckBox {

    private static final long serialVersionUID = 1L;

    public CheckBox(String texto) {
        super(texto);
        setOpaque(false);
        setFont(FontePdv.NEGRITO_14);
        setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());
    }
}
