/*
 * Plain JLabel preset to pure red text in the FontePdv.NORMAL_10 font.
 */
package Sistema.Componentes;

import Sistema.Util.FontePdv;

import java.awt.Color;

import javax.swing.JLabel;

public class LabelError extends javax.swing.JLabel {

    static final long serialVersionUID = 1L;

    public LabelError() {
        super();
        setForeground(new Color(255, 0, 0));
        setFont(FontePdv.NORMAL_10);
    }

}
