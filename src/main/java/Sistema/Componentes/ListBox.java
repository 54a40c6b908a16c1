/*
 * Transparent single-selection list in the FontePdv.NORMAL_18 font with the theme's field text
 * color. It cannot take keyboard focus.
 */
package Sistema.Componentes;

import Sistema.Util.FontePdv;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import evdemex.AparenciaEvdeMex;

/**
 * Raw JList, so element types are not checked.
 */
public class ListBox extends JList {

    public ListBox() {
        super();
        setFont(FontePdv.NORMAL_18);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFocusable(false);
        setSelectedIndex(1);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        setBackground(new Color(0, 0, 0, 0));
        setForeground(AparenciaEvdeMex.getTema().getCorCampoFrente());
    }

}
