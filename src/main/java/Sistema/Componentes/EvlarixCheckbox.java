/*
 * Checkbox with the themed label colour and checkbox icons; it is non-opaque so the parent's
 * background shows behind it.
 */
package Sistema.Componentes;

import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;

import javax.swing.JCheckBox;

import evdemex.AparenciaEvdeMex;

public class EvlarixCheckbox extends JCheckBox {

    public EvlarixCheckbox(final String text) {
        super(text);
        this.setOpaque(false);
        this.setIcon(IconeEvlarix.CHECKBOX.getIcon());
        this.setSelectedIcon(IconeEvlarix.CHECKBOX_SELECIONADA.getIcon());
        this.setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());
    }
}
