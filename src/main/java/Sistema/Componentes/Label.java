/*
 * Transparent JLabel; the no-argument constructor delegates with null text, and both constructors
 * set the foreground from the theme's label color.
 */
package Sistema.Componentes;

import java.awt.Color;

import javax.swing.JLabel;

import evdemex.AparenciaEvdeMex;

public class Label
        extends JLabel {

    public Label() {
        this(null);
    }

    public Label(String texto) {
        super(texto);
        setOpaque(false);
        setBackground(new Color(0, 0, 0, 0));
        setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());
    }

}
